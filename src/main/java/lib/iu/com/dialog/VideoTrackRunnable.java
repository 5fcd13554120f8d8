/*
 * Runnable for a trash-style dismissal. It records in analytics a non-click, dragged dismissal
 * with TRASH as the close method. For non-GIF video ads it also tracks the video. It then marks
 * actionTaken and runs an AdActionTask on the ad with finishOnDone set to false.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import lib.iu.com.config2.ConfigException;
import lib.iu.com.helpers.AppUtils;

public class VideoTrackRunnable implements Runnable {

    public final AdContainerActivity activity;

    public VideoTrackRunnable(AdContainerActivity adContainerActivity) {
        activity = adContainerActivity;
    }

    @Override
            public void run() {
                activity.analytics.setClicked(false);
                activity.analytics.setDismissed(true);
        activity.analytics.setDragged(true);
        activity.analytics.setCloseMethod(AdAnalytics.closeMethod.TRASH.toString());
        // The video tracking applies only to video ads; other ads go straight to the action task.
        if (activity.ad.isContainsVideo()) {
                    try {
                if (!AppUtils.isGifAd(activity.ad)) {
                    activity.videoFragment.trackVideo();
                        }
                    } catch (ConfigException ce) {
                        activity.reportError(activity, activity.ad, activity.analytics,
                                ce.getMessage());
                    }
                }

                activity.actionTaken = true;
                AdContainerActivity.AdActionTask actionTask = activity.new AdActionTask(activity);
                // The flag is set before execute, so it is already in place when the task runs.
                actionTask.finishOnDone = false;
                actionTask.execute(activity.ad);
            }
        }
