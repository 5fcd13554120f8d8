/*
 * Runnable that, when run, calls the ad container activity's onAction with that same activity's
 * adSetContainer, so the call can be handed to whatever runs it later.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

public class ActionRunnable implements Runnable {
        public final AdContainerActivity activity;

        public ActionRunnable(AdContainerActivity activity) {
                this.activity = activity;
            }

            @Override
            public void run() { activity.onAction(activity.adSetContainer); }
        }
