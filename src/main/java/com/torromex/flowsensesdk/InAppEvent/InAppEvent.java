package com.torromex.flowsensesdk.InAppEvent;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import com.torromex.flowsensesdk.AppUsage.MonitorAppUsage;
import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.Helpers.PermissionUtils;
import com.torromex.flowsensesdk.InAppMessages.InAppMessageBase;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.Model.LastLocation;
import com.torromex.flowsensesdk.preferences.FsPreferences;
import com.torromex.flowsensesdk.errors.ErrorHandler;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides functionality to send different types of events (regular events,
 * geolocalized events, in-app message events)
 */

public class InAppEvent {

    //Used for geolocalized events
    private FusedLocationProviderClient locationClient;
    /**
     * Callback of the geolocalized event whose location fix is being handled; buildEventPayload
     * unregisters it.
     */
    private LocationCallback locationCallback;

    /**
     * Sends a regular event.
     *
     * @param   appContext App's context.
     * @param   eventName Name of the event.
     * @param   params KeyValue object with parameters for the event.
     */
    public void SaveAndSendEvent(Context appContext, String eventName, Map params) {

        //Check if a message was triggered by this event
        showTriggeredInApp(eventName);

        //Build payload for the event
        String tempString = buildEventPayload(appContext, eventName, params,null);
        // Both flags false routes the payload to the "inapp_analytics" stream in
        // AnalyticsSendTask.
        Boolean isPushEvent = false, isInAppMessageEvent = false;

        //Start task so that payload is saved and sent on Network Thread
        AnalyticsSendTask sendTask = new AnalyticsSendTask(appContext, isPushEvent, isInAppMessageEvent);
        // The payload is built on the calling thread; only saving and uploading run in the
        // background.
        sendTask.execute(tempString);
    }

    /**
     * Sends a push event.
     *
     * @param   appContext App's context.
     * @param   eventName Name of the event.
     * @param   params KeyValue object with parameters for the event.
     */
    public void SaveAndSendEventPush(Context appContext, String eventName, Map params) {

        //Build payload for the event
        String tempString = buildEventPayload(appContext,eventName,params,null);

        //Start task so that payload is saved and sent on Network Thread
        AnalyticsSendTask sendTask = new AnalyticsSendTask(appContext, true, false);
        sendTask.execute(tempString);
    }

    /**
     * Sends a geolocalized event.
     *
     * @param   appContext App's context.
     * @param   eventName Name of the event.
     * @param   params KeyValue object with parameters for the event.
     */
    public void SaveAndSendGeolocalizedEvent(final Context appContext, final String eventName, final Map params) {

        //Check if a message was triggered by this event
        showTriggeredInApp(eventName);

        // Either fine or coarse permission is enough; the event is dropped, not sent without
        // location, only when both are missing.
        if ((PermissionUtils.checkPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (PermissionUtils.checkPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Log.e("TorromexSDK", "Not allowed to send event");
        } else if (!PermissionUtils.isLocationEnabled(appContext)) {
            Log.e("TorromexSDK", "Location Services not enabled, so not allowed to send event");
        } else {

            // The application context is used so the client does not hold on to a short-lived
            // Activity.
            if (locationClient == null) {
                locationClient = LocationServices.getFusedLocationProviderClient(appContext.getApplicationContext());
            }

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Two minutes in milliseconds (120000 ms); updates are removed after the first usable
            // fix, so this mostly bounds how soon that fix may arrive.
            locationRequest.setInterval(120000);
            locationRequest.setFastestInterval(120000);

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // A result with no last location sends nothing and leaves the request active
                    // until a later result carries one.
                    if (locationResult == null) {
                        return;
                    }
                    String tempString = null;
                    if (locationResult.getLastLocation() != null) {
                        // Building the payload also removes this callback from locationClient, so
                        // one event is sent per request.
                        locationCallback = this;
                        tempString = buildEventPayload(appContext,eventName,params,locationResult.getLastLocation());
                        Boolean isPushEvent = false, isInAppMessageEvent = false;

                        //Start task so that payload is saved and sent on Network Thread
                        AnalyticsSendTask sendTask = new AnalyticsSendTask(appContext, isPushEvent, isInAppMessageEvent);
                        sendTask.execute(tempString);
                    }
                }
            };
            // A null looper makes results arrive on the calling thread's looper, so this call
            // needs a thread that has one.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    /**
     * Send In App Message Event
     *
     * @param   appContext App's context.
     * @param   eventName Name of the event.
     * @param   params KeyValue object with parameters for the event.
     */
    public void saveAndSendInAppMessageEvent(Context appContext, String eventName, Map params) {

        //Build payload for the event
        String tempString = buildEventPayload(appContext,eventName,params,null);
        // A true in-app flag routes the payload to the "inapp_messages" stream.
        Boolean isPushEvent = false, isInAppMessageEvent = true;

        //Start task so that payload is saved and sent on Network Thread
        AnalyticsSendTask sendTask = new AnalyticsSendTask(appContext, isPushEvent, isInAppMessageEvent);
        sendTask.execute(tempString);
    }

    /**
     * Builds the event payload and stops pending location updates of a geolocalized event.
     *
     * @param   appContext App's context.
     * @param   eventName Name of the event.
     * @param   params KeyValue object with parameters for the event.
     * @param   location Location object with context location.
     * @return  Payload built string
     */
    private String buildEventPayload(Context appContext, String eventName, Map params, Location location) {

        JSONObject eventMetricsJson = new JSONObject();
        // Z adds the numeric zone offset, e.g. "2024-05-01 13:45:00 -0300", so the server can
        // rebuild the instant.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

        try {
            eventMetricsJson.put("torromex_ids", buildDeviceIds(appContext));
            eventMetricsJson.put("event_name", eventName);
            // An empty session id is sent when none has been stored yet.
            eventMetricsJson.put("session_id", FsPreferences.getString("fsSessionId","",appContext));
            eventMetricsJson.put("event_timestamp", sdf.format(new Date()));
            // Both location fields may end up as null; JSONObject.put with a null value removes
            // the key, so the payload then omits it.
            eventMetricsJson.put("last_location", buildLastLocationJson(appContext));
            eventMetricsJson.put("active_location", buildActiveLocation(appContext, location));
            eventMetricsJson.put("key_values", buildKeyValues(appContext, params));

            //Remove location callback for geolocalized event, if submitted
            if (locationClient != null && location != null) {
                // Runs only for the geolocalized callback that supplied the location.
                try {
                    locationClient.removeLocationUpdates(locationCallback);
                } catch (Exception e) {
                    Log.e("TorromexSDK", e.toString());
                }
            }

        } catch (Exception e) {
            // On failure the keys put so far are still sent, giving a partial payload rather than
            // none.
            ErrorHandler.reportError(appContext,e);
            Log.e("TorromexSDK", e.toString());
        }

        //Build payload request
        return (eventMetricsJson.toString() + ",");
    }

    /**
     * Builds the JSON object with parameters
     *
     * @param   appContext Application's context
     * @param   params Params object
     * @return  JSONObject with Key Value Object for request
     */
    private static JSONObject buildKeyValues(Context appContext, Map params) {
        // A null map leaves "key_values" out of the payload.
        if (params == null) {
            return null;
        } else {
            JSONObject keyvalues = new JSONObject();
            SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Matches ISO-8601 UTC strings such as "2024-05-01T13:45:00.000Z"; the 'Z' is a
            // literal, so the time is read in the device's zone, not as UTC.
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Iterator it = params.entrySet().iterator();

            boolean isCordova = true;
            try {
                // Under Cordova dates come across as strings, so their presence is detected by
                // class lookup instead of by value type.
                Class.forName("com.torromex.cordova.plugin.TorromexPlugin");
            } catch (Exception e) {
                TorromexLogger.log(1, "Not Cordova");
                isCordova = false;
            }

            try {
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    if (isCordova) {
                        try {
                            // Non-string or non-date values throw here and are stored unchanged by
                            // the catch below.
                            String reformattedStr = sdfDestination.format(sdfSource.parse((String) pair.getValue()));
                            keyvalues.put(pair.getKey().toString(), reformattedStr);
                        } catch (Exception e) {
                            keyvalues.put(pair.getKey().toString(), pair.getValue());
                        }
                    } else {
                        if (pair.getValue() instanceof Date) {
                            // Native callers pass Date objects, which become "yyyy-MM-dd HH:mm:ss"
                            // in the device zone with no offset.
                            keyvalues.put(pair.getKey().toString(), sdfDestination.format((Date) pair.getValue()));
                        } else {
                            keyvalues.put(pair.getKey().toString(), pair.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                // An error stops the loop, so entries after the failing one are dropped while
                // earlier ones are kept.
                Log.e("TorromexSDK", e.toString());
            }
            return keyvalues;
        }
    }

    /**
     * Builds JSON for Active Location
     *
     * @param   appContext Application's context.
     * @param   location Location object.
     * @return  JSONObject for request.
     */
    private static JSONObject buildActiveLocation(Context appContext, Location location) throws JSONException {
        JSONObject activeLoc = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        if (location != null) {
            JSONArray coordinatesArray = new JSONArray();
            coordinatesArray.put(location.getLatitude());
            coordinatesArray.put(location.getLongitude());
            activeLoc.put("coordinates", coordinatesArray);
            // Location time is epoch milliseconds; it is formatted in the device zone with its
            // offset.
            activeLoc.put("timestamp", sdf.format((Long) location.getTime()));
        } else {
            activeLoc = null;
        }
        return activeLoc;
    }

    /**
     * Builds JSON for Last Location
     *
     * @param   appContext Application's context
     * @return  JSONObject for request
     */
    private static JSONObject buildLastLocationJson(Context appContext) throws JSONException {
        LastLocation lastLoc = LastLocation.getInstance();
        JSONObject lastLocation = new JSONObject();
        String latitude = lastLoc.getLatitude(appContext);
        String longitude = lastLoc.getLongitude(appContext);
        // "0.0" marks no stored location; the check uses string equality, so "0" or "0.00" would
        // pass through.
        if (!latitude.equals("0.0") && !longitude.equals("0.0")) {
            JSONArray jsa = new JSONArray();
            jsa.put(latitude);
            jsa.put(longitude);
            lastLocation.put("coordinates", jsa);
        } else {
            lastLocation = null;
        }
        return lastLocation;
    }

    /**
     * Builds JSON with Device IDs
     *
     * @param   appContext Application's context
     * @return  JSONObject with Device ID's information
     */
    public static JSONObject buildDeviceIds(Context appContext) throws JSONException {
        DeviceModel currentDevice = DeviceModel.getInstance(appContext);
        JSONObject deviceIds = new JSONObject();
        deviceIds.put("campaign_id", currentDevice.getCampaign_id());
        deviceIds.put("torromex_id", currentDevice.getTorromex_id());
        deviceIds.put("install_id", currentDevice.getInstall_id());
        deviceIds.put("partner_id", currentDevice.getPartner_id());
        deviceIds.put("advertising_id", currentDevice.getAdvertising_id());
        return deviceIds;
    }

    private static void showTriggeredInApp(String eventName) {
        try {
            // Any failure here, including a missing application, is logged so it never blocks
            // sending the event.
            InAppMessageBase manager = InAppMessageBase.getInstance(MonitorAppUsage.getInstance().getApplication());
            manager.verifyTriggeredInAppsAndShow(eventName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TorromexSDK", "Could not show message");
        }
    }

}
