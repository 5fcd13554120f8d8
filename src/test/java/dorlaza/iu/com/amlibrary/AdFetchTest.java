package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.data.Ad;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertTrue;

public class AdFetchTest extends AdSdkTestBase {

    @Test
    public void checkAdAvailabilityFetchesTwoAdsAndTheirAssets() throws Exception {
        registerAndFetch("/standin/ads.json");

        // Assets are stored under files/.iu, in a folder named by the ad's id.
        assertTrue(new File(app.getFilesDir(), ".iu/A1/banner.png").isFile());
        assertTrue(new File(app.getFilesDir(), ".iu/A2/icon.png").isFile());
        assertTrue(hostWasTold(IUApp.AdCheckStatus.AD_AVAILABLE));
        // After the fetch no ad is left in INITIAL.
        assertTrue(ads().stream().allMatch(ad -> ad.getAdStatus() != Ad.AdStatus.INITIAL));
    }
}
