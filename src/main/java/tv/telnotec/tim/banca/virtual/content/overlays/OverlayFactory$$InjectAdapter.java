/*
 * Dagger binding that builds OverlayFactory objects and fills their thirteen @Inject fields. The
 * Linker first calls attach, which looks up one binding per dependency by its fully qualified type
 * name. getDependencies then reports those bindings as member-injection dependencies. get creates
 * a factory with the no-argument constructor and passes it to injectMembers, which copies one
 * provided instance into each package-private field of the target.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.content.RendererFactory;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.pdf.PdfManager;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.BitmapUtils;
import tv.telnotec.tim.banca.virtual.utils.MediaUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A {@code Binding<OverlayFactory>} implementation which constructs the factory and
 * performs member injections.
 */
public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory>
    implements MembersInjector<OverlayFactory>, Provider<OverlayFactory> {
    /**
     * One binding per injected field of OverlayFactory. All stay null until attach runs, so get
     * and injectMembers must not be called before linking.
     */
    private Binding<RendererFactory> _rendererFactory;
    private Binding<FolioViewUtils> _folioViewUtils;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<PdfManager> _pdfManager;
    private Binding<FolioViewModel> _folioViewModel;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<SignalFactory> _signalFactory;
    private Binding<ActivityLifecycleService> _activityLifecycleService;
    private Binding<OverlayBindingActionService> _bindingService;
    private Binding<BitmapUtils> _bitmapUtils;
    private Binding<BackgroundExecutor> _executor;
    private Binding<MediaPlaybackManager> _mediaManager;
    private Binding<MediaUtils> _mediaUtils;

    /**
     * Creates a new binding to the constructor and member fields.
     */
    public OverlayFactory$$InjectAdapter() {
        // Arguments are the provide key, the members key (the same name with a members/ prefix),
        // the singleton flag set to true to match the @Singleton on OverlayFactory, and the class
        // named as requiring this binding.
        super("tv.telnotec.tim.banca.virtual.content.overlays.OverlayFactory", "members/tv.telnotec.tim.banca.virtual.content.overlays.OverlayFactory", true, OverlayFactory.class);
    }

    /**
     * Links this binding with its dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        // Each key is the dependency's fully qualified class name as a string. Renaming or moving
        // a dependency class therefore means changing its string here, and a key with no matching
        // binding is left for the Linker to report.
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.content.RendererFactory", OverlayFactory.class);
        _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", OverlayFactory.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.image.BitmapFactory", OverlayFactory.class);
        _pdfManager = (Binding<PdfManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.pdf.PdfManager", OverlayFactory.class);
        _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel", OverlayFactory.class);
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", OverlayFactory.class);
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", OverlayFactory.class);
        _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService", OverlayFactory.class);
        _bindingService = (Binding<OverlayBindingActionService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService", OverlayFactory.class);
        _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.BitmapUtils", OverlayFactory.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", OverlayFactory.class);
        _mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager", OverlayFactory.class);
        _mediaUtils = (Binding<MediaUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.MediaUtils", OverlayFactory.class);
    }

    /**
     * Add this binding's dependencies to the given set.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency goes into the members-injection set and none into getBindings, because
        // OverlayFactory is built with a no-argument constructor and receives everything through
        // fields.
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_folioViewUtils);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_pdfManager);
        injectMembersBindings.add(_folioViewModel);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_activityLifecycleService);
        injectMembersBindings.add(_bindingService);
        injectMembersBindings.add(_bitmapUtils);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_mediaManager);
        injectMembersBindings.add(_mediaUtils);
    }

    /**
     * Returns a fully-injected instance.
     */
    @Override public OverlayFactory get() {
        // The instance is created bare and then filled. A factory made directly with new, outside
        // this adapter, would keep all thirteen fields null.
        OverlayFactory result = new OverlayFactory();
        injectMembers(result);
        return result;
    }

    /**
     * Injects {@code @Inject}-annotated fields in the given instance.
     */
    @Override public void injectMembers(OverlayFactory object) {
        // Fields are assigned directly because OverlayFactory declares them package-private in
        // this same package. Each value is whatever its own binding's get returns, so scoping is
        // decided by that binding, not here.
        object._rendererFactory = _rendererFactory.get();
        object._folioViewUtils = _folioViewUtils.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._pdfManager = _pdfManager.get();
        object._folioViewModel = _folioViewModel.get();
        object._threadUtils = _threadUtils.get();
        object._signalFactory = _signalFactory.get();
        object._activityLifecycleService = _activityLifecycleService.get();
        object._bindingService = _bindingService.get();
        object._bitmapUtils = _bitmapUtils.get();
        object._executor = _executor.get();
        object._mediaManager = _mediaManager.get();
        object._mediaUtils = _mediaUtils.get();
    }
}
