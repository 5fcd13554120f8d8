/*
 * Lets Dagger's linker fill the injected fields of a FullscreenVideoActivity. attach looks up
 * bindings for the FolioViewModel and DeviceUtils fields and for the DpsActivity members.
 * getDependencies reports all three as members-injection dependencies. injectMembers sets the two
 * fields and then passes the object to the superclass binding. attach must run before get or
 * injectMembers, because the binding fields stay null until then.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.DpsActivity;

/**
 * A binding for members of {@link tv.telnotec.tim.banca.virtual.content.overlays.FullscreenVideoActivity}.
 */
public final class FullscreenVideoActivity$$InjectAdapter extends Binding<FullscreenVideoActivity>
        implements MembersInjector<FullscreenVideoActivity>, Provider<FullscreenVideoActivity> {
    private Binding<FolioViewModel> _folioViewModel;
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<DpsActivity> supertype;

    public FullscreenVideoActivity$$InjectAdapter() {
        // The two keys are the provide key and the members key for the activity; false marks the
        // binding as not a singleton, so each get builds a new instance.
        super("tv.telnotec.tim.banca.virtual.content.overlays.FullscreenVideoActivity",
                "members/tv.telnotec.tim.banca.virtual.content.overlays.FullscreenVideoActivity",
                false, FullscreenVideoActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel", FullscreenVideoActivity.class);
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.DeviceUtils", FullscreenVideoActivity.class);
        // The members key asks only for the superclass's field injection, not for a way to
        // construct a DpsActivity.
        supertype = (Binding<DpsActivity>) linker.requestBinding(
                "members/tv.telnotec.tim.banca.virtual.utils.DpsActivity", FullscreenVideoActivity.class,
                false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three go into the members set and none into the get set, because get builds the
        // activity through its plain constructor.
        injectMembersBindings.add(_folioViewModel);
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(supertype);
    }

    @Override
    public FullscreenVideoActivity get() {
        FullscreenVideoActivity result = new FullscreenVideoActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(FullscreenVideoActivity object) {
        object._folioViewModel = _folioViewModel.get();
        object._deviceUtils = _deviceUtils.get();
        // The superclass's members are injected after this class's own two fields.
        supertype.injectMembers(object);
    }

}
