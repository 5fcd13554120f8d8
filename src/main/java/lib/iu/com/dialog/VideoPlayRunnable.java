/*
 * Runnable that starts playback for a non-GIF video ad: it makes videoLayout invisible, then asks
 * the video fragment to play the ad.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.view.View;

import lib.iu.com.config2.ConfigException;
import lib.iu.com.helpers.AppUtils;

public class VideoPlayRunnable implements Runnable {
        public final AdContainerActivity activity;

        public VideoPlayRunnable(AdContainerActivity activity) { this.activity = activity; }

        @Override
        public void run() {
                try {

            if (activity.ad.isContainsVideo() && !AppUtils.isGifAd(activity.ad)) {

                        // INVISIBLE rather than GONE keeps the layout's space reserved while it is
                        // hidden.
                        activity.videoLayout.setVisibility(View.INVISIBLE);
                        activity.videoFragment.playVideo(activity.ad);
                        }
                } catch (ConfigException ce) {
                        // A ConfigException from isGifAd or playVideo is reported with its
                        // message; in that case the video does not play and nothing else runs.
                        activity.reportError(activity, activity.ad, activity.analytics,
                                ce.getMessage());
                }

            }
}
