/*
 * Dialog button handler that acts on a subscription reply. When the status is Success and an
 * action is set, it sends a CTA event, runs the action, stores the action's status on the
 * post-action task, and sends ACTION_COMPLETE when that status is SUCCESS. In every case the
 * dialog is cancelled first and the post-action task runs last, with the activity's ad.
 */
package lib.iu.com.vas;

import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.EventTracker;
import dorlaza.iu.com.amlibrary.vas.VasControllerActivity;
import dorlaza.iu.com.amlibrary.vas.VasResponse;

import android.content.DialogInterface;

import lib.iu.com.identity.AdMessageHelper;

public class VasClickListener implements DialogInterface.OnClickListener {

        public final VasControllerActivity activity;
        public final VasResponse response;
        public final AdAction action;
        public final Ad ad;
        public final VasControllerActivity.PostActionTask callback;

        public VasClickListener(VasControllerActivity activity, VasResponse response,
                                AdAction action, Ad ad, VasControllerActivity.PostActionTask callback) {
            this.activity = activity;
            this.response = response;
            this.action = action;
            this.ad = ad;
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // The status is compared ignoring case, so "success" also counts; with a null response
            // or a null action, only the post-action task runs.
            if(response!=null && response.getStatus().equalsIgnoreCase("Success") && action!=null) {
                AdMessageHelper.triggerAdEvent(activity.getApplicationContext(), ad.getId(), EventTracker.EVENT.CTA.toString());
                AdAction.ActionStatus status = action.execute(activity, ad, activity.analytics);
                // The status is stored on the task before it executes, so the task can read the
                // outcome.
                callback.status = status;
                if (status.name().equals(AdAction.ActionStatus.SUCCESS.name()))
                    AdMessageHelper.triggerAdEvent(activity.getApplicationContext(), ad.getId(), EventTracker.EVENT.ACTION_COMPLETE.toString());
            }
            // This passes activity.ad, not the ad field given to the constructor.
            callback.execute(activity.ad);
        }
}
