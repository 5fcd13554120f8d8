package tv.telnotec.tim.banca.virtual.placeholder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.library.FolioOpenController;
import tv.telnotec.tim.banca.virtual.utils.DpsActivity;

/**
 * A Binding representing an injected {@link SdcardBrowserActivity}'s members.
 * It also provides new instances built with the no-arguments constructor.
 */
public final class SdcardBrowserActivity$$InjectAdapter extends
		Binding<SdcardBrowserActivity> implements
		MembersInjector<SdcardBrowserActivity>, Provider<SdcardBrowserActivity> {
	private Binding<TrackerService> _trackerService;
	private Binding<FolioOpenController> _folioOpenController;
	private Binding<DpsActivity> supertype;

	public SdcardBrowserActivity$$InjectAdapter() {
		// Provide key is the class name and members key adds the "members/" prefix. False marks
		// the binding as not a singleton.
		super("tv.telnotec.tim.banca.virtual.placeholder.SdcardBrowserActivity",
				"members/tv.telnotec.tim.banca.virtual.placeholder.SdcardBrowserActivity",
				false, SdcardBrowserActivity.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time according
	 * to their dependency graph.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		_trackerService = (Binding<TrackerService>) linker.requestBinding(
				"tv.telnotec.tim.banca.virtual.analytics.TrackerService",
				SdcardBrowserActivity.class);
		_folioOpenController = (Binding<FolioOpenController>) linker.requestBinding(
				"tv.telnotec.tim.banca.virtual.library.FolioOpenController",
				SdcardBrowserActivity.class);
		// The superclass members are requested as a library binding that need not have injections
		// of its own.
		supertype = (Binding<DpsActivity>) linker.requestBinding(
				"members/tv.telnotec.tim.banca.virtual.utils.DpsActivity",
				SdcardBrowserActivity.class, false, true);
	}

	/**
	 * Used internally to gather all dependencies of this binding. Adds the
	 * bindings of the injected members and of the supertype's members.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		// All three go into the members set and none into getBindings, because the constructor
		// takes no arguments.
		injectMembersBindings.add(_trackerService);
		injectMembersBindings.add(_folioOpenController);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Returns a fully-injected instance of {@code SdcardBrowserActivity}
	 * constructed using its no-arguments constructor.
	 * 
	 * @return an instance of SdcardBrowserActivity whose injectable members are
	 *         injected.
	 */
	@Override
	public SdcardBrowserActivity get() {
		SdcardBrowserActivity result = new SdcardBrowserActivity();
		injectMembers(result);
		return result;
	}

	/**
	 * Called internally to inject dependencies into the given object. Injects
	 * each of the object's members marked with an {@link javax.inject.Inject}
	 * annotation, then the superclass' members.
	 * 
	 * @param object
	 *            object to inject
	 */
	@Override
	public void injectMembers(SdcardBrowserActivity object) {
		// Direct field assignment needs these fields to stay non-private and in this package.
		// Making them private or moving the class breaks this adapter.
		object._trackerService = _trackerService.get();
		object._folioOpenController = _folioOpenController.get();
		// Superclass members are injected after this class's own fields.
		supertype.injectMembers(object);
	}

}
