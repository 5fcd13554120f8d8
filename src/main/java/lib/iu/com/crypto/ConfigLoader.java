/*
 * Applies a configuration command whose data is a JSON array of objects with Type, Field and
 * Value. It wipes the stored preferences, lets ConfigManager load its config, writes each entry
 * through the matching typed AppUtils setter and finally marks the registration state
 * CONFIG_LOADED. Any exception stops the loop silently, leaving preferences partly rewritten and
 * the registration state unchanged.
 */
package lib.iu.com.crypto;

import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.diagnostics.Command;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.iu.com.helpers.AppUtils;
import lib.iu.com.setup.ConfigManager;

public class ConfigLoader {

    public final Context context;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    public static final String logTag = "ConfigLoader";

    // Replaces the stored preferences with the typed entries of the command's JSON array
    public final void applyConfig(Command messageCommand) {
        try {
            // Null or empty data returns before the clear, so the existing preferences stay as
            // they are.
            if (messageCommand.getData() == null || messageCommand.getData().isEmpty()) {
                return;
            }
            JSONArray configs = new JSONArray(messageCommand.getData());
            SharedPreferences.Editor editor =
                    context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).edit();
            // Clearing happens before loadConfig and before the new entries are written. apply
            // updates the in-memory preferences at once and writes to disk later.
            editor.clear();
            editor.apply();
            ConfigManager configManager = new ConfigManager(context);
            configManager.loadConfig();
            for (int i = 0; i < configs.length(); i++) {
                JSONObject configSetting = configs.getJSONObject(i);
                String configType = configSetting.getString("Type");
                // Unknown Type codes are skipped. "B" is true only for "T" in any case, so "t"
                // gives true and "yes" gives false. A non-numeric "L" or "I" value throws and ends
                // the whole loop.
                switch (configType) {
                    case "L":
                        AppUtils.putLongPref(context, configSetting.getString("Field"),
                                Long.parseLong(configSetting.getString("Value")));
                        break;
                    case "I":
                        AppUtils.putIntPref(context, configSetting.getString("Field"),
                                Integer.parseInt(configSetting.getString("Value")));
                        break;
                    case "S":
                        AppUtils.putStringPref(context, configSetting.getString("Field"),
                                configSetting.getString("Value"));
                        break;
                    case "B":
                        AppUtils.putBooleanPref(context, configSetting.getString("Field"),
                                configSetting.getString("Value").equalsIgnoreCase("T"));
                        break;
                }
            }
            // Reached only when every entry was parsed and written without an exception.
            AppStateManager.setRegistrationStatus(context,
                    AppStateManager.State.CONFIG_LOADED);
        } catch (Exception e) {
            // Errors while applying the config are ignored
        }
    }
}
