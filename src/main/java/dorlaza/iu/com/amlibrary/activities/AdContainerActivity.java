/*
 * Shows one scheduled ad, full-screen or partial-screen, as a static image, a cached GIF, a video
 * played by an embedded fragment, or an HTML5 page in a WebView. onCreate reads display options
 * from the launching intent, binds views and wires click handlers, then waits for the first layout
 * pass. That pass positions the close control, plays the entry animation and calls loadOnDeckAd,
 * which fetches the ad and its analytics and routes it to the matching loader. A countdown skip
 * timer hides the close and feedback controls until it finishes or the activity pauses. Taps on
 * the ad, settings, close, like and dislike record analytics and lead to an action, a dialog, a
 * survey or the exit animation, while lifecycle callbacks add up display time and persist the
 * shared AdAnalytics object on background AsyncTasks.
 */
package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.activities.fragment.VideoPlayerFragment;
import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.EventTracker;
import dorlaza.iu.com.amlibrary.data.Survey;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.iu.com.action.ActionRegistry;
import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.adanim.DraggableAdController;
import lib.iu.com.config2.ConfigException;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.dialog.AdCloseConfirmListener;
import lib.iu.com.dialog.AdCloseListener;
import lib.iu.com.dialog.AdFinishListener;
import lib.iu.com.dialog.AdSettingsClickListener;
import lib.iu.com.dialog.AdSettingsCloseListener;
import lib.iu.com.dialog.BaseAppActivity;
import lib.iu.com.dialog.ContainerDismissListener;
import lib.iu.com.dialog.DialogCancelClickListener;
import lib.iu.com.dialog.EmptyDismissListener;
import lib.iu.com.dialog.ExitDialogCancelListener;
import lib.iu.com.dialog.OptOutRequestListener;
import lib.iu.com.gifview.GifView;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.helpers.ImageLoader;
import lib.iu.com.identity.AdMessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one ad per instance; the ad and analytics fields stay null until the first layout pass
 * calls loadOnDeckAd, so handlers that read them assume that pass has run. As
 * VideoFragmentListener it receives onVideoStart and onVideoError from the embedded player, and it
 * is handed to DraggableAdController as that controller's ContainerHost.
 */
public class AdContainerActivity extends BaseAppActivity implements VideoPlayerFragment.VideoFragmentListener, DraggableAdController.ContainerHost {

    //View references
    public ImageView adImageView;
    public Button actionButton;
    public RelativeLayout adSetContainer;
    public View closeImage;
    public VideoPlayerFragment videoFragment;
    public ImageView settingsImage;
    public ImageButton adCloseButton;
    public ImageView likeView;
    public ImageView dislikeView;
    public FrameLayout adAndVideoHolder;
    public LinearLayout gifContainer;
    public ImageView gifImageView;
    public ImageView gifPlaybackView;
    public LinearLayout bottomContainer;
    public ProgressBar circularProgress;
    public TextView timeText;
    public FrameLayout html5Container;
    public WebView webView;
    public View progressContainer;
    /**
     * Holds whichever confirmation dialog was created last by the settings, opt-out or back-press
     * paths; each of those paths overwrites it.
     */
    public Dialog dialog = null;

    //Data
    public Ad ad;
    public AdAnalytics analytics;
    /**
     * Name of an Ad.AdImageType constant; it picks the layout in onCreate and is passed to
     * valueOf, so any other non-null text throws IllegalArgumentException.
     */
    public String mediaType;
    /**
     * Tested with contains("HTML5") in loadOnDeckAd, showAd and onBackPressed without a null
     * check, so the launching intent is expected to carry this extra.
     */
    public String html5MediaType;
    /**
     * When true, showAd cancels the ad's notification once the ad is displayed.
     */
    public boolean notificationLaunch = false;
    /**
     * Video position saved in onPause while the skip timer runs and sought back to in onResume; a
     * stored value of 1 skips the seek.
     */
    public int savedVideoPosition;
    /**
     * Set when onPause cancelled a running timer; loadMedia passes it to the video fragment as the
     * last argument of setVideoInfo.
     */
    public boolean wasPausedByPause = false;
    /**
     * startTimeMillis marks onCreate and resumeTimeMillis the latest onResume; updateDisplayTime
     * uses the first only while no display time has been stored yet.
     */
    public long startTimeMillis = 0L;
    public long resumeTimeMillis = 0L;
    /**
     * Set by onAction; once true, onPause stops adding display time, because AdActionTask has
     * already recorded it.
     */
    public boolean actionTaken = false;

    public static final String TAG = "AdContainerActivity";
    public String entryAnimation;
    public String exitAnimation;
    /**
     * True from onCreate until the first onPause; setContentVisible only acts while it is false,
     * so content is re-shown on later resumes but not on the first one.
     */
    public boolean viewReady=false;
    public RelativeLayout videoLayout;
    public RelativeLayout timerLayout;
    /**
     * Skip countdown length in seconds; -1 when the intent omits it, and it can be replaced by the
     * total returned from the expanded video screen.
     */
    public int skipTimeValue;
    /**
     * Compared case-insensitively with Ad.AdTimerBehavior.NONE, and any other value enables the
     * skip timer. It is dereferenced directly, so the intent must supply TIME_BEHAVIOUR.
     */
    public String timerBehaviour;
    public boolean positiveFeedbackEnabled;
    public boolean negativeFeedbackEnabled;
    public String positiveFeedbackAction;
    public String negativeFeedbackAction;
    /**
     * Overwritten in onCreate from the intent; loadOnDeckAd compares it with SourceType.FP to
     * decide whether the settings icon is shown.
     */
    public String adSourceType = "";
    public boolean adLoaded = false;
    /**
     * Whole seconds left on the skip timer, updated on each tick and set to zero on finish or when
     * the expanded player reports the timer done.
     */
    public int timerRemaining;
    public DraggableAdController animationController;
    /**
     * When either isDismissed or isRestarted is set, onPause skips saving analytics.
     */
    public boolean isDismissed=false;
    public boolean isRestarted=false;
    /**
     * Static, so every instance shares it: true between onResume and onPause of whichever instance
     * ran those callbacks last.
     */
    public static boolean isForeground;
    /**
     * True from the first tick until onFinish; it decides whether back closes the ad or asks for
     * confirmation, and whether onPause cancels the timer.
     */
    public boolean isTimerRunning=false;
    /**
     * Non-null while a countdown exists; startSkipTimer builds a new one only when this is null.
     */
    public CountDownTimer countDownTimer;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewReady = true;
        // Raised here and lowered in onDestroy, so the stored flag tracks whether a container
        // activity is alive.
        AppStateManager.setAdContainerShowFlag(AdContainerActivity.this,true);
         /*
         *  Forces the app to portrait below Android 8.0 (API 26)
         * */
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String applicationLabel;
        // Uses the app's label resource when labelRes is non-zero, otherwise the plain label text,
        // so the window title and the recents entry show the app name.
        int stringId = getApplicationInfo().labelRes;
        if (stringId == 0) {
            applicationLabel = getApplicationInfo().nonLocalizedLabel.toString();
        } else {
            applicationLabel = getString(stringId);
        }
        setTitle(applicationLabel);
        if (AndroidPlatformHelper.isLollipopOrLater()) {
            setTaskDescription(new ActivityManager.TaskDescription(applicationLabel));
        }

        //get activity intent
        mediaType = getIntent().getStringExtra("MEDIA_TYPE");
        html5MediaType = getIntent().getStringExtra("PARAM_MEDIA_TYPE_AD_HTML5");
        notificationLaunch = getIntent().getBooleanExtra("NOTIFICATION", false);
        entryAnimation = getIntent().getStringExtra("ANIMATION_ENTRY");
        exitAnimation = getIntent().getStringExtra("ANIMATION_EXIT");
        skipTimeValue = getIntent().getIntExtra("SKIP_TIME_VALUE",-1);
        timerBehaviour = getIntent().getStringExtra("TIME_BEHAVIOUR");
        positiveFeedbackEnabled = getIntent().getBooleanExtra("SHOW_POSITIVE_FEEDBACK",false);
        negativeFeedbackEnabled = getIntent().getBooleanExtra("SHOW_NEGATIVE_FEEDBACK",false);
        positiveFeedbackAction = getIntent().getStringExtra("ACTION_FOR_POSITIVE_FEEDBACK");
        negativeFeedbackAction = getIntent().getStringExtra("ACTION_FOR_NEGATIVE_FEEDBACK");
        adSourceType = getIntent().getStringExtra("AD_SOURCE_TYPE");
        int containerLayout = R.layout.activity_ad_container;

        //adjust the layout for the specific type of ad
        if (mediaType != null) {
            // PARTIAL and any other constant both fall back to the standard container layout; only
            // FULL selects the full-screen one.
            switch (Ad.AdImageType.valueOf(mediaType)) {
                case FULL:
                    containerLayout = R.layout.fullscreen_ad_container;
                    break;
                case PARTIAL:
                    containerLayout = R.layout.activity_ad_container;
                    break;
                default:
                    containerLayout = R.layout.activity_ad_container;
                    break;
            }

            //apply the layout to this instance
            this.setContentView(containerLayout);
        }

        // Forces the window to fill the screen in both directions, whichever layout was chosen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        /*
         * References for the views
         * */
        adImageView = (ImageView) this.findViewById(R.id.adImageView);

        //Get the Screen Dimensions
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        actionButton = (Button) this.findViewById(R.id.actionButton);

        adSetContainer = (RelativeLayout) this.findViewById(R.id.adSetContainer);

        closeImage = this.findViewById(R.id.closeImage);

        // The video player is a fragment declared in the layout, so it is found through the
        // support fragment manager rather than as a view.
        videoFragment = (VideoPlayerFragment) (getSupportFragmentManager().findFragmentById(R.id.videoFragment));

        settingsImage = (ImageView) findViewById(R.id.settingsImageView);
        adCloseButton = (ImageButton) findViewById(R.id.adCloseButton);
        progressContainer = findViewById(R.id.progressContainer);
        videoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutVideo);
        timerLayout = (RelativeLayout) findViewById(R.id.relativeLayoutTimer);
        circularProgress = (ProgressBar) findViewById(R.id.circularProgressbar);
        timeText = (TextView) findViewById(R.id.textViewTime);
        gifImageView = (ImageView) findViewById(R.id.imageViewGif);
        gifPlaybackView = (ImageView) findViewById(R.id.imageViewGifPlayback);
        gifContainer = (LinearLayout) findViewById(R.id.linearLayoutGifView);
        bottomContainer = (LinearLayout) findViewById(R.id.linearLayoutBottomContainer);
        likeView = (ImageView) findViewById(R.id.imageViewLike);
        dislikeView = (ImageView) findViewById(R.id.imageViewDislike);
        adAndVideoHolder = (FrameLayout) findViewById(R.id.adAndVideoHolder);
        html5Container = (FrameLayout) findViewById(R.id.html5Container);
        webView = (WebView) findViewById(R.id.webViewHtml5);

        //hide action bar for our use
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        //setup the click handlers

        setupClickListeners();

        //setup controller
        animationController = new DraggableAdController(AdContainerActivity.this, adSetContainer, this, closeImage);

        //we need to know when the layout is done so we can run the entry animation, this listener is handled below
        adSetContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // The layout listener repeats initialize and attachTouchListener unconditionally once
        // layout completes; here the touch listener is attached early only when the timer is off.
        animationController.initialize();

        if(timerBehaviour.equalsIgnoreCase(Ad.AdTimerBehavior.NONE.toString())){
            animationController.attachTouchListener();
        }


        // A throwaway WebView is built only to read the platform's default user agent, which is
        // stored in preferences; the visible WebView later gets its own fixed agent string in
        // loadHtmlAd.
        WebView wv = new WebView(this);
        String ua = wv.getSettings().getUserAgentString();

        AppStateManager.setPrefUserAgent(this,ua);

        // Feedback icons start visible only when enabled; loadOnDeckAd and showTimer may hide them
        // again while a timer is pending.
        if (positiveFeedbackEnabled) {
            likeView.setVisibility(View.VISIBLE);
        } else {
            likeView.setVisibility(View.GONE);
        }
        if (negativeFeedbackEnabled) {
            dislikeView.setVisibility(View.VISIBLE);
        } else {
            dislikeView.setVisibility(View.GONE);
        }

        // Start of the display time that updateDisplayTime uses when no earlier display time is
        // stored.
        startTimeMillis = System.currentTimeMillis();


    }


    /**
     * Runs after the first layout, when view sizes are known: it places the close control, starts
     * the entry animation and only then loads the ad, so ad and analytics stay null until this
     * point.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Removed first so that later layout passes, such as those caused by loading the ad
            // below, don't run this again.
            adSetContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            View v = closeImage;

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Centers the close control horizontally: a 1080 px wide screen and a 120 px view give
            // x = 540 - 60 = 480. The view width is halved with integer division.
            v.setX(metrics.widthPixels / 2.0f - v.getWidth() / 2);

            // Places the control one and a half view heights above the screen bottom: a 1920 px
            // screen and a 120 px view give y = 1920 - 180 = 1740.
            v.setY(AppUtils.getScreenHeight(AdContainerActivity.this)-((int)(1.5*v.getHeight())));

            animationController.initialize();

            animationController.attachTouchListener();

            //play the animation for this
            animationController.onEnter(AdContainerActivity.this.entryAnimation);

            //load the ad that is on deck
            loadOnDeckAd();

        }


    };

    /**
     * Back-button path: it records BACK as the close method, then uses the same exit as the close
     * button.
     */
    public void closeOnBack() {

        analytics.setCloseMethod(AdAnalytics.closeMethod.BACK.toString());

        closeWithAnimation();
    }

    /**
     * Collapses a hidden video area before the exit animation. The ad must already be loaded,
     * because isContainsVideo is called on it.
     */
    public void closeWithAnimation() {

        if(ad.isContainsVideo()){
            hideVideoIfNeeded();
        }
        animationController.onExit(exitAnimation);

    }

    /**
     * Shows the countdown and hides the close and feedback controls, so the ad can't be dismissed
     * or rated until resetTimerUi restores them.
     */
    public void showTimer() {
        timerLayout.setVisibility(View.VISIBLE);
        adCloseButton.setVisibility(View.GONE);
        likeView.setVisibility(View.GONE);
        dislikeView.setVisibility(View.GONE);
    }

    /**
     * Starts a countdown of progress seconds, shown on a ring of max steps. With progress 5 the
     * timer runs 5000 ms and ticks every second; a tick at 3999 ms left shows 3 because of integer
     * division. A second call while a timer exists only resets the ring and starts no second
     * timer.
     */
    public void startSkipTimer(final int max, final int progress) {
        circularProgress.setMax(max);
        circularProgress.setProgress(progress);
        if(countDownTimer == null){
            countDownTimer = new CountDownTimer(progress*1000,1000L){
                @Override
                public void onTick(long millisUntilFinished) {
                    long remainingValue = millisUntilFinished/1000;
                    circularProgress.setProgress((int)remainingValue);
                    timeText.setText(String.valueOf(remainingValue));
                    timerRemaining = (int)remainingValue;
                    isTimerRunning = true;
                    // Each tick records the timer as not yet expired; onFinish records it as
                    // expired.
                    AdAnalyticsHelper.recordSkipTimerExpired(false,analytics);
                }

                @Override
                public void onFinish() {
                    // At the end, resetTimerUi brings back the close and feedback controls and
                    // makes the container draggable again.
                    timerRemaining = 0;
                    isTimerRunning = false;
                    resetTimerUi();
                    AdAnalyticsHelper.recordSkipTimerExpired(true,analytics);
                }
            }.start();
        }

    }


    /**
     * Pulls the ad and analytics queued in AppStateManager and routes by media type: HTML5 goes to
     * loadHtmlAd, video and GIF ads go to loadMedia, and plain images only start the timer here.
     * Any exception during routing is passed to reportError, and showAd still runs afterwards.
     * With no ad queued, the activity finishes.
     */
    public void loadOnDeckAd() {
        ad = AppStateManager.getAdOnDeck(this);
        analytics = AppStateManager.getAnalyticsOnDeck(this);
        if (ad != null) {

            if (analytics == null) {
                // Analytics may be missing from the deck, so one is looked up or created for this
                // ad.
                analytics = AdAnalyticsHelper.findOrCreateAnalytics(this, ad);
            }

            if (ad.isVasAd()) ad.initVasInfo();

            try {
                Ad myAd = ad;
                analytics.setAdDeliveryTimeEpoch(myAd.getAdScheduledEpoch());

                // adSourceType must be non-null here; FP ads hide the settings icon and all other
                // sources show it.
                if(adSourceType.equalsIgnoreCase(Ad.SourceType.FP.toString())){
                    settingsImage.setVisibility(View.GONE);
                }else{
                    settingsImage.setVisibility(View.VISIBLE);
                }

                // HTML5 ads hide the image and video holder, spinner, bottom bar and timer; the
                // WebView client shows its own progress.
                if(html5MediaType.contains("HTML5")){
                    html5Container.setVisibility(View.VISIBLE);
                    adAndVideoHolder.setVisibility(View.GONE);
                    progressContainer.setVisibility(View.GONE);
                    if(bottomContainer!=null)
                        bottomContainer.setVisibility(View.GONE);
                    timerLayout.setVisibility(View.GONE);
                    loadHtmlAd(myAd);
                } else {
                    html5Container.setVisibility(View.GONE);
                    boolean hasVideo = false;
                    try{
                        // A ConfigException here leaves hasVideo false, so the ad is treated as a
                        // still image.
                        hasVideo = myAd.isContainsVideo() || AppUtils.isGifAd(myAd);
                    }catch (ConfigException e){
                        //do nothing
                    }
                    if (hasVideo) {
                        if(!timerBehaviour.equalsIgnoreCase(Ad.AdTimerBehavior.NONE.toString())){
                           //Do not show timer and other action buttons till video load starts
                            adCloseButton.setVisibility(View.GONE);
                            likeView.setVisibility(View.GONE);
                            dislikeView.setVisibility(View.GONE);
                        }
                        // Seeds the remaining time with the full skip time before media loading
                        // begins.
                        timerRemaining = skipTimeValue;
                        loadMedia(myAd, analytics);
                    }else{
                        //For non video Ads
                        if(!timerBehaviour.equalsIgnoreCase(Ad.AdTimerBehavior.NONE.toString())) {
                            // Still images start the full countdown at once: skipTimeValue 5 gives
                            // a 5-second timer with the ring at 5 of 5.
                            showTimer();
                            startSkipTimer(skipTimeValue,skipTimeValue);
                        }
                    }
                }

                JSONObject json;
                try {
                    // Adds VideoLoadDelayTime = -1 to the analytics' extra JSON and stamps the
                    // update time; a JSON failure is only printed.
                    json = AdAnalyticsHelper.getAdditionalJson(analytics);
                    long now = System.currentTimeMillis();
                    analytics.setUpdateTimeStamp(now);
                    json.put("VideoLoadDelayTime", -1L);

                    analytics.setAdditionalAnalytics(json.toString());

                } catch (JSONException i) {
                    i.printStackTrace();
                }

                // Both events refer to the same ad: the location pick uses getAdId, the container
                // event uses getId.
                AdMessageHelper.triggerLocationPick(getApplicationContext(),myAd.getAdId());
                //Trigger Ad Container event
                AdMessageHelper.triggerAdEvent(getApplicationContext(),myAd.getId(),EventTracker.EVENT.AD_CONTAINER.toString());

            } catch (Exception e) {
                // The error is reported off the main thread, and the method carries on to showAd.
                reportError(this,ad,analytics,e.getMessage());
            }

            //below sets the image or gets the video ready but does not make it visible
            this.showAd(ad);

        } else {
            // No ad on deck leaves nothing to display.
            finish();
        }
    }


    /**
     * Adjusts the size of the ImageView based on the ad's content type
     */

    public ImageView sizeImageView(Ad ad, ImageView iv) {

        // FULL fills the parent. PARTIAL fills the width and fixes the height at 250 dp; at
        // density 2.75 that is (int) 687.5 = 687 px. Other types keep their existing params, and
        // the same view is returned.
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        switch (ad.getImageContentType()) {
            case FULL:
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                iv.setLayoutParams(layoutParams);
                break;
            case PARTIAL:
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                float sizeinDp = 250;
                float density = getResources().getDisplayMetrics().density;
                int newHeight = (int) (sizeinDp * density);
                layoutParams.height = newHeight;
                iv.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }

        return iv;
    }



    /**
     * GIF ads play only from the on-disk cache, and videos are handed to the fragment. Storage and
     * IO failures are only printed, while a ConfigException is reported.
     */
    public void loadMedia(final Ad ad, final AdAnalytics analytics) {

        try {
            if (AppUtils.isGifAd(ad)) {
                // The cache location comes from the ad's cache strategy and folder, and the file
                // name from the video URL, so a GIF is looked up under that URL's file name.
                BaseStorageCache bstm = AppUtils.createStorageCache(this, ad.getCacheStrategy(), AppUtils.getAdFolderPath(ad));
                String fileName = AppUtils.getFileNameFromUrl(ad.getVideoURL());
                File cachedFile = null;
                if (fileName != null) {
                    if (bstm != null) {
                        cachedFile = bstm.getCachedFile(fileName);
                    }
                    // A cached GIF hides every video view and starts the full skip timer when one
                    // is enabled.
                    if (cachedFile != null) {
                        if (!timerBehaviour.equalsIgnoreCase(Ad.AdTimerBehavior.NONE.toString())) {
                            showTimer();
                            startSkipTimer(skipTimeValue, skipTimeValue);
                        }
                        videoFragment.videoFragmentContainer.setVisibility(View.GONE);
                        videoFragment.videoView.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.GONE);
                        // API 28 and later decode with ImageDecoder into the sized ImageView;
                        // older versions fall back to the Movie-based GifView.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            ImageView imageView = sizeImageView(ad, gifImageView);
                            adImageView.setVisibility(View.GONE);
                            gifImageView.setVisibility(View.VISIBLE);
                            if (progressContainer.getVisibility() == View.VISIBLE) {
                                progressContainer.setVisibility(View.GONE);
                            }
                            showAnimatedGif(imageView, cachedFile);
                        } else {
                            gifContainer.setVisibility(View.VISIBLE);
                            adImageView.setVisibility(View.GONE);
                            gifPlaybackView.setVisibility(View.GONE);
                            showMovieGif(ad, cachedFile);
                        }

                    } else {
                        // On API 26 and later, an uncached GIF shows nothing and starts no timer
                        // here.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { //Below API 26 the timer also runs when the gif is not cached
                            if (!timerBehaviour.equalsIgnoreCase(Ad.AdTimerBehavior.NONE.toString())) {
                                showTimer();
                                startSkipTimer(skipTimeValue,skipTimeValue);
                            }
                        }
                    }
                }

            }else{
                if(bottomContainer!=null)
                    bottomContainer.setVisibility(View.VISIBLE);
                // Follows the argument order used in onActivityResult: start at position 0 with
                // the mute and play flags set, plus whether an earlier onPause interrupted the
                // timer.
                videoFragment.setAd(ad, analytics);
                videoFragment.setVideoInfo(true, 0, true, true, analytics, videoLayout, wasPausedByPause);
            }
        } catch (BaseStorageCache.StorageAvailabilityError s) {
            s.printStackTrace();
        } catch (IOException i) {
            i.printStackTrace();
        }catch (ConfigException e){
            reportError(this,ad,analytics,e.getMessage());
        }

    }

    /**
     * Marks the ad's content as errored on a new single-thread executor, keeping that work off the
     * UI thread; a null context skips it.
     */
    public void reportError(final Context context,final Ad ad,final AdAnalytics analytics,final String message) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(()-> {
                if(context !=null) {
                    AdLifecycleManager.markAdContentError(context,ad,analytics,message);
                }
        });
    }

    /**
     * Decodes the GIF into a Movie for GifView below API 28 and sizes it the way sizeImageView
     * does. If opening or reading the file throws IOException, the view is still added without a
     * movie; any other exception is printed and nothing is added.
     */
    public void showMovieGif(Ad ad, File file) {

        try {
            GifView gifView = new GifView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            try {
                gifView.movie = Movie.decodeStream(new FileInputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            }

            switch (ad.getImageContentType()) {
                case FULL:
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    gifView.setLayoutParams(layoutParams);
                    break;
                case PARTIAL:
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    float sizeinDp = 250;
                    float density = getResources().getDisplayMetrics().density;
                    int newHeight = (int) (sizeinDp *density);
                    layoutParams.height = newHeight;
                    gifView.setLayoutParams(layoutParams);
                    break;
                default:
                    break;
            }

            gifContainer.addView(gifView);
            gifContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Decodes the cached file with ImageDecoder and, when the result is animated, loops it without
     * end. The replay button calls this method again, which decodes the file anew into the same
     * view.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public void showAnimatedGif(final ImageView imageView, final File file){

        adImageView.setVisibility(View.GONE);
        gifImageView.setVisibility(View.VISIBLE);

        try{
            ImageDecoder.Source source = ImageDecoder.createSource(file);
            Drawable drawable = ImageDecoder.decodeDrawable(source);
            imageView.setImageDrawable(drawable);
            // A non-animated result is shown as a plain drawable, with no callbacks or looping.
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
                ((AnimatedImageDrawable) drawable).registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        super.onAnimationStart(drawable);
                    }

                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        Toast.makeText(AdContainerActivity.this,"Gif Playback finished",Toast.LENGTH_SHORT).show();
                        // When the animation ends, the replay button appears; tapping it hides the
                        // button and starts playback over.
                        gifPlaybackView.setVisibility(View.VISIBLE);
                    }
                });
                ((AnimatedImageDrawable) drawable).start();
            }
            gifPlaybackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifPlaybackView.setVisibility(View.GONE);
                    showAnimatedGif(imageView,file);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Non-HTML5 ads load the cached still image for their content type, and a missing name or
     * cache file finishes the activity. finish() returns normally, so the action label, spinner
     * and analytics below still run. Every ad then gets its displayed flags and display time, and
     * the analytics are saved on a background task.
     */
    public void showAd(Ad ad) {

        if (!html5MediaType.contains("HTML5")) {

            //must be an image
            try {

                ImageLoader myLoader = new ImageLoader();
                String fileName = null;
                BaseStorageCache bstm = AppUtils.createStorageCache(this, this.ad.getCacheStrategy(), AppUtils.getAdFolderPath(this.ad));

                //now we set the content corresponding to the correct image type
                File cachedFile;

                // Only PARTIAL and FULL map to an image URL; any other type leaves fileName null,
                // which finishes the activity below.
                switch (this.ad.getImageContentType()) {
                    case PARTIAL:
                        fileName = AppUtils.getFileNameFromUrl(this.ad.getPartialScreenImageUrl());
                        break;
                    case FULL:
                        fileName = AppUtils.getFileNameFromUrl(this.ad.getFullScreenImageUrl());
                        break;

                    default:
                        break;
                }

                //the image or cached file does not exist
                if (fileName == null || (cachedFile = bstm != null ? bstm.getCachedFile(fileName) : null) == null) {
                    finish();
                } else {
                    // Loads the image from its absolute cache path on the loader's background
                    // task.
                    myLoader.new ImageLoadTask(this).execute(cachedFile.getAbsolutePath());
                }

            } catch (BaseStorageCache.StorageAvailabilityError s) {
                Log.e(ImageLoader.TAG, "Storage not available to load Ad from Cache -" + this.ad.getAdId());
                finish();
            } catch (IOException e) {
                Log.e(ImageLoader.TAG, "IO Exception loading Cache" + this.ad.getAdId());
                finish();
            } catch (ConfigException c){
                // Config errors mark the ad infeasible rather than reporting a content error.
                AdLifecycleManager.markAdInfeasible(this,this.ad,c.getMessage());
                finish();
            }


            /*
             * *
             * Show action button based on Action Type
             * */

            Ad adItem = this.ad;
            AdAction adAction = null;
            // The button label comes from the action registered for the ad's action type and data;
            // without a match, the button keeps its layout text.
            adAction = ActionRegistry.findAction(adItem.getAdActionType(), adItem.getActionData());
            if (adAction != null) {
                String actionName = adAction.getDisplayText(this, adItem);
                actionButton.setText(actionName);
            }
        }

        boolean hasVideo = false;
        try {
            hasVideo = ad.isContainsVideo() ;
            if(hasVideo){
                // Only non-GIF video shows the spinner, which onVideoStart or onVideoError hides
                // later.
                if(!AppUtils.isGifAd(ad)){
                    progressContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (ConfigException e) {
            reportError(this,ad,analytics,e.getMessage());
        }

        analytics.setDisplayed(true);
        // Display time is stored in whole seconds since the epoch: 123456 ms becomes 123.
        analytics.setDisplayTimeEpoch(System.currentTimeMillis() / 1000L);
        analytics.setAdContainerShown(true);

        if (notificationLaunch) {
            AdMessageHelper.cancelNotification(this,ad);
        }

        new AnalyticsTask(this).execute();
    }

    /**
     * Static, so it holds the activity only through a SoftReference; it saves whatever analytics
     * object the activity holds when the task runs.
     */
    public static class AnalyticsTask extends AsyncTask<Void, Void, Void> {
        public final SoftReference<AdContainerActivity> activityRef;

        public AnalyticsTask(AdContainerActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public Void doInBackground(Void... params) {
            //update persisted analytics
            AdContainerActivity activity = activityRef.get();
            // Runs on the AsyncTask worker thread, off the UI thread.
            AdAnalyticsHelper.saveAnalytics(activity, activity.analytics);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Called by the video fragment when playback begins: the spinner and placeholder image give
     * way to the video.
     */
    @Override
    public void onVideoStart() {
        progressContainer.setVisibility(View.INVISIBLE);
        adImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * On playback failure the still image is shown instead, and the video view is hidden unless
     * the ad is a GIF.
     */
    @Override
    public void onVideoError() {
        try {
            progressContainer.setVisibility(View.INVISIBLE);
            adImageView.setVisibility(View.VISIBLE);
            if(!AppUtils.isGifAd(ad))
                videoFragment.hideVideo();
        } catch (ConfigException e) {
            reportError(this,ad,analytics,e.getMessage());
        }

    }

    /**
     * Only an INVISIBLE video layout is collapsed to GONE, together with the fragment's container
     * and video view; a visible layout is left as is.
     */
    public void hideVideoIfNeeded(){
        if(videoLayout.getVisibility() == View.INVISIBLE){
            videoFragment.videoFragmentContainer.setVisibility(View.GONE);
            videoFragment.videoView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static inner task that completes the ad's display lifecycle off the UI thread and can
     * then finish the activity.
     */
    public class AdActionTask extends AsyncTask<Ad, Void, Void> {

        /**
         * Status returned by the executed action; PARTIAL keeps install and survey ads pending
         * instead of completing them.
         */
        public AdAction.ActionStatus actionStatus;

        public final SoftReference<AdContainerActivity> activityRef;

        public boolean finishOnDone = false;

        public AdActionTask(AdContainerActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public Void doInBackground(Ad... params) {
            Ad ad = params[0];
            AdContainerActivity activity = activityRef.get();

            // The notification-shown state is set to completed before the activity reference is
            // checked, so it is set even when the activity is gone.
            ad.setNotificationShown(Ad.NOTIFICATION_COMPLETED);
            if (activity != null) {
                // Records display time before the analytics are saved or completed below.
                activity.updateDisplayTime();
                // Install and survey ads whose action only partly succeeded are saved without
                // completing display: install ads move to PENDING_APP_INSTALL, survey ads keep
                // their status, and analytics are saved. Every other case completes the display
                // lifecycle.
                if (ad.getAdActionType() == Ad.AdActionType.INSTALL_SERVER || ad.getAdActionType() == Ad.AdActionType.INSTALL_APPSTORE || ad.getAdActionType() == Ad.AdActionType.OPEN_SURVEY) {
                    if (actionStatus == AdAction.ActionStatus.PARTIAL) {
                        if (ad.getAdActionType() != Ad.AdActionType.OPEN_SURVEY) {
                            ad.setAdStatus(Ad.AdStatus.PENDING_APP_INSTALL);
                        }
                        DatabaseProvider.INSTANCE.getDatabase(activity).adDao().update(ad);
                        AdAnalyticsHelper.saveAnalytics(activity, activity.analytics);
                    } else {
                        //invoke ad manager to complete the display lifecycle
                        AdLifecycleManager.completeAdDisplay(activity, ad, activity.analytics);
                    }
                }else {
                    //invoke ad manager to complete the display lifecycle
                    AdLifecycleManager.completeAdDisplay(activity, ad, activity.analytics);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // finishOnDone lets onAction close the container only after the database work has
            // ended.
            if (finishOnDone) {
                AdContainerActivity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Adds time on screen to any stored total. With none stored, the total is now minus
     * startTimeMillis; otherwise it is the stored value plus time since the last onResume, so 4000
     * ms stored and a resume 3000 ms ago give 7000 ms. The result goes only into the in-memory
     * AdDisplayTime JSON key, and callers persist it.
     */
    public void updateDisplayTime() {
        long adDisplayTime = AdAnalyticsHelper.getAdDisplayTime(analytics);
        long totalDisplayTime;
        if (adDisplayTime == 0) {
            totalDisplayTime = System.currentTimeMillis() - startTimeMillis;
        } else {
            long sessionTime = System.currentTimeMillis() - resumeTimeMillis;
            totalDisplayTime = adDisplayTime + sessionTime;
        }
        //update persisted analytics
        try {
            JSONObject json = AdAnalyticsHelper.getAdditionalJson(analytics);
            long now = System.currentTimeMillis();
            analytics.setUpdateTimeStamp(now);
            json.put("AdDisplayTime", totalDisplayTime);
            analytics.setAdditionalAnalytics(json.toString());
        } catch (JSONException i) {
            i.printStackTrace();
        }
    }

    /**
     * *
     * If user navigates to action from Ad Container and taps on action button
     * we must update the flags.
     */
    public void onAction(View view) {


        // CTA is sent on every tap; ACTION_COMPLETE is sent only when the action returns SUCCESS.
        AdMessageHelper.triggerAdEvent(getApplicationContext(),ad.getId(), EventTracker.EVENT.CTA.toString());

        AdAction adAction = null;
        // Defaults to FAILED, which is what AdActionTask receives when no action is registered for
        // the ad.
        final AdAction.ActionStatus[] actionStatus = {AdAction.ActionStatus.FAILED};
        adAction = ActionRegistry.findAction(ad.getAdActionType(), ad.getActionData());

        if (adAction != null) {
            AdAction.ActionStatus status =  adAction.execute(this, ad, analytics);
            actionStatus[0] = status;
            if(actionStatus[0].name().equals(AdAction.ActionStatus.SUCCESS.name())){
                AdMessageHelper.triggerAdEvent(getApplicationContext(),ad.getId(), EventTracker.EVENT.ACTION_COMPLETE.toString());
            }
        }

        analytics.setClicked(true);

        boolean hasVideo = false;
        try {
            hasVideo = ad.isContainsVideo() ;
            // A non-GIF video is paused and its progress tracked before the app leaves for the
            // action.
            if(hasVideo){
                if(!AppUtils.isGifAd(ad)){
                    if(videoFragment != null){
                        videoFragment.pauseVideo();
                        videoFragment.trackVideo();
                    }
                }
            }
        } catch (ConfigException e) {
            reportError(this,ad,analytics,e.getMessage());
        }

        AdMessageHelper.cancelNotification(this,ad);
        // Stops onPause from adding display time again, since AdActionTask records it.
        actionTaken = true;
        // The task finishes the activity after completing the ad's lifecycle.
        AdActionTask task = new AdActionTask(AdContainerActivity.this);
        task.finishOnDone = true;
        task.actionStatus = actionStatus[0];
        task.execute(ad);



    }


    /**
     * Saves analytics and applies opt-out on a background thread, then on the UI thread shows a
     * toast, updates ads for the opt-out and plays the exit animation. The given context must be
     * an AdContainerActivity, because onPostExecute casts it.
     */
    public static class OptOutTask extends AsyncTask<Void, Void, Boolean> {
        public final SoftReference<Context> contextRef;
        public AdAnalytics analytics;

        public OptOutTask(Context context,AdAnalytics analytics) {
            this.contextRef = new SoftReference<>(context);
            this.analytics = analytics;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Context context = contextRef.get();
            if (context != null) {
                AdAnalyticsHelper.saveAnalytics(context, analytics);
                AppUtils.applyOptOut(context,false,false,"OPT_OUT_DIALOG");
                return true; //if context is alive will return true, else false
            } else {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            // Checks the reference again rather than using the returned flag.
            Context context = contextRef.get();
            if (context != null) {
                Toast.makeText(context, R.string.opt_out_toast, Toast.LENGTH_SHORT).show();
                //update all agents with opt out info
                AdMessageHelper.optOutUpdateAds(context);
                ((AdContainerActivity) context).closeWithAnimation();
            }
        }
    }


    /**
     * Binds all taps: the action button and the whole ad area both run onAction, and settings,
     * close, like and dislike have their own handlers below.
     */
    public void setupClickListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onAction(v);
            }
        });

        adSetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAction(view);
            }
        });

        settingsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings chooses one of three dialogs from stored preferences: the direct
                // opt-out dialog first, then the alternate custom layout, else the standard
                // three-button dialog.
                analytics.setSettingsPressed(true);

                if(getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).getBoolean("PREF_DIRECT_OPT_OUT", false))
                    showOptOutDialog(AdContainerActivity.this);
                else if(getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).getBoolean("PREF_USE_ALTERNATE_SETTINGS_DIALOG", false)){
                    //custom dialog
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AdContainerActivity.this);
                    View customAdDialog = getLayoutInflater().inflate(R.layout.custom_ad_dismiss_dialog, null);
                    builder.setView(customAdDialog);
                    TextView optYes = (TextView) customAdDialog.findViewById(R.id.textViewYes);
                    TextView optNo = (TextView) customAdDialog.findViewById(R.id.textViewNo);
                    TextView optOut = (TextView) customAdDialog.findViewById(R.id.textViewOptOut);
                    androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                    // The Yes, No and Opt Out text views each get a listener bound to this
                    // activity and the dialog, so they can close it.
                    optYes.setOnClickListener(new AdSettingsClickListener(AdContainerActivity.this,alertDialog));
                    optNo.setOnClickListener(new DialogCancelClickListener(AdContainerActivity.this,alertDialog));
                    optOut.setOnClickListener(new AdCloseConfirmListener(AdContainerActivity.this,alertDialog));
                    alertDialog.show();

                }  else {
                    String title = getResources().getString(R.string.ad_dismiss_dialog_title);
                    String message = getResources().getString(R.string.ad_dismiss_dialog_message);
                    String positver = getResources().getString(R.string.ad_dismiss_positive_button);
                    AdSettingsCloseListener clickPosListener = new AdSettingsCloseListener(AdContainerActivity.this);

                    String negver = getResources().getString(R.string.ad_dismiss_negative_button);
                    EmptyDismissListener clickNegListener = new EmptyDismissListener(AdContainerActivity.this);

                    String neutral = getResources().getString(R.string.ad_dismiss_neutral_button);
                    AdCloseListener clickNeutralListener = new AdCloseListener(AdContainerActivity.this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(AdContainerActivity.this);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(positver, clickPosListener);
                    builder.setNegativeButton(negver, clickNegListener);
                    builder.setNeutralButton(neutral, clickNeutralListener);
                    (dialog = builder.create()).show();
                    // Made non-cancelable after show, so back and outside taps don't dismiss it
                    // and a button must be chosen.
                    dialog.setCancelable(false);
                }
            }

        });

        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close-button path, recorded as X.
                analytics.setCloseMethod(AdAnalytics.closeMethod.X.toString());
                closeWithAnimation();
            }
        });
        
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null action makes the icon do nothing. Only SURVEY and PRIMARY lead anywhere;
                // any other value records the event and close method but leaves the ad open.
                if(positiveFeedbackAction != null){
                    AdMessageHelper.triggerAdEvent(getApplicationContext(),ad.getId(),EventTracker.EVENT.FEEDBACK_EVENT.toString());
                    analytics.setCloseMethod(AdAnalytics.closeMethod.LIKE.toString());
                    if(positiveFeedbackAction.equalsIgnoreCase(Ad.AdOpenFeedback.SURVEY.toString())){
                       launchSurvey(AdContainerActivity.this,Survey.StartSTA.LIKE.toString());
                    }else if(positiveFeedbackAction.equalsIgnoreCase(Ad.AdOpenFeedback.PRIMARY.toString())){
                        // PRIMARY runs the same path as tapping the ad.
                        AdContainerActivity.this.onAction(view);
                    }
                }
            }
        });
        
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(negativeFeedbackAction != null){
                    AdMessageHelper.triggerAdEvent(getApplicationContext(),ad.getId(),EventTracker.EVENT.FEEDBACK_EVENT.toString());
                    analytics.setCloseMethod(AdAnalytics.closeMethod.DISLIKE.toString());
                    if(negativeFeedbackAction.equalsIgnoreCase(Ad.AdOpenFeedback.SURVEY.toString())){
                        launchSurvey(AdContainerActivity.this,Survey.StartSTA.DISLIKE.toString());
                    }else if(negativeFeedbackAction.equalsIgnoreCase(Ad.AdOpenFeedback.PRIMARY.toString())){
                        AdContainerActivity.this.onAction(view);
                    }
                }

            }
        });
    }

    /**
     * Opens the survey with both ad identifiers and the like or dislike source, then finishes the
     * container so the user doesn't return to it.
     */
    public static void launchSurvey(AdContainerActivity adContainerActivity,String invocationType) {
        Intent survey = new Intent(adContainerActivity,SurveyActivity.class);
        survey.putExtra("ADID",adContainerActivity.ad.getId());
        survey.putExtra("SURVEY_INVOCATION_FROM",invocationType);
        survey.putExtra("aId",adContainerActivity.ad.getAdId());
        adContainerActivity.startActivity(survey);
        adContainerActivity.finish();
    }

    /**
     * Static so that listeners can call it; the dialog is kept in the activity's dialog field and
     * can't be cancelled by back or outside taps.
     */
    public static void showOptOutDialog(AdContainerActivity adContainerActivity) {

            String title = adContainerActivity.getResources().getString(R.string.opt_out_dialog_title);
            String message = adContainerActivity.getResources().getString(R.string.opt_out_dialog_message);
            String positver = adContainerActivity.getResources().getString(R.string.opt_out_dialog_positive_button);
            OptOutRequestListener clickPosListener = new OptOutRequestListener(adContainerActivity);

            String negver = adContainerActivity.getResources().getString(R.string.opt_out_dialog_negative_button);
            ContainerDismissListener clickNegListener = new ContainerDismissListener(adContainerActivity);
            AlertDialog.Builder builder = new AlertDialog.Builder(adContainerActivity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positver, clickPosListener);
            builder.setNegativeButton(negver, clickNegListener);
            (adContainerActivity.dialog = builder.create()).show();
            adContainerActivity.dialog.setCancelable(false);
    }

    /**
     * Loads the URL from getActionData1 in the WebView with JavaScript and a wide viewport.
     * Full-screen ads get the screen size appended: with a 1080 by 2340 display, a URL without '?'
     * gets '?width=1080&height=2340', and one that already has a query gets
     * '&width=1080&height=2340'.
     */
    public void loadHtmlAd(final Ad ad){
        progressContainer.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        String url = ad.getActionData1();

        if (ad.getImageContentType().equals(Ad.AdImageType.FULL)) {
            url = url + (url.contains("?") ? "&width=" : "?width=") + displayWidth + "&height=" + displayHeight;
        }

        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // Replaces the default agent read in onCreate with a fixed string for ad page requests.
        webView.getSettings().setUserAgentString("AndroidWebView");
        webView.loadUrl(url);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView white, String url, Bitmap favicon) {
                super.onPageStarted(white, url, favicon);
                progressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressContainer.setVisibility(View.GONE);
                // A load error hides the spinner and records the error in analytics.
                AdAnalyticsHelper.markReadyWithError(analytics, "WebView Error while loading");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation to the ad's own URL reloads it in this WebView with the app's query
                // suffix added.
                if (url.equalsIgnoreCase(ad.getActionData1())) {
                    view.loadUrl(url + AppUtils.getQuerySuffix(AdContainerActivity.this));
                    return false; //Allow WebView to load url
                }
                // Any other valid URL is handed to whatever handles ACTION_VIEW, in a new task,
                // and the container closes unless the ad is preloaded. Invalid URLs return true
                // without loading, so they are ignored.
                if (!url.equalsIgnoreCase(ad.getActionData1()) && URLUtil.isValidUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    if(!ad.isPreloadFlag())
                        finish();
                }
                return true; //Indicate WebView to let Android handle the url
            }
        };
        webView.setWebViewClient(webViewClient);
    }


    @Override
    public void onDestroy() {
        // Clears the flag raised in onCreate.
        AppStateManager.setAdContainerShowFlag(AdContainerActivity.this,false);
        super.onDestroy();
    }

    /**
     * Stops or pauses video, updates display time and saves analytics when the activity leaves the
     * foreground. Clearing viewReady lets the next onResume show the content again. Errors are
     * printed and swallowed, so super.onPause always runs.
     */
    @Override
    public void onPause() {
        isForeground = false;
        viewReady = false;

        try{

            if (ad != null){

                if(ad.isContainsVideo()){
                    // Without a running timer the fragment handles its own pause; with one, the
                    // timer is cancelled and the video is paused at a position saved for onResume.
                    if(!isTimerRunning){
                        if(!AppUtils.isGifAd(ad)){
                            videoFragment.onActivityPause();
                        }
                    }else if(isTimerRunning){
                        try {
                            cancelTimer();
                            wasPausedByPause = true;
                            if(!AppUtils.isGifAd(ad)){
                                videoFragment.pauseVideo();
                                savedVideoPosition = videoFragment.getCurrentVideoDuratiion();
                            }
                        } catch (ConfigException e) {
                            reportError(this,ad,analytics,e.getMessage());
                        }
                    }
                }

                //update persisted analytics
                if(!actionTaken){
                    updateDisplayTime();
                }
                /*Skip saving the analytics when the container is restarting or has already been dismissed*/
                if(!isRestarted && !isDismissed){
                    new AnalyticsTask(this).execute();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Zero animation resources suppress the window transition when leaving.
        overridePendingTransition(0, 0);

        super.onPause();
    }


    /**
     * After a stop, a container whose ad never loaded tries the deck again; an already loaded ad
     * is kept.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (ad == null) {
            loadOnDeckAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        // Starts the session that updateDisplayTime adds to a stored total.
        resumeTimeMillis = System.currentTimeMillis();

        try{
            setContentVisible(true);

            if(ad != null){

                if(ad.isContainsVideo()){
                     if(!AppUtils.isGifAd(ad)){
                         // Seeks to the position saved in onPause only when the fragment reports
                         // it isn't playing.
                         if(!videoFragment.getPlayPauseState()){
                             if(savedVideoPosition!=1)
                                 videoFragment.seekVideoToBuffer(savedVideoPosition);
                         }
                     }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * If the ad content has finished loading and the animation for the ad container is complete then
     * we should allow the ad content to show on the screen
     *
     * @param newVisibility boolean
     */
    public void setContentVisible(boolean newVisibility) {
        try{
            // Acts only after an onPause has cleared viewReady: non-GIF video ads show the
            // placeholder image and spinner again, and the ad area becomes visible.
            if(newVisibility && !this.viewReady) {
                if(ad!=null){
                    if(ad.isContainsVideo() && !AppUtils.isGifAd(ad)){
                        adImageView.setVisibility(View.VISIBLE);
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                    adSetContainer.setVisibility(View.VISIBLE);
                    viewReady =false;
                }
            }
        }catch (ConfigException e){
            reportError(this,ad,analytics,e.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result from the expanded video screen: the inline container is hidden, and for
        // VIDEO_REQUEST_CODE the position, mute, play state, analytics and timer state are read
        // from the returned intent.
        if (requestCode == VideoPlayerFragment.EXPANDED_ACTIVITY_REQUEST_CODE) {
            if (videoFragment != null) {
                if(videoFragment.videoFragmentContainer != null){
                    videoFragment.videoFragmentContainer.setVisibility(View.INVISIBLE);
                }
            }
            if (resultCode == VideoPlayerFragment.VIDEO_REQUEST_CODE) {
                int newCurrentDuration = intent.getIntExtra("CurrentDuration", -1);
                boolean newMuteState = intent.getBooleanExtra("MuteState", false);
                boolean newPlayState = intent.getBooleanExtra("PlayState", false);
                // The returned analytics object replaces this activity's, so later saves use the
                // expanded screen's data.
                analytics = (AdAnalytics) intent.getSerializableExtra("AnalyticsObject");
                //Pausing of video on Activity's (AdContainer) 'OnPause' method
                boolean pausedFromOnPause = intent.getBooleanExtra("PausedFromOnPauseFromAdContainerOnly", false);
                videoFragment.setVideoInfo(true, newCurrentDuration, newMuteState, newPlayState, analytics, videoLayout, pausedFromOnPause);
                isTimerRunning = intent.getBooleanExtra("IsTimerRunning",false);
                skipTimeValue = intent.getIntExtra("TimerTotalValue",-1);
                timerRemaining = intent.getIntExtra("TimerRemainingValue",-1);
                // A finished timer sets the remaining time to zero and restores the controls if
                // they are still hidden; a running one keeps the timer layout hidden.
                if(!isTimerRunning){
                    timerRemaining = 0;
                    //Show AdCloseButton and other options if timer has finished
                    if(adCloseButton.getVisibility() == View.GONE){
                        resetTimerUi();
                    }
                }else{
                    timerLayout.setVisibility(View.GONE);
                }
                // As in onResume, a position of 1 is not sought.
                if(newCurrentDuration!=1){
                    videoFragment.seekVideoToBuffer(newCurrentDuration);
                }

                JSONObject videoExpandAnalyticsJson = AdAnalyticsHelper.getVideoExpandJson(analytics);
                try {
                    // Marks in the video-expand JSON that the container was shown again, then
                    // stores that JSON back into analytics.
                    if (videoExpandAnalyticsJson.has("adContainerReShown")) {
                        videoExpandAnalyticsJson.remove("adContainerReShown");
                    }
                    videoExpandAnalyticsJson.put("adContainerReShown", true);
                    long now = System.currentTimeMillis();
                    analytics.setUpdateTimeStamp(now);
                    AdAnalyticsHelper.storeVideoExpandData(videoExpandAnalyticsJson, analytics);
                } catch (JSONException i) {
                    i.printStackTrace();
                }
            }

        }
    }

    /**
     * HTML5 ads step back through web history before closing. With a timer enabled, back closes
     * once the timer is done, though a non-GIF video must first reach a position above 0; while
     * the timer runs, a non-cancelable exit confirmation appears. Without a timer, back closes at
     * once.
     */
    @Override
    public void onBackPressed() {

        if(html5MediaType.contains("HTML5")){
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                closeOnBack();
            }

        }else {
            if(!timerBehaviour.equalsIgnoreCase(Ad.AdTimerBehavior.NONE.toString())){
                if(!isTimerRunning){
                    if (ad.isContainsVideo()) {
                        try {
                            if (AppUtils.isGifAd(ad)){
                                closeOnBack();
                            } else if (videoFragment.getCurrentVideoDuratiion() > 0) {
                                closeOnBack();
                            }
                        } catch (ConfigException e) {
                            // A config error still closes the ad after it is reported.
                            reportError(this,ad,analytics,e.getMessage());
                            closeOnBack();
                        }
                    } else {
                        closeOnBack();
                    }
                }else{
                    String title = getResources().getString(R.string.ad_container_exit_dialog_title);
                    String message = getResources().getString(R.string.ad_container_exit_message);
                    String positver = getResources().getString(R.string.ad_container_exit_positive_button);
                    AdFinishListener onDialogPositiveClickListener = new AdFinishListener(AdContainerActivity.this);

                    String negver = getResources().getString(R.string.ad_container_exit_negative_button);
                    ExitDialogCancelListener onDialogNegativeClickListener = new ExitDialogCancelListener(AdContainerActivity.this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(positver, onDialogPositiveClickListener);
                    builder.setNegativeButton(negver, onDialogNegativeClickListener);
                    (dialog = builder.create()).show();
                    dialog.setCancelable(false);
                }
            }else{
                closeOnBack();
            }

        }

    }


    /**
     * Setting the field to null after cancelling lets startSkipTimer create a new timer.
     */
    public void cancelTimer() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    /**
     * Ends the skip phase: shows the close control and any enabled feedback controls, and
     * re-attaches drag handling so the container can be swiped.
     */
    public void resetTimerUi() {
        timerLayout.setVisibility(View.GONE);
        adCloseButton.setVisibility(View.VISIBLE);
        if(positiveFeedbackEnabled)
            likeView.setVisibility(View.VISIBLE);
        if(negativeFeedbackEnabled)
            dislikeView.setVisibility(View.VISIBLE);
        //Enable Container Swipe
        animationController.initialize();
        animationController.attachTouchListener();
    }
}
