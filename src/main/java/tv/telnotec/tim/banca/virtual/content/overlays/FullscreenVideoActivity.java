/*
 * Plays one video overlay full screen. It takes its state from the folio view model's fullscreen
 * video overlay and writes the seek position and playing flag back to that view model. onResume
 * prepares the CustomVideoView, onReady seeks to the stored position and may start playback, and
 * onPause saves the position and releases the player. Playback events go to the overlay's tracker.
 * The activity finishes when the video ends or fails, when the fullscreen button is pressed, or
 * when the view model stops playing elsewhere.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.analytics.overlays.VideoOverlayTracker;
import tv.telnotec.tim.banca.virtual.content.delegates.IPlayable;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.VideoOverlay;
import tv.telnotec.tim.banca.virtual.folioview.model.ContentViewModel;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.folioview.model.VideoOverlayViewModel;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.DpsActivity;

public class FullscreenVideoActivity extends DpsActivity implements CustomVideoView.OnErrorListener,
        CustomVideoView.OnFinishedListener, CustomVideoView.OnReadyListener {
    /**
     * Both fields are filled by the application graph in the constructor, before any lifecycle
     * callback runs.
     */
    @Inject FolioViewModel _folioViewModel;
    @Inject DeviceUtils _deviceUtils;

    private CustomVideoView _videoView = null;
    private VideoOverlayViewModel _videoViewModel;
    private VideoOverlayTracker _tracker;
    private FullscreenCustomVideoControls _videoControls = null;
    /**
     * Read once in the constructor; it decides whether the controls are placed against the real
     * display size.
     */
    private final boolean _immersiveModeEnabled;
    /**
     * Non-in-context videos start on their own only on the first onReady; later onReady calls
     * after a pause and resume play only if the view model says it is playing.
     */
    private boolean _isFirstTimeBeingReady = true;
    /**
     * Set on each resume and cleared when onReady starts playback. This lets the first manual play
     * after a resume without auto-play still send trackStart and trackVideoStart.
     */
    private boolean _needsAnalyticsStartEvent = false;
    
    public FullscreenVideoActivity() {
        // Injection must come first: the next line reads _deviceUtils, which is null until the
        // graph fills it.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _immersiveModeEnabled = _deviceUtils.isImmersiveModeEnabled();
    }

    //
    // Overrides
    //

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the view model
        _videoViewModel = _folioViewModel.getFullscreenVideoOverlay();
        // The activity has nothing to show without the overlay, so a missing one fails creation at
        // once.
        if (_videoViewModel == null) {
            throw new IllegalStateException("View model did not contain the video overlay");
        }
        
        _tracker = _videoViewModel.getTracker();
        // Registered so that a change to the playing state made elsewhere can close this activity;
        // see _isPlayingChangedHandler.
        _videoViewModel.getIsPlayingChangedSignal().add(_isPlayingChangedHandler);

        // Get the data
        final VideoOverlay overlay = _videoViewModel.model;

        // Set the content view
        setContentView(R.layout.fullscreen_video);

        // Setup the video view
        _videoView = (CustomVideoView) findViewById(R.id.fullscreen_video_video_view);
        _videoView.setDataUri(overlay.uri);
        _videoView.addOnReadyListener(this);
        _videoView.addOnFinishedListener(this);
        _videoView.addOnErrorListener(this);
        _videoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Toggle controls visibility when the video is clicked on
                if (_videoViewModel.model.allowPause) {
                	// Overlays that do not allow pausing never show the controls, because this is
                	// the only place that makes them visible.
                	toggleControlVisibility();
                }
            }
        });

        // Get the views
        _videoControls = (FullscreenCustomVideoControls) findViewById(R.id.fullscreen_video_controls);
        _videoControls.setCustomVideoView(_videoView);
        // The controls start hidden and are shown only by a tap on the video.
        _videoControls.setVisibility(View.INVISIBLE);
        // In the fullscreen state the controls' fullscreen button finishes this activity through
        // _fullscreenButtonClickedHandler.
        _videoControls.setFullscreenState(CustomVideoControls.FullscreenState.YES);
        _videoControls.getFullscreenClickedSignal().add(_fullscreenButtonClickedHandler);
        _videoControls.getTogglePlayClickedSignal().add(_togglePlayButtonClickedHandler);
        
        // A stored position equal to the recorded end position is treated as a finished video. For
        // example, if both are 95000, reset is called before playback begins.
        if (_videoViewModel.getSeekTime() == _videoViewModel.getFinishedSeekTime()) {
            // The video has played from the end to the end; set the state back to the 
            // start so it plays from the beginning.
            _videoViewModel.reset();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // onPause already saved the state with DispatchChange.NO. When finishing, the same values
        // are set again with DispatchChange.YES so the view model's listeners are told of the
        // final state.
        if (this.isFinishing()) {
            // The video view is being destroyed .. dispatch the current state
            // to make sure that the state of the view model is correct
            _videoViewModel.setPlaying(_videoViewModel.isPlaying(), _videoView, ContentViewModel.DispatchChange.YES);
            _videoViewModel.setSeekTime(_videoViewModel.getSeekTime(), _videoView, ContentViewModel.DispatchChange.YES);
            
            // Only non-in-context videos send their stop here; in-context ones send it from
            // onFinishedPlaying.
            if (!_videoViewModel.model.playInContext) {
                _tracker.trackVideoStop(_videoView.getProgress());
            }
        }

        // Runs on every destroy, including configuration changes, since onCreate builds a new
        // video view each time.
        _videoView.close();
    }

    @Override protected void onStop() {
        super.onStop();
        // Tracks a stop when the activity goes to the background. Configuration changes and
        // finishing are left out; finishing is handled by onDestroy and onFinishedPlaying.
        if (!this.isChangingConfigurations() && !this.isFinishing()) {
            _tracker.trackVideoStop(_videoView.getProgress());
        }
    }

    @Override protected void onPause() {
        super.onPause();

        // A VideoView is a media player. If we're going away, then clean everything up.
        if (_videoView.isPrepared()) {
            // Position and state are saved only from a prepared player; otherwise the view model
            // keeps its earlier values.
            _videoViewModel.setSeekTime(_videoView.getProgress(), _videoView, ContentViewModel.DispatchChange.NO);
            // On a configuration change or finish the real playing state is kept. When going to
            // the background it is forced to false, so the later onReady, no longer the first,
            // does not resume playback.
            if (this.isChangingConfigurations() || this.isFinishing()) {
                final boolean isPlaying = (_videoView.getState() == CustomVideoView.State.PLAYING);
                _videoViewModel.setPlaying(isPlaying , _videoView, ContentViewModel.DispatchChange.NO);
            } else {
                _videoViewModel.setPlaying(false, _videoView, ContentViewModel.DispatchChange.NO);
            }
        }

        // A pause event is tracked only for a video that was actually playing.
        if (_videoView.getState() == CustomVideoView.State.PLAYING) {
            _tracker.trackVideoPause(_videoView.getProgress());
            _videoView.pause();
        }
        
        // The player is released on every pause; onResume prepares it again and onReady restores
        // the saved position.
        _videoView.unprepare();
    }

    @Override protected void onResume() {
        super.onResume();
        // Reset on each resume so that a later manual play can send the start event if onReady
        // does not start playback.
        _needsAnalyticsStartEvent = true;
        _videoView.prepare();
    }

    @Override public void onReady() {
        adjustVideoControlsPositionInImmersiveMode();
        // Playback always continues from the view model's seek time, which onPause saved, and the
        // seek bar is moved to match.
        int newSeekTime = _videoViewModel.getSeekTime();
        _videoView.seekTo(newSeekTime, true);
        _videoControls.setSeekBarProgress(newSeekTime);
        // Plays if the view model was playing, or on the first ready of a non-in-context video.
        // After a rotation while playing, isPlaying is true and playback goes on. After a return
        // from the background, onPause stored false and the video waits for the play button.
        if (_videoViewModel.isPlaying()
                || (!_videoViewModel.model.playInContext && _isFirstTimeBeingReady)) {
            _needsAnalyticsStartEvent = false;
            // Non-in-context videos send a start event with the duration; in-context ones only
            // record a resume.
            if (!_videoViewModel.model.playInContext) {            
                _tracker.trackVideoStart(_videoView.getDuration(), _videoView.getProgress());
            } else {
                _tracker.trackVideoResume(_videoView.getProgress());
            }

            _videoView.play();
        }
        _isFirstTimeBeingReady = false;
    }

    @Override public void finish() {
        super.finish();
        // Zero for both resources turns off the exit transition animation.
        overridePendingTransition(0,0);
    }

    @Override protected void onNewIntent(Intent intent) {
        // Recreating runs onCreate again, which reads the fullscreen overlay from the folio view
        // model anew.
        this.recreate();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The real display size can change with the configuration, so the controls are placed
        // again.
        adjustVideoControlsPositionInImmersiveMode();
    }

    @Override public void onFinishedPlaying() {
        // Videos that are not in-context track their stop in onDestroy when finishing.
        if (_videoViewModel.model.playInContext) {
            _tracker.trackVideoStop(_videoView.getProgress());
        }
        // The end position is stored so that onCreate can tell a finished video from one paused
        // partway.
        _videoViewModel.setFinishedSeekTime(_videoView.getProgress());
        _videoViewModel.reset();
        finish();
    }

    @Override public void onError(MediaPlayer mp, int what, int extra) {
        DpsLog.e(DpsLogCategory.VIDEO, "An error occured while rendering fullscreen video (what=%d, extra=%d).", what, extra);
        // An error ends the activity the same way as reaching the end of the video.
        onFinishedPlaying();
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event reaches the views first; the hide timer is adjusted only afterwards.
        boolean handled = super.dispatchTouchEvent(ev);

        if (_videoControls.getVisibility() == View.VISIBLE) {
            // While a finger is down the controls stay shown; lifting it starts the hide timer
            // again.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                _videoControls.setHideTimerEnabled(false);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                _videoControls.setHideTimerEnabled(true);
            }
        }

        return handled;
    }

    //
    // Private
    //

    private void toggleControlVisibility() {
    	// Every toggle, whether it shows or hides the controls, is sent to the tracker.
    	_tracker.trackStart(false);
        if (_videoControls.getVisibility() == View.VISIBLE) {
            // The timer is stopped before hiding and started after showing, so it never runs while
            // the controls are hidden.
            _videoControls.setHideTimerEnabled(false);
            _videoControls.setVisibility(View.INVISIBLE);
        } else {
            _videoControls.setVisibility(View.VISIBLE);
            _videoControls.setHideTimerEnabled(true);
        }
    }

    @SuppressLint("NewApi")
    private void adjustVideoControlsPositionInImmersiveMode() {
        if (_immersiveModeEnabled) {
            Point size = new Point();
            // getRealSize needs a newer API level, hence the NewApi suppression. Example: a real
            // height of 1920, controls 120 high and a navigation bar of 144 give a top margin of
            // 1920 - 120 - 144 = 1656.
            getWindowManager().getDefaultDisplay().getRealSize(size);
            RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, _videoControls.getHeight());
            locationParams.topMargin = size.y - _videoControls.getHeight() - _deviceUtils.getSoftNavigationBarHeight();
            _videoControls.setLayoutParams(locationParams);
        }
    }

    //
    // Fields - Handlers
    //
    
    private Signal.Handler<Void> _fullscreenButtonClickedHandler = new Signal.Handler<Void>() {
        @Override public void onDispatch(Void value) {
            // Leaving fullscreen means finishing; onDestroy then dispatches the saved state.
            FullscreenVideoActivity.this.finish();
        }
    };
    
    private final Signal.Handler<Object> _isPlayingChangedHandler = new Signal.Handler<Object>() {

        @Override
        public void onDispatch(Object value) {
            // A dispatch that carries this handler object itself is ignored. Any other report that
            // the view model is no longer playing closes the video and finishes the activity.
            if (value != this) {
                if (!_videoViewModel.isPlaying()) {
                    // Video stopped elsewhere
                    _videoView.close();
                    FullscreenVideoActivity.this.finish();
                }
            }
        }
    };

    private final Signal.Handler<IPlayable.PlayState> _togglePlayButtonClickedHandler = new Signal.Handler<IPlayable.PlayState>() {
        @Override
        public void onDispatch(final IPlayable.PlayState playingState) {
            if (playingState == IPlayable.PlayState.PLAYING) {
                // Only the first play after a resume without auto-play sends the start events;
                // later plays send only a resume.
                if (_needsAnalyticsStartEvent) {
                    _needsAnalyticsStartEvent = false;
                    _tracker.trackStart(false);
                    _tracker.trackVideoStart(_videoView.getDuration(), _videoView.getProgress());
                }
                _tracker.trackVideoResume(_videoView.getProgress());
                _videoView.play();
            } else if (playingState == IPlayable.PlayState.PAUSED) {
                _tracker.trackVideoPause(_videoView.getProgress());
                _videoView.pause();
            } else {
                // The controls are expected to report only PLAYING or PAUSED.
                throw new IllegalArgumentException("Unexpected play state: " + playingState);
            }
        }
    };

}
