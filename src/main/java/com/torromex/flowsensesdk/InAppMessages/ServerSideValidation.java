/*
 * Asks the server, off the main thread, whether this device is in a message's segment, and reports
 * the answer through OnServerValidation. onPreExecute cancels the task when the device has no
 * torromex id. Otherwise doInBackground sends the JSON parameter along with the install id and
 * auth token. onPostExecute then parses the reply on the main thread.
 */
package com.torromex.flowsensesdk.InAppMessages;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.Network.WebClient;

import org.json.JSONObject;

public class ServerSideValidation extends AsyncTask<String, Void, String>  {

    private OnServerValidation callback;
    private final Context context;

    public ServerSideValidation(final Context context, OnServerValidation callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * params[0] must hold the JSON body; the isCancelled check skips the network call when
     * onPreExecute has already cancelled the task.
     */
    @Override
    protected String doInBackground(String... params) {
        if (isCancelled()) {
            return null;
        }

        WebClient wb = new WebClient();

        DeviceModel deviceModel = DeviceModel.getInstance(context);

        String result = wb.checkSegmentations(params[0], deviceModel.getInstall_id(), deviceModel.getAuth_token());
        return result;
    }

    /**
     * Runs instead of onPostExecute after cancellation, so neither callback fires for an
     * unregistered device.
     */
    @Override
    protected void onCancelled() {
        Log.i("TorromexSDK", "Device not registered, cancelling");
    }

    @Override
    protected void onPreExecute() {
        //check if we can let this continue
        DeviceModel deviceModel = DeviceModel.getInstance(context);
        // A device with no torromex id is not registered, so the request is cancelled before it
        // is sent.
        if (deviceModel.getTorromex_id() == null) {
            cancel(true);
        }
    }

    /**
     * A code of 200 or 201, given as a JSON string, leads to onSuccess with the boolean result,
     * and any other code leads to onFailure. A null response or a parse error invokes neither
     * callback.
     */
    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                String code = (String)jsonObject.get("code");
                if (code.equals("201") || code.equals("200")) {
                    boolean result = jsonObject.getBoolean("result");
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            } catch (Exception e) {
                Log.e("TorromexSDK", "Could not complete validation: " + response);
            }
        }
    }

}
