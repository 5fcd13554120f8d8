/*
 * Resets stored SDK state. clearNotificationFlags returns displayed notification flags to their
 * initial value. resetSdkState clears registration and disclosure state where the opt-in type
 * allows, sets the sync flags and then triggers an opt-in sync.
 */
package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.client.IUConfig;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;

import android.content.Context;

import java.util.List;

import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.setup.ConfigManager;

public class SdkResetter {
    public final Context appContext;

    public SdkResetter(Context context) {
        this.appContext = context;
    }

    public void clearNotificationFlags() {
        List<Ad> ads = DatabaseProvider.INSTANCE.getDatabase(appContext).adDao().getAll();
        for (Ad ad : ads) {
            // Only ads in the displayed state are written, one update per ad.
            if (ad.getNotificationShown() == Ad.NOTIFICATION_DISPLAYED) {
                ad.setNotificationShown(Ad.NOTIFICATION_INITIAL);
                DatabaseProvider.INSTANCE.getDatabase(appContext).adDao().update(ad);
            }
        }
    }

    public final void resetSdkState() {
        // A dormant app goes back to ID_GENERATED unless the opt-in type is I; for type I, both
        // the status and the disclosure flag are kept.
        if (AppStateManager.isDormant(appContext)) {
            if (ConfigManager.getOptInType(appContext) != IUConfig.OptInType.I) {
                AppStateManager.setRegistrationStatus(appContext, AppStateManager.State.ID_GENERATED);
            }
        }
        if (ConfigManager.getOptInType(appContext) != IUConfig.OptInType.I) {
            AppStateManager.setDisclosureShown(appContext, false);
        }
        AppStateManager.markDeviceUsageSynchNeeded(appContext, true);
        AppStateManager.setSyncOptInNeeded(appContext, true);
        // The sync-needed flag and a last call time of 0 are stored before syncOptIn is called.
        AppStateManager.setSyncOptInLastCallTime(appContext, 0);
        AdMessageHelper.syncOptIn(appContext);
        AppStateManager.setSDKVersion(appContext);
    }
}
