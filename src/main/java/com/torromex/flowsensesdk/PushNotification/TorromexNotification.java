/*
 * Holds one push notification's content as a Serializable value so it can travel in Intent extras
 * between the presenter, the carousel receiver and IntermediateActivity. Presentation code reads
 * it through getters that add defaults: getAction turns null into "", the channel getters fall
 * back to the SDK channel, and smallIconID resolves an icon id in three steps. Action buttons and
 * intent extras are stored as JSON strings and parsed into Bundles on every call. The carousel
 * image list and currentIndex form a cursor that incrementIndex and decrementIndex move around in
 * a loop.
 */
package com.torromex.flowsensesdk.PushNotification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.torromex.flowsensesdk.R;
import com.torromex.flowsensesdk.TorromexLogger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorromexNotification implements Serializable {
    public static final String CHANNEL_ID = "com.torromex.flowsensesdk.notif_channel";
    public static final String CAROUSEL_CHANNEL_ID = "com.torromex.flowsensesdk.carousel_channel";
    /**
     * Used as the channel name when TorromexPushService creates the default channel, and by
     * getChannelName when no name is set.
     */
    public static final String default_channel_name = "Default Channel";
    public static final String carousel_channel_name = "Carousel Notifications";
    private String title;
    private String smallMessage;
    private String smallIconResource;
    private String bigMessage;
    private String bigIconURL;
    private String bigIconResource;
    private String action; // activity class name; "fs_no_action" means no content intent
    private String bigPictureURL;
    private String googlePlayLink;
    private String pushUUID;
    private String appURI;
    /**
     * JSON array text of button objects, each needing "id" and "text"; getActionButtons parses it
     * again on every call.
     */
    private String actionButtons;
    private String bgColor;
    private String channelName;
    private String channelId;
    /**
     * Passed to notify, so presenting the same object again replaces the shown notification
     * instead of adding a second one.
     */
    private int notificationID;
    /**
     * JSON object text, parsed with Gson by getIntentExtras and getIntentExtrasAsBundle.
     */
    private String intentExtras;
    /**
     * Carousel image paths; the presenter fetches one bitmap per entry, in this order, and shows
     * the one at currentIndex.
     */
    private ArrayList<String> carroussel;
    /**
     * Position in carroussel; the wrap-around arithmetic keeps it in 0..size-1 as long as it
     * starts in that range.
     */
    private int currentIndex = 0;
    /**
     * Timestamp passed to setWhen, used only by the carousel layout.
     */
    private long when;

    /**
     * Drawable name looked up in the host app when no small icon is set, before the Firebase
     * meta-data and the SDK's own icon are tried.
     */
    private static final String default_small_icon = "ic_push_fs";

    /**
     * Field-by-field copy placed in carousel intents: actionButtons is set to null, while
     * channelId, channelName and intentExtras are not copied, so the copy reports the default
     * channel and has no extras. The carroussel list is shared by reference, not cloned.
     */
    public TorromexNotification copyWithoutBundles() {
        TorromexNotification newNotification = new TorromexNotification();

        newNotification.setTitle(this.title);
        newNotification.setSmallMessage(this.smallMessage);
        newNotification.setSmallIconResource(this.smallIconResource);
        newNotification.setBigMessage(this.bigMessage);
        newNotification.setBigIconURL(this.bigIconURL);
        newNotification.setBigIconResource(this.bigIconResource);
        newNotification.setAction(this.action);
        newNotification.setBigPictureURL(this.bigPictureURL);
        newNotification.setPushUUID(this.pushUUID);
        newNotification.setAppURI(this.appURI);
        newNotification.setGooglePlayLink(this.googlePlayLink);
        newNotification.setActionButtons(null);
        newNotification.setBgColor(this.bgColor);
        newNotification.setCarroussel(this.carroussel);
        newNotification.setWhen(this.when);
        newNotification.setNotificationID(this.notificationID);
        newNotification.setCurrentIndex(this.currentIndex);
        return newNotification;
    }

    /**
     * Wraps forward to the first image: with 3 images, index 2 becomes (2+1)%3 = 0. Requires a
     * non-empty carroussel, because the modulo divides by its size.
     */
    public void incrementIndex() {
        this.currentIndex = (this.currentIndex + 1) % this.carroussel.size();
    }

    public void decrementIndex() {
        // Adding size before the modulo keeps the result non-negative, since Java's % takes the
        // sign of the left operand: with 3 images, index 0 becomes (0-1+3)%3 = 2 rather than -1.
        this.currentIndex = (this.currentIndex - 1 + this.carroussel.size()) % this.carroussel.size();
    }

    /**
     * Null becomes "" so callers can call equals directly; the presenter treats "" as the
     * "fs_no_activity_flag" case.
     */
    public String getAction() {
        return (action == null) ? "" : action;
    }

    /**
     * Parses a single button object into the same Bundle keys that getActionButtons produces. A
     * null argument returns null, and so does any JSON error, including a missing "id" or "text",
     * because the catch throws away the partly filled Bundle.
     */
    public Bundle getActionButtonAsBundle(String actionButton) {
        Bundle bundle = null;
        try {
            String ab = actionButton;

            if (ab != null) {
                JSONObject actionButtonJSON = new JSONObject(ab);
                bundle = new Bundle();
                String icon = actionButtonJSON.optString("icon", "");
                String extra = actionButtonJSON.optString("extra", "");
                String partnerTag = actionButtonJSON.optString("partner_tag", "");
                String deeplink = actionButtonJSON.optString("deeplink", "");
                boolean keepPush = actionButtonJSON.optBoolean("dont_dismiss", false);
                boolean isDismissButton = actionButtonJSON.optBoolean("is_dismiss_button", false);
                boolean openApp = actionButtonJSON.optBoolean("open_app", false);

                bundle.putString("id", actionButtonJSON.getString("id"));
                bundle.putString("text", actionButtonJSON.getString("text"));
                bundle.putString("deeplink", deeplink);
                bundle.putString("partnerTag", partnerTag);
                bundle.putString("extra", extra);
                bundle.putString("icon", icon);
                bundle.putBoolean("keepPush", keepPush);
                bundle.putBoolean("isDismissButton", isDismissButton);
                bundle.putBoolean("openApp", openApp);
            }

        } catch (Exception exception) {
            bundle = null;
        }
        return bundle;
    }

    /**
     * Builds a new list from the JSON string on every call, renaming keys (partner_tag to
     * partnerTag, dont_dismiss to keepPush, is_dismiss_button to isDismissButton, open_app to
     * openApp) and defaulting optional ones to "" or false. The result is never null: if parsing
     * stops, for example on a null string or a button without "id", the error is logged and the
     * buttons read before that point are returned.
     */
    public ArrayList<Bundle> getActionButtons() {
        ArrayList<Bundle> actionButtonsArrayList = new ArrayList<>();

        Bundle bundle;
        try {
            //Fetch action buttons
            String ab = this.actionButtons;

            JSONArray actionButtonsJSON = new JSONArray(ab);

            for (int i = 0; i < actionButtonsJSON.length(); i++) {
                JSONObject actionButtonJSON = actionButtonsJSON.getJSONObject(i);

                bundle = new Bundle();
                String icon = actionButtonJSON.optString("icon", "");
                String extra = actionButtonJSON.optString("extra", "");
                String partnerTag = actionButtonJSON.optString("partner_tag", "");
                String deeplink = actionButtonJSON.optString("deeplink", "");
                boolean keepPush = actionButtonJSON.optBoolean("dont_dismiss", false);
                boolean isDismissButton = actionButtonJSON.optBoolean("is_dismiss_button", false);
                boolean openApp = actionButtonJSON.optBoolean("open_app", false);

                bundle.putString("id", actionButtonJSON.getString("id"));
                bundle.putString("text", actionButtonJSON.getString("text"));
                bundle.putString("deeplink", deeplink);
                bundle.putString("partnerTag", partnerTag);
                bundle.putString("extra", extra);
                bundle.putString("icon", icon);
                bundle.putBoolean("keepPush", keepPush);
                bundle.putBoolean("isDismissButton", isDismissButton);
                bundle.putBoolean("openApp", openApp);

                actionButtonsArrayList.add(bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TorromexSDK", e.toString());
        }


        return actionButtonsArrayList;
    }

    public String getAppURI() {
        return appURI;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBigIconResource() {
        return bigIconResource;
    }

    public String getBigIconURL() {
        return bigIconURL;
    }

    public String getBigMessage() {
        return bigMessage;
    }

    public String getBigPictureURL() {
        return bigPictureURL;
    }

    public ArrayList<String> getCarroussel() {
        return carroussel;
    }

    /**
     * Falls back to the SDK default channel created in TorromexPushService.
     */
    public String getChannelId() {
        return (channelId == null) ? CHANNEL_ID : channelId;
    }

    public String getChannelName() {
        return (channelName == null) ? default_channel_name : channelName;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getGooglePlayLink() {
        return googlePlayLink;
    }

    /**
     * Parses the stored string again on each call, so changes to the returned object don't reach
     * intentExtras.
     */
    public JsonObject getIntentExtras() {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonObject>() {}.getType();
        JsonObject intentJsonObject = gson.fromJson(this.intentExtras, type);
        return intentJsonObject;
    }

    /**
     * Every value is stored as its JSON text through toString, so string values keep their quotes:
     * {"k":"v"} maps k to "\"v\"", while {"n":5} maps n to "5". Nested objects and arrays also
     * arrive as JSON strings.
     */
    public Bundle getIntentExtrasAsBundle() {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();

        Type type = new TypeToken<JsonObject>() {}.getType();
        JsonObject intentJsonObject = gson.fromJson(this.intentExtras, type);

        Set<Map.Entry<String, JsonElement>> entrySet = intentJsonObject.entrySet();

        for (Map.Entry<String,JsonElement> entry : entrySet) {
            bundle.putString(entry.getKey(), entry.getValue().toString());
        }

        return bundle;
    }

    public String getIntentExtrasAsString(){
        return this.intentExtras;
    }

    public int getNotificationID() {
        return notificationID;
    }

    public String getPushUUID() {
        return pushUUID;
    }

    public String getSmallIconResource() {
        return smallIconResource;
    }

    public String getSmallMessage() {
        return smallMessage;
    }

    public String getTitle() {
        return title;
    }

    public long getWhen() {
        return when;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionButtons(String actionButtons) {
        this.actionButtons = actionButtons;
    }

    public void setAppURI(String appURI) {
        this.appURI = appURI;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBigIconResource(String bigIconResource) {
        this.bigIconResource = bigIconResource;
    }

    public void setBigIconURL(String bigIconURL) {
        this.bigIconURL = bigIconURL;
    }

    public void setBigMessage(String bigMessage) {
        this.bigMessage = bigMessage;
    }

    public void setBigPictureURL(String bigPictureURL) {
        this.bigPictureURL = bigPictureURL;
    }

    public void setCarroussel(ArrayList<String> carroussel) {
        this.carroussel = carroussel;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCurrentIndex(int currentIndex){
        this.currentIndex = currentIndex;
    }

    public void setGooglePlayLink(String googlePlayLink) {
        this.googlePlayLink = googlePlayLink;
    }

    public void setIntentExtras(String intentExtras) {
        this.intentExtras = intentExtras;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public void setPushUUID(String pushUUID) {
        this.pushUUID = pushUUID;
    }

    public void setSmallIconResource(String smallIconResource) {
        this.smallIconResource = smallIconResource;
    }

    public void setSmallMessage(String smallMessage) {
        this.smallMessage = smallMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public static String getDefault_small_icon() {
        return default_small_icon;
    }

    /**
     * Returns the id of the small icon. If it can't find a small icon returns the default torromex
     * icon
     *
     * @param context Context of the application. Used to find the package of the application
     * @return R.drawable.icon of the app if found, default torromex icon if not
     */
    public int smallIconID(Context context) {
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        int smallIcon = 0;
        // An empty name counts as unset, so the ic_push_fs lookup is used instead; getIdentifier
        // returns 0 when no drawable has the name.
        if (this.smallIconResource != null && !this.smallIconResource.equals("")) {
            smallIcon = res.getIdentifier(this.smallIconResource, "drawable", packageName);
        } else {
            smallIcon = res.getIdentifier(default_small_icon, "drawable", packageName);
        }

        // Second step: the icon the app declares for Firebase messaging in its manifest meta-data;
        // Bundle.getInt gives 0 when the key is absent.
        if (smallIcon == 0) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                // A manifest without meta-data leaves metaData null, so smallIcon stays 0 and the
                // default icon below is used.
                smallIcon = (bundle != null) ? bundle.getInt("com.google.firebase.messaging.default_notification_icon") : 0;
                TorromexLogger.log(1, "Using firebase icon.");
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        // Last step: the SDK's bundled drawable, so the method never returns 0.
        if (smallIcon == 0) {
            Log.e("TorromexSDK", "Please specify the default small icon according to docs: " + default_small_icon + "!");
            Log.i("TorromexSDK", "Using torromex default icon as small icon");
            smallIcon = R.drawable.ic_default_notification_fs;
        }

        return smallIcon;
    }
}
