package dorlaza.iu.com.amlibrary.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.iu.com.identity.AdMessageHelper;

/**
 * The user swiped an ad notification away (extra ADID).
 */
public class NotificationCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing ADID gives -1.
        AdMessageHelper.clearNotificationStatus(context, intent.getLongExtra("ADID", -1L), true);
    }
}
