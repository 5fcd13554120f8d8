package lib.iu.com.video;

import dorlaza.iu.com.amlibrary.R;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * The class that handles the logic of the video player. The controls of play,pause,
 * mute and unmute are handled by this class. Add the logic to any new controls introduced.
 */

public class VideoControls {

    /**
     * These views come from the control layout and start hidden; mediaPlayer must be set before
     * any button is pressed.
     */
    public ImageView muteButton, playButton;
    /*need this to control player e.g. mute/unmute/etc*/
    public MediaPlayer mediaPlayer;
    /*mute state of the player*/
    public boolean muted = false;
    /*Play state of the player*/
    public boolean playing = false;
    /*The view associated. If this view is on top of the video then it will intercept the clicks
    * before the video can */
    public View controlContainer;
    /*The state listener, used to toggle other components in sync with the video*/
    public VideoStateListener stateListener;
    /*Used to send callbacks to video player for pausing/triggering ad countdown*/
    public VideoPlaybackCallback playbackCallback;

    /**
     * Instantiate the class
     *
     * @param context        The calling activity
     * @param controlView    The view containing the controls
     * @param videoView      The view associated
     * @param stateListener  The video state listener to invoke methods on play/pause
     * @param PlaybackCallback Sends callback to video player media player on events like Pause/Play, etc.
     */
    public VideoControls(Context context, View controlView, VideoView videoView, VideoStateListener stateListener, VideoPlaybackCallback PlaybackCallback) {
        // Assumes controlView contains muteButton, playButton and controlContainer; if one is
        // missing, the next use of it throws NullPointerException.
        this.muteButton = (ImageView) controlView.findViewById(R.id.muteButton);
        this.playButton = (ImageView) controlView.findViewById(R.id.playButton);
        this.controlContainer = controlView.findViewById(R.id.controlContainer);
        this.stateListener = stateListener;
        this.playbackCallback = PlaybackCallback;

        /*lets hide controls*/
        playButton.setVisibility(View.INVISIBLE);
        muteButton.setVisibility(View.INVISIBLE);


        setClickListeners();
    }

    /**
     * Assigns the click listeners of the template
     */
    public final void setClickListeners() {
        // The empty click listener makes controlContainer clickable, so taps on it are consumed
        // and do not reach the video beneath.
        controlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Everything here is inside the try, so a null mediaPlayer or a player in an
                // illegal state is logged rather than crashing the click.
                try {
                    if (mediaPlayer.isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                } catch (Exception e) {
                    Log.e(VideoControls.class.getSimpleName(), "Exception occurred " + e.getMessage());
                }
            }
        });

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!muted) {
                    mute();
                } else {
                    // Unmutes the media player, Sets the volume to 1
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    muteButton.setImageResource(R.drawable.muteoff);
                    muted = false;
                }
            }
        });
    }

    /**
     * Pauses the video
     */
    public void pause() {
        // Only the player call is guarded by the null check. The icon, listener, state and timer
        // callback are updated even without a player.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        playButton.setImageResource(R.drawable.play);
        stateListener.onVideoPause();
        playing = false;
        playbackCallback.pauseTimerOnVideoPlay();
    }

    /**
     * Plays the video
     */
    public void play() {
        // Unlike pause(), there is no null or error guard; a null mediaPlayer throws
        // NullPointerException here.
        mediaPlayer.start();
        playButton.setImageResource(R.drawable.pause);
        stateListener.onVideoResume();
        playing = true;
        playbackCallback.startTimerOnVideoPlay();
    }


    /**
     * Mutes the media player. Sets the volume to 0
     */
    public void mute() {
        // Volume is set to 0, not stopped, so unmuting can restore sound; mediaPlayer must not be
        // null.
        mediaPlayer.setVolume(0.0f, 0.0f);
        muteButton.setImageResource(R.drawable.mute);
        muted = true;
    }

    /**
     * The listener interface used to send the media player state
     */
    public interface VideoStateListener {
        void onVideoPause();

        void onVideoResume();
    }

    /*interface for sending playback pause/resume callback*/
    public interface VideoPlaybackCallback {
        /**
         * Despite the names, pause() calls pauseTimerOnVideoPlay and play() calls
         * startTimerOnVideoPlay.
         */
        void pauseTimerOnVideoPlay();

        void startTimerOnVideoPlay();
    }
}
