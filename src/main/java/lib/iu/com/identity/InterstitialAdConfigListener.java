package lib.iu.com.identity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import lib.iu.com.helpers.AppUtils;

/**
 * After a remote config fetch, turns interstitial ads on or off for this organization by the
 * InterstitialAds list of the config.
 */
public class InterstitialAdConfigListener implements OnCompleteListener<Boolean> {
    public final Context context;
    public final FirebaseRemoteConfig remoteConfig;

    public InterstitialAdConfigListener(Context context, FirebaseRemoteConfig remoteConfig) {
        this.context = context;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        AppUtils.putBooleanPref(context, "PREF_SHOW_ADS_INTERSTITIAL",
                AdMessageHelper.isOrganizationInterstitial(context, remoteConfig));
    }
}
