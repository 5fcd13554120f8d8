/*
 * Runnable that hides the video views of an ad container activity when the ad contains a non-GIF
 * video, and then finishes the activity.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.view.View;

import lib.iu.com.config2.ConfigException;
import lib.iu.com.helpers.AppUtils;

public class VideoHideRunnable implements Runnable {
        public final AdContainerActivity activity;

    public VideoHideRunnable(AdContainerActivity activity) {
        this.activity = activity;
    }

    @Override
            public void run() {

        if (activity.ad.isContainsVideo()) {
                    try {
                // isGifAd can throw a ConfigException; it is passed to reportError with its
                // message, and the activity still finishes.
                if (!AppUtils.isGifAd(activity.ad)) {
                        activity.videoFragment.videoView.setVisibility(View.GONE);
                        activity.videoFragment.videoFragmentContainer.setVisibility(View.GONE);
                        activity.videoLayout.setVisibility(View.GONE);
                }
                    } catch (ConfigException ce) {
                        activity.reportError(activity, activity.ad, activity.analytics,
                                ce.getMessage());
                    }

        }
         // This call sits outside the if and the try, so finish runs for every ad, with or without
         // video, and also after a config error.
         activity.finish();
            }
        }
