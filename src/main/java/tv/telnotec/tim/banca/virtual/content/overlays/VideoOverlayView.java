/*
 * Shows a video overlay as a FrameLayout sized to the overlay's bounds for the current
 * orientation. It either plays the video inline in an inflated CustomVideoView with custom
 * controls (when playInContext is set) or hands playback to FullscreenVideoActivity. Play, pause,
 * reset and release requests from taps, overlay actions, lifecycle events and video callbacks all
 * go through _playDelegate, which checks state in ContentPlayDelegate and then runs the matching
 * private method on the UI thread. _lifecycleDelegate subscribes to the shared
 * VideoOverlayViewModel when the overlay comes near or into view, unloads it when it leaves, and
 * can auto-start it. Play state and seek time are exchanged with the fullscreen activity through
 * that shared view model, and the tracker records start, pause, resume and stop events.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.analytics.overlays.ITrackableOverlay;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.analytics.overlays.VideoOverlayTracker;
import tv.telnotec.tim.banca.virtual.content.IPlayableContent;
import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentPlayDelegate;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.content.delegates.IPlayable;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.IOverlayActionTarget;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.PauseOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.StartOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.StopOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.VideoOverlay;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnDoubleTapListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.OnGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.model.ContentViewModel;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.folioview.model.VideoOverlayViewModel;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * The CustomVideoView listener interfaces let the inline video view report readiness, completion,
 * errors and play-state changes back to this class.
 */
public class VideoOverlayView extends FrameLayout implements ITrackableOverlay, IPlayableContent,
        CustomVideoView.OnErrorListener, CustomVideoView.OnFinishedListener,
        CustomVideoView.OnPlayStateChangeListener, CustomVideoView.OnReadyListener, IOverlayView,
        IOverlayActionTarget, HasOnDoubleTapListener, HasOnGestureListener {

    /**
     * These injected fields stay null until the inject call in the constructor. They are
     * package-private so the inject adapter can assign them.
     */
    @Inject
    FolioViewGestureDetector _gestureDetector;

    @Inject
    FolioViewModel _folioViewModel;
    @Inject
    BackgroundExecutor _executor;

    @Inject
    MediaPlaybackManager _mediaManager;

    @Inject
    ThreadUtils _threadUtils;



    /**
     * Holds the overlay model plus the play state, seek time and finished seek time that this view
     * shares with the fullscreen activity.
     */
    private final VideoOverlayViewModel _videoViewModel;
    private final ContentPlayDelegate _playDelegate;
    private final Orientation _orientation;

    private final Article _article;

    /**
     * The video view is set only when playInContext is true and initView found bounds, which is
     * why most uses below are guarded by playInContext.
     */
    private CustomVideoView _videoView = null;
    private CustomVideoControls _videoControls = null;
    private View _videoContainer = null;

    /**
     * Keeps prepare and unload from adding or removing the view-model handlers more than once.
     */
    private boolean _listeningToViewModel = false;

    /**
     * The delegate of a Start overlay action that is still running. It is completed with done() in
     * onFinishedPlaying, and cancelled by reset, onError, a newer Start action, or a play that did
     * not come from that action.
     */
    private ExecutionDelegate _currentExecutionDelegate = null;
    /**
     * Set just before a Start action calls play, so that play() keeps _currentExecutionDelegate
     * instead of cancelling it.
     */
    private boolean _startActionPending = false;

    private final VideoOverlayTracker _tracker;
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    /**
     * Decides whether a tap toggles controls or pause instead of starting playback, and whether
     * onReady restores the model's seek time.
     */
    private boolean _hasPlayedSinceLastReset = false;
    /**
     * While this is true, release does not send a video stop event.
     */
    private boolean _launchingFullScreen = false;

    public VideoOverlayView(final Context context, Article article, VideoOverlayViewModel videoViewModel,
                            Orientation orientation, OverlayBindingActionService overlayActionService,
                            final ActivityLifecycleService lifecycleService, SignalFactory signalFactory) {
        super(context);

        _article = article;
        _videoViewModel = videoViewModel;
        _orientation = orientation;

        // Must run before the lifecycle delegate is built below, because that delegate receives
        // the injected _executor.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _tracker = _videoViewModel.getTracker();

        //+ Initialize UI
        initView();
        //- Initialize UI

        if (videoViewModel.model.contentDescriptionForAutomation != null) {
            setContentDescription(videoViewModel.model.contentDescriptionForAutomation);
        }

        // Each override calls super first and only posts the private UI method when super reports
        // a change. play is the exception: when playInContext is false it posts and returns true
        // even if super.play() refused, so a fullscreen-only overlay can launch again. release
        // always posts.
        _playDelegate = new ContentPlayDelegate(this) {
            @Override
            public boolean play() {
                if (super.play() || !_videoViewModel.model.playInContext) {
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoOverlayView.this.play();
                        }
                    });

                    return true;
                }

                return false;
            }

            @Override
            public boolean pause() {
                if (super.pause()) {
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoOverlayView.this.pause();
                        }
                    });

                    return true;
                }

                return false;
            }

            @Override
            public void release() {
                super.release();

                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoOverlayView.this.release();
                    }
                });
            }

            @Override
            public boolean reset() {
                if (super.reset()) {
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoOverlayView.this.reset();
                        }
                    });

                    return true;
                }

                return false;
            }

            @Override
            public boolean changeVolume(float newVolume) {
                return super.changeVolume(newVolume);
            }
        };
        // Lifecycle callbacks drive subscription and playback. Coming near or into view subscribes
        // through prepare, exiting far unloads, and losing focus resets and then unloads.
        // Auto-start records a start with true and plays through the delegate.
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, overlayActionService,
                videoViewModel.model.autoStart, videoViewModel.model.autoStartDelay, _executor, lifecycleService, signalFactory) {
            //+ Lifecycle Management
            @Override
            public void onNear(int windowOffset, WindowLocation location) {
                super.onNear(windowOffset, location);

                prepare();
            }

            @Override
            public void onInView() {
                super.onInView();

                _tracker.trackView();

                prepare();
            }

            @Override
            public void onAutoStart() {
                _tracker.trackStart(true);
                getPlayDelegate().play();
            }

            @Override
            public void onExitFar() {
                super.onExitFar();

                unload();
            }

            @Override
            public void onUnfocus() {
                super.onUnfocus();

                _playDelegate.reset();

                unload();
            }

            @Override
            public boolean addVisibilityBlocker(Object visibilityBlocker) {
                // While the video is playing, a visibility blocker is refused and false is
                // returned, so it is never added.
                if (_playDelegate.getPlayState() != IPlayable.PlayState.PLAYING) {
                    return super.addVisibilityBlocker(visibilityBlocker);
                }

                return false;
            }

            @Override
            public IContentLifecycle.ReadyState getReadyState() {
                // Reports FULL readiness in every state.
                return IContentLifecycle.ReadyState.FULL;
            }
            //- Lifecycle Management
        };

        // If the shared view model is already in the playing state when the view is built,
        // playback resumes right away.
        if (_videoViewModel.isPlaying()) {
            _playDelegate.play();
        }
    }

    /**
     * Chooses the bounds for the current orientation. If there are none, it logs and returns
     * before inflating, so no child views are looked up and no layout params are set.
     */
    private void initView() {
        Rect bounds;

        if (_orientation == Orientation.PORTRAIT) {
            bounds = _videoViewModel.model.portraitBounds;
        } else {
            bounds = _videoViewModel.model.landscapeBounds;
        }

        if (bounds == null) {
            DpsLog.e(DpsLogCategory.OVERLAYS, "VideoOverlayView: called for non-existent orientation");
            return;
        }

        // The overlay is sized from the bounds' width and height; for example, bounds from
        // (100,50) to (740,410) give a 640 by 360 layout.
        setLayoutParams(new FrameLayout.LayoutParams(bounds.width(), bounds.height()));

        // Create video view
        inflate(getContext(), R.layout.video_overlay_view, this);

        _videoControls = (CustomVideoControls) findViewById(R.id.video_controls);

        // The video view, its listeners and the control signals are wired only for inline
        // playback. Otherwise the controls are found but never connected to a video.
        if (_videoViewModel.model.playInContext) {
            _videoView = (CustomVideoView) findViewById(R.id.video);

            _videoView.setDataUri(_videoViewModel.model.uri);

            // Listener to finished signal of video view
            _videoView.addOnFinishedListener(this);
            _videoView.addOnReadyListener(this);
            _videoView.addOnErrorListener(this);
            _videoView.addOnPlayStateChangeListener(this);
            _videoView.setSize(new Dimension(bounds.width(), bounds.height()));

            _videoControls.setCustomVideoView(_videoView);
            _videoControls.getTogglePlayClickedSignal().add(_togglePlayClickedHandler);
            _videoControls.getFullscreenClickedSignal().add(_fullScreenClickedHandler);

            // When the video view creates its MediaPlayer, this overlay becomes the media
            // manager's focused content.
            _videoView.getCreatingMediaPlayerSignal().add(_creatingMediaPlayerHandler);
        }

        // The container and controls start hidden. playVideo shows the container, and taps show
        // the controls.
        _videoContainer = findViewById(R.id.video_container);
        _videoContainer.setVisibility(View.INVISIBLE);

        _videoControls.setVisibility(View.INVISIBLE);
    }

    /**
     * A play request made when progress equals the recorded finished seek time rewinds to 0 first.
     * For example, if the finished time is 30000 and progress is still 30000, the video seeks to 0
     * and then plays. Any state other than PLAYING or PAUSED throws.
     */
    private final Signal.Handler<IPlayable.PlayState> _togglePlayClickedHandler = new Signal.Handler<IPlayable.PlayState>() {
        @Override
        public void onDispatch(IPlayable.PlayState newState) {
            if (newState == IPlayable.PlayState.PLAYING) {
                if (_videoView.getProgress() == _videoViewModel.getFinishedSeekTime()) {
                    _videoView.seekTo(0, true);
                }

                _playDelegate.play();
            } else if (newState == IPlayable.PlayState.PAUSED) {
                _playDelegate.pause();
            } else {
                throw new IllegalArgumentException("Unexpected play state: " + newState);
            }
        }
    };

    private final Signal.Handler<Void> _fullScreenClickedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void param) {
            launchFullScreenActivity();
        }
    };

    private final Signal.Handler<CustomVideoView> _creatingMediaPlayerHandler = new Signal.Handler<CustomVideoView>() {
        @Override
        public void onDispatch(CustomVideoView videoView) {
            _mediaManager.setFocusContent(VideoOverlayView.this);
        }
    };

    /**
     * Changes whose sender is this view's own video view are ignored, so only seek changes from
     * other senders are applied. If the new seek time equals the finished time and
     * hideWhenFinishedPlaying is set, the overlay resets. Otherwise the video and seek bar move to
     * the new time.
     */
    private final Signal.Handler<CustomVideoView> _seekChangedHandler = new Signal.Handler<CustomVideoView>() {
        @Override
        public void onDispatch(CustomVideoView sender) {
            if (sender != _videoView) {
                if (_videoViewModel.getSeekTime() == _videoViewModel.getFinishedSeekTime()
                        && _videoViewModel.model.hideWhenFinishedPlaying) {
                    _playDelegate.reset();
                } else {
                    int seekTime = _videoViewModel.getSeekTime();

                    _videoView.seekTo(seekTime, true);
                    _videoControls.setSeekBarProgress(seekTime);
                }
            }
        }
    };

    /**
     * Uses the same sender filter. It plays when the model says playing and playback is inline,
     * and pauses in every other case.
     */
    private final Signal.Handler<Object> _isPlayingChangedHandler = new Signal.Handler<Object>() {
        @Override
        public void onDispatch(Object sender) {
            if (sender != _videoView) {
                if (_videoViewModel.isPlaying() && _videoViewModel.model.playInContext) {
                    _playDelegate.play();
                } else {
                    _playDelegate.pause();
                }
            }
        }
    };

    /**
     * While a finger is down on visible controls, their hide timer is off, and lifting the finger
     * turns it back on. onUp returns false, so the up event is not consumed.
     */
    private final OnGestureListener.SimpleOnGestureListener _gestureListener =
            new OnGestureListener.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    if (_videoControls.getVisibility() == View.VISIBLE) {
                        _videoControls.setHideTimerEnabled(false);
                    }

                    return true;
                }

                @Override
                public boolean onUp(MotionEvent e) {
                    if (_videoControls.getVisibility() == View.VISIBLE) {
                        _videoControls.setHideTimerEnabled(true);
                    }

                    return false;
                }

                // If allowPause is false while playInContext and autoStart are set, the tap is
                // passed on with false; any other setup with allowPause false only logs and
                // carries on. Once the video has played inline since the last reset, a tap toggles
                // the controls (restarting their hide timer) when showControlsByDefault is set,
                // and otherwise toggles pause or play from the video's state. Before that, a tap
                // starts playback. Every path past the early returns reports the tap as captured.
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    boolean captured = false;

                    if (!_videoViewModel.model.allowPause) {
                        if (_videoViewModel.model.playInContext && _videoViewModel.model.autoStart) {
                            // this configuration is allowed... pass along tap event to other listeners
                            return captured;
                        } else {
                            DpsLog.w(DpsLogCategory.VIDEO, "video properties invalid: " +
                                            "allowPause == false preconditions not met");
                        }
                    }

                    if (_videoViewModel.model.playInContext && _hasPlayedSinceLastReset) {
                        if (!_videoViewModel.model.allowPause){
                            if(_videoViewModel.model.playInContext && _videoViewModel.model.autoStart) {
                                // this configuration is allowed... pass along tap event to other listeners
                                return captured;
                            } else {
                                DpsLog.w(DpsLogCategory.VIDEO, "Video authoring is incorrect: video does not support allowPause == false");
                            }
                        }

                        if (_videoViewModel.model.showControlsByDefault) {
                            _tracker.trackStart(false);

                            int toggledVisibility = (_videoControls.getVisibility() == View.VISIBLE)
                                    ? View.INVISIBLE : View.VISIBLE;

                            _videoControls.setVisibility(toggledVisibility);

                            if (_videoControls.getVisibility() == View.VISIBLE) {
                                _videoControls.setHideTimerEnabled(true);
                            }

                            captured = true;
                        } else {
                            if (_videoView.getState() == CustomVideoView.State.PLAYING) {
                                _playDelegate.pause();
                            } else {
                                _playDelegate.play();
                            }

                            captured = true;
                        }
                    } else {
                        _playDelegate.play();

                        captured = true;
                    }

                    return captured;
                }
            };

    /**
     * Handlers are added only for inline playback, and only once until unload removes them.
     */
    private void prepare() {
        if (_videoViewModel.model.playInContext && !_listeningToViewModel) {
            _videoViewModel.getSeekTimeChangedSignal().add(_seekChangedHandler);
            _videoViewModel.getIsPlayingChangedSignal().add(_isPlayingChangedHandler);

            _listeningToViewModel = true;
        }
    }

    /**
     * Closes the inline video on each call, but removes the view-model handlers only if prepare
     * added them.
     */
    public void unload() {
        if (_videoViewModel.model.playInContext) {
            _videoView.close();

            if (_listeningToViewModel) {
                _videoViewModel.getSeekTimeChangedSignal().remove(_seekChangedHandler);
                _videoViewModel.getIsPlayingChangedSignal().remove(_isPlayingChangedHandler);

                _listeningToViewModel = false;
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setLayerType(int layerType) {
        // Returns false and leaves the layer type unchanged.
        return false;
    }

    @Override
    public int getMemoryEstimate(IContentLifecycle.LifecycleState lifecycleState) {
        // Reports zero memory use in every lifecycle state.
        return 0;
    }

    private void play() {
        // The start-action flag is read and cleared up front, so it applies to this single call
        // even when the overlay is not in view.
        boolean fromStartAction = _startActionPending;
        _startActionPending = false;

        // Nothing beyond clearing the flag happens unless the lifecycle state is IN_VIEW.
        if (_lifecycleDelegate.getLifecycleState() == IContentLifecycle.LifecycleState.IN_VIEW) {
            _tracker.trackStart(false);

            // A play that did not come from the pending Start action supersedes it, so that
            // action's delegate is cancelled.
            if (_currentExecutionDelegate != null && !fromStartAction) {
                _currentExecutionDelegate.cancel();
                _currentExecutionDelegate = null;
            }

            _hasPlayedSinceLastReset = true;

            _lifecycleDelegate.manuallyStart();

            if (_videoViewModel.model.playInContext) {
                playVideo();
            } else {
                launchFullScreenActivity();
            }
        }
    }

    /**
     * willPlay defaults to the model's flag. For an inline video that is prepared it becomes the
     * real playing state, and for a fullscreen-only overlay it is always true. The inline video is
     * paused and media focus released, and the model gets the play state, the seek bar position
     * and the fullscreen overlay before the activity starts.
     */
    private void launchFullScreenActivity() {
        boolean willPlay = _videoViewModel.isPlaying();

        if (_videoViewModel.model.playInContext) {
            if (_videoView.isPrepared()) {
                willPlay = _videoView.getState() == CustomVideoView.State.PLAYING;
            }

            _videoView.pause();
        } else {
            willPlay = true;
        }

        _launchingFullScreen = true;

        _mediaManager.setFocusContent(null);

        _videoViewModel.setPlaying(willPlay, _videoView, ContentViewModel.DispatchChange.NO);
        _videoViewModel.setSeekTime(_videoControls.getSeekBarProgress(), _videoView, ContentViewModel.DispatchChange.NO);
        _folioViewModel.setFullscreenVideoOverlay(_videoViewModel);

        // Bring an existing fullscreen activity to the front instead of stacking a new one
        Intent intent = new Intent(getContext(), FullscreenVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);

        // Cleared as soon as startActivity returns, so the flag only covers release calls made
        // during this method.
        _launchingFullScreen = false;
    }

    /**
     * A start is tracked here only if the video is already prepared. An unprepared video is
     * tracked in onReady once it is ready and playing.
     */
    private void playVideo() {
        _videoContainer.setVisibility(View.VISIBLE);

        if (_videoView.getState() != CustomVideoView.State.UNPREPARED) {
            _tracker.trackVideoStart(_videoView.getDuration(), _videoView.getProgress());
        }

        _videoView.play();
    }

    private void pause() {
        if (_videoViewModel.model.playInContext) {
            _videoView.pause();
        }

        // The model is marked not playing with DispatchChange.YES even for fullscreen-only
        // overlays, where no video view exists.
        _videoViewModel.setPlaying(false, _videoView, ContentViewModel.DispatchChange.YES);
    }

    private void release() {
        if (_videoViewModel.model.playInContext) {
            // A stop is tracked only for a prepared video, and not while fullscreen is launching.
            if (_videoView.getState() != CustomVideoView.State.UNPREPARED && !_launchingFullScreen) {
                _tracker.trackVideoStop(_videoView.getProgress());
            }

            _videoView.unprepare();
        }
    }

    /**
     * Cancels any running Start action and forgets that the video has played. For inline playback
     * it records a stop, pauses, rewinds to 0 and hides the video and controls. The view model's
     * state is always reset.
     */
    private void reset() {
        if (_currentExecutionDelegate != null) {
            _currentExecutionDelegate.cancel();
            _currentExecutionDelegate = null;
        }

        _hasPlayedSinceLastReset = false;

        if (_videoViewModel.model.playInContext) {
            _tracker.trackVideoStop(_videoView.getProgress());

            _videoView.pause();
            _videoView.seekTo(0, false);

            _videoControls.setVisibility(View.INVISIBLE);
            _videoContainer.setVisibility(View.INVISIBLE);
        }

        _videoViewModel.reset();
    }

    @Override
    public void onFinishedPlaying() {
        if (_videoViewModel.model.playInContext) {
            _tracker.trackVideoStop(_videoView.getProgress());
        }

        // The finished seek time recorded here is what the toggle and seek handlers compare
        // against to rewind or reset.
        _videoViewModel.setFinishedSeekTime(_videoView.getProgress());

        if (_videoViewModel.model.hideWhenFinishedPlaying) {
            _playDelegate.reset();
        } else {
            _playDelegate.pause();
        }

        // Reaching the end completes a running Start action with done(), unlike the cancel paths.
        if (_currentExecutionDelegate != null) {
            _currentExecutionDelegate.done();
            _currentExecutionDelegate = null;
        }
    }

    @Override
    public VideoOverlay getData() {
        return _videoViewModel.model;
    }

    @Override
    public Article getArticle() {
        return _article;
    }

    @Override
    public void onReady() {
        // Sends the start event that playVideo deferred for a video that was not yet prepared.
        if (_videoViewModel.model.playInContext
                && _videoView.getState() == CustomVideoView.State.READY
                && _videoView.isPlaying()) {
            _tracker.trackVideoStart(_videoView.getDuration(), _videoView.getProgress());
        }

        // Before the first play since a reset, a ready video jumps to the model's seek time, for
        // example a position left by the fullscreen activity.
        if (!_hasPlayedSinceLastReset && _videoViewModel.getSeekTime() != _videoView.getProgress()) {
            _videoView.seekTo(_videoViewModel.getSeekTime(), true);
        }
    }

    @Override
    public void executeAction(OverlayAction action, ExecutionDelegate delegate,
            OnEventOverlayBinding.Type triggerType) {
        // A Start action is ignored while the inline video is already playing. Otherwise it
        // replaces any running Start delegate, cancelling the old one, and posts the play. The
        // pending flag is set before the delegate's play and cleared if the delegate refuses.
        if (action instanceof StartOverlayAction) {
            if (!_videoViewModel.model.playInContext || !_videoView.isPlaying()) {
                if (_currentExecutionDelegate != null) {
                    _currentExecutionDelegate.cancel();
                }

                _currentExecutionDelegate = delegate;

                post(new Runnable() {
                    @Override
                    public void run() {
                        _startActionPending = true;
                        if (!_playDelegate.play()) {
                            _startActionPending = false;
                        }
                    }
                });
            }
        } else if (action instanceof PauseOverlayAction) {
            // Pause and Stop are posted to the view's queue, but their delegates are completed
            // right away, before that work runs. Action types other than these three leave the
            // delegate untouched.
            post(new Runnable() {
                @Override
                public void run() {
                    _playDelegate.pause();
                }
            });

            delegate.done();
        } else if (action instanceof StopOverlayAction) {
            post(new Runnable() {
                @Override
                public void run() {
                    _playDelegate.reset();
                }
            });

            delegate.done();
        }
    }

    @Override
    public OnGestureListener getOnGestureListener() {
        // The same listener object serves as both the gesture listener and the double-tap
        // listener.
        return _gestureListener;
    }

    @Override
    public GestureDetector.OnDoubleTapListener getOnDoubleTapListener() {
        return _gestureListener;
    }

    @Override
    public OverlayTracker getTracker() {
        return _tracker;
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        DpsLog.e(DpsLogCategory.VIDEO, "An error occurred rendering video overlay (what=%d, extra=%d) (id = %s)",
                what, extra, _videoViewModel.model.id);

        // A running Start action is cancelled. Only if the play delegate accepts the pause is the
        // video unloaded and rewound to 0.
        if (_currentExecutionDelegate != null) {
            _currentExecutionDelegate.cancel();
            _currentExecutionDelegate = null;
        }

        if (_playDelegate.pause()) {
            unload();

            _videoView.seekTo(0, false);
        }
    }

    @Override
    public OverlayLifecycleDelegate getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    @Override
    public IPlayable getPlayDelegate() {
        return _playDelegate;
    }

    @Override
    public void onPlayStateChange(Playing playing) {
        // Play-state changes raised by the inline video view, such as from its controls, are sent
        // through the play delegate and tracked as pause or resume at the current progress.
        if (_videoViewModel.model.playInContext) {
            if (playing == Playing.NO) {
                _playDelegate.pause();

                _tracker.trackVideoPause(_videoView.getProgress());
            } else {
                _playDelegate.play();

                _tracker.trackVideoResume(_videoView.getProgress());
            }
        }
    }

    // On API 16 the playing video can freeze when the system UI goes fullscreen; force a redraw
    @Override
    public void onWindowSystemUiVisibilityChanged(int visibility) {
        // Only on SDK 16, and only while an inline video exists and is playing. _videoView is
        // null-checked because overlays without inline playback never set it. When the fullscreen
        // flag is present, the redraw is scheduled 400 ms later.
        if (Build.VERSION.SDK_INT == 16) {
            if (_videoView != null && _videoView.isPlaying()) {
                if ((visibility & SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DpsLog.d(DpsLogCategory.ACTIVITY, "Invalidating video to prevent freezing.");

                            _videoView.invalidate();
                        }
                    }, 400);
                }
            }
        }
    }

}
