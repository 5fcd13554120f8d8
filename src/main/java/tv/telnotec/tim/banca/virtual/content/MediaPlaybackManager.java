/*
 * Coordinates one foreground playable (the one on screen) and one background audio playable, so
 * that starting one stops or releases the other. Background audio is mirrored to a
 * RemoteControlClient and to a service notification through a play-state listener. Foreground
 * media is paused and released when FolioActivity pauses. As a BroadcastReceiver it pauses audio
 * when output becomes noisy and maps media-button releases to background audio service actions.
 * Archiving a folio or cancelling its download stops background audio from that folio.
 */
package tv.telnotec.tim.banca.virtual.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.view.KeyEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.content.delegates.IPlayable;
import tv.telnotec.tim.banca.virtual.content.overlays.AudioPlayable;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.AudioOverlay;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.MediaUtils;

/**
 * Content manager class to handle focused audio and video content
 */
@Singleton
public class MediaPlaybackManager extends BroadcastReceiver {

    /**
     * Set by the constructor's graph injection when an application exists, and set again by the
     * inject adapter after construction.
     */
    @Inject ActivityLifecycleService _activityLifecycleService;
    @Inject MediaUtils _mediaUtils;

    // The playable currently being displayed on the screen.
    private IPlayableContent _foregroundPlayable = null;

    // The playable currently playing in the background.
    private static AudioPlayable _backgroundAudioPlayable = null;
    /**
     * Non-null only while background audio is set: setBackgroundAudioPlayable registers it and
     * unregisters it once the playable becomes null.
     */
    private RemoteControlClient _backgroundAudioRemoteControlClient = null;

    @Inject
    public MediaPlaybackManager() {
        // Without an application the injected fields stay null here, and the paused-signal
        // subscription below is skipped.
        if (MainApplication.getApplication() != null) {
            MainApplication.getApplication().getApplicationGraph().inject(this);
        }

        // Pause the foreground playable whenever the folio activity pauses.
        if (_activityLifecycleService != null && _activityLifecycleService.getActivityPausedSignal() != null) {
            // _activityPausedHandler is an instance field initializer, so it is already assigned
            // when the constructor body runs, even though it is declared further down.
            _activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
        }
    }

    /**
     * Sets a new foreground piece of content, stopping the previous foreground content and,
     * if the new content is not null, the background audio.
     * @param foregroundContent The new foreground content.
     */
    public void setFocusContent(IPlayableContent foregroundContent) {
        // Uses reference comparison, so setting the same object again does nothing. Otherwise
        // stopPlayables pauses, releases and clears the old foreground, and stops background audio
        // only when the new content is non-null. Clearing focus with null leaves background audio
        // playing.
        if (_foregroundPlayable != foregroundContent) {
            stopPlayables(foregroundContent != null, true);
            _foregroundPlayable = foregroundContent;
        }
    }
    public void setBackgroundAudioPlayable(AudioPlayable audioPlayable) {
        if (_backgroundAudioPlayable != audioPlayable) {
            // Stop the current background audio, and also the foreground media when new
            // background audio is set.
            stopPlayables(true, audioPlayable != null);
            // The outgoing playable stops receiving callbacks here; the listener also ignores any
            // playable other than the current one.
            if (_backgroundAudioPlayable != null) {
                _backgroundAudioPlayable.getPlayDelegate().setOnPlayStateChangedListener(null);
            }

            _backgroundAudioPlayable = audioPlayable;

            if (_backgroundAudioPlayable != null) {
                _backgroundAudioPlayable.getPlayDelegate().setOnPlayStateChangedListener(_backgroundAudioPlayStateListener);
                // Firing the listener once with the current state updates the notification and any
                // existing remote control client immediately, instead of waiting for the next
                // state change.
                _backgroundAudioPlayStateListener.onPlayStateChange(
                    _backgroundAudioPlayable,
                    _backgroundAudioPlayable.getPlayDelegate().getPlayState()
                );
            }
        }

        // Register the remote control client while background audio is set, unregister it
        // otherwise.
        if (_backgroundAudioPlayable != null) {
            // Runs on every call with a non-null playable, even when the playable did not change,
            // so the client is requested again and its metadata is rewritten each time.
            _backgroundAudioRemoteControlClient = _mediaUtils.registerRemoteControlClient(this);

            //noinspection deprecation
            String playbackTitle = _backgroundAudioPlayable.getDisplaySubtext();

            // Style the media metadata
            RemoteControlClient.MetadataEditor metadataEditor =
                _backgroundAudioRemoteControlClient.editMetadata(true);
            // editMetadata(true) starts from empty metadata, so apply() writes only the title, the
            // subtext (reused as author, artist and album) and the duration set here.
            metadataEditor.putString(
                MediaMetadataRetriever.METADATA_KEY_TITLE,
                _backgroundAudioPlayable.getDisplayTitle()
            );
            metadataEditor.putString(
                MediaMetadataRetriever.METADATA_KEY_AUTHOR,
                playbackTitle
            );
            metadataEditor.putString(
                MediaMetadataRetriever.METADATA_KEY_ARTIST,
                playbackTitle
            );
            metadataEditor.putString(
                MediaMetadataRetriever.METADATA_KEY_ALBUM,
                playbackTitle
            );
            metadataEditor.putLong(
                MediaMetadataRetriever.METADATA_KEY_DURATION,
                _backgroundAudioPlayable.getDuration()
            );
            metadataEditor.apply();

            // Set the playback state
            _backgroundAudioRemoteControlClient.setPlaybackState(
                RemoteControlClient.PLAYSTATE_PLAYING
            );
        } else if (_backgroundAudioRemoteControlClient != null) {
            // Runs only when the playable is now null and a client was registered earlier;
            // clearing the field keeps a later call from unregistering it twice.
            _mediaUtils.unregisterRemoteControlClient(_backgroundAudioRemoteControlClient);
            _backgroundAudioRemoteControlClient = null;
        }
    }

    /**
     * Pauses and releases the background and/or foreground playables.
     */
    private void stopPlayables(boolean stopBackgroundAudio, boolean stopForegroundMedia) {
        // Background audio is paused and released, but its field is left for the caller to
        // replace. The foreground field is cleared here, so setFocusContent assigns the new one
        // afterwards.
        if (_backgroundAudioPlayable != null && stopBackgroundAudio) {
            _backgroundAudioPlayable.getPlayDelegate().pause();
            _backgroundAudioPlayable.getPlayDelegate().release();
        }
        if (_foregroundPlayable != null && stopForegroundMedia) {
            _foregroundPlayable.getPlayDelegate().pause();
            _foregroundPlayable.getPlayDelegate().release();
            _foregroundPlayable = null;
        }
    }

    /**
     * Get the playable content currently in the foreground
     */
    public IPlayableContent getFocusContent() {
        return _foregroundPlayable;
    }

    public AudioPlayable getBackgroundAudioPlayable() { return _backgroundAudioPlayable; }

    public void onFocusArticleChanged() {
        // Uses reset rather than pause before release, and drops the reference so the next
        // setFocusContent call always counts as a change.
        if (_foregroundPlayable != null) {
            _foregroundPlayable.getPlayDelegate().reset();
            _foregroundPlayable.getPlayDelegate().release();
            _foregroundPlayable = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Read for every action but used only in the media-button branch.
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // Handle audio output changes.
            if (_foregroundPlayable instanceof AudioPlayable) {

                IPlayable playDelegate = _foregroundPlayable.getPlayDelegate();
                AudioOverlay audioOverlay =
                    ((AudioPlayable) _foregroundPlayable).getAudioOverlay();
                DpsLog.d(DpsLogCategory.AUDIO,
                    "Received ACTION_AUDIO_BECOMING_NOISY event. Audio " +
                        "output may have changed. Pausing foreground audio. %s",
                    audioOverlay.id
                );
                playDelegate.pause();
            }

            if (_backgroundAudioPlayable != null) {
                DpsLog.d(DpsLogCategory.AUDIO,
                    "Received ACTION_AUDIO_BECOMING_NOISY event. Audio " +
                        "output may have changed. Pausing background audio. %s",
                    _backgroundAudioPlayable.getAudioOverlay().id
                );

                // Pause the background audio. This will in turn inform the remote
                // control client that we should pause the playback UI
                _backgroundAudioPlayable.getPlayDelegate().pause();
            }
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action) && _backgroundAudioPlayable != null) {
            // Listen for button presses on the device
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // Media buttons are handled only while background audio exists, and only on key
                // release, so one press gives one service action. Key codes not listed below leave
                // serviceAction null and are ignored.
                String serviceAction = null;
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        serviceAction = "STOP_BACKGROUND_AUDIO";
                        break;

                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        serviceAction = "TOGGLE_BACKGROUND_AUDIO";
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        serviceAction = "PAUSE_BACKGROUND_AUDIO";
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        serviceAction = "PLAY_BACKGROUND_AUDIO";
                        break;
                }

                if (serviceAction != null) {
                    // Commands are routed through the background audio service rather than calling
                    // the play delegate here.
                    _mediaUtils.startBackgroundAudioService(
                        _backgroundAudioPlayable,
                        serviceAction
                    );
                }
            }
        }
    }

    /**
     * Archiving and cancelling a download react the same way: background audio from that folio is
     * stopped.
     */
    public void informOfArchive(Folio folio) {
        stopBackgroundAudio(folio);
    }

    public void informOfDownloadCancellation(Folio folio) {
        stopBackgroundAudio(folio);
    }

    private void stopBackgroundAudio(Folio folio) {
        // The folio is matched by reference. Stopping goes through the service, so
        // _backgroundAudioPlayable is not cleared here.
        if (_backgroundAudioPlayable != null && _backgroundAudioPlayable.getArticle().getFolio() == folio) {
            _mediaUtils.startBackgroundAudioService(_backgroundAudioPlayable, "STOP_BACKGROUND_AUDIO");
        }
    }

    // The overall play state of the background audio playable has changed, inform the remote client
    private final IPlayable.OnPlayStateChangedListener _backgroundAudioPlayStateListener = (playable, playState) -> {
        // Inform the notification monitor of the state change.
        if (_backgroundAudioPlayable == playable) {
            // Callbacks from any playable other than the current background one are ignored, which
            // covers late events from a replaced playable.
            _mediaUtils.startBackgroundAudioService(
                _backgroundAudioPlayable,
                "UPDATE_BACKGROUND_AUDIO_NOTIFICATION"
            );

            // Keep the remote control client's playback state in sync.
            if (_backgroundAudioRemoteControlClient != null) {
                // Any state other than PLAYING is shown as PLAYSTATE_PAUSED.
                _backgroundAudioRemoteControlClient.setPlaybackState(playState == IPlayable.PlayState.PLAYING ?
                    RemoteControlClient.PLAYSTATE_PLAYING :
                    RemoteControlClient.PLAYSTATE_PAUSED
                );
            }
        }
    };

    // Pause and release the foreground playable when the folio activity pauses, and drop it
    // when that activity is finishing.
    private final Signal.Handler<Activity> _activityPausedHandler = new Signal.Handler<Activity>() {
        @Override
        public void onDispatch(Activity activity) {
            // Activities other than FolioActivity are ignored. The foreground reference is kept
            // unless the activity is finishing, so after a plain pause getFocusContent still
            // returns the released playable.
            if ((activity instanceof FolioActivity) && _foregroundPlayable != null) {
                _foregroundPlayable.getPlayDelegate().pause();
                _foregroundPlayable.getPlayDelegate().release();
                if (activity.isFinishing()) {
                    _foregroundPlayable = null;
                }
            }
        }
    };
}
