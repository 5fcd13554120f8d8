/*
 * Stores one event payload with the Kinesis Firehose recorder off the main thread, and uploads
 * stored records when a network is active. The constructor flags pick the delivery stream, and the
 * payload is the first execute argument. doInBackground writes the payload under the app's cache
 * directory, checks connectivity, submits the records and returns the recorder's string form,
 * which onPostExecute logs on the main thread.
 */
package com.torromex.flowsensesdk.InAppEvent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;
import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.errors.ErrorHandler;

import java.io.File;

public class AnalyticsSendTask extends AsyncTask<String,Void,String> {

    private Context appContext;
    private Boolean isPushEvent;
    private Boolean isInAppMessageEvent;

    public AnalyticsSendTask(Context context, Boolean isPushEvent, Boolean isInAppMessageEvent) {
        appContext = context;
        this.isPushEvent = isPushEvent;
        this.isInAppMessageEvent = isInAppMessageEvent;
    }


    protected String doInBackground(String... params) {
        KinesisFirehoseRecorder recorder;
        try {
            File directory = appContext.getCacheDir();

            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    appContext, "us-east-1:YOUR-IDENTITY-POOL-ID",
                    Regions.US_EAST_1);

            recorder = new KinesisFirehoseRecorder(directory, Regions.US_EAST_1, credentialsProvider);
            
            // Push wins when both flags are true, and with neither set the event goes to
            // inapp_analytics. A null flag fails unboxing and ends in the outer catch.
            if (isPushEvent) {
                recorder.saveRecord(params[0].getBytes(), "push_analytics");
            } else if (isInAppMessageEvent) {
                recorder.saveRecord(params[0].getBytes(), "inapp_messages");
            } else {
                recorder.saveRecord(params[0].getBytes(), "inapp_analytics");
            }

            //Check Network connectivity for Upload
            ConnectivityManager cm =
                    (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            // When offline, the record stays saved in the cache directory. A later task on the
            // same directory sends it through submitAllRecords.
            if (isConnected) {
                //Sending analytics
                TorromexLogger.log(1, "Connected to the Internet, sending In App Analytics");
                try {
                    recorder.submitAllRecords();
                } catch (Exception e) {
                    Log.e("TorromexSDK", "Error sending analytics: " + e.toString());
                }
            }
            return recorder.toString();
        } catch (Exception e) {
            // This is also reached when params is empty, because params[0] throws; the method then
            // returns null, which onPostExecute logs as the text "null".
            ErrorHandler.reportError(appContext,e);
        }
        return null;
    }

    protected void onPostExecute(String result) {
        TorromexLogger.log(1,result + "");
    }
}
