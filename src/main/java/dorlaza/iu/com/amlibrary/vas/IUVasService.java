/*
 * Posts a subscription acknowledgement to the server as a background intent job. processIntent
 * acts only when the intent's action is the name of the ACKNOWLEDGEMENT constant. It reads the
 * JSON body from the VAS_ACKNOWLEDGEMENT_INFO extra and builds the endpoint from the server URL,
 * organization and device id. It then sends one POST through an HTTP client wrapped for Firebase
 * performance tracing. The response is not read, and any exception inside the try block is printed
 * and dropped, so nothing here retries a failed acknowledgement.
 */
package dorlaza.iu.com.amlibrary.vas;

import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.content.Intent;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.Locale;

import lib.iu.com.helpers.AppUtils;
import lib.iu.com.service.BaseIntentService;
import lib.iu.com.setup.ConfigManager;
import lib.iu.com.vas.SubscriptionClient;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class IUVasService extends BaseIntentService {
    public IUVasService() {
        super("IUVasService");
    }

    @Override
    public void processIntent(Intent intent) {

        if (intent != null) {
            final String actionName = intent.getAction();
            // Action.valueOf throws IllegalArgumentException for an action string that is not a
            // constant name, and this check sits outside the try block.
            if (actionName != null && Action.valueOf(actionName) == Action.ACKNOWLEDGEMENT) {
                String ackInfo = intent.getStringExtra("VAS_ACKNOWLEDGEMENT_INFO");
                String deviceId = AppStateManager.getDeviceId(context);
                String organization = ConfigManager.getOrganization(context);
                String host = AppUtils.getServerUrl(context);

                String intHostFormat_DEV = "%s/api/subscription/%s/%s/ack";
                MediaType MEDIA_TYPE_JSON = SubscriptionClient.MEDIA_TYPE_JSON;
                OkHttpClient client = AppUtils.createHttpClient(context);

                // With host H, organization org and device d the URL becomes
                // H/api/subscription/org/d/ack; Locale.ENGLISH keeps the formatting independent of
                // the device locale.
                final String url = String.format(Locale.ENGLISH, intHostFormat_DEV,
                        host, organization, deviceId);

                String userAgent = System.getProperty("http.agent");
                final String auth = "Basic <DEVICE_API_CREDENTIALS>";

                try {

                    RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, ackInfo);

                    Request.Builder requestBuilder = new Request.Builder()
                            .post(requestBody)
                            .header("User-Agent", userAgent)
                            .url(url);

                    requestBuilder.addHeader("Authorization", auth);

                    Request request = requestBuilder.build();
                    // execute blocks until the response arrives; its status and body are never
                    // examined.
                    FirebasePerfOkHttpClient.execute(client.newCall(request));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public enum Action {
        ACKNOWLEDGEMENT
    }
}
