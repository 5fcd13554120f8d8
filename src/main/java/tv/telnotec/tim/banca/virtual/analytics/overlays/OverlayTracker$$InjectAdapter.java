/*
 * Lets Dagger fill the two injected fields of an OverlayTracker. attach looks up the
 * FolioViewUtils and TrackerService bindings from the linker, getDependencies reports both as
 * members-injection dependencies, and injectMembers copies their current instances into the
 * tracker. attach must run before injectMembers, or the binding fields are still null.
 */
package tv.telnotec.tim.banca.virtual.analytics.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;

/**
 * Dagger members injector for {@link OverlayTracker}.
 */
public final class OverlayTracker$$InjectAdapter extends Binding<OverlayTracker> implements MembersInjector<OverlayTracker> {
    private Binding<FolioViewUtils> _folioViewUtils;
    private Binding<TrackerService> _trackerService;

    public OverlayTracker$$InjectAdapter() {
        // The null provide key, the "members/" key and the false singleton flag make this binding
        // inject fields of an existing tracker rather than construct trackers.
        super(null, "members/tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker", false, tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker.class);
        _trackerService = (Binding<TrackerService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.analytics.TrackerService", tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_folioViewUtils);
        injectMembersBindings.add(_trackerService);
    }

    @Override
    public void injectMembers(OverlayTracker object) {
        // Direct assignment to the package-private field works only because this adapter shares
        // OverlayTracker's package.
        object._folioViewUtils = _folioViewUtils.get();
        object._trackerService = _trackerService.get();
    }

}
