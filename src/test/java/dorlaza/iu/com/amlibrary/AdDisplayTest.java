package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.activities.InterstitialAdProgressActivity;
import dorlaza.iu.com.amlibrary.client.IUApp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class AdDisplayTest extends AdSdkTestBase {

    @Test
    public void readyAdsAreShownAsNotificationsAndInTheContainer() throws Exception {
        registerAndFetch("/standin/ads.json");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The two ready ads of ads.json each post a notification.
        await(() -> shadowOf(notifications).getAllNotifications().size() == 2);

        IUApp.displayAvailableAd(app);
        Intent started = awaitStarted(AdContainerActivity.class);
        // awaitStarted only records the intent; building the activity from it is what actually
        // runs the container.
        AdContainerActivity container = Robolectric.buildActivity(AdContainerActivity.class, started).setup().get();
        // adLoaded is set once loading ends, which await waits for while idling the main looper.
        await(() -> container.adLoaded);

        assertEquals("A1", container.ad.getAdId());
        assertEquals("Visit website", container.actionButton.getText().toString());
        assertNotNull(container.adImageView.getDrawable());

        container.actionButton.performClick();
        assertEquals(server.url() + "/offer", awaitStarted(Intent.ACTION_VIEW).getDataString());
        // Awaited, not asserted: the finished status may be broadcast after the browser intent was
        // started.
        await(() -> hostWasTold(IUApp.AdCheckStatus.AD_DISPLAY_FINISHED));
    }

    /** The progress screen, left and opened again before the ad is ready, still closes when told. */
    @Test
    public void progressScreenStillClosesAfterComingBack() throws Exception {
        register();
        ActivityController<InterstitialAdProgressActivity> screen = Robolectric.buildActivity(InterstitialAdProgressActivity.class).setup();
        // A full stop and restart, so the finish broadcast arrives only after the screen has come
        // back.
        screen.pause().stop().restart().start().resume();
        // The action must match the one the progress screen listens for through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("dorlaza.iu.com.amlibrary.FINISH_ACTIVITY"));
        await(() -> screen.get().isFinishing());
    }
}
