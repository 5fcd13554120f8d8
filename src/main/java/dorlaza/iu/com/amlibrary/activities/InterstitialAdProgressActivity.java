package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.helpers.RegistrationHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lib.iu.com.helpers.AppUtils;
import lib.iu.com.identity.AdMessageHelper;

public class InterstitialAdProgressActivity extends AppCompatActivity {

    /**
     * Listens on the local broadcast manager only, so just broadcasts sent in this process with
     * one of the two actions registered in onCreate reach it.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // getAction() is dereferenced without a check, so an intent with no action would throw
            // here.
            if (intent.getAction().equals("dorlaza.iu.com.amlibrary.AD_DOWNLOAD_COMPLETE")) {
                AdMessageHelper.showInterstitialAd(context);
            }

            else if (intent.getAction().equals("dorlaza.iu.com.amlibrary.FINISH_ACTIVITY"))
                finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_ad_progress);

        IntentFilter filter = new IntentFilter("dorlaza.iu.com.amlibrary.AD_DOWNLOAD_COMPLETE");
        filter.addAction("dorlaza.iu.com.amlibrary.FINISH_ACTIVITY");
        // Registered before registration and the availability check start, so a completion
        // broadcast sent right after them is not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);

        RegistrationHelper mHelper = new RegistrationHelper();
        mHelper.handleRegistration(this, RegistrationHelper.Mode.IUAPP_LAUNCH);

        // Ads are only looked up when the app is registered or dormant and interstitials are
        // switched on; otherwise listeners are told at once that no ad is available.
        if ((AppStateManager.isRegistered(this) || AppStateManager.isDormant(this))&&
                getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SHOW_ADS_INTERSTITIAL", false)) {
            AdMessageHelper.requestAdAvailability(this, true);
        } else {
            AppUtils.sendAdCheckBroadcast(this, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        IntentFilter filter = new IntentFilter("dorlaza.iu.com.amlibrary.AD_DOWNLOAD_COMPLETE");
        filter.addAction("dorlaza.iu.com.amlibrary.FINISH_ACTIVITY");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onStop() {
        // Unregistering in onStop means broadcasts arriving while the activity is stopped are
        // dropped; onRestart registers it again when the activity returns.
        if(downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        }
        super.onStop();
    }
}
