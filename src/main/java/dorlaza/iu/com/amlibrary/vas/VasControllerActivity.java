/*
 * Runs the opt-in flow for a subscription ad in a full-screen, title-less activity. onCreate
 * restores the ad and analytics from JSON extras, or loads them by id in LoadAdTask, then shows a
 * non-cancelable opt-in dialog. Subscribing starts VasRequestTask, which calls the subscription
 * client off the main thread and passes the response to showResult; declining goes straight to
 * PostActionTask. showResult records the outcome in the analytics' VAS JSON, schedules an
 * acknowledgement, and shows a result dialog whose button listener is given a PostActionTask. The
 * inner tasks read and write the activity's ad, analytics, transactionId and retryCount fields.
 */
package dorlaza.iu.com.amlibrary.vas;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.EventTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.ref.SoftReference;
import java.util.UUID;

import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.action.ActionRegistry;
import lib.iu.com.config2.ConfigException;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.scheduling.SchedulerFactory;
import lib.iu.com.vas.SubscriptionClient;
import lib.iu.com.vas.VasClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VasControllerActivity extends Activity{
    public static final String TAG = "VasControllerActivity";
    public Ad ad;
    public AdAnalytics analytics;
    public AlertDialog progressDialog;
    /**
     * JSON forms of the ad and analytics taken from the launching intent; only when both are
     * present does onCreate skip the database load.
     */
    public String adObjString, analyticsObjString;
    /**
     * action is the launching intent's action and decides in finishWithStatus whether a result is
     * set; organization and deviceId are read at the end of onCreate and passed to the
     * subscription client.
     */
    public String action, organization, deviceId;
    /**
     * Counts repeat requests made after an error message; see VasRequestTask.onPostExecute for the
     * limit.
     */
    public int retryCount = 0;
    /**
     * Wall-clock time of the last onResume; saveDisplayTime adds the time elapsed since then to
     * the stored display total.
     */
    public long resumeTime = 0L;
    /**
     * Generated by the first VasRequestTask only, so retries and the acknowledgement sent by
     * showResult all carry the same id.
     */
    public String transactionId;

    public VasControllerActivity() {
    }

    /**
     * Static so the request task can call it with the outer activity; it records activationStatus
     * and ackDisplayed, picks the message and button text, schedules the acknowledgement and shows
     * the dialog.
     */
    public static void showResult(final VasControllerActivity activity,Context context, VasResponse response, boolean isActivationSuccessful){
        final AdAnalytics analytics = activity.analytics;

        //VAS ack storing flag
        JSONObject jObj = AdAnalyticsHelper.getVasJson(analytics);
        try{
            // Each flag is a read-modify-write: fetch the VAS JSON, replace the key, then store
            // the whole object back on the analytics.
            if(jObj.has("activationStatus")) jObj.remove("activationStatus");
            jObj.put("activationStatus",isActivationSuccessful);
            AdAnalyticsHelper.storeVasObject(jObj,analytics);
        }catch (JSONException e){
            e.printStackTrace();
        }

        final Ad ad = activity.ad;
        final AdAction action;
        // Falls back to the ad's default failure text when there is no response or the response
        // carries no message.
        String message =  response != null ? response.getMessage() != null ?  response.getMessage() : ad.getVasInfo().getDefaultFailureText(): ad.getVasInfo().getDefaultFailureText();

        // mark the acknowledgement as displayed
        JSONObject vasJson = AdAnalyticsHelper.getVasJson(analytics);
        try{
            if(vasJson.has("ackDisplayed")) vasJson.remove("ackDisplayed");
            vasJson.put("ackDisplayed",true);
            AdAnalyticsHelper.storeVasObject(vasJson,analytics);
        }catch (JSONException e){
            e.printStackTrace();
        }

        action = ActionRegistry.findAction(ad.getAdActionType(), ad.getActionData());
        // The action's own text is used only when a response exists, its status equals Success
        // ignoring case and the registry found an action; a non-null response is expected to have
        // a non-null status.
        String actionText = response != null && response.getStatus().equalsIgnoreCase("Success") && action != null
                ? action.getDisplayText(context, ad)
                : ad.getVasInfo().getDefaultActionText();

        // activity.new is needed because PostActionTask is an inner class bound to that activity
        // instance.
        final PostActionTask postActionTask = activity.new PostActionTask(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(actionText, new VasClickListener(activity,response,action,ad,postActionTask));

        // enabling send acknowledgement to server
        VasAcknowledgementDTO ack = new VasAcknowledgementDTO();
        ack.setCampaignId(activity.ad.getCampaignId());
        // The acknowledgement always carries SUCCESS; the actual activation result is kept only in
        // the activationStatus flag set above.
        ack.setAckStatus("SUCCESS");
        ack.setTxnId(activity.transactionId);
        Bundle bundle = new Bundle();
        bundle.putString("VAS_ACKNOWLEDGEMENT_INFO", ack.toString());
        // The bundle key is the one IUVasService reads, and the action string is the constant name
        // it passes to valueOf.
        SchedulerFactory.createScheduler(activity).startService(activity, "VAS_SERVICE",
                IUVasService.Action.ACKNOWLEDGEMENT.toString(), bundle);

        // The cast requires callers to pass an Activity; on a finishing activity the dialog is
        // skipped and the display event is not fired.
        if (!((Activity)context).isFinishing()){
            builder.setCancelable(false);
            builder.show();
            AdMessageHelper.triggerAdEvent(activity.getApplicationContext(), ad.getId(), EventTracker.EVENT.VAS_RESULT_DISPLAY.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check what type of activity to display
        Intent intent = getIntent();
        action = intent.getAction();

        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }

        // requestWindowFeature has to run before any content is set on the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // get stored ad and analytics objects
        if(getIntent().getExtras()!=null){
            if(getIntent().getExtras().getString("adObjString")!=null){
                adObjString = getIntent().getExtras().getString("adObjString");
            }

            if(getIntent().getExtras().getString("analyticsObjString")!=null){
                analyticsObjString = getIntent().getExtras().getString("analyticsObjString");
            }

            if(adObjString!=null && analyticsObjString!=null){

                this.ad = (new Gson()).fromJson(adObjString,Ad.class);

                analytics = (new Gson()).fromJson(analyticsObjString,AdAnalytics.class);

                if (ad.isVasAd()){
                    ad.initVasInfo();
                }
                showPreSubscriptionDialog(this, this.ad);
            }else{
                // Bundle.getLong returns 0 when ADID is absent, which passes the check below, so a
                // missing id still starts LoadAdTask with id 0.
                final long adId = getIntent().getExtras().getLong("ADID");
                if (adId > -1) {
                    new LoadAdTask(this, adId).execute();
                } else {
                    finishWithStatus(AdAction.ActionStatus.FAILED);
                }
            }
        }else{
            finishWithStatus(AdAction.ActionStatus.FAILED);
        }

        // These run even after finishWithStatus above, since finish does not end onCreate;
        // VasRequestTask reads them only after the user subscribes.
        deviceId = AppStateManager.getDeviceId(this);
        organization = getSharedPreferences("IU_DORLAZA", 0).getString("PREF_ORGANIZATION", "");
    }

    /**
     * Non-cancelable notice whose only button finishes the activity with FAILED, ending the flow
     * instead of returning to the opt-in dialog.
     */
    public final void showNoNetworkDialog() {
        final String message = getString(R.string.no_network_message);

        final String confirmText = getResources().getString(R.string.button_ok);
        final DialogInterface.OnClickListener onConfirm =
                (dialogInterface, which) -> onCancelClicked(dialogInterface, which);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(confirmText, onConfirm);
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Example: stored 5000 ms, resumed at 10000 and called at 12500 gives 7500. The value is
     * written into the in-memory analytics with a fresh update timestamp; this method does not
     * call saveAnalytics itself. It runs from onPause and from PostActionTask.
     */
    public void saveDisplayTime() {
        final long time = AdAnalyticsHelper.getAdDisplayTime(analytics) + (System.currentTimeMillis() - resumeTime);

        try{
            JSONObject jObj = AdAnalyticsHelper.getAdditionalJson(analytics);
            analytics.setUpdateTimeStamp(System.currentTimeMillis());
            jObj.put("AdDisplayTime", time);
            analytics.setAdditionalAnalytics(jObj.toString());
        }catch(JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Marks optInShown and hands the analytics to OptInTask for saving before the dialog is built,
     * so the flag is saved even if the user never answers.
     */
    public final void showPreSubscriptionDialog(Context context, Ad ad) {
        // record that the opt-in dialog was shown
        JSONObject vasJson = AdAnalyticsHelper.getVasJson(analytics);
        try{
            if(vasJson.has("optInShown")) vasJson.remove("optInShown" );
            vasJson.put("optInShown",true);
            AdAnalyticsHelper.storeVasObject(vasJson,analytics);
        }catch (JSONException e){
            e.printStackTrace();
        }
            new OptInTask(this).execute();

        final String title = ad.getVasInfo().getPreSubscriptionTitle();
        final String body = ad.getVasInfo().getPreSubscriptionText();
        final String confirmText = ad.getVasInfo().getPreSubscriptionPositiveText();
        // Both buttons route to methods of this activity, and with cancelable turned off on
        // builder and dialog neither back nor an outside tap dismisses it, so a choice is
        // required.
        final DialogInterface.OnClickListener onConfirm = (dialogInterface, which) -> onSubscribeClicked(dialogInterface, which);

        String cancelText = ad.getVasInfo().getPreSubscriptionNegativeText();
        final DialogInterface.OnClickListener onDecline = (dialogInterface, which) -> onDeclineClicked(dialogInterface, which);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(body);
        builder.setPositiveButton(confirmText, onConfirm);
        builder.setNegativeButton(cancelText, onDecline);
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        AdMessageHelper.triggerAdEvent(this.getApplicationContext(),ad.getId(), EventTracker.EVENT.VAS_DOUBLE_OPT.toString());
    }

    /**
     * Only with a network connection is the dialog closed, the opt-in recorded as accepted and the
     * request started; offline, the opt-in dialog stays open beneath the no-network notice.
     */
    private void onSubscribeClicked(DialogInterface dialog, int which) {
        boolean isNetworkAvailable = AppUtils.isOnline(this);
        if (isNetworkAvailable) {
            dialog.cancel();

            AdAnalyticsHelper.recordOptIn(analytics,true);
            new VasRequestTask(this).execute();

        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * Records the refusal and runs PostActionTask with FAILED, so the ad is completed and the
     * activity finishes as cancelled without any subscription request.
     */
    private void onDeclineClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        AdAnalyticsHelper.recordOptIn(analytics,false);

        final PostActionTask postActionTask = new PostActionTask(this);
        postActionTask.status = AdAction.ActionStatus.FAILED;
        postActionTask.execute(ad);
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        finishWithStatus(AdAction.ActionStatus.FAILED);
    }

    /**
     * For any other action, including none, FAILED maps to RESULT_CANCELED and every other status,
     * null included, to RESULT_OK; for the notification action no result is set.
     */
    public final void finishWithStatus(AdAction.ActionStatus status) {
        if (action == null || !action.equalsIgnoreCase("PERFORM_ACTION_ON_NOTIFICATION")){
            Intent results = new Intent();
            setResult(status == AdAction.ActionStatus.FAILED ? RESULT_CANCELED : RESULT_OK, results);
        }
        finish();
    }



    /**
     * Loads the ad by id in the background and writes the outer activity's ad and analytics fields
     * directly, then shows the opt-in dialog or finishes with FAILED when no valid ad comes back.
     */
    public class LoadAdTask extends AsyncTask<Void, Void, Void> {
        public final SoftReference<VasControllerActivity> activityRef;
        public long adId;

        @Override
        public Void doInBackground(Void... params) {
            // Accesses the activity via the soft reference; stops early if the ad is not returned.
            ad = AdLifecycleManager.getAdIfValid(activityRef.get(), adId);
            if (ad == null) {
                return null;
            }
            if (ad.isVasAd()){
                ad.initVasInfo();
            }
            Context context = activityRef.get();
            Ad storedAd = DatabaseProvider.INSTANCE.getDatabase(context).adDao().getById(adId);
            // Analytics are built from the database row for the id; if that row is missing,
            // analytics stays null even when a valid ad was returned above.
            analytics = storedAd != null ? AdAnalyticsHelper.findOrCreateAnalytics(context, storedAd) : null;
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (ad == null) {
                finishWithStatus(AdAction.ActionStatus.FAILED);
                return;
            }
            showPreSubscriptionDialog(activityRef.get(), ad);
        }

        public LoadAdTask(VasControllerActivity activity, long adId) {
            this.activityRef = new SoftReference<>(activity);
            this.adId = adId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Completes the ad once the flow ends. status must be set before execute, since it chooses the
     * storage branch and the activity result.
     */
    public class PostActionTask extends AsyncTask<Ad, Void, Void> {
        public final SoftReference<VasControllerActivity> activityRef;
        public AdAction.ActionStatus status;

        @Override
        public Void doInBackground(Ad... params) {
            // The Ad passed to execute is ignored; the outer activity's ad field is used.
            final Ad ad = VasControllerActivity.this.ad;
            final VasControllerActivity act = activityRef.get();
            ad.setNotificationShown(Ad.NOTIFICATION_COMPLETED);
            if (act != null) {
                saveDisplayTime();
                // Only install-type ads with status PARTIAL are stored as pending install, with
                // the ad row updated and analytics saved; every other case, FAILED included, goes
                // through completeAdDisplay.
                if ((ad.getAdActionType() == Ad.AdActionType.INSTALL_APPSTORE || ad.getAdActionType() == Ad.AdActionType.INSTALL_SERVER) && status == AdAction.ActionStatus.PARTIAL) {
                    ad.setAdStatus(Ad.AdStatus.PENDING_APP_INSTALL);
                    DatabaseProvider.INSTANCE.getDatabase(act).adDao().update(ad);
                    AdAnalyticsHelper.saveAnalytics(act,analytics);
                } else {
                    AdLifecycleManager.completeAdDisplay(act, ad, analytics);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            activityRef.get().finishWithStatus(status);
        }

        public PostActionTask(VasControllerActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }
    }

    /**
     * Sends one subscription request in the background while a progress dialog shows, then either
     * starts a retry or hands the response to showResult.
     */
    public class VasRequestTask extends AsyncTask<Void, Void, VasResponse> {
        public final SoftReference<VasControllerActivity> activityRef;

        @Override
        public VasResponse doInBackground(final Void... params) {

            final SubscriptionClient subscriptionClient;
            VasResponse vasResponse = null;

            // Analytics, including the opt-in choice just recorded, are saved before the request
            // is sent.
            AdAnalyticsHelper.saveAnalytics(activityRef.get(),analytics);
            VasRequestDTO vasRequestDto = new VasRequestDTO();
            vasRequestDto.setCampaignId(ad.getCampaignId());
            vasRequestDto.setSrcPkg(activityRef.get().getPackageName());
            if (transactionId == null){
                transactionId = UUID.randomUUID().toString();
            }
            vasRequestDto.setTransactionId(transactionId);
            try {
                subscriptionClient = new SubscriptionClient();
                vasResponse = subscriptionClient.requestSubscription(vasRequestDto,activityRef.get(),deviceId,organization,analytics,ad.getId());
            } catch (ConfigException e) {
                e.printStackTrace();
                // A ConfigException leaves vasResponse null, which onPostExecute treats as a
                // failed activation without retrying.
                AdAnalyticsHelper.recordVasError(analytics,true, e.getMessage());
            }
            return vasResponse;
        }

        @Override
        public void onPostExecute(VasResponse result) {
            super.onPostExecute(result);
            try {
                // dismiss can throw if the dialog's window is already gone; such errors are
                // recorded in the analytics, and the field is cleared in every case.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }catch (IllegalArgumentException ie) {
                AdAnalyticsHelper.recordVasError(analytics, true, ie.getMessage());
            } catch (Exception e) {
                AdAnalyticsHelper.recordVasError(analytics,true, e.getMessage());
            }finally {
                progressDialog = null;
            }
            if(result!=null){
                // An error message triggers a retry while retryCount is 0, 1 or 2, so at most four
                // requests are made and the fourth error shows a failed result. A response with no
                // error message counts as success, and a null response fails at once.
                if(result.getErrorMsg()!=null && retryCount < 3){
                    new VasRequestTask(activityRef.get()).execute();
                    retryCount++;
                }else if(result.getErrorMsg()!=null && retryCount >=3){
                    showResult(VasControllerActivity.this, activityRef.get(), result, false);
                }else{
                    showResult(VasControllerActivity.this, activityRef.get(), result, true);
                }
            }else{
                showResult(VasControllerActivity.this, activityRef.get(), result, false);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Stored on the activity so onPostExecute can dismiss it; each retry builds and shows
            // a new dialog.
            progressDialog = buildProgressDialog(activityRef.get(),ad, VasControllerActivity.this);
            progressDialog.show();
        }

        public VasRequestTask(VasControllerActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }
    }
    /**
     * Inflates the custom progress layout and sets its text to the ad's processing text; the
     * dialog is returned unshown.
     */
    private static AlertDialog buildProgressDialog(Activity activity, Ad ad, VasControllerActivity context){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final LayoutInflater inflater = activity.getLayoutInflater();
        View progressView = inflater.inflate(R.layout.custom_progress_bar_dialog, null);
        TextView text = progressView.findViewById(R.id.indeterminateProgressBarText);

        text.setText(ad.getVasInfo().getProcessingText());

        builder.setView(progressView);
        return builder.create();
    }

    /**
     * Saves the analytics in the background so the optInShown flag is stored; the pre- and
     * post-execute hooks add nothing.
     */
    public class OptInTask extends AsyncTask<Void, Void, Void>{
        public final SoftReference<VasControllerActivity> activityRef;

        public OptInTask(VasControllerActivity activity){
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public Void doInBackground(Void... voids) {
            final VasControllerActivity act = activityRef.get();
            AdAnalyticsHelper.saveAnalytics(act,analytics);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void voids) {
            super.onPostExecute(voids);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With resumeTime reset in onResume, each pause folds only the latest visible stretch into
        // AdDisplayTime, so display time accumulates across pauses.
        saveDisplayTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }
}
