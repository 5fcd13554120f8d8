/*
 * Plays one ad video inside a host activity, which is either the inline AdContainerActivity or the
 * full-screen VideoExpandedViewActivity, and keeps playback, layout, skip timers and analytics in
 * step. onCreateView inflates the layout, wraps the VideoView in VideoControls and installs the
 * prepared, completion and error listeners; playVideo(Ad) then hands a URI to the VideoView. Once
 * the player is prepared, the container is sized from the video's pixel size. On the first
 * rendered frame, the mute and play state passed through setVideoInfo is restored and the host's
 * timer is resumed. The expand icon moves playback between the two activities by passing elapsed
 * time, mute, play and timer state as intent extras. setVideoInfo must run after onCreateView and
 * before preparation, and its isFromAdContainer flag decides which host type getActivity() is cast
 * to everywhere.
 */
package dorlaza.iu.com.amlibrary.activities.fragment;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.activities.VideoExpandedViewActivity;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import java.io.File;

import lib.iu.com.video.VideoControls;
import lib.iu.com.ad.AdCacheLoader;
import lib.iu.com.ad.AdAnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link VideoPlayerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoPlayerFragment extends Fragment implements VideoControls.VideoStateListener, View.OnClickListener,
        VideoControls.VideoPlaybackCallback {


    /**
     * Log tag, used by the error listener.
     */
    private static final String TAG = VideoPlayerFragment.class.getSimpleName();
    public VideoView videoView;
    public RelativeLayout relativeLayoutVideo;
    public VideoControls videoPlayerController;
    /**
     * Captured in onPrepared and null until then, which is why trackVideo and onActivityPause
     * check it before use.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Requested play state, applied on each render-start event and updated by the onVideoPause and
     * onVideoResume callbacks.
     */
    public boolean isPlaying;
    public boolean isMuted;
    /**
     * Only forwarded as an extra when launching the expanded view; no other code in this class
     * reads it.
     */
    public boolean pausedFromOnPauseFromAdContainerOnly;
    /**
     * Position in milliseconds that the expanded view seeks to on render start, handed over from
     * the container through setVideoInfo.
     */
    public int streamedTime;
    /**
     * True when the host is AdContainerActivity. Every branch that casts getActivity() to one of
     * the two host types is chosen by this flag.
     */
    public boolean isFromAdContainer;
    /**
     * Passed to setResult as the result code when the expanded view returns to the container.
     */
    public static int VIDEO_REQUEST_CODE = 1000;
    /**
     * Request code used when the container starts the expanded activity for a result.
     */
    public static int EXPANDED_ACTIVITY_REQUEST_CODE = 1;
    public View videoFragmentContainer;
    private boolean isExpanded = false;
    /**
     * Pixel size reported by the prepared MediaPlayer; both stay 0 until onPrepared runs, and the
     * sizing helpers divide by the height.
     */
    private int videoActualheight;
    private int videoActualwidth;
    /**
     * Progress in milliseconds and percent, refreshed by trackVideo. Once the completion listener
     * pins percentage to 100, trackVideo no longer recomputes it.
     */
    public PlaybackStats stats = new PlaybackStats();
    private AdAnalytics analytics;
    private Ad ad;
    /**
     * True when the inline container is held at a fixed 250dp height, or when the ad is PARTIAL;
     * read by getRecalulatedWidthForExpandedVideo.
     */
    private boolean flagHeight250;

    /**
     * COMPLETED makes getCurrentVideoDuratiion report 1, and FAILED makes the completion listener
     * do nothing.
     */
    public enum VideoStatus {
        INITIALIZED, FAILED, COMPLETED
    }

    private VideoStatus videoStatus = VideoStatus.INITIALIZED;
    private ImageView expand;
    /**
     * Host callback assigned in onAttach and cleared in onDetach; told when rendering starts and
     * when playback fails.
     */
    private VideoFragmentListener mListener;

    public VideoPlayerFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the controller's live flag, unlike isMuted, which only holds the state handed in
     * through setVideoInfo.
     */
    public boolean getMuteState() {
        return videoPlayerController.muted;
    }

    public boolean getPlayPauseState() {
        return videoPlayerController.playing;
    }

    /**
     * Inner holder for progress values; using doubles makes the percentage division in trackVideo
     * floating point.
     */
    public class PlaybackStats {
        public double duration = 0.0d;
        public double position = 0.0d;
        public double percentage = 0.0d;

    }

    /**
     * Every host activity must implement this, because onAttach throws for any context that
     * doesn't.
     */
    public interface VideoFragmentListener {
        void onVideoStart();

        void onVideoError();
    }

    /**
     * Reacts only to the expand icon. Inside the container it records an expand press and launches
     * the expanded view; inside the expanded view it records a collapse and returns to the
     * container.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.expand) {

            if (isFromAdContainer) {

                JSONObject expandObj;
                expandObj = AdAnalyticsHelper.getVideoExpandJson(analytics);
                // Sets expandPressed to true in the expand analytics JSON, then stores it back
                // with a fresh update timestamp. A JSON failure only prints the trace, and the
                // launch still goes ahead.
                try {
                    if (expandObj.has("expandPressed")) {
                        expandObj.remove("expandPressed");
                    }
                    expandObj.put("expandPressed", true);
                    analytics.setUpdateTimeStamp(System.currentTimeMillis());
                    AdAnalyticsHelper.storeVideoExpandData(expandObj, analytics);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // These extras carry everything the expanded view needs to resume at the same
                // position, with the same mute, play and timer state.
                Intent in = new Intent(getActivity(), VideoExpandedViewActivity.class);
                in.putExtra("AdObject", ad);
                in.putExtra("AnalyticsObject", analytics);

                // Milliseconds played, or 1 if playback already completed.
                int currentVideoDuration = getCurrentVideoDuratiion();

                in.putExtra("VideoElapsedTime", currentVideoDuration);
                in.putExtra("MuteState", getMuteState());
                in.putExtra("PlayState", getPlayPauseState());

                in.putExtra("IsTimerRunning", ((AdContainerActivity) getActivity()).isTimerRunning);
                in.putExtra("TimerTotalValue", ((AdContainerActivity) getActivity()).skipTimeValue);
                in.putExtra("TimerRemainingValue", ((AdContainerActivity) getActivity()).timerRemaining);
                in.putExtra("PausedFromOnPauseFromAdContainerOnly", pausedFromOnPauseFromAdContainerOnly);

                ((AdContainerActivity) getActivity()).cancelTimer();

                // The skip timer is cancelled just before launch, and its total and remaining
                // values travel in the extras above so the expanded view can restart it.
                getActivity().startActivityForResult(in, EXPANDED_ACTIVITY_REQUEST_CODE);

            } else {

                // Collapse path: the host here is VideoExpandedViewActivity, so
                // closeExpandedActivity can cast to it safely.
                AdAnalyticsHelper.recordVideoClosed(analytics, VideoExpandedViewActivity.ExpandVideoCloseType.COLLPASE.getDesc());

                int currentDuration = getCurrentVideoDuratiion();
                closeExpandedActivity(currentDuration);
            }
        }

    }


    /**
     * Called by VideoControls when playback starts. It restarts the host's timer only if the host
     * marks it as running, passing both total and remaining values so the count continues instead
     * of starting over.
     */
    @Override
    public void startTimerOnVideoPlay() {

        if (!isFromAdContainer) {
            if (((VideoExpandedViewActivity) getActivity()).isTimerRunning)
                ((VideoExpandedViewActivity) getActivity())
                        .startCountdown(((VideoExpandedViewActivity) getActivity()).timerTotalValue,
                                ((VideoExpandedViewActivity) getActivity()).timerRemainingValue);

        } else {
            if (((AdContainerActivity) getActivity()).isTimerRunning) {
                ((AdContainerActivity) getActivity())
                        .startSkipTimer(((AdContainerActivity) getActivity()).skipTimeValue,
                                ((AdContainerActivity) getActivity()).timerRemaining);
            }
        }

    }

    /**
     * Counterpart of startTimerOnVideoPlay, called by VideoControls on pause; it cancels whichever
     * host timer is running.
     */
    @Override
    public void pauseTimerOnVideoPlay() {

        if (!isFromAdContainer) {
            if (((VideoExpandedViewActivity) getActivity()).isTimerRunning)
                ((VideoExpandedViewActivity) getActivity()).cancelCountdown();
        } else {
            if (((AdContainerActivity) getActivity()).isTimerRunning)
                ((AdContainerActivity) getActivity()).cancelTimer();
        }

    }

    /**
     * Picks the remote URL, or a file URI for a cached ad. If a cached ad has no local file,
     * videoURL stays null, no URI is set, and the prepared listener never fires.
     */
    public void playVideo(Ad ad) {

        String videoURL = null;
        if (!ad.isVideoCache()) {
            videoURL = ad.getVideoURL();
        } else {
            File localFile = AdCacheLoader.loadCachedFile(getActivity(), ad, ad.getVideoURL());
            if (localFile != null) {
                videoURL = Uri.fromFile(localFile).toString();
            }
        }

        if (videoURL != null) {
            Uri videoURI = Uri.parse(videoURL);
            if(videoView!=null){
                videoView.setVisibility(View.VISIBLE);
                // Setting the URI makes the VideoView open and prepare the media, which later
                // triggers onPrepared in setupVideoViewListeners.
                videoView.setVideoURI(videoURI);
            }
        }
    }


    public void pauseVideo() {
        videoPlayerController.pause();
    }

    public void playVideo() {
        videoPlayerController.play();
    }

    /**
     * Returns the position in milliseconds, 1 after completion rather than the end position, and 0
     * when there is no view. This value is what the two activities exchange as elapsed time.
     */
    public int getCurrentVideoDuratiion() {
        if (videoView != null) {
            if (videoStatus == VideoStatus.COMPLETED) {
                return 1;
            } else {
                return videoView.getCurrentPosition();
            }

        } else {
            return 0;
        }
    }

    /**
     * Seeks to a position in milliseconds; does nothing before the view exists.
     */
    public void seekVideoToBuffer(int duration) {
        if (videoView != null) {
            videoView.seekTo(duration);
        }
    }

    /**
     * Keeps the larger of the stored and current percentage, so recorded progress never drops.
     * Stored 60 and current 40 leaves 60; stored 20 and current 45 stores 45. A zero, negative or
     * NaN current value with nothing higher stored writes 0, and a NaN is also reset to 0 in
     * stats.
     */
    private void setVideoAnalytics() {
        if (analytics.getVideoPercentage() > (float) stats.percentage) {
            analytics.setVideoPercentage(analytics.getVideoPercentage());
        } else {
            if (stats.percentage > 0) {
                analytics.setVideoPercentage((float) stats.percentage);
            } else {
                stats.percentage = 0;
                analytics.setVideoPercentage((float) (0));
            }
        }
    }

    /**
     * Refreshes duration and position from the player when one exists. It then derives the
     * percentage, unless it is already pinned at 100, merges it into analytics and marks the video
     * watched. Position 15000 of 60000 gives 25.0.
     */
    public void trackVideo() {

        try {
            if (null != mediaPlayer) {
                stats.duration = mediaPlayer.getDuration();
                stats.position = mediaPlayer.getCurrentPosition();
            }
            if (stats.percentage != 100) {
                // With both values still 0, this double division gives NaN rather than throwing;
                // setVideoAnalytics then stores 0.
                stats.percentage = stats.position / stats.duration * 100;
            }

            if (null != analytics) {
                setVideoAnalytics();
                analytics.setVideoWatched(true);

            }
        } catch (Exception e) {
            if (null != analytics) {

                setVideoAnalytics();
                if (analytics.isVideoWatched()) {
                    analytics.setVideoWatched(true);
                } else {
                    analytics.setVideoWatched(false);
                }

            }
        }
    }

    /**
     * Shows the play icon and clears the controller's playing flag, so getPlayPauseState reports
     * paused after the video ends.
     */
    public void videoCompleted() {
        videoPlayerController.playButton.setImageResource(R.drawable.play);
        videoPlayerController.playing = false;
    }

    /**
     * Truncates to whole pixels: 250dp at density 3.0 gives 750.
     */
    private int dpToPixel(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Needs an attached activity; reads the default display's pixel height.
     */
    private int getDeviceHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    /**
     * Needs an attached activity; reads the default display's pixel width.
     */
    private int getDeviceWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Fits the video to the device height while keeping its aspect ratio. It requires onPrepared
     * to have set a nonzero video height, since the integer division uses it.
     */
    private int getRecalulatedWidthForExpandedVideo() {
        int width;

        if (!flagHeight250) {
            if (getDeviceHeight() <= videoActualwidth) {
                // Example: device height 1080 with a 1920x1080 video gives 1080 * 1920 / 1080 =
                // 1920.
                width = (getDeviceHeight() * videoActualwidth) / videoActualheight;
            } else {
                // Scales the device height by the video aspect ratio, as in the branch above.
                // Example: device height 1920 with a 720x1280 video gives 1920 * 720 / 1280 = 1080.
                width = (getDeviceHeight() * videoActualwidth) / videoActualheight;
            }
        } else {
            // Scales the device height by the video aspect ratio, as above. Example: device height
            // 1920 with a 400x500 video gives 1920 * 400 / 500 = 1536.
            width = (getDeviceHeight() * videoActualwidth) / videoActualheight;
        }

        return width;
    }

    /**
     * Takes no arguments; ad, analytics and host state are supplied later through setAd and
     * setVideoInfo.
     */
    public static VideoPlayerFragment newInstance() {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        return fragment;
    }

    /**
     * The stored ad is read by onPrepared for its content type and forwarded on expand, so this
     * must be called before the video is prepared.
     */
    public void setAd(Ad ad, AdAnalytics analytics) {
        this.ad = ad;
        this.analytics = analytics;
    }

    /**
     * Overwrites the analytics given to setAd and touches views from onCreateView, so it must come
     * after inflation. In the expanded view the container starts invisible and only appears on
     * render start.
     */
    public void setVideoInfo(boolean isFromAdContainer, int streamedTime,
                             boolean isMuted, boolean isPlaying, AdAnalytics analytics, RelativeLayout relativeLayoutVideo, boolean pausedFromOnPauseFromAdContainerOnly) {
        this.isFromAdContainer = isFromAdContainer;
        this.streamedTime = streamedTime;
        this.isMuted = isMuted;
        this.isPlaying = isPlaying;
        this.analytics = analytics;
        this.relativeLayoutVideo = relativeLayoutVideo;
        this.pausedFromOnPauseFromAdContainerOnly = pausedFromOnPauseFromAdContainerOnly;

        if (isFromAdContainer) {
            expand.setImageResource(R.drawable.fullscrren);
        } else {
            videoFragmentContainer.setVisibility(View.INVISIBLE);
            expand.setImageResource(R.drawable.exit_full_screen);
        }
        // A white tint with alpha 170 of 255 makes the icon about two-thirds opaque.
        expand.setColorFilter(Color.argb(170, 255, 255, 255));
    }

    /**
     * Sorts the video height into three bands. At density 3.0 with device height 1920: a height of
     * 2000 fills the parent. A height of 1080 from a 1920x1080 video fills the container and sets
     * the view height to 1080, while a square video wraps content. A height of 600 fixes the
     * container at 750px and sets flagHeight250.
     */
    private void setVideoFragmentHeight(int height) {

        if (height >= getDeviceHeight()) {
            videoFragmentContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            videoFragmentContainer.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            flagHeight250 = false;
        } else if (height > dpToPixel(getActivity(), 250)
                && height < getDeviceHeight()) {

            flagHeight250 = false;

            if (videoActualwidth == videoActualheight) {

                videoFragmentContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                videoFragmentContainer.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                videoView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                videoView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

            } else {

                videoFragmentContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                videoFragmentContainer.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

                videoView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                videoView.getLayoutParams().height = height;

            }

        } else {

            videoFragmentContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            videoFragmentContainer.getLayoutParams().height = dpToPixel(getActivity(), 250);
            flagHeight250 = true;
        }

        // The layout params were changed in place, so both views must be laid out again and
        // redrawn for the new sizes to show.
        videoView.requestFocus();
        videoView.requestLayout();
        videoView.invalidate();

        videoFragmentContainer.requestFocus();
        videoFragmentContainer.requestLayout();
        videoFragmentContainer.invalidate();

        // MATCH_PARENT and WRAP_CONTENT are logged as their constant values, -1 and -2.
        Log.e("Video View Height :", videoFragmentContainer.getLayoutParams().height + "");
        Log.e("Video View Width :", videoFragmentContainer.getLayoutParams().width + "");
    }

    /**
     * If the video is at least as wide as the screen, the container fills the width; otherwise it
     * gets the height-scaled width. The height always fills the parent.
     */
    private void setVideoFragmentWidthExpandView(int width) {

        if (width >= getDeviceWidth()) {
            videoFragmentContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            videoFragmentContainer.getLayoutParams().width = getRecalulatedWidthForExpandedVideo();
        }

        videoFragmentContainer.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        videoFragmentContainer.requestLayout();
    }

    /**
     * Returns playback and timer state to the container through the result intent, and needs a
     * VideoExpandedViewActivity host. The countdown is cancelled only after its values are copied
     * into the extras. The completion path passes 0 as the duration.
     */
    public void closeExpandedActivity(int duration) {

        Intent intent = new Intent();
        intent.putExtra("CurrentDuration", duration);
        intent.putExtra("MuteState", getMuteState());
        intent.putExtra("PlayState", getPlayPauseState());
        intent.putExtra("AnalyticsObject", analytics);
        intent.putExtra("IsTimerRunning", ((VideoExpandedViewActivity) getActivity()).isTimerRunning);
        intent.putExtra("TimerTotalValue", ((VideoExpandedViewActivity) getActivity()).timerTotalValue);
        intent.putExtra("TimerRemainingValue", ((VideoExpandedViewActivity) getActivity()).timerRemainingValue);
        intent.putExtra("PausedFromOnPauseFromAdContainerOnly", ((VideoExpandedViewActivity) getActivity()).pausedFromOnPause);
        getActivity().setResult(VIDEO_REQUEST_CODE, intent);
        ((VideoExpandedViewActivity) getActivity()).cancelCountdown();

        getActivity().finish();
    }

    public void hideVideo() {
    }

    /**
     * trackVideo must run first because it reads the player, which is stopped and released
     * afterwards. The field keeps the released player, so later trackVideo calls end in its catch
     * branch.
     */
    public void onActivityPause() {
        if (videoView != null) {
            try {
                trackVideo();
                videoView.stopPlayback();
                videoView.setZOrderOnTop(false);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onActivityResume() {
        hideVideo();
    }

    /**
     * Throws a RuntimeException unless the host implements VideoFragmentListener, so mListener is
     * set whenever the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoFragmentListener) {
            mListener = (VideoFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The controller gets this fragment both as its state listener and as its playback callback.
     * Listeners are installed only after videoView is found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        videoFragmentContainer = view.findViewById(R.id.videoFragmentContainer);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        videoPlayerController = new VideoControls(getActivity(), view, videoView,
                VideoPlayerFragment.this, VideoPlayerFragment.this);
        expand = (ImageView) view.findViewById(R.id.expand);
        expand.setOnClickListener((View.OnClickListener) this);
        setupVideoViewListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The expand icon is shown again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        expand.setVisibility(View.VISIBLE);
    }

    /**
     * Records progress at every pause, so analytics stay current even if the video is never
     * resumed.
     */
    @Override
    public void onVideoPause() {
        isPlaying = false;
        trackVideo();
    }

    @Override
    public void onVideoResume() {
        isPlaying = true;
    }

    /**
     * Installs three listeners on the VideoView: prepared, which sizes the view and hooks render
     * events, completion and error. A null view installs none.
     */
    public void setupVideoViewListeners() {

        if (videoView != null) {

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Kept for trackVideo, onActivityPause and the controller.
                    mediaPlayer = mp;

                    videoActualwidth = mediaPlayer.getVideoWidth();
                    videoActualheight = mediaPlayer.getVideoHeight();

                    // FULL ads are sized from the video: by height in the container and by width
                    // in the expanded view. PARTIAL ads keep the container layout as it is, and
                    // only the expanded view resizes.
                    if (ad.getImageContentType().equals(Ad.AdImageType.FULL)) {
                        if (isFromAdContainer) {
                            setVideoFragmentHeight(videoActualheight);
                        } else {
                            // At density 3.0, a video height of 720 is at most 750px, so the flag
                            // becomes true.
                            flagHeight250 = videoActualheight <= dpToPixel(getActivity(), 250);
                            setVideoFragmentWidthExpandView(videoActualwidth);
                        }

                    } else if (ad.getImageContentType().equals(Ad.AdImageType.PARTIAL)) {

                        flagHeight250 = true;

                        if (!isFromAdContainer) {
                            setVideoFragmentWidthExpandView(videoActualwidth);
                        }

                    }

                    // The controller needs the player to change volume for mute and unmute.
                    videoPlayerController.mediaPlayer = mp;

                    // BUFFERING_END falls into the RENDERING_START case, so the block below runs
                    // on the first frame and again after each rebuffer, each time re-applying
                    // state and timers.
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            switch (what) {
                                case MediaPlayer.MEDIA_INFO_BUFFERING_END:

                                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                    relativeLayoutVideo.setVisibility(View.VISIBLE);

                                    // Show the controls and restore the previous mute and play state
                                    videoPlayerController.playButton.setVisibility(View.VISIBLE);
                                    videoPlayerController.muteButton.setVisibility(View.VISIBLE);
                                    videoPlayerController.playButton.setImageResource(R.drawable.pause);
                                    // isMuted is the state handed over through setVideoInfo, not
                                    // the controller's live flag, so each run restores the
                                    // original request.
                                    if (isMuted) {
                                        videoPlayerController.mute();
                                    } else {
                                        videoPlayerController.mediaPlayer.setVolume(1.0f, 1.0f);
                                        videoPlayerController.muteButton.setImageResource(R.drawable.muteoff);
                                        videoPlayerController.muted = false;
                                    }
                                    if (isPlaying) {
                                        videoPlayerController.play();
                                    } else {
                                        videoPlayerController.pause();
                                    }

                                    // The host is notified, and the hidden container is revealed,
                                    // only now that a frame is ready.
                                    mListener.onVideoStart();
                                    videoFragmentContainer.setVisibility(View.VISIBLE);
                                    videoView.setVisibility(View.VISIBLE);
                                    videoView.setBackgroundColor(Color.TRANSPARENT);
                                    // Marks the video watched as soon as rendering starts, before
                                    // any progress is tracked.
                                    analytics.setVideoWatched(true);

                                    if (!isFromAdContainer) {

                                        // Expanded path: resumes from the position the container
                                        // handed over.
                                        seekVideoToBuffer(streamedTime);

                                        VideoExpandedViewActivity videoExpandedViewActivity = (VideoExpandedViewActivity) getActivity();

                                        // The countdown is handled only while it is running with
                                        // time left. If playing, or if it was paused by onPause,
                                        // it restarts and the pause flag is cleared.
                                        if (videoExpandedViewActivity.isTimerRunning && videoExpandedViewActivity.timerRemainingValue > 0) {

                                            videoExpandedViewActivity.timerLayout.setVisibility(View.VISIBLE);

                                            if (getPlayPauseState() || videoExpandedViewActivity.pausedFromOnPause) {

                                                videoExpandedViewActivity.startCountdown(videoExpandedViewActivity.timerTotalValue, videoExpandedViewActivity.timerRemainingValue);

                                                if (videoExpandedViewActivity.pausedFromOnPause) {
                                                    videoExpandedViewActivity.pausedFromOnPause = false;
                                                }

                                            } else {
                                                // Starting and then cancelling leaves the remaining
                                                // value on screen while the countdown stays stopped.
                                                videoExpandedViewActivity.startCountdown(videoExpandedViewActivity.timerTotalValue, videoExpandedViewActivity.timerRemainingValue);

                                                videoExpandedViewActivity.timeTextView.setText("" + ((VideoExpandedViewActivity) getActivity()).timerRemainingValue);
                                                ((VideoExpandedViewActivity) getActivity()).cancelCountdown();
                                            }


                                        }

                                    } else {

                                        AdContainerActivity adContainerActivity = (AdContainerActivity) getActivity();

                                        AdAnalytics analytics = VideoPlayerFragment.this.analytics;


                                        // Only a stored VideoLoadDelayTime of -1 triggers a
                                        // measurement below; a missing key leaves 0, and an
                                        // existing measurement is never replaced.
                                        long videoLoadedDelayTime = 0;
                                        JSONObject additionObj;
                                        try {
                                            additionObj = AdAnalyticsHelper.getAdditionalJson(analytics);
                                            if (additionObj.has("VideoLoadDelayTime")) {
                                                videoLoadedDelayTime = additionObj.getLong("VideoLoadDelayTime");
                                            }

                                            analytics.setAdditionalAnalytics(additionObj.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (videoLoadedDelayTime == -1) {
                                            long timeInMillis = System.currentTimeMillis();
                                            // Delay in milliseconds since the container's start
                                            // time. A start 1500ms earlier stores 1500.
                                            long delay = timeInMillis - adContainerActivity.startTimeMillis;
                                            JSONObject additioObj;
                                            additioObj = null;
                                            try {
                                                additioObj = AdAnalyticsHelper.getAdditionalJson(analytics);
                                                analytics.setUpdateTimeStamp(System.currentTimeMillis());
                                                additioObj.put("VideoLoadDelayTime", delay);
                                                analytics.setAdditionalAnalytics(additioObj.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        // Warns the user while the controller is muted, which
                                        // holds after the mute in onPrepared unless isMuted was
                                        // false.
                                        if (videoPlayerController.muted) {
                                            Toast.makeText(getActivity(), R.string.video_mute, Toast.LENGTH_SHORT).show();
                                        }

                                        // A NONE behaviour skips all timer handling. SHOW_FULL
                                        // with a negative remaining value sets the timer to the
                                        // video length in whole seconds: 30500ms gives 30. Under
                                        // 1000ms gives 0, which leaves the values unchanged.
                                        if (!adContainerActivity.timerBehaviour.equalsIgnoreCase(Ad.AdTimerBehavior.NONE.toString())) {
                                            if (adContainerActivity.timerBehaviour.equalsIgnoreCase(Ad.AdTimerBehavior.SHOW_FULL.toString()) && adContainerActivity.timerRemaining < 0) {
                                                int duration = mediaPlayer.getDuration();
                                                int durationSecs = duration / 1000;
                                                if (durationSecs > 0) {
                                                    adContainerActivity.skipTimeValue = durationSecs;
                                                    adContainerActivity.timerRemaining = durationSecs;
                                                }

                                            }

                                            // With time left the timer is shown. If playing, it
                                            // starts and clears wasPausedByPause. If paused by
                                            // pause, it starts and is cancelled at once to display
                                            // the value. Otherwise it stays shown but not started.
                                            if (adContainerActivity.timerRemaining > 0) {
                                                adContainerActivity.showTimer();
                                                if (getPlayPauseState()) {
                                                    adContainerActivity.startSkipTimer(adContainerActivity.skipTimeValue, adContainerActivity.timerRemaining);
                                                    if (adContainerActivity.wasPausedByPause) {
                                                        adContainerActivity.wasPausedByPause = false;
                                                    }
                                                } else {
                                                    if (adContainerActivity.wasPausedByPause) {
                                                        adContainerActivity.startSkipTimer(adContainerActivity.skipTimeValue, adContainerActivity.timerRemaining);
                                                        adContainerActivity.timeText.setText("" + adContainerActivity.timerRemaining);
                                                        adContainerActivity.cancelTimer();
                                                    }

                                                }

                                            }

                                        }

                                    }

                                    // Reports the render event as handled.
                                    return true;

                                default:
                                    break;
                            }
                            // Every other info code is also reported as handled, with no action
                            // taken.
                            return true;
                        }

                    });
                    // Mutes before starting, so no audio plays until the render-start event
                    // restores the requested mute state.
                    videoPlayerController.mute();
                    mediaPlayer.start();
                }
            });

            // Ignored after a failure. Otherwise it pins progress at 100 and shows the play icon;
            // in the expanded view it records an automatic close and returns to the container with
            // duration 0.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (videoStatus != VideoStatus.FAILED) {
                        stats.percentage = 100;
                        videoStatus = VideoStatus.COMPLETED;
                        trackVideo();
                        videoCompleted();
                        if (!isFromAdContainer) {
                            AdAnalyticsHelper.recordVideoClosed(analytics, VideoExpandedViewActivity.ExpandVideoCloseType.AUTO_EXPAND_SCREEN_CLOSE.getDesc());
                            pauseVideo();

                            closeExpandedActivity(0);
                        }
                    }
                }
            });

            // Marks playback as failed, so a later completion does nothing. It then records
            // progress, resets the control icons and notifies the host.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.setVisibility(View.VISIBLE);
                    videoStatus = VideoStatus.FAILED;
                    // trackVideo then recomputes the percentage from the player, or keeps the last
                    // known values if the player throws.
                    stats.percentage = 0;
                    trackVideo();
                    videoPlayerController.playButton.setImageResource(R.drawable.play);
                    videoPlayerController.muteButton.setImageResource(R.drawable.muteoff);
                    videoPlayerController.muted = false;
                    mListener.onVideoError();
                    Log.e(TAG, "Error occurred while playing video " +
                            "what=" + what + " extra=" + extra);

                    // Only this listener checks the host type before casting; a container host
                    // also gets its timer UI reset.
                    if (getActivity() instanceof AdContainerActivity) {
                        ((AdContainerActivity) getActivity()).resetTimerUi();
                    }

                    AdAnalytics analytics = VideoPlayerFragment.this.analytics;

                    JSONObject additioObj = null;
                    try {
                        additioObj = AdAnalyticsHelper.getAdditionalJson(analytics);
                        analytics.setUpdateTimeStamp(System.currentTimeMillis());
                        // Flags VideoLoadError in the additional analytics JSON, stored with a
                        // fresh timestamp.
                        additioObj.put("VideoLoadError", true);
                        analytics.setAdditionalAnalytics(additioObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Returning true marks the error as handled, so the VideoView does not go on
                    // to call the completion listener.
                    return true;
                }
            });
        }
    }
}
