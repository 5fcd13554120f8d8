/*
 * Builds a multi-line text dump of the client's state: registration and device identity,
 * environment and SDK labels, the stored configuration as pretty JSON, and permission and consent
 * flags, followed by every row of the ads, analytics, downloads, geofence locations and addresses
 * tables. All text goes through a StringBuilderPrinter into one StringBuilder, and that builder's
 * contents are returned. If the database handle is null, only the sections before the tables are
 * returned. Values are read from AppStateManager, shared preferences, ConfigManager and the
 * database.
 */
package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.client.IUConfig;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.AddressInfo;
import dorlaza.iu.com.amlibrary.data.DownloadInfo;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.util.StringBuilderPrinter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import lib.iu.com.config.AppConstants;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.setup.ConfigManager;

/**
 * Class that displays the status of the client app.
 */
public class StateReporter {

    public static final String TAG = "StateReporter";

    public static String describeState(Context context) {

        // StringBuilderPrinter appends each line plus a newline to this builder, so the builder
        // ends up holding the full report.
        StringBuilder testingPointStringBuilder = new StringBuilder();
        StringBuilderPrinter testingPointPrinter = new StringBuilderPrinter(testingPointStringBuilder);

        Log.d(TAG, "Printing overall state");
        testingPointPrinter.println("Status=" + AppStateManager.getRegistrationStatus(context));
        testingPointPrinter.println("ID=" + AppStateManager.getDeviceId(context));
        testingPointPrinter.println("Env = " + AppConstants.Environment.PROD);
        testingPointPrinter.println("SDK = 3.9.0");

        // The config is read from preferences on each call and serialized with a pretty-printing
        // Gson, which is reused below for the address rows.
        final IUConfig config = new ConfigManager(context).readConfigFromPrefs();
        final Gson gson = new GsonBuilder().setPrettyPrinting().create();
        testingPointPrinter.println("Config =" + gson.toJson(config));
        // Reads the stored registration delay from the same preference file that OreoScheduler
        // reads its timers from; -1 means no value has been saved.
        testingPointPrinter.println("Registration Delay:" + context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).getInt("PREF_LR_RANDOM_MILLIS", -1));

        testingPointPrinter.println("===========================");
        testingPointPrinter.println("Current Status : ");
        testingPointPrinter.println("");

        // Location counts as granted when either the fine or the coarse permission is held.
        testingPointPrinter.println("Location Perm: " + (AndroidPlatformHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || AndroidPlatformHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)));
        testingPointPrinter.println("Phone Perm: " + AndroidPlatformHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE));
        // Prints the raw integer opt-out state, the value OreoScheduler treats as 0 to cancel its
        // jobs and -1 to use its 15-minute default.
        testingPointPrinter.println("Opt-In Status: " + AppStateManager.getOptOutUserStateInt(context));
        testingPointPrinter.println("Disclosure Accepted : " + AppStateManager.isDisclosureAccepted(context));

        testingPointPrinter.println("");
        DorlazaDB db = DatabaseProvider.INSTANCE.getDatabase(context);
        // Without a database the report ends after the settings sections and contains no table
        // dumps.
        if (db == null) {
            return testingPointStringBuilder.toString();
        }

        // The ad, download, geofence and address lists are iterated without a null check, so those
        // DAO calls must return a list, possibly empty; only the analytics list is checked.
        List<Ad> allAds = db.adDao().getAll();

        testingPointPrinter.println("===========================");
        testingPointPrinter.println("Printing Ads in the DB...");
        testingPointPrinter.println("");
        for (Ad ad : allAds) {
            // Stays null, and prints as null, when the extra values lack AD_SOURCE_TYPE or are not
            // valid JSON.
            String adSourceType = null;
            try {
                // A JSONException from malformed extra values is only printed, so one bad row does
                // not stop the report.
                JSONObject extra = new JSONObject(ad.getAdditionalAdValuesLocal());
                if (extra.has("AD_SOURCE_TYPE")) {
                    JSONObject extra1 = new JSONObject(ad.getAdditionalAdValuesLocal());
                    adSourceType = extra1.getString("AD_SOURCE_TYPE");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The %d conversion needs getId to return an integer type, and getAdStatus and
            // getMediaType must be non-null because toString is called on them; numbers are
            // formatted in the default locale.
            testingPointPrinter.println(String.format(Locale.getDefault(), "Ad Information: ID=%d, adID=%s, Status=%s, AdMediaType=%s, Network=%s, Action=%b, ScrType=%s, NotifShown = %s",
                    ad.getId(), ad.getAdId(), ad.getAdStatus().toString(), ad.getMediaType().toString(), ad.getDistributionNetwork(), ad.isPerformActionOnNotification(), adSourceType, ad.getNotificationShown()));
            testingPointPrinter.println("");
        }

        testingPointPrinter.println("===========================");
        testingPointPrinter.println("Printing Analytics in the DB...");
        testingPointPrinter.println("");
        DorlazaDB dorlazaDB = DatabaseProvider.INSTANCE.getDatabase(context);
        // Unlike the other tables, a null analytics list just skips this section's rows.
        List<AdAnalytics> analyticsList = dorlazaDB.adAnalyticsDao().getAll();
        if (analyticsList != null) {
            for (AdAnalytics analytics : analyticsList) {
                // Sixteen arguments fill sixteen placeholders in order, so a new field needs both;
                // a placeholder without an argument throws MissingFormatArgumentException.
                testingPointPrinter.println(String.format("Analytics Info: adId=%s aId=%s status=%s error=%s errorReason=%s apkError=%s apkReason=%s clicked=%s, actionStatus=%s, videoWatched=%s, videoPCT=%s, settingsPressed=%s, optOut=%s, notification=%s, GeoTag=%s, Exit-Status=%s",
                        analytics.getAdId(), analytics.getAid(), analytics.getStatus(), analytics.isAdErrorOccurred(), analytics.getAdErrorReason(), analytics.isApkDownloadErrorOccurred(), analytics.getApkDownloadErrorReason(),
                        analytics.isClicked(), analytics.isActionComplete(), analytics.isVideoWatched(), analytics.getVideoPercentage(), analytics.isSettingsPressed(), analytics.isOptoutRequested(),
                        analytics.isNotificationAction(), analytics.getGeofenceTag(), analytics.isGeofenceExited()));
                testingPointPrinter.println("");
            }
        }

        testingPointPrinter.println("===========================");
        testingPointPrinter.println("Printing Download Info in the DB...");
        testingPointPrinter.println("");
        List<DownloadInfo> downloads = db.downloadInfoDao().getAll();
        for (DownloadInfo download : downloads) {
            testingPointPrinter.println(String.format("Download: Ad=%s, url=%s status=%s", download.getAdId(), download.getDownloadUrl(), download.getStatus()));
            testingPointPrinter.println("");
        }

        testingPointPrinter.println("===========================");

        testingPointPrinter.println("Printing Geofence Location Info in the DB...");
        testingPointPrinter.println("");
        List<GeoFenceLocation> geoFenceLocations = db.geoFenceLocationDao().getAll();
        // Geofence rows have no blank line between them, unlike the ad, analytics and download
        // rows.
        for (GeoFenceLocation geoFenceLocation : geoFenceLocations) {
            testingPointPrinter.println(String.format("Location Id= %s, Tag = %s, AdId = %s, Lat/Lon = (%s/%s), Status = %s",
                    geoFenceLocation.getId(), geoFenceLocation.getGeoFenceTag(), geoFenceLocation.getAdId(), geoFenceLocation.getLatitude(), geoFenceLocation.getLongitude(), geoFenceLocation.getStatus()));
        }
        testingPointPrinter.println("===========================");
        testingPointPrinter.println("Printing Address Location Info in the DB...");
        testingPointPrinter.println("");
        List<AddressInfo> addressLocationInfos = db.addressInfoDao().getAll();
        for (AddressInfo addressLocationInfo : addressLocationInfos) {
            // Address rows are written as pretty-printed JSON, so each row spans several lines.
            testingPointPrinter.println(gson.toJson(addressLocationInfo));
        }

        return testingPointStringBuilder.toString();
    }
}
