package com.torromex.flowsensesdk.Network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torromex.flowsensesdk.AppUsage.MonitorAppUsage;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.errors.ErrorHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's requests to its server. The server's base URL is the app's manifest meta-data
 * "torromex.api.url" (ending in "/"), read the way DeviceModel reads the app key
 * "torromex.api.key". Each request carries the app key and the install id in headers; bodies and
 * answers are JSON. Blocking: callers run it off the main thread.
 */
public class WebClient {
    public static final String BASE_URL_SETTING = "torromex.api.url";
    public static final String DEVICES = "devices";
    public static final String CHECK_INS = "checkins";
    public static final String DEPARTURES = "departures";
    public static final String KEY_VALUES = "key_values";
    public static final String PUSH_TOKEN = "push_token";
    public static final String GEOFENCES = "geofences";
    public static final String DELETED_GEOFENCES = "geofences/deleted";
    public static final String IN_APP_MESSAGES = "inapp_messages";
    public static final String SEGMENTATIONS = "segmentations";

    private final Context context;

    public WebClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * For the in-app message checks, which only run while usage monitoring holds the app.
     */
    public WebClient() {
        this(MonitorAppUsage.getInstance().getApplication());
    }

    /**
     * Asks whether the device is in the segmentation of the message in json ({"message_id":id});
     * the answer is {"code":"200","result":true|false}.
     */
    public String checkSegmentations(String json, String installId, String authToken) {
        // Takes the install id and app key from the caller, not from DeviceModel.
        return request("POST", SEGMENTATIONS, json, installId, authToken);
    }

    public String post(String path, String json) {
        DeviceModel device = DeviceModel.getInstance(context);
        return request("POST", path, json, device.getInstall_id(), device.getAuth_token());
    }

    public String get(String path) {
        DeviceModel device = DeviceModel.getInstance(context);
        return request("GET", path, null, device.getInstall_id(), device.getAuth_token());
    }

    /**
     * The body of a 2xx answer; null for any other answer or when the server can't be reached.
     */
    private String request(String method, String path, String json, String installId, String authToken) {
        HttpURLConnection connection = null;
        try {
            // Read on every request. Missing meta-data ends in the catch, so the request returns
            // null.
            String baseUrl = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(BASE_URL_SETTING);
            // Paths and their queries are appended as given, e.g. base URL +
            // "geofences/deleted?since=0".
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-Torromex-Key", authToken);
            // Left out while the device has no install id, which registration stores from the
            // answer.
            if (installId != null) {
                connection.setRequestProperty("X-Torromex-Install", installId);
            }
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Writing the body sends the headers, so every request property must be set before
                // this.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Integer division lets 200–299 pass: 204 / 100 = 2, while 304 / 100 = 3 fails.
            if (code / 100 != 2) {
                TorromexLogger.log(1, method + " " + path + " answered " + code);
                return null;
            }
            return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure is reported and turned into a null answer, the same as a non-2xx
            // answer.
            ErrorHandler.reportError(context, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads to the end and closes the stream, also when reading fails.
     */
    static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
