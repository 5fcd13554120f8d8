package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.client.IUConfig;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.iu.com.config.AppConstants;
import lib.iu.com.dialog.DisclosureAcceptListener;
import lib.iu.com.dialog.DisclosureDeclineListener;
import lib.iu.com.dialog.OptInAcceptListener;
import lib.iu.com.dialog.OptInDenyListener;
import lib.iu.com.dialog.PermissionCancelListener;
import lib.iu.com.dialog.PermissionNextListener;
import lib.iu.com.dialog.PermissionRetryListener;
import lib.iu.com.dialog.OptOutStateListener;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.setup.ConfigManager;
import lib.iu.com.identity.AdMessageHelper;

/**
 * Runs the consent flow: optional preamble, runtime permission requests with rationale, then the
 * opt-in dialog or the disclosure dialog, and finally registration through completeFlow.
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = PermissionActivity.class.getSimpleName();
    public Activity activity;
    public Button okButton;
    public Button cancelButton;

    public TextView termsTextView;
    public ImageView logoView;
    public Resources resources;
    /**
     * Holds only permissions that are declared in the manifest, enabled by preference and not yet
     * granted when checkPermissions runs.
     */
    public final ArrayList<PermissionState> permissionStates = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final long CUSTOM_RELATION_PERM_DND_INTERVAL= AppConstants.ONE_DAY_MILLIS;
        activity = this;

        // Skips the whole flow when the ad container flag is set or a rationale was shown less
        // than one day ago; for example, a rationale shown 23 hours ago still ends the activity at
        // once.
        if(AppStateManager.getAdContainerShowFlag(this)
                || System.currentTimeMillis() - AppStateManager.getTimerForRationale(this) < CUSTOM_RELATION_PERM_DND_INTERVAL){
            completeFlow();
        } else {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity = this;
            // finish() does not return, so the permission flow below sits in the else branch.
            if (AppStateManager.getRegistrationStatus(PermissionActivity.this)
                    .equals(AppStateManager.State.INITIAL.toString()) ||
                    AppStateManager.getRegistrationStatus(PermissionActivity.this)
                            .equals("")) {
                AppStateManager.setPermissionActivityLaunch(activity,false);
                finish();
            } else
            // The preamble screen appears only for a non-SDK build with the preload preamble
            // turned on; every other case goes straight to the permission check.
            if (getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SDK_BUILD", false) ||
                       !getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SHOW_PREAMBLE_FOR_PRELOAD", false)){
                    checkPermissions();
            }else {

                setContentView(R.layout.layout_permission_preamble);

                okButton = (Button) findViewById(R.id.btn_ok);
                TextView tvOneDesc = (TextView) findViewById(R.id.perm1);
                TextView tvTwoDesc = (TextView) findViewById(R.id.optin_perm2desc2);
                TextView tvThreeDesc = (TextView) findViewById(R.id.optinperm3_desc);
                TextView tvFourDesc = (TextView) findViewById(R.id.textViewOptInFourDesc);
                termsTextView = (TextView) findViewById(R.id.tc);
                cancelButton = (Button) findViewById(R.id.btn_cancel);
                logoView = (ImageView) findViewById(R.id.logo);

                tvOneDesc.setText(getResources().getString(R.string.permission_header));
                tvTwoDesc.setText(getResources().getString(R.string.first_permission));
                tvThreeDesc.setText(getResources().getString(R.string.second_permission));

                resources = getResources();
                String permissionText;
                // Falls back to the string without a display-name argument if formatting with it
                // throws.
                try {
                    permissionText = resources.getString(R.string.third_permission,
                            getSharedPreferences("IU_DORLAZA", 0).getString("PREF_DISPLAY_NAME", ""));
                } catch (Exception e) {
                    permissionText = resources.getString(R.string.third_permission);
                }
                tvFourDesc.setText(permissionText);

                AssetManager am = getResources().getAssets();
                InputStream is = null;
                try {
                    is = am.open("logo.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If logo.png cannot be opened the stream is null and decoding gives no bitmap, so
                // the logo stays empty.
                Bitmap bmap = BitmapFactory.decodeStream(is);
                logoView.setImageBitmap(bmap);
                String tcf = resources.getString(R.string.tcf);
                String tcUrl = getSharedPreferences("IU_DORLAZA", 0).getString("PREF_TNC_URL", "");
                String tcl = resources.getString(R.string.tcl) + " ";
                String tce = resources.getString(R.string.tce);
                Spanned spanned;
                // FROM_HTML_MODE_COMPACT needs API 24, hence the test for a level above 23.
                if (Build.VERSION.SDK_INT > 23) {
                    spanned = Html.fromHtml(
                            tcf + " <a href=\"" + tcUrl + "\">" + tcl + "</a>" + tce,
                            Html.FROM_HTML_MODE_COMPACT);
                } else {
                    spanned = Html.fromHtml(
                            tcf + " <a href=\"" + tcUrl + "\">" + tcl + "</a>" + tce);
                }
                termsTextView.setText(spanned);
                termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
                okButton.setOnClickListener(new OptOutStateListener(this));
                cancelButton.setOnClickListener(new PermissionCancelListener(this));
            }
        }
        try{
            // Stores the WebView user agent once; constructing a WebView can throw on some
            // devices, so any failure leaves the preference empty.
            if(AppStateManager.getPrefUserAgent(this).isEmpty()) {
                AppStateManager.setPrefUserAgent(this, new WebView(this).getSettings().getUserAgentString());
            }
        } catch (Exception e) {
            // the user agent stays unset when no WebView can be created
        }

    }

    public static Activity getActivity(PermissionActivity permissionActivity) {
        return permissionActivity.activity;
    }

    /**
     * Builds permissionStates, then shows one rationale dialog, moves on to opt-in, or asks for
     * the missing permissions; once the permission alert was shown it goes straight to
     * completeFlow.
     */
    public final void checkPermissions() {
        if (AppStateManager.isPermissionAlertAlreadyShown(this)) {
            completeFlow();
        } else {
            if (AndroidPlatformHelper.isMarshmallowOrLater()) {
                final PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    ArrayList<String> lstPermissions = null;
                    try {
                        // requestedPermissions is null when the manifest requests none, so
                        // Arrays.asList would throw outside the caught exception.
                        PackageInfo pi = packageManager.getPackageInfo(getPackageName(),
                                PackageManager.GET_PERMISSIONS);
                        lstPermissions = new ArrayList<String>(
                                Arrays.asList(pi.requestedPermissions));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (lstPermissions != null) {
                        if (getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SHOULD_ASK_PHONE_PERM", false)) {
                            if (lstPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                                PermissionState permissionState = new PermissionState(Manifest
                                        .permission.READ_PHONE_STATE);
                                if (!permissionState.isGranted()) {
                                    permissionStates.add(permissionState);
                                }
                            }
                        }
                        if (getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SHOULD_ASK_STORAGE_PERM", false)) {
                            if (lstPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                PermissionState permissionState = new PermissionState(Manifest
                                        .permission.WRITE_EXTERNAL_STORAGE);
                                if (!permissionState.isGranted()) {
                                    permissionStates.add(permissionState);
                                }
                            }
                        }
                        if (getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SHOULD_ASK_LOCATION_PERM", false)) {
                            // Either location permission in the manifest qualifies, but the fine
                            // permission is always the one tracked and requested.
                            if (lstPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                                    lstPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                PermissionState permissionState = new PermissionState(Manifest
                                        .permission.ACCESS_FINE_LOCATION);
                                if (!permissionState.isGranted()) {
                                    permissionStates.add(permissionState);
                                }
                            }
                        }
                    }
                }
                // The rationale time is saved so onCreate can skip this flow for a day afterwards.
                if (hasPendingRationale()) {
                    AppStateManager.setTimerForRationale(this,System.currentTimeMillis());
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(activity, R.style.disclosureDialog));
                    builder.setMessage(activity.getString(R.string.rationale_message));
                    builder.setNegativeButton(android.R.string.cancel,
                            new PermissionRetryListener(this));
                    builder.setPositiveButton(android.R.string.ok,
                            new PermissionNextListener(this));
                    builder.setCancelable(false);
                    builder.create().show();

                    // Every pending rationale is marked shown both in storage and in memory, so
                    // the dialog will not come back for these permissions.
                    for (PermissionState permissionState : permissionStates) {
                        if (permissionState.shouldShowRationale) {
                            AppStateManager.setRationaleShown(activity, permissionState.rationaleKey);
                            permissionState.rationaleShown = true;
                        }
                    }
                } else if (allPermissionsHandled()) {
                    showOptInDialog();
                } else {
                    requestMissingPermissions();
                }
            }
            else {
                showOptInDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back navigation is ignored while this flow is shown
    }

    public final String getOptInMessage(String mediaName) {
        String optInMessage;
        try {
            optInMessage = activity.getString(R.string.opt_in_dialog_message, mediaName);
        } catch (Exception e) {
            optInMessage = activity.getString(R.string.opt_in_dialog_message);
        }
        return optInMessage;
    }

    public final String getDisclosureMessage(String mediaName) {
        String disclosureMessage;
        try {
            disclosureMessage = activity.getString(R.string.disclosure_dialog_message, mediaName);
        } catch (Exception e) {
            disclosureMessage = activity.getString(R.string.disclosure_dialog_message);
        }
        return disclosureMessage;
    }

    /**
     * Returns true when each tracked permission is granted, marked do-not-ask, or had its
     * rationale shown; an empty list also gives true.
     */
    public final boolean allPermissionsHandled() {
        boolean granted = true;
        for (PermissionState permissionState : permissionStates) {
            if (!permissionState.isGranted() && (permissionState.rationaleShown) == false) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    /**
     * Below Marshmallow this finishes early, yet the code after the if still runs, so registration
     * and the launch flag may be set twice.
     */
    public final void completeFlow() {
        if(!AndroidPlatformHelper.isMarshmallowOrLater()) {
            AppStateManager.savePermissionAlertShownStatus(activity, true);
            AppStateManager.setPermissionActivityLaunch(activity,false);
            if (ConfigManager.waitForPermissionRegister(activity)){
                AppStateManager.setRegistrationStatus(activity,AppStateManager.State.READY_TO_REGISTER);
                AdMessageHelper.register(activity);
            }
            finish();
        }
        // Marks the permission alert as finished only when nothing is pending and both the opt-in
        // dialog and the disclosure were shown; an empty state list counts as nothing pending.
        boolean isActivityCompletionNeeded = !(permissionStates != null && (permissionStates.size() > 0)
                && (hasPendingRationale() || !allPermissionsHandled()));
        if (isActivityCompletionNeeded) {
            isActivityCompletionNeeded = AppStateManager.isOptInDialogShown(activity);
        }
        if (isActivityCompletionNeeded) {
            isActivityCompletionNeeded = AppStateManager.getDisclosureShown(activity);
        }
        if(isActivityCompletionNeeded) {
            AppStateManager.savePermissionAlertShownStatus(activity, true);
        }
        // With implicit opt-in type, registration is not started here.
        if (AppStateManager.isOptInDialogShown(PermissionActivity.this) && !AppStateManager.isSDKRegistered(activity) &&
                !ConfigManager.getOptInTypeString(activity).equals(IUConfig.OptInType.I.toString())){
            AppStateManager.setRegistrationStatus(activity, AppStateManager.State.READY_TO_REGISTER);
            AdMessageHelper.register(activity);
        }

        AppStateManager.setPermissionActivityLaunch(activity,false);
        finish();
    }

    /**
     * True when any permission still needs its rationale and it was not shown yet.
     */
    public final boolean hasPendingRationale() {
        boolean hasPendingRationale = false;
        for (PermissionState permissionState : permissionStates) {
            if (permissionState.shouldShowRationale && !permissionState.rationaleShown) {
                hasPendingRationale = true;
                break;
            }
        }
        return hasPendingRationale;
    }

    public final void requestMissingPermissions() {
        final List<String> deniedPermissions = new ArrayList<String>();
        for (PermissionState permissionState : permissionStates) {
            if (!permissionState.isGranted()) {
                deniedPermissions.add(permissionState.permission);
            }
        }

        if (deniedPermissions.size() > 0) {
            // 39994 is the request code matched in onRequestPermissionsResult; both must stay the
            // same.
            ActivityCompat.requestPermissions(this,
                    deniedPermissions.toArray(new String[deniedPermissions.size()]), 39994);
        } else {
            showOptInDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 39994) {
            // permissions and grantResults are read by the same index, so both arrays are taken to
            // have equal length.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                for (PermissionState permissionState : permissionStates) {
                    if (permissionState.permission.equals(permission)) {
                        // This key ends in _PERM_KEY, unlike the _RAT_KEY that PermissionState
                        // reads, so it does not change rationaleShown.
                        AppStateManager.setRationaleShown(activity, (permission + "_PERM_KEY"));
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            permissionState.status = AndroidPlatformHelper.PermissionStatus
                                    .GRANTED;
                        }
                        permissionState.shouldShowRationale =
                                ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        permission);
                    }
                }
            }
            // A location pick starts right after fine location is granted, before the opt-in
            // dialog.
            if(ContextCompat.checkSelfPermission(PermissionActivity.this,Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
                AdMessageHelper.triggerLocationPick(activity,null);
            }

            showOptInDialog();
        }
    }

    /**
     * SDK builds show opt-in first, skipped for implicit opt-in or when it was already shown;
     * other builds go directly to the disclosure dialog.
     */
    public final void showOptInDialog() {
        if (ConfigManager.isSdkBuild(activity)) {
            if (ConfigManager.getOptInTypeString(activity)
                            .equals(IUConfig.OptInType.I.toString()) || AppStateManager.isOptInDialogShown(this)) {
                onOptInResult(true,"IMPLICIT_OPT_IN");
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(activity, R.style.disclosureDialog));
            LayoutInflater inflater = getLayoutInflater();
            String optInMessage = getOptInMessage(getSharedPreferences("IU_DORLAZA", 0)
                    .getString("PREF_DISPLAY_NAME", ""));
            Spanned htmlContent;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                htmlContent = Html.fromHtml(optInMessage, Html.FROM_HTML_MODE_LEGACY);
            } else {
                htmlContent = Html.fromHtml(optInMessage);
            }
            // The PREF_SDK_BUILD preference picks a plain titled dialog or the layout with an
            // image; it is separate from the ConfigManager check above.
            if (getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SDK_BUILD", false)) {
                builder.setTitle(R.string.opt_in_dialog_title);
                builder.setMessage(htmlContent);
            } else {
                View dialogView = inflater.inflate(R.layout.layout_alert_dialog_with_image, null);
                TextView dialogTextView = (TextView) dialogView.findViewById(R.id.textViewAlertMessage);
                ImageView alertImageView = (ImageView) dialogView.findViewById(R.id.imageViewAlert);
                builder.setView(dialogView);
                alertImageView.setImageDrawable(
                        PermissionActivity.this.getResources().getDrawable(R.drawable.claro_intro_4));
                dialogTextView.setText(htmlContent);
            }
            builder.setNegativeButton(R.string.opt_in_dialog_negative_button,
                    new OptInDenyListener(this));
            builder.setPositiveButton(R.string.opt_in_dialog_positive_button,
                    new OptInAcceptListener(this));
            builder.setCancelable(false);
            builder.create().show();
        } else {
            showDisclosureDialog();
        }
    }

    public final void showDisclosureDialog() {
        // The disclosure shows only when app-permission asking is enabled and it was neither shown
        // nor accepted; otherwise it is marked shown and the flow completes.
        if (activity.getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SHOULD_ASK_APP_PERM", false)
                && !(AppStateManager.getDisclosureShown(activity) || AppStateManager.isDisclosureAccepted(activity))) {
            // Auto-grant accepts the disclosure with no dialog.
            if (getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_AUTO_GRANT_PERMISSION", false)){
                AppStateManager.setDisclosureAccepted(activity,true);
                AppStateManager.setDisclosureShown(activity,true);
                completeFlow();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                        activity, R.style.disclosureDialog));
                LayoutInflater inflater = getLayoutInflater();
                String disclosuMessage = getDisclosureMessage(getSharedPreferences("IU_DORLAZA", 0)
                        .getString("PREF_DISPLAY_NAME", ""));
                Spanned htmlContent;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    htmlContent = Html.fromHtml(disclosuMessage, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    htmlContent = Html.fromHtml(disclosuMessage);
                }
                if (getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SDK_BUILD", false)) {
                    builder.setTitle(R.string.disclosure_dialog_title);
                    builder.setMessage(htmlContent);
                } else {
                    View dialogView = inflater.inflate(R.layout.layout_alert_dialog_with_image, null);
                    TextView dialogTextView = (TextView) dialogView.findViewById(R.id.textViewAlertMessage);
                    ImageView alertImageView = (ImageView) dialogView.findViewById(R.id.imageViewAlert);
                    builder.setView(dialogView);
                    alertImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.claro_intro_4));
                    dialogTextView.setText(htmlContent);
                }
                builder.setNegativeButton(R.string.disclosure_dialog_negative_button,
                        new DisclosureDeclineListener(this));
                builder.setPositiveButton(R.string.disclosure_dialog_positive_button,
                        new DisclosureAcceptListener(this));
                builder.setCancelable(false);
                builder.create().show();
            }
        } else {
            AppStateManager.setDisclosureShown(activity,true);
            completeFlow();
        }
    }

    /**
     * Saves the opt-in as shown, applies the choice, and when linked, uses the same answer to
     * accept or decline the disclosure before going on to it.
     */
    public final void onOptInResult(boolean accept,String message) {
        AppStateManager.setOptInDialogShown(activity, true);
        AppUtils.applyOptOut(activity,accept,false,message);
        if (activity.getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_LINK_OPT_APP_PERM", false)){
            AppStateManager.setDisclosureAccepted(activity, accept);
        }
        showDisclosureDialog();
    }

    @Override
    public void onStop() {
        // Going to the background clears the launch flag, so the flow can be launched again.
        AppStateManager.setPermissionActivityLaunch(activity, false);
        super.onStop();
    }

    public void mainRLClick(View v){
    }

    /**
     * Snapshot of one permission taken when it is built; status changes later only through
     * onRequestPermissionsResult.
     */
    public class PermissionState {
        public String permission;
        public AndroidPlatformHelper.PermissionStatus status;
        public String rationaleKey;
        public boolean shouldShowRationale;
        public boolean rationaleShown;

        public PermissionState(String permission) {
            this.permission = permission;
            this.status = AndroidPlatformHelper.getPermissionStatus(PermissionActivity.getActivity(PermissionActivity.this), permission);
            this.rationaleKey = permission + "_RAT_KEY";
            this.shouldShowRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, permission);
            this.rationaleShown = AppStateManager.isRationaleShown(PermissionActivity.getActivity(PermissionActivity.this), rationaleKey);
        }

        /**
         * DO_NOT_ASK counts as granted so the flow never asks again for a permission the user
         * refused permanently.
         */
        public boolean isGranted() {
            return status == AndroidPlatformHelper.PermissionStatus.GRANTED
                    || status == AndroidPlatformHelper.PermissionStatus.DO_NOT_ASK;
        }
    }

}
