/*
 * A ViewGroup for one state of a multi-state overlay that builds its child overlay views for its
 * orientation only on the first lifecycle event that needs them. It then forwards lifecycle,
 * focus, visibility, layer-type and scaling calls to those children. Each child keeps its unscaled
 * overlay bounds in RelativeLayout params, and onMeasure and onLayout multiply them by
 * _scalingFactor. Two ContentReadyHandlers track readiness: the PARTIAL one sets this view's own
 * ready state, and the FULL one lifts the blocker that hides all children.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.telnotec.tim.banca.virtual.analytics.overlays.ITrackableOverlay;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.content.ContentReadyHandler;
import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.content.IPlayableContent;
import tv.telnotec.tim.banca.virtual.content.IScalableContent;
import tv.telnotec.tim.banca.virtual.content.LoadPriority;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegate;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.MultiStateOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
* A container view, which holds the views of the child Overlays of the MSO state
* represented by the object. The child Overlays that need to be rendered at the
* current Folio device orientation are determined, and their views
* created and set to positions, only once the MSO state is likely
* to be displayed, since many StateView objects are created but never actually shown,
* and creating the children of all of them would result in unnecessary creation of hundreds
* of child views, consuming battery life unnecessarily.
*
*/
public class StateView extends ViewGroup implements IContent, IScalableContent {
    /* package */ FolioViewUtils _folioViewUtils;
    /* package */ OverlayFactory _overlayFactory;
    /* package */ ThreadUtils _threadUtils;

    private final Orientation _orientation;
    private final MultiStateOverlay.State _overlay;
    private final Article _article;
    private final ContentLifecycleDelegate _lifecycleDelegate;
    private final OverlayTracker _parentTracker;
    private final List<IContent> _children;
    /**
     * Stored so children added later get the current scaling in addView.
     */
    private float _anchorScalingFactor = 1;
    private float _scalingFactor = 1;
    /**
     * Null until setScalingFactor or setViewportWhenScaled supplies one.
     */
    private Rect _childViewport = null;
    /**
     * Set before children are built, so the build happens at most once even if it finds no
     * children.
     */
    private boolean _isLoaded = false;
    /**
     * Both handlers stay null when the state has no children.
     */
    private ContentReadyHandler _partialReadyHandler = null;
    private ContentReadyHandler _fullReadyHandler = null;
    
    /**
     * Tells onStateTransitionBegin whether this state is gaining, losing or keeping the active
     * role.
     */
    enum ActiveStateChange {
        BECOME_ACTIVE,
        BECOME_INACTIVE,
        NONE
    }
    
    StateView(Context context, Article article, MultiStateOverlay.State overlay, final IOverlayDataStore store, Orientation orientation,
              OverlayFactory overlayFactory, FolioViewUtils folioViewUtils, ThreadUtils threadUtils, OverlayTracker parentTracker, SignalFactory signalFactory) {
        super(context);
        
        _article = article;
        _overlay = overlay;
        _orientation = orientation;
        _overlayFactory = overlayFactory;
        _folioViewUtils = folioViewUtils;
        _threadUtils = threadUtils;
        _parentTracker = parentTracker;
        _children = new ArrayList<IContent>();
        // onInView, onNear, onFar and onOutside build the children before forwarding, so the
        // children get that first event. onExitFar, onFocus and onUnfocus reach only children that
        // already exist.
        _lifecycleDelegate = new ContentLifecycleDelegate(this, LoadPriority.ContentType.OVERLAY, signalFactory) {
            @Override
            public void onInView() {
                super.onInView();
                DpsLog.v(DpsLogCategory.MSO, "StateView onInView() article:%s, state:%s", _article.getId(), _overlay.id);
                initializeChildOverlays(store);
                for (IContent child : _children) {
                    child.getLifecycleDelegate().onInView();
                }
            }

            @Override
            public void onNear(int screenHeightsAway, WindowLocation location) {
                super.onNear(screenHeightsAway, location);
                DpsLog.v(DpsLogCategory.MSO, "StateView onNear(%d) article:%s, state:%s", screenHeightsAway, _article.getId(), _overlay.id);
                initializeChildOverlays(store);
                for (IContent child : _children) {
                    child.getLifecycleDelegate().onNear(screenHeightsAway, location);
                }
            }

            @Override
            public void onFar(int screenHeightsAway, WindowLocation location) {
                super.onFar(screenHeightsAway, location);
                DpsLog.v(DpsLogCategory.MSO, "StateView onFar(%d) article:%s, state:%s", screenHeightsAway, _article.getId(), _overlay.id);
                initializeChildOverlays(store);
                for (IContent child : _children) {
                    child.getLifecycleDelegate().onFar(screenHeightsAway, location);
                }
            }

            @Override
            public void onOutside() {
                super.onOutside();
                DpsLog.v(DpsLogCategory.MSO, "StateView onOutside() article:%s, state:%s", _article.getId(), _overlay.id);
                initializeChildOverlays(store);
                for (IContent child : _children) {
                    child.getLifecycleDelegate().onOutside();
                }
            }

            @Override
            public void onExitFar() {
                super.onExitFar();
                DpsLog.v(DpsLogCategory.MSO, "StateView onExitFar() article:%s, state:%s", _article.getId(), _overlay.id);
                // No child build here, so before any other event this loop runs over an empty
                // list.
                for (IContent child : _children) {
                    child.getLifecycleDelegate().onExitFar();
                }
            }

            @Override
            public void onFocus() {
                super.onFocus();
                DpsLog.v(DpsLogCategory.MSO, "StateView onFocus() article:%s, state:%s", _article.getId(), _overlay.id);
                for (IContent child : _children) {
                    child.getLifecycleDelegate().onFocus();
                }
            }

            @Override
            public void onUnfocus() {
                super.onUnfocus();
                DpsLog.v(DpsLogCategory.MSO, "StateView onUnfocus() article:%s, state:%s", _article.getId(), _overlay.id);
                for (IContent child : _children) {
                    child.getLifecycleDelegate().onUnfocus();
                }
            }
            
            @Override
            protected void setContentVisibility(Object requester, int visibility) {
                // VISIBLE and INVISIBLE become removing or adding this view as a blocker on every
                // child; any other value, GONE included, throws.
                switch (visibility) {
                    case View.VISIBLE:
                        for (IContent child : _children) {
                            child.getLifecycleDelegate().removeVisibilityBlocker(StateView.this);
                        }
                        break;
                    case View.INVISIBLE:
                        for (IContent child : _children) {
                            child.getLifecycleDelegate().addVisibilityBlocker(StateView.this);
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unhandled visibility type: " + visibility);
                }
                super.setContentVisibility(requester, visibility);
            }
        };
    }
    
    public String getName() {
        return _overlay.id;
    }
    
    /**
     * Synchronized on the view, so two callers cannot both pass the _isLoaded check and add
     * children twice.
     */
    private synchronized void initializeChildOverlays(final IOverlayDataStore store) {
        if (!_isLoaded) {
            _isLoaded = true;
            boolean portrait = _orientation == Orientation.PORTRAIT;
            // The list for this view's orientation is used; a null list leaves the view with no
            // children.
            List<Overlay> overlays = portrait ? _overlay.portraitChildren : _overlay.landscapeChildren;
            if (overlays != null) {
                for (Overlay overlay : overlays) {
                    // Overlays for which the factory returns null are skipped.
                    IOverlayView content = _overlayFactory.contentForOverlay(getContext(), _article, overlay, store, _orientation);
                    if (content != null) {
                        _children.add(content);
                        View view = content.getView();
                        Rect overlayRect = _folioViewUtils.getCurrentOverlayBounds(overlay, _orientation);
                        // The params hold unscaled bounds; onMeasure and onLayout scale them. For
                        // left 100, top 50, width 200, height 80 and factor 1.5, the child is laid
                        // out at 150, 75, 450, 195.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(overlayRect.width(), overlayRect.height());
                        params.leftMargin = overlayRect.left;
                        params.topMargin = overlayRect.top;
                        // This overload leads into the addView(View, int, LayoutParams) override
                        // below, which first pushes the current scaling to the child.
                        addView(view, params);
                        if (view instanceof ITrackableOverlay) {
                            ((ITrackableOverlay)view).getTracker().setParent(_parentTracker);
                        }
                    }
                }
            }
            // With no children the state is fully ready at once and no handlers are created.
            if (_children.isEmpty()) {
                _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.FULL);
            } else {
                for (IContent content : _children) {
                    // The list object itself is the blocker key, so all children stay hidden until
                    // _fullReadyHandler removes that same key.
                    content.getLifecycleDelegate().addVisibilityBlocker(_children);
                }
                // Once the children reach PARTIAL readiness, this view already reports itself
                // FULL; hiding drops it back to NONE.
                _partialReadyHandler = new ContentReadyHandler(this, _children, new ContentReadyHandler.ContentReadyListener() {
                    @Override
                    public void onShowContent(Object requester) {
                        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.FULL);
                    }
                    @Override
                    public void onHideContent(Object requester) {
                        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NONE);
                    }
                }, IContentLifecycle.ReadyState.PARTIAL, _threadUtils);
                
                // Shows or hides all children together, by the shared blocker key, when they reach
                // or leave FULL readiness.
                _fullReadyHandler = new ContentReadyHandler(this, _children, new ContentReadyHandler.ContentReadyListener() {
                    @Override
                    public void onShowContent(Object requester) {
                        for (IContent child : _children) {
                            child.getLifecycleDelegate().removeVisibilityBlocker(_children);
                        }
                    }
                    @Override
                    public void onHideContent(Object requester) {
                        for (IContent child : _children) {
                            child.getLifecycleDelegate().addVisibilityBlocker(_children);
                        }
                    }
                }, IContentLifecycle.ReadyState.FULL, _threadUtils);
            }
        }
    }
    
    /**
     * BECOME_INACTIVE only pauses playable children and does not unfocus; NONE unfocuses the whole
     * state.
     */
    void onStateTransitionBegin(ActiveStateChange change) {
        switch (change) {
            case BECOME_ACTIVE:
                _lifecycleDelegate.onFocus();
                break;
            case BECOME_INACTIVE:
                for (IContent child : _children) {
                    if (child instanceof IPlayableContent) {
                        ((IPlayableContent)child).getPlayDelegate().pause();
                    }
                }
                break;
            case NONE:
                _lifecycleDelegate.onUnfocus();
                break;
        }
    }

    void resetToInitialState() {
        // Undoes a fade-out by SlideshowAnimator, which leaves this view at alpha 0.
        setAlpha(1);
    }

    /**
     * Registers each child overlay with the binding service.
     */
    void registerChildrenForBinding(OverlayBindingActionService bindingService) {
        for (IContent content : _children) {
            // The cast holds because _children is filled only with IOverlayView results from the
            // overlay factory.
            IOverlayView overlayView = (IOverlayView)content;
            bindingService.registerOverlay(overlayView.getArticle(), overlayView.getData(), overlayView.getView());
        }
    }

    void unregisterChildrenForBinding(OverlayBindingActionService bindingService) {
        for (IContent content : _children) {
            IOverlayView overlayView = (IOverlayView)content;
            bindingService.unregisterOverlay(overlayView.getArticle(), overlayView.getData());
        }
    }
    
    @Override
    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycleDelegate;
    }
    
    @Override
    public View getView() {
        return this;
    }
    
    @Override
    public boolean setLayerType(int layerType) {
        // Returns true if any child reports true; with no children it returns false.
        boolean needsHardwareAcceleration = false;
        for (IContent child : _children) {
            needsHardwareAcceleration |= ((IOverlayView)child).setLayerType(layerType);
        }
        return needsHardwareAcceleration;
    }

    @Override
    public int getMemoryEstimate(IContentLifecycle.LifecycleState state) {
        // Sums the children's estimates; before the children are built it returns 0.
        int memoryEstimate = 0;
        for (IContent child : _children) {
            memoryEstimate += child.getMemoryEstimate(state);
        }
        return memoryEstimate;
    }

    @Override
    public void setScalingFactor(float anchorScalingFactor, float scalingFactor, Rect viewport, boolean forceRegeneration) {
        // A call with an unchanged factor and no forceRegeneration is ignored, including its
        // anchor factor and viewport.
        if (forceRegeneration || scalingFactor != _scalingFactor) {
            _anchorScalingFactor = anchorScalingFactor;
            _childViewport = viewport;
            _scalingFactor = scalingFactor;
            int numChildren = getChildCount();
            // Walks the attached views, not _children; only IScalableContent views are passed the
            // call.
            for (int i = 0; i < numChildren; ++i) {
                View child = getChildAt(i);
                if (child instanceof IScalableContent) {
                    ((IScalableContent)child).setScalingFactor(anchorScalingFactor, scalingFactor, viewport, forceRegeneration);
                }
            }
            requestLayout();
        }
    }

    @Override
    public void setViewportWhenScaled(Rect viewport, boolean forceRegeneration) {
        // Unlike setScalingFactor, this always stores and forwards the viewport.
        _childViewport = viewport;
        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; ++i) {
            View child = getChildAt(i);
            if (child instanceof IScalableContent) {
                ((IScalableContent)child).setViewportWhenScaled(_childViewport, forceRegeneration);
            }
        }
        requestLayout();
    }
    
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children added later are forced to regenerate at the current factor, anchor and viewport
        // before they join the hierarchy.
        if (child instanceof IScalableContent) {
            ((IScalableContent)child).setScalingFactor(_anchorScalingFactor, _scalingFactor, _childViewport, /* forceRegeneration */ true);
        }
        super.addView(child, index, params);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (IContent view : _children) {
        	View mainView = view.getView();
            ViewGroup.LayoutParams params = mainView.getLayoutParams();
            // Each child is measured exactly at its unscaled size times the factor, e.g. width 200
            // at factor 1.5 gives 300.
            int width = Math.round(params.width * _scalingFactor);
            int height = Math.round(params.height * _scalingFactor);
            mainView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
                             MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // This view's own size comes from the parent overlay's bounds and ignores the incoming
        // measure specs.
        Rect parentOverlayBounds = _folioViewUtils.getCurrentOverlayBounds(_overlay.parent, _orientation);
        setMeasuredDimension(Math.round(parentOverlayBounds.width() * _scalingFactor), Math.round(parentOverlayBounds.height() * _scalingFactor));
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (IContent view : _children) {
        	View mainView = view.getView();
        	// GONE children and children whose params are not RelativeLayout params get no layout
        	// pass.
        	if (mainView.getVisibility() != View.GONE) {
	            ViewGroup.LayoutParams params = mainView.getLayoutParams();
	            if (params instanceof RelativeLayout.LayoutParams) {
	                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)params;
	                // Each edge is rounded on its own: with leftMargin 101, width 200 and factor
	                // 1.5, left is round(151.5) = 152 and right is round(451.5) = 452, a width of
	                // 300.
	                int childLeft = Math.round(lp.leftMargin * _scalingFactor);
	                int childTop = Math.round(lp.topMargin * _scalingFactor);
	                int childRight = Math.round((lp.leftMargin + lp.width) * _scalingFactor);
	                int childBottom = Math.round((lp.topMargin + lp.height) * _scalingFactor);
	                mainView.layout(childLeft, childTop, childRight, childBottom);
	            }
        	}
        }
    }
}
