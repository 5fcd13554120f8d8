package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.DownloadInfo;

import org.junit.Test;

import java.util.List;

import lib.iu.com.dao.DatabaseProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdRejectionTest extends AdSdkTestBase {
    /**
     * Template arguments in order: adId, actionData, expiry in epoch seconds and the
     * partial-screen asset name.
     */
    private static final String AD = "{\"adId\": \"%s\", \"campaignId\": \"C\", \"adType\": \"NORMAL\", \"adActionType\": \"DISPLAY\","
            + " \"mediaType\": \"PARTIAL_SCREEN_ONLY\", \"actionData\": \"%s\", \"adExpiryEpoch\": %d, \"distributionNetwork\": \"BOTH\","
            + " \"adDisplayTimeBehaviour\": \"NONE\", \"adSourceType\": \"TP\", \"notificationTitle\": \"\", \"notificationText\": \"\","
            + " \"notificationImageUrl\": \"\", \"partialScreenImageUrl\": \"{{base}}/assets/%s\", \"fullScreenImageUrl\": \"\"}";

    @Test
    public void expiredAndInvalidAdsAreRefusedAndReported() throws Exception {
        // 1000000000 seconds is long past, so OLD has expired; NOURL has action data that is not a
        // URL. GOOD is valid.
        serveAds("{\"ads\": [" + String.format(AD, "OLD", "{{base}}/x", 1000000000L, "banner.png") + ","
                + String.format(AD, "NOURL", "not a url", 4102444800L, "banner.png") + ","
                + String.format(AD, "GOOD", "{{base}}/x", 4102444800L, "banner.png") + "]}");
        register();
        IUApp.checkAdAvailability(app);
        // At least two reports are expected, one for each refused ad.
        await(() -> server.bodies("callhome").size() >= 2);

        List<Ad> ads = ads();
        // Refused ads are never stored: only GOOD remains.
        assertEquals(1, ads.size());
        assertEquals("GOOD", ads.get(0).getAdId());
        String reports = String.join("", server.bodies("callhome"));
        assertTrue(reports.contains("Ad :OLD- Ad expired."));
        assertTrue(reports.contains("Ad :NOURL- Ad Object - Invalid Action data"));
        assertTrue(hostWasTold(IUApp.AdCheckStatus.AD_NOT_AVAILABLE));
    }

    @Test
    public void missingAssetFailsAfterThreeDownloadAttempts() throws Exception {
        serveAds("{\"ads\": [" + String.format(AD, "GONE", "{{base}}/x", 4102444800L, "missing.png") + "]}");
        register();
        IUApp.checkAdAvailability(app);
        // Waits until a download is recorded as an error, which happens only after its retries run
        // out.
        await(() -> downloads().stream().anyMatch(download -> download.getStatus() == DownloadInfo.STATUS_ERROR));

        // The download is tried three times before it is marked an error.
        assertEquals(3, downloads().get(0).getAttempts());
        // The failure still counts as one asset download for the ad, which stays waiting for its
        // assets.
        await(() -> ads().get(0).getAssetDownloadCount() == 1);
        assertEquals(Ad.AdStatus.PENDING_ASSETS, ads().get(0).getAdStatus());
    }

    public List<DownloadInfo> downloads() {
        try {
            return inBackground(() -> DatabaseProvider.INSTANCE.getDatabase(app).downloadInfoDao().getAll());
        } catch (Exception e) {
            // Wrapped unchecked so the call fits inside await's lambda.
            throw new IllegalStateException(e);
        }
    }
}
