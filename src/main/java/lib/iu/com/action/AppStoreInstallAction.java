/*
 * Carries out an ad's app-store install action, with the path chosen by the ad's action data. A
 * valid URL containing the Google domain opens the store page when the package in the second
 * action field passes the installed-state check. Otherwise a stored preference and
 * AppInstallService handle the install. Any other non-blank value is treated as a package name: it
 * is launched if installed, and otherwise handed to the scheduler so the ad processor can resolve
 * a store URL. getDisplayText picks the button label from the same split.
 */
package lib.iu.com.action;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.services.AdProcessorService;
import dorlaza.iu.com.amlibrary.services.AppInstallService;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;

import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.scheduling.SchedulerFactory;

public class AppStoreInstallAction implements AdAction {

    public static final String logTag = "AppStoreInstallAction";


    @Override
    public String getDisplayText(Context context, Ad ad) {
        // The Play Store text is the default label; it stays for URL action data and is replaced
        // only when the data names an installed package.
        String buttonText = context.getString(R.string.go_to_play_store);
        if (URLUtil.isValidUrl(ad.getActionData()) && ad.getActionData().contains("google.com")) {
            // Go to play store
        } else {
            if (AndroidPlatformHelper.isPackageInstalled(ad.getActionData(), context)) {
                buttonText = context.getString(R.string.open_app);
            }
        }
        // Text set on the ad always wins over the computed label; for example, a null ad text with
        // an installed package yields the open-app string.
        return (ad.getAdActionText() == null) ? buttonText : ad.getAdActionText();
    }

    @Override
    public boolean isAvailable(Context context, Ad ad) {
        // A valid URL or any non-blank value counts, so only null or blank action data makes the
        // action unavailable.
        return URLUtil.isValidUrl(ad.getActionData()) || AppUtils.isNotBlank(ad.getActionData());
    }

    @Override
    public ActionStatus execute(Context context, Ad ad, AdAnalytics analytics) {
        try {
            // Same test as in getDisplayText, so the label and the path that runs agree for URL
            // data.
            if (URLUtil.isValidUrl(ad.getActionData()) && ad.getActionData().contains("google.com")) {
                if (ad.getActionData1() != null && ad.getActionData1().length() > 0) {
                    // A non-null result from the lifecycle check, using the second action field as
                    // the package name, sends the user to the store page; a null result starts the
                    // install service instead.
                    if (AdLifecycleManager.checkAppInstalledState(context, ad.getActionData1(), "0") != null) {
                        openInGooglePlay(context, ad);
                    } else {
                        String actionData = ad.getActionData();
                        final String installAction = Ad.AdActionType.INSTALL_APPSTORE.toString();
                        // The install action type is written to private preferences before the
                        // service starts, so code reading the same file and key can see it.
                        SharedPreferences.Editor editor = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).edit();
                        editor.putString("PREF_ACTION_INSTALL", installAction);
                        editor.apply();
                        Intent intentService = new Intent(context, AppInstallService.class);
                        intentService.putExtra("URL", actionData);
                        intentService.putExtra("INSTALL_ACTION", Ad.AdActionType.INSTALL_APPSTORE.toString());
                        context.startService( intentService );
                    }
                }
                // The URL branch reports PARTIAL whether the store opened or the service started,
                // since completion is not known at this point.
                analytics.setActionComplete(true);
                analytics.setActionTime(System.currentTimeMillis() / 1000L);
                return ActionStatus.PARTIAL;
            } else if (AppUtils.isNotBlank(ad.getActionData())) {
                if (AndroidPlatformHelper.isPackageInstalled(ad.getActionData(), context)) {
                    Log.i(logTag, "Opening app since it is already present:" + ad.getActionData());
                    // The launch intent is null for packages without a launcher entry; then
                    // nothing starts, but the action still counts as SUCCESS.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(ad.getActionData());
                    if (intent != null) {
                        intent.setData(Uri.parse(ad.getActionData()));
                        context.startActivity(intent);
                    }
                    analytics.setActionComplete(true);
                    analytics.setActionTime(System.currentTimeMillis() / 1000L);
                    return ActionStatus.SUCCESS;
                } else {
                    Log.i(logTag, "Launching App using package name from market:" + ad.getActionData());
                    String otherUrl = ad.getActionData();

                    long adId = ad.getId();

                    Bundle bundlePrimary = new Bundle();
                    bundlePrimary.putString("OTHER_URL", otherUrl);
                    bundlePrimary.putLong("ADID", adId);

                    // Resolving a store URL from this value is handed off together with the ad id,
                    // so the result can be tied back to the ad; the outcome isn't awaited, hence
                    // PARTIAL.
                    SchedulerFactory.createScheduler(context).startService(context, "AD_PROCESS", AdProcessorService.Action.GET_PLAY_STORE_URL_FROM_OTHER_URL.toString(), bundlePrimary);

                    Log.i(logTag, "Success Launching App:" + ad.getActionData());
                    analytics.setActionComplete(true);
                    analytics.setActionTime(System.currentTimeMillis() / 1000L);
                    return ActionStatus.PARTIAL;
                }
            }
        } catch (Exception e) {
            // After logging, control falls through to the shared failure tail.
            Log.i(logTag, "Exception while Launching App:" + ad.getActionData() + ":" + e.getMessage());
        }
        // Reached after an exception and also when the action data is neither a matching URL nor
        // non-blank, so both cases record this message and return FAILED.
        AdAnalyticsHelper.markAdError(analytics, "Exception occurred while Opening App Store");
        return ActionStatus.FAILED;
    }

    /**
     * Opens the action-data URL with ACTION_VIEW; the new-task flag lets a non-activity context
     * start it.
     */
    public final void openInGooglePlay(Context context,Ad ad){
        Log.i(logTag, "Launching App using web to Google Play:" + ad.getActionData());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(ad.getActionData()));
        context.startActivity(intent);
        Log.i(logTag, "Success Launching App:" + ad.getActionData());
    }

    @Override
    public boolean canHandle(Ad.AdActionType adActionType, String buttonDisplayText) {
        // Only the action type is checked; the text argument is ignored.
        return adActionType == Ad.AdActionType.INSTALL_APPSTORE;
    }
}
