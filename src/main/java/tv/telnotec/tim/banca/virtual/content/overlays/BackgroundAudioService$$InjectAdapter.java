package tv.telnotec.tim.banca.virtual.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;

/**
 * A {@code Binding<BackgroundAudioService>} implementation which is also a
 * {@code MembersInjector<BackgroundAudioService>}.
 */
public final class BackgroundAudioService$$InjectAdapter extends Binding<BackgroundAudioService>
        implements MembersInjector<BackgroundAudioService>, Provider<BackgroundAudioService> {
    private Binding<MediaPlaybackManager> _mediaPlaybackManager;
	private Binding<OverlayFactory> _overlayFactory;


	/** Creates a new binding to {@code BackgroundAudioService}, injecting its members as required. */
	public BackgroundAudioService$$InjectAdapter() {
		super("tv.telnotec.tim.banca.virtual.content.overlays.BackgroundAudioService", "members/tv.telnotec.tim.banca.virtual.content.overlays.BackgroundAudioService", false,
				BackgroundAudioService.class);
	}

	/** Attaches the container's bindings to this object. */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// The bindings are resolved once by the linker and read on every injectMembers call.
		_mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding(
				"tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager", BackgroundAudioService.class);
        _overlayFactory = (Binding<OverlayFactory>) linker.requestBinding(
				"tv.telnotec.tim.banca.virtual.content.overlays.OverlayFactory", BackgroundAudioService.class);
	}

	/** Declares all of the {@code Binding<?>}s that this object depends on. */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both bindings are member dependencies, not constructor dependencies, because the service
		// is created by the platform and injected in onCreate.
		injectMembersBindings.add(_mediaPlaybackManager);
        injectMembersBindings.add(_overlayFactory);
	}

	/** Returns a newly created {@code BackgroundAudioService} with all injections complete. */
	@Override
	public BackgroundAudioService get() {
		// Used only when the graph constructs the service itself. The running service gets its
		// fields through injectMembers instead.
		BackgroundAudioService result = new BackgroundAudioService();
		injectMembers(result);
		return result;
	}

	/** Injects dependencies into the fields of {@code object}. */
	@SuppressWarnings("unchecked")
	@Override
	public void injectMembers(BackgroundAudioService object) {
		object._mediaPlaybackManager = _mediaPlaybackManager.get();
        object._overlayFactory = _overlayFactory.get();
	}

}
