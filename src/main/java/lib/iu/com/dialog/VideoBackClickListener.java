/*
 * View click handler for the back control of the expanded video: it records the video as closed
 * with the BACK_BUTTON description, then finishes the activity with a result.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.VideoExpandedViewActivity;

import android.view.View;

import lib.iu.com.ad.AdAnalyticsHelper;

public class VideoBackClickListener implements View.OnClickListener {
        public final VideoExpandedViewActivity activity;

    public VideoBackClickListener(VideoExpandedViewActivity activity) {
        this.activity = activity;
    }

    @Override
            public void onClick(View v) {
        // The close is recorded first, so the close reason is stored before the activity finishes.
        AdAnalyticsHelper.recordVideoClosed(activity.analytics, VideoExpandedViewActivity.ExpandVideoCloseType.BACK_BUTTON.getDesc());
        activity.finishWithResult();
            }
        }
