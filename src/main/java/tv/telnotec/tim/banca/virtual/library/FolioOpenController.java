package tv.telnotec.tim.banca.virtual.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.model.Folio;

@Singleton
public class FolioOpenController {
    
	@Inject
	SettingsService _settingsService;

	/**
	 * Null means the setting has not been read yet. It is read on the first call and then kept for
	 * the controller's lifetime, so later changes to the setting are not seen.
	 */
	private Boolean _autoOpenConfig = null;
	/*
	 * The folio should only be autoOpened if the Config value is true 
	 * AND the folio is viewable. 
	 */
	@Inject
	public FolioOpenController() {
	}

	public boolean canAutoOpenFolio(Folio folio) {
		if (_autoOpenConfig == null) {
			_autoOpenConfig = _settingsService.getBoolean("AutoOpenFolioAfterDownload");
			// A missing setting counts as false, leaving auto-open off.
			if (_autoOpenConfig == null) {
				_autoOpenConfig = false;
			}
		}
		
		// Safe to unbox here because _autoOpenConfig is non-null by this point.
		return _autoOpenConfig && folio.isViewable();
	}

    public void openFolio(Folio folio) {
        // Opening needs an activity to start from. Without one, the request is only logged and
        // dropped.
        Activity currentActivity = MainApplication.getCurrentActivity();
        if (currentActivity != null) {
            Intent i = new Intent(currentActivity, FolioActivity.class);
            // Here FolioActivity receives the folio by id under "folioId". The File overload
            // passes a directory Uri under "folio_dir" instead.
            i.putExtra("folioId", folio.getId());

            // Bring an existing FolioActivity to the front instead of starting a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            currentActivity.startActivity(i);
        } else {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot open folio because the currentActivity is null");
        }
    }

    public void openFolio(File dir) {
        Activity currentActivity = MainApplication.getCurrentActivity();
        if (currentActivity != null) {
            Intent i = new Intent(currentActivity, FolioActivity.class);
            i.putExtra("folio_dir", Uri.fromFile(dir));

            // Bring an existing FolioActivity to the front instead of starting a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            currentActivity.startActivity(i);
        } else {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot open folio because the currentActivity is null");
        }
    }
}
