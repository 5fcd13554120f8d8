package com.torromex.flowsensesdk.PushNotification.FCM;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torromex.flowsensesdk.LocationService.GetInstantLocation;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.PushNotification.PushCallbacks;
import com.torromex.flowsensesdk.PushNotification.TorromexNotification;
import com.torromex.flowsensesdk.PushNotification.TorromexPresentNotification;
import com.torromex.flowsensesdk.PushNotification.TorromexPushService;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * Handles a push's data, given as flat string pairs. A location request ("request_location":
 * "true") asks for a fix, which GetInstantLocation sends back as an event. Any other push, when
 * the app allows pushes, goes to the host's push callback and is shown. Its keys: title,
 * small_message, big_message, action, push_image_icon_url, push_image_url, push_uuid, app_uri,
 * store_link, intent_extras (a JSON object), push_buttons (a JSON array, see TorromexNotification),
 * small_icon, big_icon, bg_color, channel_id, channel_name, carousel (a JSON array of image URLs).
 */
public class TorromexHandlePush {

    /**
     * All work happens in the constructor. Absent keys give null values, which the setters get as
     * they are.
     */
    public TorromexHandlePush(Context context, Map<String, String> data) {
        // Checked first, so a location request never shows a notification, even when pushes are
        // not allowed.
        if ("true".equals(data.get("request_location"))) {
            Intent locationRequest = new Intent(context, GetInstantLocation.class);
            locationRequest.putExtra("isFromPush", true);
            context.startService(locationRequest);
            return;
        }
        if (!DeviceModel.getInstance(context).isAllowedToShowPush()) {
            return;
        }

        TorromexNotification notification = new TorromexNotification();
        notification.setTitle(data.get("title"));
        notification.setSmallMessage(data.get("small_message"));
        notification.setBigMessage(data.get("big_message"));
        notification.setAction(data.get("action"));
        notification.setBigIconURL(data.get("push_image_icon_url"));
        notification.setBigPictureURL(data.get("push_image_url"));
        notification.setPushUUID(data.get("push_uuid"));
        notification.setAppURI(data.get("app_uri"));
        notification.setGooglePlayLink(data.get("store_link"));
        notification.setIntentExtras(data.get("intent_extras"));
        notification.setActionButtons(data.get("push_buttons"));
        notification.setSmallIconResource(data.get("small_icon"));
        notification.setBigIconResource(data.get("big_icon"));
        notification.setBgColor(data.get("bg_color"));
        notification.setChannelId(data.get("channel_id"));
        notification.setChannelName(data.get("channel_name"));
        notification.setCarroussel(carousel(data.get("carousel")));
        // A random id in [0, Integer.MAX_VALUE), so a new push gets its own notification instead
        // of replacing the last. Two pushes can still draw the same id.
        notification.setNotificationID(new Random().nextInt(Integer.MAX_VALUE));
        notification.setWhen(System.currentTimeMillis());

        PushCallbacks pushCallbacks = TorromexPushService.getInstance().getPushCallbacks();
        // The host's callback is optional and runs before the notification is shown.
        if (pushCallbacks != null) {
            pushCallbacks.receivedNotification(notification);
        }
        new TorromexPresentNotification(notification, context).execute();
    }

    /**
     * Null when the push has no carousel.
     */
    private static ArrayList<String> carousel(String urls) {
        if (urls == null) {
            return null;
        }
        // A malformed array keeps the URLs read before the error. The list is empty, not null,
        // when none were read.
        ArrayList<String> carousel = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(urls);
            for (int i = 0; i < array.length(); i++) {
                carousel.add(array.getString(i));
            }
        } catch (JSONException e) {
            Log.e("TorromexSDK", e.toString());
        }
        return carousel;
    }
}
