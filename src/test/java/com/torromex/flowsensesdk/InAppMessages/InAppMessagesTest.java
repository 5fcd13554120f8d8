package com.torromex.flowsensesdk.InAppMessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torromex.flowsensesdk.LocationSdkTest;
import com.torromex.flowsensesdk.Model.EventModel;
import com.torromex.flowsensesdk.Network.UpdateGeofences;
import com.torromex.flowsensesdk.R;
import com.torromex.flowsensesdk.TorromexSDK;
import com.torromex.flowsensesdk.preferences.FsPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class InAppMessagesTest extends LocationSdkTest {

    /**
     * The app comes to the foreground: a session starts and the messages are fetched.
     */
    private Activity startSession(String partnerUserId) {
        // The partner id is set before any activity starts, so the fetch below is made for this
        // reader.
        TorromexSDK.init(appKey, app);
        TorromexSDK.updatePartnerUserId(partnerUserId, app);
        idle();
        // Creating and resuming an activity is what brings the app to the foreground.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs the fetch and the display that the resume posted.
        idle();
        return activity;
    }

    @Test
    public void twoMessagesFetchedOneShownWithItsButtonActingOneHeldBack() {
        // "reader-1" is in the segmentation of "welcome".
        Activity activity = startSession("reader-1");

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View message = popup.getContentView();
        assertEquals("Welcome to Banca Virtual", ((TextView) message.findViewById(R.id.fs_inapp_title)).getText().toString());
        List<JsonObject> events = server.received("firehose/inapp_messages");
        // Only the shown message sends a show event.
        assertEquals(1, events.size());
        assertEquals("inAppMessageShow", events.get(0).get("event_name").getAsString());
        // "store-promo" is held back: the device is not at its POI.
        assertEquals("welcome", events.get(0).getAsJsonObject("key_values").get("message_id").getAsString());

        ((ViewGroup) message.findViewById(R.id.fs_inapp_buttons)).getChildAt(0).performClick();
        idle();
        // The button's link is started from the foreground activity.
        assertEquals("bancavirtual://offers", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(popup.isShowing());
        JsonObject action = server.received("firehose/inapp_messages").get(1);
        assertEquals("inAppMessageAction", action.get("event_name").getAsString());
        assertEquals("offers", action.getAsJsonObject("key_values").get("button_id").getAsString());
        // The button also sets the boolean saw_offers and sends it.
        assertTrue(server.received("key_values").get(0).getAsJsonObject("key_booleans").get("saw_offers").getAsBoolean());
    }

    @Test
    public void anInAppEventIsRecordedAndTriggersItsMessage() {
        startSession("reader-2");
        // The device knows the fences, and stays at the store: the POI of "store-promo", which
        // "purchase" triggers.
        new UpdateGeofences(app).execute();
        // Coordinates are set straight on the event model, with no location fix.
        EventModel.getInstance(app).setLatitude(19.4345);
        EventModel.getInstance(app).setLongitude(-99.1415);
        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", 3.5);
        TorromexSDK.sendEvent("purchase", params, app);
        idle();

        JsonObject event = server.received("firehose/inapp_analytics").get(0);
        assertEquals("purchase", event.get("event_name").getAsString());
        assertEquals(3.5, event.getAsJsonObject("key_values").get("amount").getAsDouble(), 0);
        // The event carries the session id kept in the preferences.
        assertEquals(FsPreferences.getString2("fsSessionId", null, app), event.get("session_id").getAsString());
        View message = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("You are at our store", ((TextView) message.findViewById(R.id.fs_inapp_title)).getText().toString());
    }

    @Test
    public void aMessageShownUpToItsLimitIsHeldBack() {
        startSession("reader-1");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.dismiss();
        idle();
        // Dismissing sends the second message event, after the show.
        assertEquals("inAppMessageDismiss", server.received("firehose/inapp_messages").get(1).get("event_name").getAsString());

        // "welcome" may show once a day.
        InAppMessageBase.getInstance(app).verifyLaunchInAppsAndShow();
        idle();
        // No new popup was opened; the dismissed one is still the latest.
        assertSame(popup, shadowOf(app).getLatestPopupWindow());
        assertFalse(popup.isShowing());
    }

    @Test
    public void aDaysAndTimeRuleHoldsBackTheOtherDays() {
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); % 7 + 1 wraps 7 to 1, so 3 gives 4.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1;
        // The only rule is for tomorrow, so today falls outside it at any time.
        assertFalse(InAppMessageBase.isInsideDaysOfWeekAndTimeRanges(
                JsonParser.parseString("{\"" + tomorrow + "\": [[\"00:00\", \"00:00\"]]}").getAsJsonObject()));
        // No rules at all means no restriction.
        assertTrue(InAppMessageBase.isInsideDaysOfWeekAndTimeRanges(new JsonObject()));
    }
}
