/*
 * Sends a subscription request as a JSON POST and parses the reply into a VasResponse. The URL is
 * the configured server URL followed by the service code and subacuri as path segments, and the
 * body is request.toString(). The call goes through the Firebase Performance OkHttp wrapper. A
 * successful reply with a body is parsed with Gson; every failure path ends in a ConfigException.
 */
package lib.iu.com.vas;

import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.vas.VasRequestDTO;
import dorlaza.iu.com.amlibrary.vas.VasResponse;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Locale;

import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.config2.ConfigException;
import lib.iu.com.helpers.AppUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SubscriptionClient {
    /**
     * Media type for the JSON request body, declaring a UTF-8 charset.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public VasResponse requestSubscription(VasRequestDTO request, Context context, String subacuri, String servicecode, AdAnalytics analytics, long id) throws ConfigException {
        OkHttpClient client = AppUtils.createHttpClient(context);
        // Example: service code S1 and subacuri X give ".../api/subscription/S1/X".
        String requestUrl = String.format(Locale.ENGLISH, "%s/api/subscription/%s/%s", AppUtils.getServerUrl(context), servicecode, subacuri);
        String authorizationValue = "Basic YOUR_BASIC_AUTH_CREDENTIALS";
        String requestObject = request.toString();

        // The platform's http.agent system property supplies the User-Agent header.
        String userAgent = System.getProperty("http.agent");

        try {
            // request.toString() is sent unchanged, so its output must be the JSON the server
            // expects.
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, requestObject);
            Request.Builder builder = new Request.Builder()
                    .post(body)
                    .header("User-Agent", userAgent)
                    .url(requestUrl);
            builder.addHeader("Authorization", authorizationValue);
            // execute is synchronous, so this method blocks its thread until the reply arrives;
            // Android forbids that on the main thread.
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(builder.build()));
            if (response.isSuccessful() && response.body() != null) {
                // string() reads the whole body at once, and Gson maps its JSON fields onto
                // VasResponse.
                String temp = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(temp, VasResponse.class);
            } else {
                VasResponse vasResponse = new VasResponse();
                vasResponse.setStatus("Failed");
                vasResponse.setErrorMsg(response.message());
                // On a non-success status, the ad for this id, if still valid, is completed in the
                // lifecycle manager before the exception is thrown.
                AdLifecycleManager.completeAdDisplay(context, AdLifecycleManager.getAdIfValid(context, id), analytics);
                throw new ConfigException("Subscribe API Response : Failed");
            }
        } catch (Exception e) {
            // Connection and timeout failures become a ConfigException with the message
            // SocketException, which sets them apart from other errors.
            if (e instanceof SocketException// connection error
                    || e instanceof SocketTimeoutException)// timeout
            {
                VasResponse vasResponse = new VasResponse();
                vasResponse.setErrorMsg("SocketException");
                throw new ConfigException("SocketException");
            }
            e.printStackTrace();
            throw new ConfigException("Exception thrown in subscription API call");
        }
    }
}
