package com.torromex.flowsensesdk.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonObject;
import com.torromex.flowsensesdk.LocationSdkTest;
import com.torromex.flowsensesdk.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import standin.location.ReactNativeExample;

public class PushTest extends LocationSdkTest {
    private ReactNativeExample host;

    @Before
    public void startTheModule() {
        // The host module lives on a fully set-up activity; idling lets its start-up work finish
        // before each test.
        host = new ReactNativeExample(Robolectric.buildActivity(ReactNativeExample.HostActivity.class).setup().get(), appKey);
        idle();
    }

    private Notification receive(WritableNativeMap push) {
        host.module.sendMessageToTorromex(push);
        idle();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The newest notification is the last one listed. A push that posts nothing makes this
        // index out of range.
        return shown.get(shown.size() - 1);
    }

    @Test
    public void aPushIsShownClickedAndDismissed() throws Exception {
        host.module.sendPushToken("token-1");
        idle();
        assertEquals("token-1", server.received("push_token").get(0).get("push_token").getAsString());

        WritableNativeMap push = new WritableNativeMap();
        push.putString("title", "New issue");
        push.putString("small_message", "The May issue is out");
        push.putString("push_uuid", "push-1");
        push.putString("intent_extras", "{}");
        Notification notification = receive(push);
        assertEquals("New issue", shadowOf(notification).getContentTitle());

        // The saved intent is what a tap would launch; building IntermediateActivity from it plays
        // the tap.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(IntermediateActivity.class, click).setup();
        idle();
        // Relies on the order of calls into JS: the second recorded call must carry the click
        // callback name.
        assertEquals("pushClickedCallback", host.reactContext.getJSCalls().get(1).get(1));
        JsonObject clicked = server.received("firehose/push_analytics").get(0);
        assertEquals("push_clicked", clicked.get("event_name").getAsString());
        assertEquals("push-1", clicked.getAsJsonObject("key_values").get("push_uuid").getAsString());

        // deleteIntent is what the system sends when the user swipes the notification away.
        notification.deleteIntent.send();
        idle();
        JsonObject dismissed = server.received("firehose/push_analytics").get(1);
        assertEquals("push_dismissed", dismissed.get("event_name").getAsString());
    }

    /**
     * The colour of the carousel image that a push shows.
     */
    private int carouselColour(Notification notification) {
        // Inflates the expanded RemoteViews into a real view so the image it shows can be read.
        View carousel = notification.bigContentView.apply(app, new FrameLayout(app));
        // Each image file is named by the colour the test expects, so the corner pixel tells which
        // image is shown.
        return ((BitmapDrawable) ((ImageView) carousel.findViewById(R.id.carousel_landscape_image)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void theCarouselMoves() throws Exception {
        WritableNativeMap push = new WritableNativeMap();
        push.putString("title", "Covers");
        push.putString("intent_extras", "{}");
        push.putString("carousel", "[\"" + server.getBaseUrl() + "images/1565c0.png\",\"" + server.getBaseUrl() + "images/ffb300.png\"]");
        Notification notification = receive(push);
        // getPixel returns ARGB, so the opaque image reads with alpha ff in front of its colour.
        assertEquals(0xff1565c0, carouselColour(notification));

        // A fresh inflation of the expanded view is clicked, as a tap on the posted notification
        // would be.
        notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.right).performClick();
        idle();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Still one notification: moving the carousel replaces the shown one instead of posting
        // another.
        assertEquals(1, shown.size());
        assertEquals(0xffffb300, carouselColour(shown.get(0)));
    }
}
