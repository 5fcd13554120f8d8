package dorlaza.iu.com.amlibrary.receivers;

import dorlaza.iu.com.amlibrary.services.IULocationHelperService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import lib.iu.com.scheduling.SchedulerFactory;

/**
 * Receives the fused location fixes asked for by IULocationHelperService (action UPDATE_FUSED,
 * the ad in the data's last segment) and hands them back to it.
 */
public class LocationUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras() can be null, so a new Bundle still lets aId be added.
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        // The ad id comes from the data URI's last segment, and is null when the intent has no
        // data.
        extras.putString("aId", intent.getData() != null ? intent.getData().getLastPathSegment() : null);
        SchedulerFactory.createScheduler(context).startService(context, "LOCATION_HELPER",
                IULocationHelperService.Action.LOCATION_UPDATE.toString(), extras);
    }
}
