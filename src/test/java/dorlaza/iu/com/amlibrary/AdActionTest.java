package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.activities.SurveyActivity;
import dorlaza.iu.com.amlibrary.data.Ad;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdActionTest extends AdSdkTestBase {

    @Test
    public void tappingEachNotificationRunsItsAction() throws Exception {
        PackageInfo bank = new PackageInfo();
        bank.packageName = "com.example.bank";
        shadowOf(app.getPackageManager()).installPackage(bank);
        registerAndFetch("/standin/actions.json");
        // Every ad's notification is tapped before anything is awaited, so their actions run
        // together.
        for (Ad ad : ads()) {
            tapNotification(ad.getId());
        }
        // B1 ends waiting for an app install rather than finished; the other three complete.
        await(() -> statusOf("B2") == Ad.AdStatus.FINISHED && statusOf("B3") == Ad.AdStatus.FINISHED
                && statusOf("B4") == Ad.AdStatus.FINISHED && statusOf("B1") == Ad.AdStatus.PENDING_APP_INSTALL);

        // The + of the phone number is percent-encoded as %2B in the dial URI.
        assertEquals("tel:%2B525512345678", awaitStarted(Intent.ACTION_DIAL).getDataString());
        assertEquals(server.url() + "/store/com.example.game", awaitStarted(Intent.ACTION_VIEW).getDataString());
        awaitStarted(SurveyActivity.class);
    }

    /**
     * Throws NoSuchElementException when no stored ad has this id.
     */
    public Ad.AdStatus statusOf(String adId) {
        List<Ad> ads = ads();
        return ads.stream().filter(ad -> ad.getAdId().equals(adId)).findFirst().get().getAdStatus();
    }
}
