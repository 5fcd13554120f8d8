/*
 * Shows a dialog asking the user to turn usage statistics on or off and stores the answer as a
 * boolean preference. The class is a singleton that keeps the last dialog it built, which lets
 * repeated calls detect a prompt already on screen.
 */
package tv.telnotec.tim.banca.virtual.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.utils.AlertUtils;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;

@Singleton
public class TrackerServiceUtils {
	
	protected static String USAGE_TRACKING_PREFERENCES_KEY = "UsageTrackingSetting";
	protected static String USAGE_TRACKING_PREFERENCES_ENABLE_KEY = "Enabled";
	
	private AlertUtils _alertUtils;
	private PreferencesService _preferenceService;
	
	private AlertDialog _usagePromptDialog;
	
	@Inject
	public TrackerServiceUtils(AlertUtils alertUtils, PreferencesService preferenceService){
		_alertUtils = alertUtils;
		_preferenceService = preferenceService;
	}
	
	
	public void showEnableUsageTrackerPrompt(Activity activity) {
		// Builds a new dialog only when none exists or the previous one is no longer showing, so
		// repeated calls while it is visible do nothing.
		if(_usagePromptDialog == null || !_usagePromptDialog.isShowing()){
			AlertDialog.Builder alertBuilder =_alertUtils.createAlertBuilder();
			alertBuilder.setTitle(activity.getResources().getString(R.string.activate_usage_stats_title));
			alertBuilder.setMessage(activity.getResources().getString(R.string.activate_usage_stats_message));
			alertBuilder.setPositiveButton(R.string.activate_usage_stats_positive, new DialogInterface.OnClickListener() {
		         @Override
		         public void onClick(DialogInterface dialog, int id) {
		        	 _preferenceService.setBoolean(R.string.pref_key_usagetracking, true);
		         }
		     });
			alertBuilder.setNegativeButton(R.string.activate_usage_stats_negative, new DialogInterface.OnClickListener() {
		         @Override
		         public void onClick(DialogInterface dialog, int id) {
		        	 _preferenceService.setBoolean(R.string.pref_key_usagetracking, false);
		         }
		     });
			// Only the two buttons write the preference; a prompt dismissed any other way leaves
			// it unchanged.
			_usagePromptDialog = alertBuilder.show();
			// Applied after show() to the returned dialog, so taps outside it do not dismiss it.
			_usagePromptDialog.setCanceledOnTouchOutside(false);
		}
	}
}
