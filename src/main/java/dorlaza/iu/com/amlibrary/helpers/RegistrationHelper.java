package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.amlibrary.client.IUConfig;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.content.Context;

import java.util.UUID;

import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.setup.ConfigManager;

/**
 * Moves the registration state on as far as it can go from here: loads the config, makes the
 * device id and, when nothing has to wait for the permission screen, asks RegistrationService to
 * register. A registered or dormant SDK only sets up its timers again, or registers again on an
 * FCM refresh.
 */
public class RegistrationHelper {

    /**
     * The file name passed to the config version check.
     */
    public static final String CONFIG_FILE = "iuconfig_v9.json";

    public enum Mode {
        IUAPP_INIT,
        IUAPP_LAUNCH,
        FCM_REFRESH
    }

    public void handleRegistration(Context context, Mode mode) {
        // With a corrupted database, nothing runs, not even the timers.
        if (AppStateManager.isDBCorrupted(context)) {
            return;
        }
        if (!AppStateManager.isConfigLoaded(context) || AppStateManager.isConfigVersionChanged(context, CONFIG_FILE)) {
            new ConfigManager(context).loadConfig();
            // A registered or dormant SDK keeps its state when the config reloads, so a reload
            // never restarts its registration.
            AppStateManager.setConfigLoaded(context, true);
            if (!AppStateManager.isRegistered(context) && !AppStateManager.isDormant(context)) {
                AppStateManager.setRegistrationStatus(context, AppStateManager.State.CONFIG_LOADED);
            }
        }
        String state = AppStateManager.getRegistrationStatus(context);
        // The steps fall through in one call: CONFIG_LOADED, then ID_GENERATED, then
        // READY_TO_REGISTER, then register.
        if (state.equals(AppStateManager.State.CONFIG_LOADED.toString())) {
            // An existing device id survives config reloads. getDeviceId must return a string,
            // never null.
            if (AppStateManager.getDeviceId(context).isEmpty()) {
                AppStateManager.setDeviceId(context, UUID.randomUUID().toString());
            }
            AppStateManager.setSDKVersion(context);
            AppStateManager.setRegistrationStatus(context, AppStateManager.State.ID_GENERATED);
            state = AppStateManager.State.ID_GENERATED.toString();
        }
        // Implicit opt-in registers at once; otherwise the permission screen registers.
        if (state.equals(AppStateManager.State.ID_GENERATED.toString())
                && ConfigManager.getOptInType(context) == IUConfig.OptInType.I
                && !ConfigManager.waitForPermissionRegister(context)) {
            AppStateManager.setRegistrationStatus(context, AppStateManager.State.READY_TO_REGISTER);
            state = AppStateManager.State.READY_TO_REGISTER.toString();
        }
        if (state.equals(AppStateManager.State.READY_TO_REGISTER.toString())) {
            AdMessageHelper.register(context);
        } else if (AppStateManager.isRegistered(context) || AppStateManager.isDormant(context)) {
            // Only an FCM refresh registers again; launch and init only set up the timers.
            if (mode == Mode.FCM_REFRESH) {
                AdMessageHelper.register(context);
            } else {
                AdMessageHelper.setupTimer(context);
            }
        }
    }
}
