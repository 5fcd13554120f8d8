/*
 * Fills the injected fields of VideoOverlayView through Dagger's runtime binding API. attach asks
 * the linker for one binding per dependency, keyed by its fully qualified type name.
 * getDependencies reports those bindings as members-injection dependencies. injectMembers copies
 * each binding's value into the matching field on the view. attach has to run before the other two
 * methods, because until then every binding field is null.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A binding that assists in constructing instances of the requested class and its dependencies.
 *
 */
public  final class VideoOverlayView$$InjectAdapter extends Binding<VideoOverlayView>
        implements MembersInjector<VideoOverlayView> {
    private Binding<FolioViewGestureDetector> _gestureDetector;
    private Binding<FolioViewModel> _folioViewModel;
    private Binding<BackgroundExecutor> _executor;
    private Binding<MediaPlaybackManager> _mediaManager;
    private Binding<ThreadUtils> _threadUtils;

    public VideoOverlayView$$InjectAdapter() {
        // The null provide key, together with the "members/" key, registers this binding only for
        // injecting fields into an existing instance, never for constructing one. The false
        // argument marks it as not a singleton.
        super(null, "members/tv.telnotec.tim.banca.virtual.content.overlays.VideoOverlayView", false, VideoOverlayView.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked") // Explicit disabling of 'unchecked' warnings
    @Override
    public void attach(Linker linker) {
        // Each key is the dependency's fully qualified class name, and VideoOverlayView.class is
        // passed as the requiring type. Adding a new @Inject field needs a matching request here,
        // a matching entry in getDependencies and a matching assignment in injectMembers.
        _gestureDetector = (Binding<FolioViewGestureDetector>) linker
            .requestBinding("tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector",
            VideoOverlayView.class);
        _folioViewModel = (Binding<FolioViewModel>) linker
            .requestBinding("tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel",
            VideoOverlayView.class);
        _executor = (Binding<BackgroundExecutor>) linker
            .requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor",
            VideoOverlayView.class);
        _mediaManager = (Binding<MediaPlaybackManager>) linker
            .requestBinding("tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager",
            VideoOverlayView.class);
        _threadUtils = (Binding<ThreadUtils>) linker
            .requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils",
            VideoOverlayView.class);
    }

    /**
     * Returns the binding's member dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only the members set is filled; the getBindings set is left untouched because this
        // binding has no constructor dependencies.
        injectMembersBindings.add(_gestureDetector);
        injectMembersBindings.add(_folioViewModel);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_mediaManager);
        injectMembersBindings.add(_threadUtils);
    }

    /**
     * Injects any member fields annotated with this binding's keys.
     */
    @Override
    public void injectMembers(VideoOverlayView object) {
        // The view's fields are assigned directly, so they must stay non-private and keep these
        // exact names.
        object._gestureDetector = _gestureDetector.get();
        object._folioViewModel = _folioViewModel.get();
        object._executor = _executor.get();
        object._mediaManager = _mediaManager.get();
        object._threadUtils = _threadUtils.get();
    }

}
