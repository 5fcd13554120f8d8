/*
 * A FrameLayout overlay of play/pause, fullscreen and seek controls tied to one CustomVideoView.
 * The constructor injects the SignalFactory through the application graph, creates two signals,
 * inflates the layout and wires the button and seek bar listeners. The play, seek and ready
 * handlers do nothing until setCustomVideoView supplies a video. Button taps only publish the
 * requested action through signals, while seek bar drags drive the video directly. Ready, progress
 * and play-state callbacks from the video update the bar and icons, and each interaction restarts
 * a four-second timer that hides the overlay.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.content.delegates.IPlayable;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

public class CustomVideoControls extends FrameLayout implements
        SeekBar.OnSeekBarChangeListener, CustomVideoView.OnPlayStateChangeListener,
        CustomVideoView.OnProgressListener, CustomVideoView.OnReadyListener {
    // =============================================================================================
    // ENUMS
    // =============================================================================================

    public enum FullscreenState {
        YES,
        NO;
    }

    // =============================================================================================
    // INTERNAL VARIABLES
    // =============================================================================================

    @Inject
    SignalFactory _signalFactory;

    /**
     * Created once in the constructor and exposed through the getters below. The toggle signal
     * carries the state the user asked for, not the current state.
     */
    private final SignalFactory.SignalImpl<IPlayable.PlayState> _togglePlayClickedSignal;
    private final SignalFactory.SignalImpl<Void> _fullscreenClickedSignal;

    /**
     * Milliseconds to show once the video is ready. Before onReady sets the bar's max to the
     * duration, setProgress clamps to the old max (100 by default), so the value is kept and
     * applied again in onReady.
     */
    private int _seekToWhenReady = 0;

    private final ImageButton _togglePlayButton;
    private final ImageButton _fullscreenButton;
    private final SeekBar _seekBar;

    protected CustomVideoView _videoView;

    /**
     * Set only when a drag starts during playback, and cleared when the drag ends, so playback
     * resumes only if it was running.
     */
    private boolean _wasPlaying;

    // =============================================================================================
    // INITIALIZATION
    // =============================================================================================

    public CustomVideoControls(Context context, AttributeSet attrs) {
        super(context, attrs);

        MainApplication application = (MainApplication)context.getApplicationContext();
        // Must run before the next lines, because _signalFactory stays null until injection fills
        // it.
        application.getApplicationGraph().inject(this);

        _togglePlayClickedSignal = _signalFactory.createSignal();
        _fullscreenClickedSignal = _signalFactory.createSignal();

        // Inflating must come before the findViewById calls, which look up children of this
        // layout.
        inflate(getContext(), R.layout.custom_video_controls, this);

        _togglePlayButton = (ImageButton) findViewById(R.id.togglePlay);

        _togglePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_videoView != null) {
                    // A playing video dispatches PAUSED and a paused one dispatches PLAYING. The
                    // control never changes playback itself and leaves that to the signal's
                    // listeners.
                    if (_videoView.isPlaying()) {
                        _togglePlayClickedSignal.dispatch(IPlayable.PlayState.PAUSED);
                    } else {
                        _togglePlayClickedSignal.dispatch(IPlayable.PlayState.PLAYING);
                    }

                    setHideTimerEnabled(true);
                }
            }
        });

        _fullscreenButton = (ImageButton)findViewById(R.id.fullscreen);

        _fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The signal's payload type is Void, so null is the only value it can carry.
                _fullscreenClickedSignal.dispatch(null);

                setHideTimerEnabled(true);
            }
        });

        _seekBar = (SeekBar)findViewById(R.id.seek);
        _seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Detaches from the previous video so that it stops updating this bar. videoView must be
     * non-null, since it is dereferenced right away.
     */
    public void setCustomVideoView(CustomVideoView videoView) {
        if (_videoView != null) {
            _videoView.removeOnReadyListener(this);
            _videoView.removeOnProgressListener(this);
            _videoView.removeOnPlayStateChangeListener(this);
        }

        _videoView = videoView;
        _videoView.addOnReadyListener(this);
        _videoView.addOnProgressListener(this);
        _videoView.addOnPlayStateChangeListener(this);
    }

    public int getSeekBarProgress() {
        return _seekBar.getProgress();
    }

    /**
     * For example, setSeekBarProgress(30000) before the video is ready may be clamped to 100, but
     * onReady sets max to the duration and then re-applies 30000.
     */
    public void setSeekBarProgress(int milliseconds) {
        _seekToWhenReady = milliseconds;

        _seekBar.setProgress(milliseconds);
    }

    // =============================================================================================
    // IMPLEMENTATION
    // =============================================================================================

    private Runnable _hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // INVISIBLE hides the controls but keeps their layout space.
            setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Acts only while the controls are visible. Removing the pending hide before posting keeps a
     * single one queued, so the overlay hides four seconds after the last interaction rather than
     * the first.
     */
    public void setHideTimerEnabled(boolean isEnabled) {
        if (getVisibility() == View.VISIBLE) {
            if (isEnabled) {
                removeCallbacks(_hideControlsRunnable);
                postDelayed(_hideControlsRunnable, 4000L);
            } else {
                removeCallbacks(_hideControlsRunnable);
            }
        }
    }

    /**
     * Only the icon changes: YES shows the shrink image and NO the expand image.
     */
    void setFullscreenState(FullscreenState state) {
        if (state == null) {
            throw new IllegalArgumentException("State must be non-null!");
        }

        if (state == FullscreenState.YES) {
            _fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen_shrink));
        } else {
            _fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen_expand));
        }
    }

    Signal<IPlayable.PlayState> getTogglePlayClickedSignal() {
        return _togglePlayClickedSignal;
    }

    Signal<Void> getFullscreenClickedSignal() {
        return _fullscreenClickedSignal;
    }

    @Override
    public void onReady() {
        if (_videoView != null) {
            // The bar uses the video's own position units, so progress values map straight to seek
            // positions.
            _seekBar.setMax(_videoView.getDuration());
            _seekBar.setProgress(_seekToWhenReady);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Calls from code arrive with fromUser false, so onProgressChanged does not seek again and
        // no feedback loop occurs.
        _seekBar.setProgress(progress);
    }

    @Override
    public void onPlayStateChange(CustomVideoView.OnPlayStateChangeListener.Playing playing) {
        Resources resources = getResources();

        if (playing == CustomVideoView.OnPlayStateChangeListener.Playing.YES) {
            _togglePlayButton.setImageDrawable(resources.getDrawable(R.drawable.control_pause));
        } else {
            _togglePlayButton.setImageDrawable(resources.getDrawable(R.drawable.control_play));
        }
    }

    // =============================================================================================
    // IMPLEMENTATION OF OnSeekBarChangeListener
    // =============================================================================================

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (_videoView != null) {

            if (fromUser) {
                // Only user drags seek the video. This progress equals the progress argument.
                _videoView.seekTo(_seekBar.getProgress(), true);
                setHideTimerEnabled(true);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback is paused for the length of the drag so that the position does not move under
        // the user's finger.
        if (_videoView != null) {
            if (_videoView.getState() == CustomVideoView.State.PLAYING) {
                _wasPlaying = true;
            }

            _videoView.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (_videoView != null) {
            if (_wasPlaying) {
                _videoView.play();
            }

            // Reset so that a later drag started while the video is paused does not resume it.
            _wasPlaying = false;
        }
    }
}
