/*
 * Supplies MediaPlaybackManager to the Dagger object graph. The constructor registers its provide
 * and members keys and marks the binding as singleton. attach must run before get or
 * injectMembers, because it resolves the ActivityLifecycleService and MediaUtils bindings that
 * those methods read. get then builds the object through the no-argument constructor and fills
 * both fields.
 */
package tv.telnotec.tim.banca.virtual.content;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.MediaUtils;

/**
 * A binding for {@code tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager}'s
 * constructor and members.
 */
public final class MediaPlaybackManager$$InjectAdapter extends Binding<MediaPlaybackManager>
	implements MembersInjector<MediaPlaybackManager>, Provider<MediaPlaybackManager> {

	private Binding<ActivityLifecycleService> _activityLifecycleService;
	private Binding<MediaUtils> _mediaUtils;

	public MediaPlaybackManager$$InjectAdapter() {
		super("tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager",
				"members/tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager", true,
				MediaPlaybackManager.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		_activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding(
				"tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService", MediaPlaybackManager.class);
		_mediaUtils = (Binding<MediaUtils>) linker.requestBinding(
				"tv.telnotec.tim.banca.virtual.utils.MediaUtils", MediaPlaybackManager.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both dependencies are listed only as members bindings, since the constructor takes no
		// arguments and getBindings stays empty.
		injectMembersBindings.add(_activityLifecycleService);
		injectMembersBindings.add(_mediaUtils);
	}

	@Override
	public MediaPlaybackManager get() {
		// The constructor reads _activityLifecycleService before injectMembers runs, so its signal
		// subscription depends on the constructor's own graph injection, not on the fields set
		// below.
		MediaPlaybackManager result = new MediaPlaybackManager();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(MediaPlaybackManager object) {
		object._activityLifecycleService = _activityLifecycleService.get();
		object._mediaUtils = _mediaUtils.get();
	}
}
