/*
 * Wraps the system AudioManager for media playback; it is fetched once from the application
 * context at construction. A broadcast receiver's class is registered for media buttons, and the
 * same component is wrapped in a PendingIntent to back a RemoteControlClient that enables play,
 * stop and pause. Callers keep the returned client and hand it back to
 * unregisterRemoteControlClient. The class also creates fresh MediaPlayer objects and starts the
 * background audio service with a playable's audio URI.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.content.overlays.AudioPlayable;
import tv.telnotec.tim.banca.virtual.content.overlays.BackgroundAudioService;

@Singleton
public class MediaUtils {
    private final AudioManager _audioManager;

    @Inject
    public MediaUtils() {
        _audioManager = (AudioManager)MainApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The ComponentName is built from the receiver's class and the app package, not from the
     * instance, so the system addresses that receiver class rather than the object passed in.
     */
    public void registerMediaButtonEventReceiver(BroadcastReceiver receiver) {
        final ComponentName remoteReceiver = new ComponentName(MainApplication.getAppContext().getPackageName(), receiver.getClass().getName());
        _audioManager.registerMediaButtonEventReceiver(remoteReceiver);
    }

    /**
     * Registers the receiver class for media buttons first, then aims a media-button broadcast at
     * the same component, so transport events from the returned client reach that class.
     */
    public RemoteControlClient registerRemoteControlClient(final BroadcastReceiver receiver) {
        registerMediaButtonEventReceiver(receiver);

        final ComponentName remoteReceiver = new ComponentName(MainApplication.getAppContext().getPackageName(), receiver.getClass().getName());
        final Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(remoteReceiver);
        final PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, mediaButtonIntent, 0);

        final RemoteControlClient remoteControlClient;
        remoteControlClient = new RemoteControlClient(mediaPendingIntent);
        _audioManager.registerRemoteControlClient(remoteControlClient);

        // enable the transport controls
        remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                | RemoteControlClient.FLAG_KEY_MEDIA_STOP
                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);

        return remoteControlClient;
    }

    public void unregisterRemoteControlClient(RemoteControlClient remoteControlClient) {
        _audioManager.unregisterRemoteControlClient(remoteControlClient);
    }

    public AudioManager getAudioManager() {
        return _audioManager;
    }

    /**
     * Each call returns a new MediaPlayer that is not stored here, so the caller owns it and is
     * responsible for releasing it.
     */
    public MediaPlayer getMediaPlayer() {
        return new MediaPlayer();
    }

    /**
     * The action name comes from the caller, while the target is fixed to BackgroundAudioService's
     * package and class names. The audio overlay's URI travels as text under the extra key
     * playable_uri.
     */
    public void startBackgroundAudioService(AudioPlayable playedCachedPage, String audioIntentServiceIntentName) {
        Intent intent = new Intent(audioIntentServiceIntentName);
        intent.putExtra("playable_uri", String.valueOf(playedCachedPage.getAudioOverlay().uri));
        intent.setClassName(BackgroundAudioService.PACKAGE_NAME, BackgroundAudioService.CLASS_NAME);
        MainApplication.getAppContext().startService(intent);
    }
}
