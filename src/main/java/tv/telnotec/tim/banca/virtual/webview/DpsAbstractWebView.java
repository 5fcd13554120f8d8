package tv.telnotec.tim.banca.virtual.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.content.IScalableContent;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector;
import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnDoubleTapListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.OnGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.VisibilityOverrider;
import tv.telnotec.tim.banca.virtual.jsapi.JsApiMediator;
import tv.telnotec.tim.banca.virtual.jsapi.ReadingApiMediator;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.web.DpsWebChromeClient;
import tv.telnotec.tim.banca.virtual.web.WebViewUtils;

@SuppressLint("SetJavaScriptEnabled")
public abstract class DpsAbstractWebView extends WebView implements IContent, IScalableContent,
        HasOnDoubleTapListener, HasOnGestureListener, VisibilityOverrider {
    @Inject
    protected SignalFactory _signalFactory;
    @Inject
    protected FolioViewGestureDetector _centralGestureDetector;
    @Inject
    protected FolioViewGestureListener _centralGestureListener;
    protected DpsWebViewGestureListener _localGestureListener = null;

    protected IContentLifecycle _lifecycleDelegate = null;
    protected boolean _scaleContentToFit = true;
    protected boolean _useTransparentBackground = false;
    protected boolean _userInteractionEnabled = true;

    protected Uri _uri = null;
    protected AtomicReference<String> _namedAnchor = new AtomicReference<String>(null);
    protected boolean _hasLoaded = false;
    protected boolean _loadCompleted = false;

    /**
     * CONTRACT NOTE: It is important that this signal handler is accessed through instance variables and not
     * anonymous classes which are unique per use.  We need to make sure we always add/remove the same "instance".
     */
    private final Signal.Handler<Activity> _activityResumedHandler = new Signal.Handler<Activity>() {
        @Override
        public void onDispatch(Activity activity) {
            if (activity instanceof FolioActivity) {
                onResume();
            }
        }
    };

    /**
     * CONTRACT NOTE: It is important that this signal handler is accessed through instance variables and not
     * anonymous classes which are unique per use.  We need to make sure we always add/remove the same "instance".
     */
    private final Signal.Handler<Activity> _activityPausedHandler = new Signal.Handler<Activity>() {
        @Override
        public void onDispatch(Activity activity) {
            if (activity instanceof FolioActivity) {
                onPause();
            }
        }
    };

    @Inject
    protected BackgroundExecutor _backgroundExecutor;

    @Inject
    protected NetworkUtils _networkUtils;

    @Inject
    WebViewUtils _webViewUtils;

    protected final ActivityLifecycleService _activityLifecycleService;

    private final GestureMotionState _gestureMotionState = new GestureMotionState();
    private final int[] _viewLocation = new int[2];

    private volatile boolean _downReturned;
    private float _latestX;
    private float _latestY;

    private enum Direction { NONE, LEFT, RIGHT };

    /**
     * private classes
     */
    private class GestureMotionState {
        // Records the x position of the webview on screen when the finger goes down,
        // so as to establish the direction of movement.
        public int offsetXPos = 0;
        public int prevXPos = 0;
        public Direction direction = Direction.NONE;

        /**
         * Resets offset and prev xpos to current xpos, when finger goes down.
         */
        public void reset()
        {
            // Get updated x y screen location of webview.
            DpsAbstractWebView.this.getLocationOnScreen(_viewLocation);
            DpsAbstractWebView.this._gestureMotionState.offsetXPos = _viewLocation[0];
            DpsAbstractWebView.this._gestureMotionState.prevXPos = _viewLocation[0];
            direction = Direction.NONE;
        }
    }

    /**
     * Registers either the reading API or the default JS API mediator as the native bridge.
     */
    protected void setReadingApiEnabled(boolean enabled) {
        if(enabled) {
            this.addJavascriptInterface(new ReadingApiMediator(this), "_adobedps_native_bridge");
        } else {
            this.addJavascriptInterface(new JsApiMediator(this), "_adobedps_native_bridge");
        }
    }

    /**
     * constructors
     */
    public DpsAbstractWebView(Context context, String viewerName, ActivityLifecycleService activityLifecycleService) {
        super(context);
        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
        _activityLifecycleService = activityLifecycleService;
        initViews(viewerName);
        _localGestureListener = new DpsWebViewGestureListener(this);
    }

    /**
     * On KitKat and later, toggles the layer type while the content is in view and the
     * input method is accepting text, before creating the input connection.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(IContentLifecycle.LifecycleState.IN_VIEW == this._lifecycleDelegate.getLifecycleState()) {
                InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(null != imm) {
                    if(imm.isAcceptingText()) {
                        DpsLog.w(DpsLogCategory.WEBVIEW, "Now toggling hardware acceleration in webview with URI: %s.", _uri);
                        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
                        this.setLayerType(LAYER_TYPE_HARDWARE, null);
                    }
                }
            }
        }
        return super.onCreateInputConnection(outAttrs);
    }

    protected GestureTarget _gestureTarget = GestureTarget.UNKNOWN;
    private MotionEvent _latestDownEvent = null;
    private MotionEvent _latestUpEvent = null;

    /**
     * Routes touch events either to the webview itself or to the central gesture detector.
     * On ICS, events whose target is still unknown are cached so they can be replayed to central.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventHandled = false;
        if(Build.VERSION.SDK_INT > 15) {
            this.onScrollChanged(this.getScrollX(), this.getScrollY(), this.getScrollX(), this.getScrollY());
        }

        /**
         * Only respond if user interaction is enabled and our load has finished.
         */
        if (_userInteractionEnabled && _loadCompleted)
        {
            int action = event.getActionMasked();

            if(_centralGestureDetector.isDpsHandlingPointer() && action == MotionEvent.ACTION_DOWN) {
                /**
                 * Another down arrived while the pointer is already being handled;
                 * the event is not handled here.
                 */
            } else {
                if(action == MotionEvent.ACTION_POINTER_DOWN) {
                    setGestureTarget(GestureTarget.WEBVIEW);

                    if(Build.VERSION.SDK_INT == 15) {
                        // On ICS, cancel the gesture in the webview and then resend the latest down event.
                        MotionEvent cancelEvent = MotionEvent.obtain(_latestDownEvent);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancelEvent); // native touch handler
                        super.onTouchEvent(_latestDownEvent); // native touch handler
                    }
                }

                int[] location = new int[2];
                this.getLocationOnScreen(location);

                if(action == MotionEvent.ACTION_DOWN) {
                    _centralGestureDetector.setDpsHandlingPointer(true);
                    // reset all
                    resetGestureState(event, location);
                } else if(action == MotionEvent.ACTION_UP) {
                    _centralGestureDetector.setDpsHandlingPointer(false);

                    // Keep a copy of the latest up event for later consumption.
                    setLatestUpEvent(MotionEvent.obtain(event));
                } else if(action == MotionEvent.ACTION_CANCEL) {
                    _centralGestureDetector.setDpsHandlingPointer(false);
                }

                /**
                 * On ICS, handles events whose gesture target has not been determined yet.
                 */
                if(Build.VERSION.SDK_INT == 15 && getGestureTarget() == GestureTarget.UNKNOWN){

                    if(_numUnansweredEvents > 3) {
                        DpsLog.w(DpsLogCategory.WEBVIEW, "Too many unanswered events so cutting our losses to allow folio navigation.");

                        // If the webview can scroll in the gesture's direction,
                        // remaining events will go to the webview
                        if(canWebViewScroll(
                                Math.round(_motionEventCache.get(0).getX() - _motionEventCache.get(_motionEventCache.size() - 1).getX()),
                                Math.round(_motionEventCache.get(0).getY() - _motionEventCache.get(_motionEventCache.size() - 1).getY())
                        )) {
                            setGestureTarget(GestureTarget.WEBVIEW);
                        } else { // else remaining events will go to central
                            setGestureTarget(GestureTarget.CENTRAL);

                            // Send all cached events to central
                            for (MotionEvent motionEvent : _motionEventCache) {
                                DpsLog.d(DpsLogCategory.WEBVIEW, "SENDING TO CENTRAL FROM CACHE Action=%d [%f, %f].", action, motionEvent.getRawX(), motionEvent.getRawY());
                                _centralGestureDetector.onTouchEvent(motionEvent); // central gesture
                            }

                            // Send a cancel to the webview for the latest down event.
                            if(_latestDownEvent != null) {
                                MotionEvent cancelEvent = MotionEvent.obtain(_latestDownEvent);
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                this.consumeTouchEvent(cancelEvent);
                            }
                        }
                    } else if(event.getActionMasked() == MotionEvent.ACTION_UP) {

                        // Replay the cached events to central after 100 ms unless the down has been answered.
                        postDelayed(_replayToCentral, 100);
                    }

                    // Cache events until the down has been answered.
                    if(!_downReturned) {
                        _numUnansweredEvents++;
                        _motionEventCache.add(MotionEvent.obtain(event));
                    }
                }

                this._latestX = event.getRawX();
                this._latestY = event.getRawY();

                DpsLog.d(DpsLogCategory.WEBVIEW, "ABOUT TO SEND Action=%d [%f, %f] TO GT=%s", action, event.getRawX(), event.getRawY(), _gestureTarget);
                routeEvent(event);

                eventHandled = true;
            }
        } else {
            DpsLog.d(DpsLogCategory.WEBVIEW,
                     "Refusing touch event. userInteractionEnabled? %s, loadCompleted? %s",
                     _userInteractionEnabled,
                     _loadCompleted);
        }

        return eventHandled;
    }

    @Override
    public OnGestureListener getOnGestureListener() {
        return _localGestureListener;
    }

    @Override
    public GestureDetector.OnDoubleTapListener getOnDoubleTapListener() {
        return _localGestureListener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    @Override
    public boolean setLayerType(int layerType) {
        boolean didSetLayerType = false;

        if(layerType == LAYER_TYPE_SOFTWARE || layerType == LAYER_TYPE_HARDWARE) {
            super.setLayerType(layerType, null);
            didSetLayerType = true;
        }

        return didSetLayerType;
    }

    @Override
    public int getMemoryEstimate(IContentLifecycle.LifecycleState lifecycleState) {
        return 0;
    }

    @Override
    public boolean actingVisible() {
        return true;
    }

    /**
     * IScalableContent Implementation
     */
    @Override
    public void setScalingFactor(float i_newScale, float i_oldScale, Rect i_screenRect, boolean i_rotation) {
        // On ICS, switch to software rendering when the scale changes.
        if (Build.VERSION.SDK_INT == 15 && Float.compare(i_newScale, i_oldScale) != 0) {
              int layerType = this.getLayerType();
              if(layerType != LAYER_TYPE_SOFTWARE) {
                  DpsLog.i(DpsLogCategory.WEBVIEW, "Now scaling on ICS, so turning off hardware acceleration");
                  setLayerType(View.LAYER_TYPE_SOFTWARE, null);
              }
        }
    }

    /*
     * interface methods
     */
    public MotionEvent retrieveLatestDownEventForConsumption() {
        MotionEvent d = getLatestDownEvent();
        setLatestDownEvent(null);
        return d;
    }

    public MotionEvent retrieveLatestUpEventForConsumption() {
        MotionEvent u = getLatestUpEvent();
        setLatestUpEvent(null);
        return u;
    }

    public float getLatestX() {
        return _latestX;
    }

    public float getLatestY() {
        return _latestY;
    }

    /**
     * Marks whether the down event has been answered and cancels any pending replay to central.
     */
    public void setDownReturned(boolean downReturned) {
        _downReturned = downReturned;
        // since we are not processing further events, remove all callbacks messages
        removeCallbacks(_replayToCentral);
    }

    /**
     * Sends a touch event straight on to the native webview touch handler.
     */
    public void consumeTouchEvent(MotionEvent event) {
        if (event != null) {
            super.onTouchEvent(event); // native touch handler
        } else {
            DpsLog.e(DpsLogCategory.WEBVIEW, "Attempted to send a null MotionEvent.");
        }
    }

    /** Returns true if the horizontal scroll offset of the webview is beyond 0 */
    public boolean isOffsetX() {
        return this.getScrollX() > 0;
    }

    /** Returns true if the vertical scroll offset of the webview is beyond 0 */
    public boolean isOffsetY() {
        return this.getScrollY() > 0;
    }

    /**
     * returns true if this webview accepts user interaction.
     */
    public boolean isUserInteractionEnabled() {
        return _userInteractionEnabled;
    }

    public GestureTarget getGestureTarget() {
        return _gestureTarget;
    }

    public void setGestureTarget(GestureTarget gestureTarget) {
        _gestureTarget = gestureTarget;
    }

    public MotionEvent getLatestDownEvent() {
        return _latestDownEvent;
    }

    /*
     * webview delegation.
     */
    public int getVerticalScrollExtent() {
        return this.computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return this.computeVerticalScrollOffset();
    }

    public int getVerticalScrollRange() {
        return this.computeVerticalScrollRange();
    }

    public int getHorizontalScrollExtent() {
        return this.computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollOffset() {
        return this.computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollRange() {
        return this.computeHorizontalScrollRange();
    }

    public boolean loadContent() {
        DpsLog.d(DpsLogCategory.WEBVIEW, "loadContent(). hasLoaded=%s for DpsAbstractWebView: %s", _hasLoaded, _uri);
        boolean didPerformLoad = false;
        int previousLayerType = this.getLayerType();
        this.getSettings().setSupportZoom(true);
        this.getSettings().setBuiltInZoomControls(true);
        this.getSettings().setDisplayZoomControls(false);
        if(!_hasLoaded) {
            if (_scaleContentToFit)
            {
                /*
                 * We need to enabled both of these settins for scale mode to work.
                 */
                this.getSettings().setLoadWithOverviewMode(true);
                this.getSettings().setUseWideViewPort(true);
            }

            if (_useTransparentBackground) {
                this.setBackgroundColor(Color.TRANSPARENT);

                /**
                 * Use software rendering for transparency on ICS and on KitKat and later.
                 */
                if (Build.VERSION.SDK_INT == 15) {
                    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else if (Build.VERSION.SDK_INT >= 19) {
                    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }

            if(UriUtils.isResolvableUri(_uri, _networkUtils))
            {
                Uri.Builder builder = _uri.buildUpon();
                builder.encodedFragment(_namedAnchor.getAndSet(null));
                final String urlToLoad = builder.build().toString();
                DpsLog.d(DpsLogCategory.WEBVIEW, "Now loading URL: %s", urlToLoad);
                this.loadUrl(urlToLoad);

                this._hasLoaded = true;
            }

            _activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
            _activityLifecycleService.getActivityResumedSignal().add(_activityResumedHandler);
            didPerformLoad = true;
        }

        this.makeVisible();
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.FULL);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !_useTransparentBackground) {
            this.setLayerType(previousLayerType, null); // restore the layer type from before loading
        }

        return didPerformLoad;
    }

    public void forceNextReload() {
        DpsLog.d(DpsLogCategory.WEBVIEW, "forceNextReload(). hasLoaded=%s for DpsAbstractWebView: %s", _hasLoaded, _uri);
        _hasLoaded = false;
    }

    public void unloadContent() {
        DpsLog.d(DpsLogCategory.WEBVIEW, "unloadContent(). hasLoaded=%s for DpsAbstractWebView: %s", _hasLoaded, _uri);
        _lifecycleDelegate.addVisibilityBlocker(this);
        this.loadUrl("about:blank");
        _hasLoaded = false;
        _loadCompleted = false;
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NONE);
        _activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
        _activityLifecycleService.getActivityResumedSignal().remove(_activityResumedHandler);
    }

    public void onPageFinished() {
        _loadCompleted = true;
    }

    void makeVisible() {
        _lifecycleDelegate.removeVisibilityBlocker(this);
        this.onScrollChanged(this.getScrollX(), this.getScrollY(), this.getScrollX(), this.getScrollY());
    }

    @SuppressLint("NewApi")
    void initViews(String viewerName) {
        _webViewUtils.applyViewerConfig(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // Add our javascript interface object.
        DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now adding js interface");

        this.addJavascriptInterface(new DpsWebViewJavascriptInterface(new JavascriptEventToViewerGesture(this), viewerName), "_adobedps_native_overlay");

        this.setWebViewClient(new DpsWebViewClient());
        this.setWebChromeClient(new DpsWebChromeClient());
    }

    /**
     * Sets the latest MotionEvent.ACTION_DOWN event.
     */
    private void setLatestDownEvent(MotionEvent motionEvent) {
        _latestDownEvent = motionEvent;
    }

    private MotionEvent getLatestUpEvent() {
        return _latestUpEvent;
    }

    private void setLatestUpEvent(MotionEvent location) {
        _latestUpEvent = location;
    }

    /*
     * Implementation
     */

    private Runnable _replayToCentral = new Runnable() {
        @Override
        public void run() {
            // if downreturned we know what to do with events.
            if(!_downReturned) {
                // Send all cached events to central gesture detector
                for (MotionEvent motionEvent : _motionEventCache) {
                    DpsLog.w(DpsLogCategory.WEBVIEW, "JavaScript is unable to process events, so now replaying events to viewer.");
                    _centralGestureDetector.onTouchEvent(motionEvent); // central gesture
                }
            }
        }
    };


    private List<MotionEvent> _motionEventCache = new ArrayList<MotionEvent>();
    private int _numUnansweredEvents = 0;

    protected boolean _hasSentDownToWebView = false;

    /**
     * Sends the event to central or to the webview depending on the current gesture target.
     * While targeting central, a move that brings the webview back past its offset position
     * switches the target to the webview if it can still scroll in that direction.
     */
    private void routeEvent(MotionEvent event) {
        if (_gestureTarget == GestureTarget.CENTRAL) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                getLocationOnScreen(_viewLocation);

                // derive direction, based on comparing current pos with prev pos.
                if(_viewLocation[0] < _gestureMotionState.prevXPos) {
                    _gestureMotionState.direction = Direction.LEFT;
                } else if (_viewLocation[0] > _gestureMotionState.prevXPos) {
                    _gestureMotionState.direction = Direction.RIGHT;
                }

                if(_gestureMotionState.direction == Direction.LEFT &&
                   _gestureMotionState.prevXPos > _gestureMotionState.offsetXPos &&
                   _viewLocation[0] <= _gestureMotionState.offsetXPos &&
                   willWebViewScroll(_gestureMotionState)) {

                    // route remaining events directly to this webview.
                    setGestureTarget(GestureTarget.WEBVIEW);
                } else if(_gestureMotionState.direction == Direction.RIGHT &&
                          _gestureMotionState.prevXPos < _gestureMotionState.offsetXPos &&
                          _viewLocation[0] >= _gestureMotionState.offsetXPos &&
                          willWebViewScroll(_gestureMotionState)) {
                    setGestureTarget(GestureTarget.WEBVIEW);
                }

                // set new previous position to be compared with next position in future
                _gestureMotionState.prevXPos = _viewLocation[0];
            }

            if(_gestureTarget == GestureTarget.CENTRAL) {

                sendToCentral(event);

                /**
                 * Only ACTION_UP or ACTION_CANCEL are also passed on to the webview.
                 */
                if(event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    super.onTouchEvent(event); // native touch handler
                }
            } else {
                super.onTouchEvent(event); // native touch handler
            }
        } else {
            super.onTouchEvent(event); // native touch handler
        }
    }

    private void sendToCentral(MotionEvent event) {
        // sync raw and local event coords
        event.setLocation(event.getRawX(), event.getRawY());
        // send the event to central gesture detector
        _centralGestureDetector.onTouchEvent(event);
    }

    /**
     * Determines whether the webview can scroll, based on the dX and dY passed in.
     */
    private boolean canWebViewScroll(int dX, int dY) {
        float slope = 1;
        int vScrollOffset, availableY, hScrollOffset, availableX;
        boolean rv = false;

        if (dX != 0) {
            slope = Math.abs(((float) dY / (float) dX));
        } else if (dY != 0) {
            // If x and y are zero then use 1, otherwise use infinity
            slope = Float.MAX_VALUE;
        }

        if (slope > 1.0f) {
            // The user is most likely scrolling vertically.
            vScrollOffset = getVerticalScrollOffset();
            if (dY < 0) {
                // Finger DOWN; scrolling up
                // Webview can go up if vScrollOffset > 0
                if (vScrollOffset > 0) {
                    rv = true;
                    DpsLog.d(DpsLogCategory.WEBVIEW,
                             "Finger DOWN / scrolling UP. Returning true since vScrollOffset =%d.",
                             vScrollOffset);
                }
            } else if (dY > 0) {
                // Finger UP; scrolling down
                // Webview can go down if the last visible content point's
                // y value < content height
                availableY =
                    getVerticalScrollRange() -
                    (getVerticalScrollExtent() + vScrollOffset);
                if (availableY > 0) {
                    rv = true;
                    DpsLog.d(DpsLogCategory.WEBVIEW,
                             "Finger UP / scrolling DOWN. Returning true since availableY =%d.",
                             availableY);
                }
            } else {
                DpsLog.e(DpsLogCategory.WEBVIEW,
                         "WebOverlayView is being asked to move in a y direction, because slope is > 1 [%f], yet dY=0.",
                         slope);

            }
        } else {
            // The user is most likely scrolling horizontally.
            hScrollOffset = getHorizontalScrollOffset();
            if (dX < 0) {
                // Finger RIGHT; scrolling left
                // Webview can go left if hScrollOffset > 0
                if (hScrollOffset > 0) {
                    rv = true;
                    DpsLog.d(DpsLogCategory.WEBVIEW,
                             "Finger RIGHT / scrolling LEFT. Returning true since hScrollOffset =%d.",
                             hScrollOffset);
                }
            } else if (dX > 0) {
                // Finger LEFT; scrolling right
                // Webview can go right if the last visible content point's
                // x value < content width
                availableX = getHorizontalScrollRange() - (getHorizontalScrollExtent() + hScrollOffset);
                if (availableX > 0) {
                    rv = true;
                    DpsLog.d(DpsLogCategory.WEBVIEW,
                             "Finger LEFT / scrolling RIGHT. Returning true since availableX =%d.",
                             availableX);
                }
            } else {
                // Reached when both dX and dY are zero.
                DpsLog.e(DpsLogCategory.WEBVIEW,
                         "WebOverlayView is being asked to move in an x direction, because slope is < 1 [%f], yet dX=0.",
                         slope);

            }
        }

        return rv;
    }

    /**
     * Resets state back to idle for next finger press.
     */
    private void resetGestureState(MotionEvent event, int[] location) {
        MotionEvent previousLatestUp = getLatestUpEvent();
        setLatestUpEvent(null);
        if (previousLatestUp != null) {
            previousLatestUp.recycle();
        }

        MotionEvent previousLatestDown = getLatestDownEvent();
        setLatestDownEvent(MotionEvent.obtain(event));
        if (previousLatestDown != null) {
            previousLatestDown.recycle();
        }

        this.onScrollChanged(this.getScrollX(), this.getScrollY(), this.getScrollX(), this.getScrollY());

        _hasSentDownToWebView = false;

        setGestureTarget(GestureTarget.UNKNOWN);
        _downReturned = false;
        _numUnansweredEvents = 0;
        _motionEventCache.clear();

        // clear values of last previous
        _gestureMotionState.reset();
    }

    /**
     * Returns whether the webview can still scroll horizontally in the direction of the gesture.
     */
    private boolean willWebViewScroll(GestureMotionState gestureMotionState) {
        boolean willScroll = false;

        int scrollRange = computeHorizontalScrollRange();
        int scrollWidth = this.getWidth();
        int scrollOffset = this.getScrollX();

        // if not at furthest right
        if(gestureMotionState.direction == Direction.LEFT) {
             willScroll = ((scrollWidth + scrollOffset) != scrollRange);
        } else if(gestureMotionState.direction == Direction.RIGHT) {
            willScroll = (scrollOffset != 0); // if not at furthest left
        }

        return willScroll;
    }
}
