package tv.telnotec.tim.banca.virtual.library.settings;

import android.os.Bundle;

import tv.telnotec.tim.banca.virtual.utils.DpsActivity;

/**
 * The settings screen: shows SettingsFragment (analytics opt-in and storage location).
 */
public class SettingsActivity extends DpsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment, so a new one is added only
		// when none is there yet.
		if (getFragmentManager().findFragmentByTag("settingsFragmentTag") == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment(), "settingsFragmentTag")
					.commit();
		}
	}
}
