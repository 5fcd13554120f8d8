/*
 * Handles the end of the exit animation that onExit starts. Unless the activity was already
 * dismissed, or its ad has isVasAd true and has loaded, it records a dismissal in analytics, may
 * track the video, and runs an AdActionTask on the ad. In every case it then posts a
 * VideoHideRunnable to the UI thread.
 */
package lib.iu.com.adanim;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.view.animation.Animation;

import lib.iu.com.config2.ConfigException;
import lib.iu.com.dialog.VideoHideRunnable;
import lib.iu.com.helpers.AppUtils;

public class AdDismissAnimListener implements Animation.AnimationListener {

    public final DraggableAdController container;
    public AdDismissAnimListener(DraggableAdController container) {
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        AdContainerActivity activity = (AdContainerActivity) container.host;
        //if not dismissed and (not vas ad or ad not loaded) then track dismiss
        if (!activity.isDismissed && (!activity.ad.isVasAd() || !activity.adLoaded)) {
            AdAnalytics analytics = activity.analytics;
            analytics.setClicked(false);
            analytics.setDismissed(true);
            // Only ads containing video that are not GIFs are tracked; a ConfigException from the
            // GIF check or the tracking goes to reportError instead of escaping the callback, so
            // the action task below still runs.
            if (activity.ad.isContainsVideo()) {
                try {
                    //if it is a gif no video to track
                    if (!AppUtils.isGifAd(activity.ad)) {
                        activity.videoFragment.trackVideo();
                    }
                } catch (ConfigException ex) {
                    activity.reportError(activity, activity.ad, activity.analytics, ex.getMessage());
                }
            }

            // actionTaken is set before the task starts, and finishOnDone is set before execute so
            // the task already has it when it runs.
            activity.actionTaken = true;
            AdContainerActivity.AdActionTask task = activity.new AdActionTask(activity);
            task.finishOnDone = true;
            task.execute(new Ad[]{activity.ad});
        }

        activity.runOnUiThread(new VideoHideRunnable(activity));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
