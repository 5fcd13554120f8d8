/*
 * Runs an ad's video full screen and hands playback state back to the caller. onCreate reads the
 * play position, mute, play and skip-timer state from the launching intent, and finishWithResult
 * writes the same keys back as the result, so state survives the round trip. Video setup waits for
 * the first global layout, when the video container has its size. onPause and onResume pause,
 * resume and re-buffer the fragment. PauseTrackingTask saves analytics off the main thread.
 * startCountdown and cancelCountdown drive the circular skip timer, whose remaining seconds are
 * kept in timerRemainingValue.
 */
package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.fragment.VideoPlayerFragment;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Date;

import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.dialog.VideoBackClickListener;

public class VideoExpandedViewActivity extends AppCompatActivity implements VideoPlayerFragment.VideoFragmentListener {

    public static final String TAG = VideoExpandedViewActivity.class.getSimpleName();
    public LinearLayout progressContainer;
    public boolean playState;
    public VideoPlayerFragment videoFragment;
    public ImageView backImageView;
    public Ad ad;
    public AdAnalytics analytics;
    /**
     * Playback position taken from the launching intent and passed to the fragment once layout is
     * done.
     */
    public int videoElapsedTime;
    public boolean muteState;
    public View adSetContainer;

    public RelativeLayout videoLayout, timerLayout;
    public ProgressBar circularProgressBar;
    public TextView timeTextView;
    /**
     * Set true on every countdown tick and false on finish. onPause uses it to pick between the
     * fragment's own pause handling and stopping the timer by hand.
     */
    public boolean isTimerRunning;
    /**
     * Seconds. Both default to -1 when the intent omits them; the remaining value becomes 0 when
     * the countdown ends.
     */
    public int timerRemainingValue, timerTotalValue;
    public CountDownTimer countDownTimer;
    /**
     * Set when onPause stops a running skip timer, then passed to the fragment and back to the
     * caller so playback is not resumed as if the user had paused it.
     */
    public boolean pausedFromOnPause = false;

    /**
     * The desc string of each constant is the value reported to analytics when the video is
     * closed; onBackPressed reports BACK_KEY. The int argument is not kept.
     */
    public enum ExpandVideoCloseType {
        BACK_BUTTON(0, "back_button"),
        COLLPASE(1, "collapse"),
        BACK_KEY(2, "back_key"),
        AUTO_EXPAND_SCREEN_CLOSE(3, "auto_exapnd_screen_closed");

        public final String desc;

        ExpandVideoCloseType(int state, String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Saves the current analytics on a background thread when the activity pauses. It holds the
     * activity through a SoftReference so the task does not keep it strongly reachable.
     */
    public class PauseTrackingTask extends AsyncTask<Void, Void, Void> {

        public final SoftReference<VideoExpandedViewActivity> activityRef;

        public PauseTrackingTask(VideoExpandedViewActivity context) {
            this.activityRef = new SoftReference<>(context);
        }

        @Override
        public Void doInBackground(Void... unused) {
            VideoExpandedViewActivity context = activityRef.get();
            AdAnalyticsHelper.saveAnalytics(context, context.analytics);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }
    }

    /**
     * Reads the timer fields into locals, then puts position, mute, play state, analytics and
     * timer state into the result intent under the keys onCreate reads. VIDEO_REQUEST_CODE is used
     * as the result code. The countdown is cancelled before finish so no tick runs against a
     * closing activity.
     */
    public final void finishWithResult() {

        boolean iTimerRunning = isTimerRunning;
        int tTimerTotalValue = timerTotalValue;
        int tTimerRemainingValue = timerRemainingValue;

        Intent intent = new Intent();
        intent.putExtra("CurrentDuration", videoFragment.getCurrentVideoDuratiion());
        intent.putExtra("MuteState", videoFragment.getMuteState());
        intent.putExtra("PlayState", videoFragment.getPlayPauseState());
        intent.putExtra("AnalyticsObject", analytics);

        intent.putExtra("IsTimerRunning", iTimerRunning);
        intent.putExtra("TimerTotalValue", tTimerTotalValue);
        intent.putExtra("TimerRemainingValue", tTimerRemainingValue);
        intent.putExtra("PausedFromOnPauseFromAdContainerOnly", pausedFromOnPause);
        VideoExpandedViewActivity.this.setResult(VideoPlayerFragment.VIDEO_REQUEST_CODE, intent);
        cancelCountdown();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_expanded_view);

        // Missing extras fall back to 0, false or -1, so a bare launch starts at the beginning,
        // unmuted, not playing, with no timer.
        videoElapsedTime = getIntent().getIntExtra("VideoElapsedTime", 0);
        ad = (Ad) getIntent().getSerializableExtra("AdObject");
        analytics = (AdAnalytics) getIntent().getSerializableExtra("AnalyticsObject");
        muteState = getIntent().getBooleanExtra("MuteState", false);
        playState = getIntent().getBooleanExtra("PlayState", false);

        isTimerRunning = getIntent().getBooleanExtra("IsTimerRunning", false);
        timerTotalValue = getIntent().getIntExtra("TimerTotalValue", -1);
        timerRemainingValue = getIntent().getIntExtra("TimerRemainingValue", -1);
        pausedFromOnPause = getIntent().getBooleanExtra("PausedFromOnPauseFromAdContainerOnly", false);

        adSetContainer = findViewById(R.id.adSetContainer);
        // The fragment is declared in the layout, so it exists once setContentView returns, but it
        // is only given the ad in onGlobalLayout.
        videoFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.videoFragment);

        progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
        progressContainer.setVisibility(View.VISIBLE);
        backImageView = (ImageView) findViewById(R.id.imageViewBack);

        videoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutVideo);

        VideoBackClickListener videoBackClickListener = new VideoBackClickListener(this);
        backImageView.setOnClickListener(videoBackClickListener);

        timerLayout = (RelativeLayout) findViewById(R.id.relativeLayoutTimer);
        timerLayout.setVisibility(View.GONE);
        circularProgressBar = (ProgressBar) findViewById(R.id.circularProgressbar);
        timeTextView = (TextView) findViewById(R.id.textViewTime);

        // Fragment setup is deferred until the container is first laid out, so videoLayout has
        // real dimensions when setVideoInfo receives it.
        adSetContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so the setup below runs once even though layouts
            // happen many times.
            adSetContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Log.e(TAG, "IN Global Layout"+new Date());
            videoFragment.setAd(ad, analytics);
            videoFragment.setVideoInfo(false, videoElapsedTime, muteState, playState, analytics, videoLayout, pausedFromOnPause);
            // Ads without video get their info set but are never played.
            if(ad != null && ad.isContainsVideo()) {
                videoFragment.playVideo(ad);
                videoFragment.setupVideoViewListeners();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // With no ad, nothing is paused and no analytics are saved.
        if (ad != null) {
            if (ad.isContainsVideo()) {
                // Without a running timer, pausing is left to the fragment. With one, the
                // countdown is cancelled and the video paused directly, and the flag records that
                // the stop came from onPause.
                if (!isTimerRunning) {
                    videoFragment.onActivityPause();
                } else {
                    if (isTimerRunning) {
                        pausedFromOnPause = true;
                        cancelCountdown();
                        videoFragment.pauseVideo();
                    }
                }
            }
            PauseTrackingTask pauseTrackingTask = new PauseTrackingTask(VideoExpandedViewActivity.this);
            pauseTrackingTask.execute();
        }
    }

    @Override
    public void onVideoError() {
        progressContainer.setVisibility(View.INVISIBLE);
        videoFragment.hideVideo();
    }

    /**
     * fullDuration sets the bar's maximum and currentDuration the seconds left. For example, (10,
     * 6) runs a 6000 ms timer ticking each second; the first tick, at about 5000 ms left, shows 5,
     * and onFinish sets the remaining value to 0 and hides the timer. Calls made while a timer
     * exists are ignored until cancelCountdown clears it.
     */
    public void startCountdown(int fullDuration, int currentDuration) {
        circularProgressBar.setProgress(currentDuration);
        circularProgressBar.setMax(fullDuration);
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(currentDuration * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    int progress = (int) (millisUntilFinished / 1000);
                    circularProgressBar.setProgress(progress);
                    timeTextView.setText(progress + "");
                    timerRemainingValue = progress;
                    // Each tick records the skip timer as not yet expired; onFinish records it as
                    // expired.
                    AdAnalyticsHelper.recordSkipTimerExpired(false, analytics);
                    isTimerRunning = true;
                }

                public void onFinish() {
                    isTimerRunning = false;
                    timerRemainingValue = 0;
                    AdAnalyticsHelper.recordSkipTimerExpired(true, analytics);
                    timerLayout.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void onVideoStart() {
        progressContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Setting the field to null is what lets a later startCountdown create a new timer.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is logged as its own close type before the result is sent back.
        AdAnalyticsHelper.recordVideoClosed(analytics, ExpandVideoCloseType.BACK_KEY.getDesc());
        finishWithResult();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Below API 16 only the fullscreen window flag exists; newer versions use sticky immersive
        // mode, which hides the status and navigation bars again after the user swipes them in.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status and navigation bars in sticky immersive mode.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        try {
            videoFragment.onActivityResume();
            // If the video is paused and its position is not 1, seeking to the current position
            // refills the buffer at that spot. Any exception here is logged, so the resume itself
            // does not fail.
            if (ad != null && ad.isContainsVideo() ) {
                if (videoFragment.getPlayPauseState() == false && videoFragment.getCurrentVideoDuratiion() != 1) {

                    videoFragment.seekVideoToBuffer(videoFragment.getCurrentVideoDuratiion());
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred " + e.getMessage());
            e.printStackTrace();
        }
    }
}
