package tv.telnotec.tim.banca.virtual.content.overlays;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.overlays.ITrackableOverlay;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.content.MemoryManager;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.ImageSequenceOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnDoubleTapListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.OnGestureListener;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.BitmapUtils;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * This view is for showing series of images with defined frames per second.
 * A prerendering thread runs at the bottom that reads the images and another thread,
 * drawing thread, that draws the image on canvas.
 *
 * Optimizing for performance:
 * In getMinimumInSampleSize:
 * - Within a view, the Bitmap Factory always decodes the same size of images.
 * - Size is estimated based on image[0].
 */
public class ImageSequenceOverlayView extends View implements ITrackableOverlay, IOverlayView, HasOnDoubleTapListener, HasOnGestureListener
{
    /**
     * This is the number of bitmap buffers we use to store data.
     */
    private int _bufferSize = 2;

    /**
     * These are the bitmap buffers that hold the information
     */
    private BitmapFactory.Options[] _bitmapBuffer;

    @Inject BackgroundExecutor _executor;
    @Inject MemoryManager _memoryManager;
    @Inject SignalFactory _signalFactory;
    @Inject FileUtils _fileUtils;

    /**
     * The currently displayed bitmap.
     */
    BitmapFactory.Options _currBitmap = null;

    private final Object _drawLock = new Object();

    private final Object _sleepLock = new Object();
    private final Object _setImageBitmapLock = new Object();
    private final AtomicBoolean _hasUIDrawBitmap = new AtomicBoolean(true);

    /**
     * To keep track of which bitmap is used in which buffer.
     */
    private int _currentBufferIndex = -1;

    /**
     * This is the currently alive bitmaps.
     */
    private int _numberOfAliveBitmaps = 0;

    /**
     * Frame at which a loop ends and the number of loops left to play.
     */
    private int _loopEndIndex;
    private int _remainingLoopCount;


    /**
     * Index of the last frame decoded by the prerendering thread.
     */
    int _currentRenderIndex = -1;

    /**
     * This is the timestamp when the image is just drawn last
     */
    private long _previousDrawTimeStamp = 0;

    /**
     * Keep track of how much time passed between drawing between frames.
     * Supposedly should be same as the FPS of the view.
     */
    private long _timeDiffFromLastFrame = 0;

    private int _timeBetweenEachDraw = 0;

    //for measuring the view size.
    private Rect _viewRect = new Rect(0, 0, 0, 0);

    /**
     * This is to keep track of what image is currently being drawn.
     */
    private int _currentDrawIndex = -1;

    private Runnable invalidateViewRunnable = new Runnable()
    {
        @Override public void run()
        {
            if (_currBitmap != null) {
                synchronized (_currBitmap) {
                    if (isUsableBitmap(_currBitmap)) {
                        invalidate();
                        // Records the draw time and the gap since the previous draw.
                        _timeDiffFromLastFrame = _previousDrawTimeStamp;
                        _previousDrawTimeStamp = new Date().getTime();
                        _timeDiffFromLastFrame = _previousDrawTimeStamp - _timeDiffFromLastFrame;
                    }
                }
            }
        }
    };

    /* Threads  && its properties */
    ImageSequenceDrawingThread _drawingThread;
    ImageSequencePrerenderingThread _prerenderingThread;
    ImageSequenceScrollingThread _scrollingThread;

    /**
     * Set when auto start happens before the view is attached; the drawing thread is then started on attach.
     */
    final AtomicBoolean _drawOnAttach = new AtomicBoolean(false);

    /**
     * We want to allow the user to flick through the image sequence like flipping book, just based on the flick velocity.
     * In order to have that experience, we want to have free hand to decide what kind of velocity we will support.
     * This is the tuning for fling velocity.
     */
    private final float MAX_FLING_PIXEL_VELOCITY = 2500;

    private final float FLING_FRICTION = 0.01f;

    // Based on the current view width, the entire sequence of frames is mapped across 1.25 view widths of swipe,
    // and at each pixel, the corresponding frame will be decoded to meet a swipe response with minimum latency.
    float _framePerPixel = 0;

    /**
     * True if a fling was in progress when the last touch went down, so that touch doesn't toggle playback.
     */
    private boolean _wasFlingingWhenTapHappened = false;

    /** When the activity is paused, the threads shouldn't be running. */
    private final Signal.Handler<Activity> _pausedHandler = new Signal.Handler<Activity>()
    {
        @Override public void onDispatch(Activity queuedItem)
        {
            stopDrawingThread();

            //stop the animation if we leave the app.
            _tracker.trackStop();
        }
    };

    private final Article _article;

    /** The overlay data from the folio */
    private final ImageSequenceOverlay _overlay;

    /** Current orientation of ImageSequence based on article orientation */
    private Orientation _orientation;

    private OverlayTracker _tracker;

    private final OverlayLifecycleDelegate _lifecycleDelegate;
    private int _maxBitmapSize;

    //paths of the sequences.
    String[] _sequencePaths;

    /**
     * Since we increment the bitmap index, after we write the bitmap,
     * we still have the index pointing to the buffer which we used, which is filled with data.
     */
    private int _availableBufferIndex;

    private int _inSampleSize;

    /**
     * This is the overlay's memory estimate which applies during IN_VIEW state. It is simply the
     * estimated buffer's memory size.
     */
    private final int _inViewMemoryEstimate;

    /**
     * For supporting swipe
     */
    OverScroller _scroller;

    public ImageSequenceOverlayView(Article article, ImageSequenceOverlay overlay, Context context, Orientation orientation, BitmapUtils bitmapUtils,
                                    ActivityLifecycleService activityLifecycleService)
    {
        super(context);

        _article = article;
        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);

        if ( overlay == null ) {
            throw new IllegalArgumentException("Overlay is null");
        }
        _overlay = overlay;

        _orientation = orientation;

        _tracker = new OverlayTracker(overlay, article, OverlayType.IMAGE_SEQUENCE);

        if (_overlay.contentDescriptionForAutomation != null) {
            setContentDescription(_overlay.contentDescriptionForAutomation);
        }

        _lifecycleDelegate = new OverlayLifecycleDelegate(this, _overlay.autoStart, _overlay.autoStartDelay, _executor, activityLifecycleService, _signalFactory)
        {
            @Override public IContentLifecycle.ReadyState getReadyState()
            {
                return IContentLifecycle.ReadyState.FULL;
            }


            @Override public void onInView()
            {
                super.onInView();

                DpsLog.d(DpsLogCategory.OVERLAYS, "[%s] ImageSequence InView Current:[%s/%s], reverseImageOrder[%s], framePerSecond [%s], " +
                        "autoPlayStopAtLast [%s], loopCount [%s]", _overlay.id, _currentDrawIndex, _sequencePaths.length,
                        _overlay.reverseImageOrder, _overlay.framesPerSecond, _overlay.autoPlayStopAtLast, _overlay.loopCount
                        );

                if (_overlay.autoStart) {
                    // Pre-decode frames so an auto start can begin drawing right away.
                    startPrerenderingThread();
                }
            }


            @Override public void onNear(int direction, WindowLocation contentLocation)
            {
                super.onNear(direction, contentLocation);
                // Leaving view stops both playback threads, which frees the buffers. The displayed
                // frame is kept.
                unloadBitmapBuffers();
                stopScrollingThread();
            }


            @Override public void onFar(int direction, WindowLocation contentLocation)
            {
                super.onFar(direction, contentLocation);
                resetToInitialState();
            }


            @Override public void onOutside()
            {
                super.onOutside();
                resetToInitialState();
                stopScrollingThread();
            }


            @Override public void onExitFar()
            {
                super.onExitFar();
                resetToInitialState();
                stopScrollingThread();
            }


            @Override public void onAutoStart()
            {
                // Assume this sequence is auto-starting
                _tracker.trackStart(true);
                initLoop();
                startPrerenderingThread();
                // Without a handler the view is not attached and post() cannot reach the UI
                // thread, so drawing is deferred to onAttachedToWindow.
                if ( ImageSequenceOverlayView.this.getHandler() != null ) {
                    startDrawingThread();
                }
                else {
                    _drawOnAttach.set(true);
                }
            }


            @Override public void onUnfocus() {
                super.onUnfocus();
                resetToInitialState();
                stopScrollingThread();
            }
        };

        _maxBitmapSize = getMaxBitmapSize();

        setPadding(0, 0, 0, 0);

        List<Asset> assets = null;
        if ( _orientation == Orientation.LANDSCAPE && _overlay.landscapeAssets != null ) {
            assets = _overlay.landscapeAssets;
        }
        else if ( _orientation == Orientation.PORTRAIT && _overlay.portraitAssets != null ) {
            assets = _overlay.portraitAssets;
        }

        if ( assets != null ) {
            this._sequencePaths = new String[assets.size()];
            if (_overlay.reverseImageOrder) {
                for (int i = 0; i < this._sequencePaths.length; i++) {
                    // Reversal happens once here, so every index used later (draw, render, swipe)
                    // counts in display order.
                    _sequencePaths[i] = assets.get(_sequencePaths.length - 1 - i).uri.getPath();
                }
            }
            else {
                for (int i = 0; i < this._sequencePaths.length; i++) {
                    this._sequencePaths[i] = assets.get(i).uri.getPath();
                }
            }

            // Shorter sequences need fewer buffers, so the prerendering loop never decodes more
            // frames than exist.
            if (_bufferSize > assets.size()) {
                _bufferSize = assets.size();
            }

            _availableBufferIndex = 0;

            // Frame interval in milliseconds. Example: 24 fps gives 41 ms. A framesPerSecond of 0
            // turns the float division into Infinity, which casts to Integer.MAX_VALUE.
            _timeBetweenEachDraw = (int)(1000.0f / _overlay.framesPerSecond);

            final Dimension dims = assets.get(0).size;

            // Sequences typically have the same dimensions for all frames, so do it
            // once here instead of for every frame.
            _inSampleSize = getMinimumInSampleSize(dims, _maxBitmapSize);

            // Estimate the memory for up to 3 decoded frames.
            final int bufferSize = Math.min(_sequencePaths.length, 3);
            // Divides by inSampleSize squared because sampling shrinks both dimensions. Example:
            // 2048x2048 frames with inSampleSize 2 and 10 frames cost 3 decoded frames of a
            // quarter size each.
            _inViewMemoryEstimate = bitmapUtils.getEstimatedBitmapSizeInBytes(dims.width, dims.height) * bufferSize / (_inSampleSize * _inSampleSize);
        }
        else {
            _inViewMemoryEstimate = 0;
        }

        if ( _overlay.swipeEnabled ) {
            _scroller = new OverScroller(context);
        }
        else {
            _scroller = null;
        }

        _gestureListener = initializeGestureDetector();

        // Observing pause signal to stop the threads
        activityLifecycleService.getActivityPausedSignal().add(_pausedHandler);
    }


    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }


    @Override public View getView()
    {
        return this;
    }


    @Override
    public boolean setLayerType(final int layerType)
    {
        // Don't allow other code to change the layer type.
        return false;
    }


    @Override
    public int getMemoryEstimate(IContentLifecycle.LifecycleState state)
    {
        switch ( state ) {
            case IN_VIEW:
                return _inViewMemoryEstimate;
            default:
                return 0;
        }
    }


    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (_currBitmap != null) {
            // Takes _setImageBitmapLock before _currBitmap, the same order used elsewhere.
            // Notifying tells the drawing thread the frame was shown.
            synchronized (_setImageBitmapLock) {
                // This lock take precedence over loading of a file
                synchronized (_currBitmap) {
                    if (isUsableBitmap(_currBitmap)) {
                        int viewWidth = getWidth();
                        int viewHeight = getHeight();
                        _viewRect.set(0, 0, viewWidth, viewHeight);
                        canvas.drawBitmap(_currBitmap.inBitmap, null, _viewRect, null);
                    }
                }
                _hasUIDrawBitmap.set(true);
                _setImageBitmapLock.notify();
            }
        }
    }

    private void initLoop() {
        _remainingLoopCount = _overlay.loopCount;

        // If loop to last image, let _loopEndIndex to be last image index.
        // Otherwise, the animation is designed to be ended in where it started the playback.
        if (_overlay.autoPlayStopAtLast){
            _loopEndIndex = _sequencePaths.length - 1;
        } else {
            // When nothing has been drawn yet, loop to the first image.
            // Otherwise, loop and end at the current position.
            if (_currentDrawIndex < 0){
                _loopEndIndex = 0;

                // Starting from nothing drawn, the first pass through image 0 also counts down a loop,
                // so add one to the loop count.
                if (_remainingLoopCount > 0){
                    // Starting from -1, the first drawn frame is index 0, which already equals
                    // _loopEndIndex. The extra count stops that first frame from using up a loop.
                    _remainingLoopCount += 1;
                }
            } else {
                // Playback resumes from the shown frame and ends back on it after each loop.
                _loopEndIndex = _currentDrawIndex ;
            }
        }
    }

    private synchronized int getNumberOfAliveBitmaps(){
        return _numberOfAliveBitmaps;
    }

    private synchronized void incrementAliveBitmaps(){
        _numberOfAliveBitmaps++;
    }

    private synchronized void decrementAliveBitmaps(){
        _numberOfAliveBitmaps--;
    }

    private synchronized void resetNumberOfAliveBitmaps(){
        _numberOfAliveBitmaps = 0;
    }

    // Support for simple tap and fling to scroll
    private final OnGestureListener.SimpleOnGestureListener _gestureListener;

    private OnGestureListener.SimpleOnGestureListener initializeGestureDetector()
    {
        return new OnGestureListener.SimpleOnGestureListener()
        {
            private int frameToDraw = 0;
            private int totalPixelsScrolled = 0;
            private int frameIndexWhenSwipeStarted = -1;

            @Override public boolean onDown(MotionEvent e)
            {
                final boolean result;
                if (_lifecycleDelegate.getLifecycleState() == IContentLifecycle.LifecycleState.IN_VIEW) {
                    if (_overlay.swipeEnabled) {
                        // Maps all frames across 1.25 view widths of drag. Example: 50 frames on a
                        // 1000 px view gives 0.0625 frames per pixel, so 16 px moves one frame.
                        _framePerPixel = _sequencePaths.length * 1.25f / getWidth();
                        totalPixelsScrolled = 0;
                        frameIndexWhenSwipeStarted = _currentDrawIndex;

                        // This kicks off the auto threads so that we have a picture
                        // available for the scroll thread to show.
                        _lifecycleDelegate.manuallyStart();

                        startScrollingThread();

                        // Remember whether this touch interrupted a fling
                        _wasFlingingWhenTapHappened = _scroller.computeScrollOffset();
                        _scroller.forceFinished(true);

                        result = true;
                    }
                    else {
                        result = true;
                    }
                }
                else  {
                    result = false;
                }
                return result;
            }


            @Override public boolean onSingleTapUp(MotionEvent event)
            {
                handleTap();
                return false;
            }


            @Override public boolean onUp(MotionEvent e)
            {
                return false;
            }


            @Override public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return _overlay.tapEnabled || _wasFlingingWhenTapHappened;
            }


            @Override public boolean onDoubleTap(MotionEvent e)
            {
                // A double tap resets the sequence to its initial state.
                if ( _overlay.tapEnabled ) {
                    resetToInitialState();
                }
                return _overlay.tapEnabled;
            }

            @Override
            public ScrollDescriptor canScroll(final Vector2D delta) {
                final ScrollDescriptor result;
                if ( !_overlay.swipeEnabled ) {
                    result = null;
                }
                else {
                    result = new ScrollDescriptor();
                    // This view consumes the whole scroll and doesn't move itself.
                    result.delta.x = 0;
                    result.delta.y = 0;
                    result.consumed.x = delta.x;
                    result.consumed.y = delta.y;
                }
                return result;
            }

            @Override
            public Vector2D doScroll(final Vector2D current, final Vector2D delta, final ScrollDescriptor descriptor) {
                // Scrolling only requests a frame; the scrolling thread decodes it at the rate it can consume.

                if (_drawingThread != null && _drawingThread.isAlive()) {
                    // Swiping takes over from automatic playback. The swipe is measured from the
                    // frame playback had reached.
                    stopDrawingThread();
                    stopPrerenderingThread();
                    frameIndexWhenSwipeStarted = _currentDrawIndex;
                }

                // Dragging left (negative x) moves forward through the frames.
                totalPixelsScrolled = totalPixelsScrolled - delta.x;
                frameToDraw = frameIndexWhenSwipeStarted + (int) (_framePerPixel * totalPixelsScrolled);

                if (_overlay.circularViewEnabled) {
                    //this is for circular view.
                    frameToDraw = (frameToDraw + _sequencePaths.length) % _sequencePaths.length;
                }
                else {
                    if (frameToDraw < 0) {
                        frameToDraw = 0;
                    }
                    else if (frameToDraw > _sequencePaths.length - 1) {
                        frameToDraw = _sequencePaths.length - 1;
                    }
                }
                _scrollingThread.requestFrame(frameToDraw);
                return delta;
            }


            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                final boolean result;
                if ( _overlay.swipeEnabled ) {
                    _tracker.trackStart(false);

                    int velocityPixels;
                    if (velocityX > 0) {
                        velocityPixels = (int) Math.min(MAX_FLING_PIXEL_VELOCITY   , velocityX);
                    }
                    else {
                        velocityPixels = (int) Math.max(-MAX_FLING_PIXEL_VELOCITY, velocityX);
                    }
                        _scroller.setFriction(FLING_FRICTION);
                    DpsLog.i(DpsLogCategory.OVERLAYS, "[M][%s] ImageSequence onFling velocityX[%s], velocityY[%s], MAX_PIXEL_VELOCITY[%s] fling(%s) _framePerPixel[%s]",
                            _overlay.id, velocityX, velocityY, MAX_FLING_PIXEL_VELOCITY, velocityPixels, _framePerPixel);

                    _scroller.forceFinished(true);
                    // Only the scroller's x position is used by fling(). The bounds are unlimited
                    // so frames are clamped or wrapped there instead.
                    _scroller.fling(0,
                            0,
                            velocityPixels,
                            (int) velocityY,
                            Integer.MIN_VALUE,
                            Integer.MAX_VALUE,
                            Integer.MIN_VALUE,
                            Integer.MAX_VALUE,
                            1,
                            1);
                    _scrollingThread.requestFling();
                    //fling will send the frames.
                    result = true;
                }
                else {
                    result = false;
                }
                return result;
            }
        };
    }


    @Override
    public Overlay getData()
    {
        return _overlay;
    }


    @Override
    public Article getArticle()
    {
        return _article;
    }


    public void resetToInitialState() {

        DpsLog.d(DpsLogCategory.OVERLAYS,"[M][%s] ImageSequence resetToInitialState [%s]", _overlay.id, _currentDrawIndex);
        _tracker.trackStop();

        unloadBitmapBuffers();

        //Code goes here when we stop the thread and make sure the content was freed from memory
        if (_currBitmap != null) {
            synchronized (_currBitmap) {
                if (isUsableBitmap(_currBitmap)) {
                    _currBitmap.inBitmap.recycle();
                    _currBitmap.inBitmap = null;
                }
            }
        }

        _currentDrawIndex = -1;

        invalidate();
    }

    private BitmapFactory.Options decodeFile(BitmapFactory.Options recycledOptions, String pathName) {

        if (recycledOptions == null) {
            recycledOptions = new BitmapFactory.Options();
            recycledOptions.inSampleSize = _inSampleSize;
            recycledOptions.inMutable = true;
        }
        else if (recycledOptions.inBitmap != null && recycledOptions.inSampleSize != 1) {
            recycledOptions.inBitmap.recycle();
            recycledOptions.inBitmap = null;
        }

        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, recycledOptions);
        }
        catch (OutOfMemoryError e) {
            DpsLog.d(DpsLogCategory.MEMORY, "[P][%s] ImageSequence decodeFile(%s) Out of memory encountered, reporting to memory manager", _overlay.id, pathName);
            _memoryManager.onOutOfMemory(_overlay, _lifecycleDelegate.getLifecycleState());
            bitmap = null;
        }

        if (bitmap == null) {
            DpsLog.d(DpsLogCategory.OVERLAYS, "[P][%s] ImageSequence decodeFile(%s) BitmapFactory.decodeFile returned null", _overlay.id, pathName);
            // Returning null means the caller's Options object is dropped. Callers treat null as a
            // failed frame.
            recycledOptions = null;
        }
        else {
            recycledOptions.inBitmap = bitmap;
        }

        return recycledOptions;
    }


    private boolean handleTap()
    {
        final boolean result;
        // Handle regular tap-to-start/stop
        if ( _wasFlingingWhenTapHappened || !_overlay.tapEnabled ) {
            result = false;
        }
        else if ( _drawingThread == null || !_drawingThread.isAlive() ) {
            _tracker.trackStart(false);
            initLoop();
            _previousDrawTimeStamp = new Date().getTime();
            _lifecycleDelegate.manuallyStart();
            startPrerenderingThread();
            startDrawingThread();
            result = true;
        }
        else {
            stopDrawingThread();
            stopPrerenderingThread();
            result = true;
        }
        return result;
    }


    @Override
    public OnGestureListener getOnGestureListener()
    {
        return _gestureListener;
    }


    @Override
    public GestureDetector.OnDoubleTapListener getOnDoubleTapListener()
    {
        return _gestureListener;
    }


    @Override
    public OverlayTracker getTracker()
    {
        return _tracker;
    }

    /**
     * Unload the bitmap buffers. Stop any threads.
     */
    private void unloadBitmapBuffers()
    {
        stopDrawingThread();
        stopPrerenderingThread();
    }

    /*
     *
     *   INNER CLASSES
     *
     */

    @Override protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if ( _drawOnAttach.compareAndSet(true, false) ) {
            startDrawingThread();
        }
    }

    class ImageSequencePrerenderingThread extends Thread
    {
        private final AtomicBoolean isDone = new AtomicBoolean(false);

        ImageSequencePrerenderingThread(){
            if (_bitmapBuffer == null) {
                _bitmapBuffer = new BitmapFactory.Options[_bufferSize];
            }

            //to set current render index to be ready to decode the sequence bitmaps.
            _currentRenderIndex = _currentDrawIndex;
        }


        @Override
        public void run()
        {
            DpsLog.d(DpsLogCategory.OVERLAYS, "[P][%s] ImageSequence _prerenderingThread started", _overlay.id);
            while(! isDone.get()){
                // With the default two buffers, this throttles once one decoded frame is waiting.
                // The re-check under _drawLock keeps a wake-up from being lost between the test
                // and the wait.
                if (getNumberOfAliveBitmaps() >  Math.max(0, _bufferSize - 2))
                {
                    try {
                        synchronized (_drawLock) {
                            if (!isDone.get() && getNumberOfAliveBitmaps() >= Math.max(1, _bufferSize - 1)) {
                                _drawLock.notifyAll();
                                _drawLock.wait();
                            }
                        }
                    }
                    catch (InterruptedException ie) {
                        break;
                    }
                }
                else
                {
                    synchronized (_bitmapBuffer) {
                        if (isDone.get()) {
                            break;
                        }

                        // Render index wraps, so playback decodes the sequence endlessly. Loop
                        // termination is decided only by the drawing thread.
                        _currentRenderIndex = (++_currentRenderIndex) % _sequencePaths.length;
                        _bitmapBuffer[_availableBufferIndex] = decodeFile(_bitmapBuffer[_availableBufferIndex], _sequencePaths[_currentRenderIndex]);

                        if (isDone.get()) {
                            break;
                        }
                        else if (_bitmapBuffer[_availableBufferIndex] == null ) {
                            //current render fails
                            DpsLog.d(DpsLogCategory.OVERLAYS, "[P][%s] ImageSequence decodeFile(%s) failed", _overlay.id, _sequencePaths[_currentRenderIndex]);
                            // Steps the index back so the next pass retries the same frame instead
                            // of skipping it. The buffer slot and alive count stay unchanged.
                            _currentRenderIndex = (_currentRenderIndex - 1 + _sequencePaths.length) % _sequencePaths.length;
                        }
                        else {
                            incrementAliveBitmaps();
                            // The slot advances only after a successful decode, so the drawing
                            // thread only reads filled slots, in the order they were written.
                            _availableBufferIndex = (++_availableBufferIndex) % _bufferSize;
                        }
                    }
                    synchronized (_drawLock) {
                        _drawLock.notifyAll();
                    }
                }
            }


            // Recycles every buffered frame and resets the counters on exit, so a new prerendering
            // thread starts from an empty buffer with indices 0 and -1.
            if (_bitmapBuffer != null) {
                synchronized (_bitmapBuffer) {
                    for (int i = 0; i < _bufferSize; i++) {
                        if (_bitmapBuffer[i] != null) {
                            if ( isUsableBitmap(_bitmapBuffer[i]) ) {
                                _bitmapBuffer[i].inBitmap.recycle();
                            }
                            _bitmapBuffer[i] = null;
                        }
                    }
                    resetNumberOfAliveBitmaps();
                    _currentBufferIndex = -1;
                    _availableBufferIndex = 0;
                }
            }

            //when done, release the lock.
            synchronized (this) {
                this.notifyAll();
            }
            synchronized (_drawLock) {
                if (_prerenderingThread == this) {
                    _prerenderingThread = null;
                }
            }

            DpsLog.d(DpsLogCategory.OVERLAYS,"[P][%s] ImageSequence prerendering thread ending. [A:%s] [C:%s]", _overlay.id, _availableBufferIndex,_currentBufferIndex);
        }

        public void requestExit() {
            isDone.set(true);
            _drawLock.notifyAll();
        }
    }

    void startPrerenderingThread() {
        if (_prerenderingThread == null) {
            _prerenderingThread = new ImageSequencePrerenderingThread();
            _prerenderingThread.start();
        }
        else {
            //to make sure the state of the thread is clear, we make sure only one prerendering thread is running
            //simultaneously.
            synchronized (_prerenderingThread) {

                // A live prerenderer that has not been asked to exit is reused. One that is
                // exiting is waited for, so two never share the buffers.
                if (_prerenderingThread.isAlive()) {
                    if ( !_prerenderingThread.isDone.get() ) {
                        return;
                    }

                    try {
                        _prerenderingThread.wait();
                    }
                    catch (InterruptedException e) {
                    }
                }
            }
            _prerenderingThread = new ImageSequencePrerenderingThread();
            _prerenderingThread.start();
        }
    }

    void stopPrerenderingThread()
    {
        synchronized (_drawLock) {
            if (_prerenderingThread != null && _prerenderingThread.isAlive()) {
                _prerenderingThread.requestExit();
            }
        }
    }

    class ImageSequenceDrawingThread extends Thread
    {
        private final AtomicBoolean isDone = new AtomicBoolean(false);
        private final long firstLoopTimeStamp = new Date().getTime();

        ImageSequenceDrawingThread() {
            _previousDrawTimeStamp = firstLoopTimeStamp;
            _hasUIDrawBitmap.set(true);
        }

        @Override
        public void run() {

            DpsLog.d(DpsLogCategory.OVERLAYS, "[D][%s] ImageSequence drawingThread started", _overlay.id);

            while (!isDone.get()) {
                // A loop count of 0 at start, or one that has been counted down to 0, stops
                // playback before the next frame is drawn.
                if (_remainingLoopCount == 0) {
                    _tracker.trackStop();
                    isDone.set(true);
                    break;
                }

                while (!isDone.get() && getNumberOfAliveBitmaps() == 0) {
                    try {
                        synchronized (_drawLock) {
                            if (!isDone.get() && getNumberOfAliveBitmaps() == 0) {
                                // Notify prerendering thread
                                _drawLock.notifyAll();
                                // wait for prerendering thread to notify back
                                _drawLock.wait();
                            }
                        }
                    }
                    catch (InterruptedException ie) {
                        break;
                    }
                }

                if (isDone.get()) {
                    break;
                }

                // Remaining wait until the next frame is due. It is negative or zero when drawing
                // is running late, in which case no sleep happens.
                long timeDiff = -new Date().getTime() + _previousDrawTimeStamp + _timeBetweenEachDraw;
                if (timeDiff > 0) {
                    synchronized (_sleepLock) {
                        try {
                            _sleepLock.wait(timeDiff);
                        }
                        catch (InterruptedException e) {
                            break;
                        }
                    }
                }

                if (isDone.get()) {
                    break;
                }

                // Waits for onDraw to confirm the previous frame reached the screen, bounded by 3
                // seconds, so a frame is not swapped out before it is shown.
                synchronized (_setImageBitmapLock) {
                    if (!_hasUIDrawBitmap.get()) {
                        try {
                            _setImageBitmapLock.wait(3000);
                        }
                        catch (InterruptedException e) {
                            break;
                        }
                    }
                }

                if (isDone.get()) {
                    break;
                }

                synchronized (_bitmapBuffer) {
                    if (isDone.get()) {
                        break;
                    }
                    // The drawing thread reads slots in the same circular order the prerendering
                    // thread filled them.
                    _currentBufferIndex = (++_currentBufferIndex) % _bufferSize;

                    // Make sure we prevent another thread from clearing the currently drawn
                    // bitmap, this lock must be the outer most lock in order to prevent
                    // a deadlock.

                    if (_currBitmap != null) {
                        synchronized (_currBitmap) {
                            if (!isDone.get()) {
                                //after we set the current bitmap, we set the buffer to recycling mode so the reusable one can be used
                                //next frame.
                                BitmapFactory.Options old = _currBitmap;
                                _currBitmap = _bitmapBuffer[_currentBufferIndex];
                                _bitmapBuffer[_currentBufferIndex] = old;
                            }
                            else {
                                break;
                            }
                        }
                    }
                    else {
                        _currBitmap = new BitmapFactory.Options();
                        synchronized (_currBitmap) {
                            _currBitmap.inSampleSize = _inSampleSize;
                            _currBitmap.inMutable = true;
                            // The first frame is copied, not swapped, so the buffer slot keeps its
                            // own bitmap for reuse.
                            _currBitmap.inBitmap = _bitmapBuffer[_currentBufferIndex].inBitmap
                                                                                     .copy(Bitmap.Config.ARGB_8888, true);
                        }
                    }

                    updateIndicesAndLoopCount();
                    _hasUIDrawBitmap.set(false);
                }

                synchronized (_drawLock) {
                    _drawLock.notifyAll();
                }

                post(invalidateViewRunnable);
            }

            DpsLog.d(DpsLogCategory.OVERLAYS, "[D][%s] ImageSequence drawingThread thread ending.", _overlay.id);
            // Wakes startDrawingThread, which may be waiting on this thread object, before the
            // field is cleared.
            synchronized (_drawingThread) {
                _drawingThread.notifyAll();
                _drawingThread = null;
            }

            // The prerenderer cannot outlive playback. Without this it would stay parked on
            // _drawLock.
            stopPrerenderingThread();
        }

        private void updateIndicesAndLoopCount() {
            // Counts down a loop each time the drawn index reaches _loopEndIndex. Decrementing the
            // alive count here frees a slot for the prerendering thread.
            _currentDrawIndex = (++_currentDrawIndex) % _sequencePaths.length;

            //after the currentIndex loops over, we decrement the loopCount.
            if (_currentDrawIndex == _loopEndIndex){
                --_remainingLoopCount;
            }

            decrementAliveBitmaps();
        }


        public void requestExit() {
            isDone.set(true);
            _drawLock.notifyAll();
        }
    }

    void startDrawingThread() {
        // Only one drawing thread runs at a time. A thread that is exiting is waited for before it
        // is replaced.
        if (_drawingThread == null) {
            _drawingThread = new ImageSequenceDrawingThread();
            _drawingThread.start();
        }
        else {
            synchronized (_drawingThread) {
                if ( _drawingThread.isAlive() ) {
                    if ( !_drawingThread.isDone.get() ) {
                        return;
                    }

                    try {
                        _drawingThread.wait();
                    }
                    catch (InterruptedException e) {
                    }

                }
            }
            _drawingThread = new ImageSequenceDrawingThread();
            _drawingThread.start();
        }
    }

    /**
     * Asks the drawing thread to exit and wakes it from any wait.
     */
    void stopDrawingThread()
    {
        synchronized (_drawLock) {
            if (_drawingThread != null && _drawingThread.isAlive()) {
                _drawingThread.requestExit();
            }
        }
        synchronized (_setImageBitmapLock) {
            _setImageBitmapLock.notifyAll();
        }
        synchronized (_sleepLock) {
            _sleepLock.notifyAll();
        }
        // Clears the wait flag so the next drawing thread does not block on a frame that will
        // never be confirmed.
        _hasUIDrawBitmap.set(true);
    }

    class ImageSequenceScrollingThread extends Thread
    {
        private final AtomicBoolean _isDone = new AtomicBoolean(false);
        private final AtomicBoolean _isPendingDecode = new AtomicBoolean(false);
        private final AtomicBoolean _isFling = new AtomicBoolean(false);
        private int _newFrameRequested = -1;
        private BitmapFactory.Options _decodingBitmap;

        ImageSequenceScrollingThread()
        {
            _decodingBitmap = new BitmapFactory.Options();
            _decodingBitmap.inSampleSize = _inSampleSize;
            _decodingBitmap.inMutable = true;
        }


        @Override
        public void run()
        {
            DpsLog.d(DpsLogCategory.OVERLAYS, "[S][%s] ImageSequence scrollingThread started", _overlay.id);

            while ( !_isDone.get() ) {
                // Block until a decode is requested or exit is requested.
                while ( !_isPendingDecode.compareAndSet(true, false) ) {
                    synchronized ( _isPendingDecode ) {
                        try {
                            _isPendingDecode.wait();
                        }
                        catch (InterruptedException e) {
                            /* Nothing to do, leave the loop and exit on _isDone flag anyway */
                        }
                    }

                    if ( _isDone.get() ) {
                        break;
                    }
                }

                try {
                    if ( _isFling.get() ) {
                        fling();
                    }
                    else {
                        decodeAndDraw(_newFrameRequested);
                    }
                }
                catch (InterruptedException e) {
                    break;
                }
            }

            if ( _decodingBitmap != null) {
                if ( isUsableBitmap(_decodingBitmap) ) {
                    _decodingBitmap.inBitmap.recycle();
                    _decodingBitmap.inBitmap = null;
                }
            }

            DpsLog.d(DpsLogCategory.OVERLAYS, "[S][%s] ImageSequence scrollingThread ended", _overlay.id);
        }


        public void requestExit()
        {
            _isDone.set(true);

            // Force loop to evaluate the exit flag
            synchronized (_isPendingDecode) {
                _isPendingDecode.notifyAll();
            }
        }


        public void requestFrame(int newFrameRequested)
        {
            // A request equal to the last one is dropped, since that frame is already queued or
            // shown.
            if ( newFrameRequested == _newFrameRequested ) {
                // Ignore repeated requests for the same frame.
                return;
            }

            _newFrameRequested = newFrameRequested;

            synchronized (_isPendingDecode) {
                _isPendingDecode.set(true);
                _isPendingDecode.notifyAll();
            }
        }

        public void requestFling() {
            synchronized (_isPendingDecode) {
                _isFling.set(true);
                _isPendingDecode.set(true);
                _isPendingDecode.notifyAll();
            }
        }

        private void fling() throws InterruptedException {
            int startIndex = _currentDrawIndex;
            while (_scroller.computeScrollOffset()) {
                int frameIndex = (int) (_framePerPixel * _scroller.getCurrX()) + startIndex;
                if(_overlay.circularViewEnabled) {
                    // Java's % keeps the sign of the left operand, so negative results are shifted
                    // back into range.
                    frameIndex =  frameIndex % _sequencePaths.length;
                    if (frameIndex < 0) {
                        frameIndex = frameIndex + _sequencePaths.length;
                    }
                }
                else {
                    if (frameIndex < 0) {
                        frameIndex = 0;
                    }
                    else if (frameIndex > _sequencePaths.length - 1) {
                        frameIndex = _sequencePaths.length - 1;
                    }
                }
                decodeAndDraw(frameIndex);
            }
            _isFling.set(false);
        }

        private void decodeAndDraw(int newFrameRequested) throws InterruptedException {
            // Skips the decode when the requested frame is already shown or is the unset value -1.
            if ( newFrameRequested != _currentDrawIndex
                 && newFrameRequested >= 0 ) {
                _decodingBitmap = decodeFile(_decodingBitmap, _sequencePaths[newFrameRequested]);

                if ( isUsableBitmap(_decodingBitmap) ) {
                    if ( _currBitmap == null ) {
                        _currBitmap = new BitmapFactory.Options();

                        synchronized ( _currBitmap ) {
                            if ( _isDone.get() ) {
                                throw new InterruptedException();
                            }
                            _currBitmap.inSampleSize = _inSampleSize;
                            _currBitmap.inMutable = true;
                            _currBitmap.inBitmap = _decodingBitmap.inBitmap.copy(Bitmap.Config.ARGB_8888,true);
                        }
                    }
                    else {
                        synchronized ( _currBitmap ) {
                            if ( _isDone.get() ) {
                                throw new InterruptedException();
                            }
                            BitmapFactory.Options old = _currBitmap;
                            // Swaps buffers so the next decode reuses the previously displayed
                            // bitmap.
                            _currBitmap = _decodingBitmap;
                            _decodingBitmap = old;
                        }
                    }

                    post(invalidateViewRunnable);

                    _currentDrawIndex = newFrameRequested;
                }
            }
        }
    }

    void startScrollingThread()
    {
        if (_scrollingThread == null) {
            _scrollingThread = new ImageSequenceScrollingThread();
            _scrollingThread.start();
        }
    }

    void stopScrollingThread()
    {
        if (_scrollingThread != null && _scrollingThread.isAlive()) {
            _scrollingThread.requestExit();
            // The field is cleared immediately, so startScrollingThread can create a new thread
            // while the old one is still finishing.
            _scrollingThread = null;
        }
    }


    /**
     * We want to limit the size of bitmap created to save up spaces of pre-rendered frames.
     * Based on the larger display dimension, this picks 1024, 2048 or 4096; larger displays are capped at 4096.
     */
    private static int getMaxBitmapSize()
    {
        int result;
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        final int max = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Example: a 1920x1080 display has a larger side of 1920, which selects 2048.
        if ( max <= 1024 ) {
            result = 1024;
        }
        else if ( max > 1024 && max <= 2048 ) {
            result = 2048;
        }
        else if ( max > 2048 && max <= 4096 ) {
            result = 4096;
        }
        else {
            DpsLog.e(DpsLogCategory.OVERLAYS, "ImageSequence getMaxBitmapSize NOT SUPPORTED(%d)", max);
            result = 4096;
        }
        DpsLog.v(DpsLogCategory.OVERLAYS, "ImageSequence getMaxBitmapSize = %d", result);
        return result;
    }


    /**
     * Computes the smallest power-of-two sample size that keeps the decoded image within the max size.
     * @param d the size of the source image
     * @param maxSize the max size permitted in any dimension of the decoded image
     * @return the size to determine inSampleSize
     */
    private int getMinimumInSampleSize(Dimension d, int maxSize) {
        int inSampleSize = 1;
        if (d.width > maxSize || d.height > maxSize) {
            double minimumInSampleSize;
            if (d.width > d.height) {
                minimumInSampleSize = Math.ceil((double) d.width / maxSize);
            }
            else {
                minimumInSampleSize = Math.ceil((double) d.height / maxSize);
            }
            // Rounds the ratio up to a power of two, since the decoder treats inSampleSize as a
            // power of two. Example: a 5000 px wide frame with maxSize 2048 gives ceil(2.44) = 3,
            // and log2(3) rounds up to 2, so inSampleSize is 4 and the frame decodes 1250 px wide.
            inSampleSize = (int)Math.pow(2, (int) Math.ceil(Math.log((int) minimumInSampleSize) / Math.log(2)));
        }
        return inSampleSize;
    }

    private boolean isUsableBitmap(BitmapFactory.Options options)
    {
        // Will check for null
        return options != null && options.inBitmap != null && !options.inBitmap.isRecycled();
    }


    /* Methods for automation */

    /**
     * Determines what frame is being currently drawn.
     *
     * @return The frame number currently being drawn
     */
    public int getCurrentDrawnFrame(){
        return _currentDrawIndex;
    }

    /**
     * Determines the total number of frames for this sequential image.
     *
     * @return The total number of frames
     */
    public int getNumberOfFrames(){
        return _sequencePaths.length;
    }
}
