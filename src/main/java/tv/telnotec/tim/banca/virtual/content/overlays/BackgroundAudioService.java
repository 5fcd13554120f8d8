/*
 * Runs as a foreground service that shows a notification for the audio overlay registered as the
 * background playable in MediaPlaybackManager. onCreate injects its dependencies and builds the
 * notification from a RemoteViews layout. Each start command re-reads the background playable,
 * refreshes the notification, then carries out the requested action on that playable's delegate.
 * The notification's play and collapse buttons send TOGGLE and STOP intents back to this same
 * service, which stops itself when no playable is registered or playback has been reset.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.content.delegates.IPlayable;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

public class BackgroundAudioService extends Service {
    /**
     * Resolved when the class loads, so the application object must already exist. Together with
     * CLASS_NAME it addresses the notification intents explicitly to this service.
     */
    public static final String PACKAGE_NAME = MainApplication.getApplication().getPackageName();
    public static final String CLASS_NAME = BackgroundAudioService.class.getCanonicalName();

    @Inject
    MediaPlaybackManager _mediaPlaybackManager;
    @Inject
    OverlayFactory _overlayFactory;

    private AudioPlayable _playable = null;
    private RemoteViews _remoteView = null;
    private NotificationCompat.Builder _builder = null;

    @Override
    public void onCreate() {
        // Fills the @Inject fields. This must run before the factory and the playback manager are
        // used below.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _remoteView = _overlayFactory.getViewForAudioNotification();
        _remoteView.setImageViewResource(R.id.status_bar_prev, R.drawable.ic_launcher);

        _builder = _overlayFactory.getBuilderForAudioNotification(this);
        _builder.setSmallIcon(R.drawable.ic_dialog_play);
        _builder.setOngoing(true);
        _builder.setContent(_remoteView);

        updatePlayable();
    }

    /**
     * Re-reads the playable on every call, so a newly registered background overlay replaces the
     * notification contents. With none registered, the service stops without going foreground.
     */
    private void updatePlayable() {
        _playable = _mediaPlaybackManager.getBackgroundAudioPlayable();

        if (_playable != null) {
            String displayTitle = _playable.getDisplayTitle();

            _builder.setTicker(displayTitle);
            _remoteView.setTextViewText(R.id.status_bar_track_name, displayTitle);
            _remoteView.setTextViewText(R.id.status_bar_artist_name, _playable.getDisplaySubtext());

            Intent toggleIntent = new Intent("TOGGLE_BACKGROUND_AUDIO");
            toggleIntent.putExtra("playable_uri", String.valueOf(_playable.getAudioOverlay().uri));
            toggleIntent.setClassName(PACKAGE_NAME, CLASS_NAME);
            // Both pending intents use request code 0 but stay distinct because their actions
            // differ. FLAG_UPDATE_CURRENT refreshes the playable_uri extra on each call.
            _remoteView.setOnClickPendingIntent(R.id.status_bar_play, PendingIntent.getService(MainApplication.getAppContext(), 0, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent stopIntent = new Intent("STOP_BACKGROUND_AUDIO");
            stopIntent.putExtra("playable_uri", String.valueOf(_playable.getAudioOverlay().uri));
            stopIntent.setClassName(PACKAGE_NAME, CLASS_NAME);
            _remoteView.setOnClickPendingIntent(R.id.status_bar_collapse, PendingIntent.getService(MainApplication.getAppContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // Notification id 11 is shared with updatePlayState, so both calls replace the same
            // notification.
            startForeground(11, _builder.build());
        } else {
            DpsLog.e(DpsLogCategory.AUDIO, "Failed to retrieve background audio playable for notification. Will not display notification.");
            stopSelf();
        }
    }

    /**
     * Requires a non-null _playable; onStartCommand calls this only after checking. It changes
     * just the play button icon and re-posts the notification.
     */
    private void updatePlayState() {
        switch (_playable.getPlayDelegate().getPlayState()) {
            case PAUSED:
                _remoteView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_dialog_play);
                break;
            case PLAYING:
                _remoteView.setImageViewResource(R.id.status_bar_play, 2130837522);
                break;
            case RESET:
                // We have released/reset, just shut down the service
                stopSelf();
                return;
        }
        startForeground(11, _builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        final String action = intent != null ? intent.getAction() : null;

        // check to see if we should update the playable
        updatePlayable();

        // Actions that arrive when no playable is registered are dropped; updatePlayable has
        // already called stopSelf in that case.
        if (_playable != null) {

            IPlayable playDelegate = _playable.getPlayDelegate();

            // Toggle flips between paused and playing, so one notification button serves both.
            if ("TOGGLE_BACKGROUND_AUDIO".equals(action)) {
                switch (playDelegate.getPlayState()) {
                    case PAUSED:
                        playDelegate.play();
                        break;
                    case PLAYING:
                        playDelegate.pause();
                        break;
                    case RESET:
                        // Playback was reset, just stop the background service
                        stopSelf();
                        break;
                }
            } else if ("PLAY_BACKGROUND_AUDIO".equals(action)) {
                playDelegate.play();
            } else if ("PAUSE_BACKGROUND_AUDIO".equals(action)) {
                playDelegate.pause();
            } else if ("UPDATE_BACKGROUND_AUDIO_NOTIFICATION".equals(action)) {
                updatePlayState();
            } else if ("STOP_BACKGROUND_AUDIO".equals(action)) {
                playDelegate.reset();
                // Clears the registration after resetting, so a later start command does not pick
                // this playable up again.
                _mediaPlaybackManager.setBackgroundAudioPlayable(null);

                stopSelf();
            }
        }

        // START_STICKY makes the system recreate the service after it is killed, with a null
        // intent. That run only refreshes the notification.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
