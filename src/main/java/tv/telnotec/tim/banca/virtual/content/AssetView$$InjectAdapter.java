/*
 * Injects the four dependencies of an AssetView into an existing instance through Dagger's runtime
 * linking. attach asks the Linker for one binding per dependency, keyed by the dependency's class
 * name and requested on behalf of AssetView. getDependencies reports those bindings so the graph
 * links them before use. injectMembers then takes an instance from each binding and assigns it to
 * the view's package-visible field. attach must run first, because until then every binding field
 * is null and the other two methods would fail.
 */
package tv.telnotec.tim.banca.virtual.content;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.utils.BitmapUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A {@link dagger.internal.Binding} for members injections of class {@link AssetView}.
 */
public final class AssetView$$InjectAdapter extends
        Binding<AssetView> implements MembersInjector<AssetView> {
    /**
     * Holds the ThreadUtils binding; it is null until attach runs and is read by getDependencies
     * and injectMembers.
     */
    private Binding<ThreadUtils> _threadUtils;
    private Binding<MemoryManager> _memoryManager;
    private Binding<BitmapUtils> _bitmapUtils;
    private Binding<FolioViewModel> _folioViewModel;

    public AssetView$$InjectAdapter() {
        // With a null provide key this binding cannot supply an AssetView itself; it only fills
        // the fields of one that already exists. The false flag marks it as not a singleton.
        super(null, "members/tv.telnotec.tim.banca.virtual.content.AssetView", false, AssetView.class);
    }

    @Override
    public void attach(Linker linker) {
        this._threadUtils = (Binding<ThreadUtils>)linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils",
                AssetView.class);
        this._memoryManager = (Binding<MemoryManager>)linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.content.MemoryManager",
                AssetView.class);
        this._bitmapUtils = (Binding<BitmapUtils>)linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.BitmapUtils",
                AssetView.class);
        this._folioViewModel =
                (Binding<FolioViewModel>)linker.requestBinding(
                        "tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel",
                        AssetView.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four bindings go into the members-injection set rather than getBindings, because
        // they fill fields and are not constructor arguments.
        injectMembersBindings.add(this._threadUtils);
        injectMembersBindings.add(this._memoryManager);
        injectMembersBindings.add(this._bitmapUtils);
        injectMembersBindings.add(this._folioViewModel);
    }

    @Override
    public void injectMembers(AssetView object) {
        // Each value comes from the matching linked binding's get(); the four assignments do not
        // depend on one another.
        object._threadUtils = this._threadUtils.get();
        object._memoryManager = this._memoryManager.get();
        object._bitmapUtils = this._bitmapUtils.get();
        object._folioViewModel = this._folioViewModel.get();
    }
}
