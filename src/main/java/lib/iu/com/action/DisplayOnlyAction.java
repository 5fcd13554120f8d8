/*
 * Action for ads that only show content. Running it does nothing beyond logging and marking the
 * analytics complete, and it always returns SUCCESS; the label defaults to the OK string.
 */
package lib.iu.com.action;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.Context;
import android.util.Log;

public class DisplayOnlyAction implements AdAction {

    public static final String logTag = "DisplayOnlyAction";


    @Override
    public ActionStatus execute(Context context, Ad ad, AdAnalytics analytics) {
        Log.e(logTag, "DoNothingAction was called for Ad:" + ad.getMediaType() + ":" + ad.getActionData());
        analytics.setActionComplete(true);
        analytics.setActionComplete(true);
        // Time is stored in whole seconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000.
        analytics.setActionTime(System.currentTimeMillis() / 1000L);
        return ActionStatus.SUCCESS;
    }

    @Override
    public String getDisplayText(Context context, Ad ad) {
        if (ad.getAdActionText() != null) {
            return ad.getAdActionText();
        } else {
            return context.getString(R.string.button_ok);
        }
    }

    @Override
    public boolean canHandle(Ad.AdActionType adActionType, String buttonDisplayText) {
        return adActionType == Ad.AdActionType.DISPLAY_ONLY_AD;
    }

    @Override
    public boolean isAvailable(Context context, Ad ad) {
        // Availability depends on the ad's own type, not on its action data.
        return ad.getAdActionType() == Ad.AdActionType.DISPLAY_ONLY_AD;
    }

}
