/*
 * Refreshes stored geofence data at most once per local calendar day, at a randomly delayed moment
 * and only over Wi-Fi. Each run compares today's date with the dates of the last insert and delete
 * timestamps. If either differs and the device has an id, a due time up to four hours ahead is
 * fixed in FSMustUpdateAt. Once that time has passed on a connected Wi-Fi network, the run starts
 * the insert and/or removal tasks, runs a connectivity check and clears the due time.
 */
package com.torromex.flowsensesdk.LocationService;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.FixedJobIntentService;
import androidx.core.app.JobIntentService;
import androidx.preference.PreferenceManager;

import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.Network.ConnectivityChecker;
import com.torromex.flowsensesdk.Network.RemoveGeofences;
import com.torromex.flowsensesdk.Network.UpdateGeofences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Intent for Geofence updating.
 */

public class GetGeofencesJobIntent extends FixedJobIntentService {

    /**
     * Job id 1001 keeps this work apart from JobIntent's id 0. The intent carries no extras.
     */
    static void enqueueGeofenceUpdate(Context context){
        JobIntentService.enqueueWork(context,GetGeofencesJobIntent.class,1001,new Intent(context,GetGeofencesJobIntent.class));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            // Missing timestamps default to 0, the epoch, whose date never matches today, so a
            // device with no stored dates goes on to schedule an update.
            long lastInsertDate = sharedPref.getLong("FSLastModifiedInsert",0);
            long lastDeleteDate = sharedPref.getLong("FSLastModifiedDelete",0);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            Date insDate = new Date(lastInsertDate);
            Date delDate = new Date(lastDeleteDate);
            String today = formatter.format(date);
            String lastInsertStr = formatter.format(insDate);
            String lastDeleteStr = formatter.format(delDate);
            if(!today.equals(lastInsertStr) || !today.equals(lastDeleteStr)){
                String fsid = DeviceModel.getInstance(getApplicationContext()).getTorromex_id();
                if(fsid != null){
                    long mustBeUpdatedAt = sharedPref.getLong("FSMustUpdateAt",0);
                    // Four hours in milliseconds is 14,400,000, which fits the int cast below. The
                    // due time can fall anywhere from now to four hours later.
                    int maxRand = 4*60*60*1000;
                    // 0 means no pending due time. An existing due time is kept across runs, so
                    // repeated jobs do not keep pushing it later.
                    if(mustBeUpdatedAt == 0){
                        TorromexLogger.log(1,"Setting mustUpdateAt");
                        mustBeUpdatedAt = new Date().getTime() + (int)(Math.random() * ((maxRand) + 1));
                        editor.putLong("FSMustUpdateAt",mustBeUpdatedAt);
                        editor.apply();
                        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        TorromexLogger.log(1,"Must update Geofences at: " + formatter.format(new Date(mustBeUpdatedAt)));
                    }

                    if(date.getTime() >= mustBeUpdatedAt){
                        TorromexLogger.log(1,"Should update geofences, check Internet conn");
                        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if(cm != null){
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        // Mobile data or no network leaves FSMustUpdateAt set, so a later run past
                        // the due time retries as soon as Wi-Fi is present.
                        if(activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                            TorromexLogger.log(1,"Connected to Internet, update data");
                            if(!today.equals(lastInsertStr)){
                                UpdateGeofences updateGeofences = new UpdateGeofences(getApplicationContext());
                                updateGeofences.execute();
                            }
                            if(!today.equals(lastDeleteStr)){
                                RemoveGeofences removeGeofences = new RemoveGeofences(getApplicationContext());
                                removeGeofences.execute();
                            }
                            new ConnectivityChecker().check(getApplicationContext(),true);
                            // Reset to 0 so the next day that needs an update draws a fresh random
                            // delay.
                            editor.putLong("FSMustUpdateAt",0);
                            editor.apply();
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e("TorromexSDK",e.getMessage());
        }

    }
}
