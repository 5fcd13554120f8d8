/*
 * Plays one audio overlay of an article through a MediaPlayer, driven by overlay actions,
 * audio-focus changes and player callbacks. All playback control goes through the
 * ContentPlayDelegate built in the constructor. play() creates the player and prepares it
 * asynchronously. onPrepared seeks to the saved position and starts only if the delegate is still
 * PLAYING. reset() and release() tear the player down. The saved position, duration, prepared flag
 * and focus flag are shared by the delegate, the callbacks and a posted progress runnable, and the
 * delegate methods must run on the main thread.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.media.AudioManager;
import android.media.MediaPlayer;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.content.IPlayableContent;
import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentPlayDelegate;
import tv.telnotec.tim.banca.virtual.content.delegates.IPlayable;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.IOverlayActionTarget;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.AudioOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.PauseOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.StartOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.StopOverlayAction;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.utils.MediaUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.CalledFromWrongThreadException;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

public class AudioPlayable implements
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        IPlayableContent,
        IOverlayActionTarget {

    /**
     * Receives the position and duration in milliseconds, as MediaPlayer reports them, always from
     * the main thread.
     */
    public interface ProgressListener {
        void onProgress(boolean isPlaying, int position, int duration);
    }
    private ProgressListener _progressListener = null;
    /**
     * A non-null listener causes the progress runnable to be posted at once, so the new listener
     * gets an immediate report. A null listener makes later runs skip reporting.
     */
    public void setProgressListener(final ProgressListener listener) {
        _progressListener = listener;

        // start a progress listener
        if (_progressListener != null) {
            _threadUtils.postOnUiThread(_progressRunnable, 0, true);
        }
    }

    private MediaPlayer _mediaPlayer = null;
    /**
     * Last known position in milliseconds. It is kept across release() so a new player can seekTo
     * it in onPrepared, and only reset() zeroes it.
     */
    private int _seekProgress = 0;
    private int _duration = 0;
    private boolean _hasDeviceAudioFocus = false;
    private boolean _isMediaPlayerPrepared = false;
    /**
     * Delay in milliseconds between progress reports while playing. onPrepared may lower it based
     * on the duration and the pause asset count.
     */
    private int _progressUpdateInterval = 314;
    /**
     * Reposts itself only while the player reports that it is playing, so the polling loop ends on
     * its own after a pause or completion. setProgressListener or gainFocusAndStartPlaying
     * restarts it.
     */
    private final Runnable _progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (_progressListener != null) {
                if (_mediaPlayer != null && _isMediaPlayerPrepared) {
                    boolean isPlaying = false;
                    // isPlaying and getCurrentPosition throw IllegalStateException in some player
                    // states. In that case the report falls back to not playing, with the previous
                    // position.
                    try {
                        isPlaying = _mediaPlayer.isPlaying();
                        _seekProgress = _mediaPlayer.getCurrentPosition();
                    } catch (IllegalStateException e) {
                        // invalid state
                    }
                    _progressListener.onProgress(isPlaying, _seekProgress, _duration);
                    if (isPlaying) {
                        _threadUtils.postOnUiThread(_progressRunnable, _progressUpdateInterval, true);
                    }
                } else {
                    // Without a prepared player, the last saved position is reported as stopped.
                    _progressListener.onProgress(false, _seekProgress, _duration);
                }
            }

            // Any run that finds no player, or a player that is not playing, ends the tracking
            // session. This includes the final run after a pause.
            if ((_mediaPlayer == null) || !_mediaPlayer.isPlaying()) {
                _tracker.trackStop();
            }
        }
    };

    public AudioOverlay getAudioOverlay() {
        return _audioOverlay;
    }
    public Article getArticle() {
        return _article;
    }

    /**
     * Playback starts only once the system grants music-stream focus. A refused request pauses
     * through the delegate, so its state matches the silent player. Starting also restarts the
     * progress loop, which stops after every pause.
     */
    private void gainFocusAndStartPlaying() {
        DpsLog.d(DpsLogCategory.AUDIO, "Gain focus and start playing audio for overlay %s", _audioOverlay.id);
        if (_audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            _hasDeviceAudioFocus = true;
            _mediaPlayer.start();

            if (_progressListener != null) {
                _threadUtils.postOnUiThread(_progressRunnable, 0, true);
            }
        } else {
            _playDelegate.pause();
        }
    }

    /**
     * The flag keeps focus from being abandoned twice, or abandoned when it was never granted,
     * since both release() and reset() call this.
     */
    private void abandonFocus() {
        if (_hasDeviceAudioFocus) {
            _hasDeviceAudioFocus = false;
            _audioManager.abandonAudioFocus(this);
        }
    }

    private final ThreadUtils _threadUtils;
    private final MediaUtils _mediaUtils;
    private final AudioManager _audioManager;
    private final MediaPlaybackManager _mediaPlaybackManager;
    private final Article _article;
    private final AudioOverlay _audioOverlay;
    private final IPlayable _playDelegate;
    private final OverlayTracker _tracker;
    /**
     * Used only to shorten the progress interval in onPrepared; zero or less leaves the interval
     * unchanged.
     */
    private final int _pauseAssetCount;

    public OverlayTracker getTracker() {
        return _tracker;
    }

    /**
     * Uses the article title, falls back to the overlay id when the title is null or blank, and
     * trims the result.
     */
    public String getDisplayTitle() {
        String title = _article.getTitle();
        if (title == null || title.trim().isEmpty()) {
            title = _audioOverlay.id;
        }
        return title.trim();
    }

    /**
     * Prefers the folio number, then the magazine title when the number is null or blank. With no
     * folio, or a null magazine title, it returns an empty string rather than null.
     */
    public String getDisplaySubtext() {
        String subtext = null;

        Folio folio = _article.getFolio();
        if (folio != null) {
            subtext = folio.getFolioNumber();
            if (subtext == null || subtext.trim().isEmpty()) {
                subtext = folio.getMagazineTitle();
            }
        }

        if (subtext == null) {
            subtext = "";
        }
        return subtext.trim();
    }

    public int getDuration() {
        return _duration;
    }

    public int getProgress() {
        return _seekProgress;
    }

    public AudioPlayable(Article article, AudioOverlay overlay, int pauseAssetCount, OverlayTracker tracker, ThreadUtils threadUtils, MediaUtils mediaUtils, MediaPlaybackManager mediaPlaybackManager) {
        _pauseAssetCount = pauseAssetCount;
        _tracker = tracker;
        _threadUtils = threadUtils;
        _mediaUtils = mediaUtils;
        _audioManager = _mediaUtils.getAudioManager();
        _mediaPlaybackManager = mediaPlaybackManager;
        _article = article;
        _audioOverlay = overlay;

        // Wraps the shared state machine of ContentPlayDelegate. Each override touches the player
        // only after the super call accepts the change. reset() is the exception: it clears the
        // position and notifies the listener first.
        _playDelegate = new ContentPlayDelegate(this) {
            @Override
            public boolean play() {

                // Must be called on main thread
                if (!_threadUtils.isMainThread()) {
                    throw new CalledFromWrongThreadException("Must call play() on main thread");
                }

                // When super.play() returns false, the player is left untouched and false is
                // returned to the caller.
                if (super.play()) {

                    _tracker.trackStart(false);

                    // Prepare the media player
                    if (_mediaPlayer == null) {

                        try {
                            DpsLog.d(DpsLogCategory.AUDIO, "Audio media player is null. Preparing player for playback. continuePlayingInBackground=%b, id=%s", _audioOverlay.continuePlayingInBackground, _audioOverlay.id);

                            // Before any player exists, a background-capable overlay registers as
                            // the background playable and any other overlay registers as the focus
                            // content.
                            if (_audioOverlay.continuePlayingInBackground) {
                                _mediaPlaybackManager.setBackgroundAudioPlayable(AudioPlayable.this);
                            } else {
                                // Set the current audio
                                _mediaPlaybackManager.setFocusContent(AudioPlayable.this);
                            }

                            // Set up media player
                            _mediaPlayer = _mediaUtils.getMediaPlayer();
                            _mediaPlayer.setOnCompletionListener(AudioPlayable.this);
                            _mediaPlayer.setOnErrorListener(AudioPlayable.this);
                            _mediaPlayer.setOnPreparedListener(AudioPlayable.this);
                            _mediaPlayer.setDataSource(MainApplication.getAppContext(), _audioOverlay.uri);
                            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // Preparation is asynchronous, so playback actually starts in
                            // onPrepared, and only if the delegate is still PLAYING then. A pause
                            // in between is therefore honoured.
                            _mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            // Log an error and discard the media player.
                            DpsLog.e(DpsLogCategory.AUDIO, e, "Failed to setDataSource for overlay %s", _audioOverlay.id);

                            // reset() releases the half-built player and zeroes the position, so
                            // the following release() finds no player. true is still returned
                            // because super.play() has already accepted the request.
                            reset();
                            release();

                            return true;
                        }
                    } else {

                        // Player already exists; resume it once it is prepared
                        if (_isMediaPlayerPrepared && !_mediaPlayer.isPlaying()) {
                            // A player that is still preparing is left alone here; onPrepared will
                            // start it because the state is now PLAYING.
                            gainFocusAndStartPlaying();
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean pause() {

                // Must be called on main thread
                if (!_threadUtils.isMainThread()) {
                    throw new CalledFromWrongThreadException("Must call pause() on main thread");
                }

                if (super.pause()) {
                    // The player is paused only when it is actually playing, but the delegate
                    // state changes and tracking stops either way.
                    if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
                        DpsLog.d(DpsLogCategory.AUDIO, "Pausing audio overlay: %s", _audioOverlay.id);
                        _mediaPlayer.pause();
                    }
                    _tracker.trackStop();
                    return true;
                }
                return false;
            }

            @Override
            public void release() {

                // Must be called on main thread
                if (!_threadUtils.isMainThread()) {
                    throw new CalledFromWrongThreadException("Must call release() on main thread");
                }

                super.release();

                if (_mediaPlayer != null) {
                    DpsLog.d(DpsLogCategory.AUDIO, "Releasing audio overlay: %s", _audioOverlay.id);

                    if (_progressListener != null) {
                        _progressListener.onProgress(false, _seekProgress, _duration);
                    }

                    // Saves the position before releasing, so a later play() can resume from it
                    // through seekTo in onPrepared.
                    _seekProgress = _mediaPlayer.getCurrentPosition();

                    _mediaPlayer.release();
                    _mediaPlayer = null;

                    _isMediaPlayerPrepared = false;

                    abandonFocus();
                }
            }

            @Override
            public boolean reset() {

                // Must be called on main thread
                if (!_threadUtils.isMainThread()) {
                    throw new CalledFromWrongThreadException("Must call reset() on main thread");
                }

                // The position is zeroed and reported even when super.reset() declines, so the
                // next prepare starts from the beginning.
                _seekProgress = 0;

                if (_progressListener != null) {
                    _progressListener.onProgress(false, _seekProgress, _duration);
                }

                if (super.reset()) {
                    DpsLog.d(DpsLogCategory.AUDIO, "Resetting audio overlay: %s", _audioOverlay.id);
                    if (_mediaPlayer != null) {
                        // Releases and drops the player itself. A release() called right
                        // afterwards, as in the stop action, then has nothing left to do beyond
                        // the delegate's own release.
                        _mediaPlayer.release();
                        _mediaPlayer = null;

                        _isMediaPlayerPrepared = false;

                        abandonFocus();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean changeVolume(float volume) {
                if (super.changeVolume(volume)) {
                    // Before preparation only the delegate is updated; onPrepared then applies the
                    // delegate's getVolume() to the new player.
                    if (_mediaPlayer != null && _isMediaPlayerPrepared) {
                        _mediaPlayer.setVolume(volume, volume);
                    }
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public IPlayable getPlayDelegate() {
        return _playDelegate;
    }


    /**
     * Maps overlay actions onto the delegate: start plays, pause pauses, and stop resets (zeroing
     * the position) and then releases. Other action types, the execution delegate and the trigger
     * type are ignored.
     */
    @Override
    public void executeAction(OverlayAction action,
                              IOverlayActionTarget.ExecutionDelegate delegate,
                              OnEventOverlayBinding.Type triggerType) {
        // Handle the action
        if (action instanceof StartOverlayAction) {
            _playDelegate.play();
        } else if (action instanceof PauseOverlayAction) {
            _playDelegate.pause();
        } else if (action instanceof StopOverlayAction) {
            _playDelegate.reset();
            _playDelegate.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Callbacks from a player other than the current one are ignored, for example one already
        // released and replaced.
        if (player != null && _mediaPlayer == player) {
            DpsLog.d(DpsLogCategory.AUDIO, "Audio finished preparing. %s", _audioOverlay.id);
            _isMediaPlayerPrepared = true;
            _duration = _mediaPlayer.getDuration();
            if (_duration > 0 && _pauseAssetCount > 0) {
                // For example, a 60000 ms track with 100 pause assets gives 60000 / 100 / 2 = 300
                // ms. With 10 assets the result would be 3000, which is capped at 314. Both
                // divisions are integer divisions.
                _progressUpdateInterval = Math.min(314, _duration / _pauseAssetCount / 2);
            }
            // Resumes from the position saved by an earlier release(), or from 0 after reset().
            _mediaPlayer.seekTo(_seekProgress);
            _mediaPlayer.setVolume(_playDelegate.getVolume(), _playDelegate.getVolume());
            // In any state other than PLAYING, the prepared player stays idle until play() is
            // called again.
            switch (_playDelegate.getPlayState()) {
                case PLAYING:
                    gainFocusAndStartPlaying();
                    break;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Only the current player's completion counts. Completion ends tracking and tears the
        // player down with the position zeroed, so the next play() starts over.
        if (player != null && _mediaPlayer == player) {
            DpsLog.d(DpsLogCategory.AUDIO, "Audio play completed. Resetting overlay. %s", _audioOverlay.id);

            _tracker.trackStop();
            _playDelegate.reset();
            _playDelegate.release();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        DpsLog.e(DpsLogCategory.AUDIO, "An error occured preparing audio for playback (what=%d, extra=%d) (id = %s)", what, extra, _audioOverlay.id);
        // Returning false makes MediaPlayer go on to call onCompletion, which then resets and
        // releases this overlay.
        return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Permanent loss pauses and releases the player but keeps the position for a later play().
        // Transient loss only pauses. A duckable loss lowers the volume to 0.2, and regaining
        // focus restores 1.0 without resuming a paused player.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                DpsLog.d(DpsLogCategory.AUDIO, "Gained audio focus. Restoring the audio volume back to normal. %s", _audioOverlay.id);
                _playDelegate.changeVolume(1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                DpsLog.d(DpsLogCategory.AUDIO, "Lost audio focus. Resetting the audio overlay. %s", _audioOverlay.id);
                _playDelegate.pause();
                _playDelegate.release();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                DpsLog.d(DpsLogCategory.AUDIO, "Lost audio focus. Pausing the audio overlay. %s", _audioOverlay.id);
                _playDelegate.pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                DpsLog.d(DpsLogCategory.AUDIO, "Temporarily lost audio focus. Decreasing the audio volume until focus is restored. %s", _audioOverlay.id);
                _playDelegate.changeVolume(0.2f);
                break;
            default:
                DpsLog.v(DpsLogCategory.AUDIO, "Unhandled audio focus change %d - %s", focusChange, _audioOverlay.id);
                break;
        }
    }
}
