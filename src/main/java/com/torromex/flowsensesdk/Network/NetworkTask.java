package com.torromex.flowsensesdk.Network;

import android.content.Context;
import android.os.AsyncTask;

import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.errors.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Registers the device, or updates it once it is registered: the same request sends the device's
 * fields, plus any extra fields given as JSON objects (e.g. {"sms_enabled":true}). The ids in the
 * answer are kept, which is what makes the device registered.
 */
public class NetworkTask extends AsyncTask<String, Void, String> {
    private final Context context;

    public NetworkTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... extraFields) {
        DeviceModel device = DeviceModel.getInstance(context);
        // Raised for the whole request and lowered in finally, even on failure.
        device.setIsDeviceRegistering(true);
        try {
            JSONObject body = new JSONObject();
            body.put("app_name", device.getApp_name());
            body.put("auth_token", device.getAuth_token());
            body.put("ad_enabled", device.getAd_enabled());
            body.put("advertising_id", device.getAdvertising_id());
            body.put("campaign_id", device.getCampaign_id());
            body.put("email", device.getEmail());
            body.put("phone_number", device.getPhoneNumber());
            body.put("torromex_id", device.getTorromex_id());
            body.put("install_id", device.getInstall_id());
            body.put("os_device_id", device.getOs_device_id());
            body.put("os_model", device.getOs_model());
            body.put("os_version", device.getOs_version());
            body.put("partner_id", device.getPartner_id());
            body.put("partner_user_id", device.getPartner_user_id());
            body.put("push_token", device.getPush_token());
            body.put("push_enabled", device.getPushEnabled());
            body.put("sdk_version", device.getSdk_version());
            body.put("app_version", device.getAppVersion());
            body.put("is_location_on", device.is_location_on());
            for (String fields : extraFields) {
                // A string that isn't a JSON object is reported, and nothing is sent.
                JSONObject extra = new JSONObject(fields);
                for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    body.put(key, extra.get(key));
                }
            }

            String answer = new WebClient(context).post(WebClient.DEVICES, body.toString());
            if (answer != null) {
                JSONObject ids = new JSONObject(answer);
                // torromex_id and install_id are required. If install_id is missing, the answer
                // throws and is reported, the task returns null, and the torromex_id already set
                // stays.
                device.setTorromex_id(ids.getString("torromex_id"));
                device.setInstall_id(ids.getString("install_id"));
                // partner_id and campaign_id are optional and become null when absent.
                device.setPartner_id(ids.optString("partner_id", null));
                device.setCampaign_id(ids.optString("campaign_id", null));
            }
            return answer;
        } catch (JSONException e) {
            ErrorHandler.reportError(context, e);
            return null;
        } finally {
            device.setIsDeviceRegistering(false);
        }
    }
}
