package tv.telnotec.tim.banca.virtual.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.google.common.base.Strings;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.model.Orientation;

/**
 * What the viewer needs to know about the device and the installed app: ids, versions, display
 * size and orientation, memory.
 */
@Singleton
public class DeviceUtils {

	/**
	 * Set once in the constructor; every lookup below goes through this context.
	 */
	private final Context _context;
	/**
	 * Filled by the first getDeviceId call and read only under that method's lock.
	 */
	private String _deviceId = null;

	@Inject
	public DeviceUtils(final Context context) {
		_context = context;
	}

	/** The application (package) id. */
	public String getApplicationId() {
		return _context.getPackageName();
	}

	/** The version name the app is published under, or null when it cannot be read. */
	public String getMarketingVersion() {
		try {
			// Flags 0 ask for nothing beyond the basic package info, which already carries
			// versionName.
			return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DpsLog.w(DpsLogCategory.UTILS, e, "No package info for %s", _context.getPackageName());
			return null;
		}
	}

	/** The version of the viewer, as the servers and the about dialog are told it. */
	public String getClientVersion() {
		return MainApplication.VIEWER_VERSION.toString();
	}

	/**
	 * The device's Android id, or, where the device has none, an id made once and kept in the
	 * app's preferences.
	 */
	public synchronized String getDeviceId() {
		// Worked out once per instance; later calls return the cached id even if the preference
		// changes.
		if (_deviceId == null) {
			String id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// An empty Android id counts as missing, the same as null.
			if (Strings.isNullOrEmpty(id)) {
				SharedPreferences prefs = _context.getSharedPreferences("DevicePrefs", Context.MODE_PRIVATE);
				id = prefs.getString("deviceId", null);
				// A new UUID is made only when there is neither an Android id nor a stored one. It
				// is then cached below, so this instance never makes a second one.
				if (id == null) {
					id = UUID.randomUUID().toString();
					prefs.edit().putString("deviceId", id).apply();
				}
			}
			_deviceId = id;
		}
		return _deviceId;
	}

	public String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public String getEnv(final String name) {
		return System.getenv(name);
	}

	/** The heap this app may use, in megabytes. */
	public int getMaxMemory() {
		// Integer division truncates: a limit of 268,435,456 bytes gives 256, and 268,000,000
		// bytes gives 255.
		return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
	}

	public Orientation getCurrentOrientation() {
		// Anything but landscape, including square or undefined, counts as portrait.
		return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/** The display's rotation from its natural orientation, as Surface.ROTATION_0 to ROTATION_270. */
	public int getCurrentRotation() {
		return getDisplay().getRotation();
	}

	/** The device's natural orientation, the one it has at rotation 0. */
	public Orientation getDefaultOrientation() {
		int rotation = getCurrentRotation();
		// A quarter turn either way means the current orientation is the opposite of the natural
		// one.
		boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
		boolean landscape = getCurrentOrientation() == Orientation.LANDSCAPE;
		// Portrait while turned, or landscape while not turned, means the device is naturally
		// landscape. For example, ROTATION_90 showing portrait gives LANDSCAPE.
		return landscape != turned ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/** The display held upright: the short edge is the width. */
	public Dimension getPortraitDisplaySpace() {
		DisplayMetrics dm = _context.getResources().getDisplayMetrics();
		// The result is the same in either orientation: 1080x1920 and 1920x1080 both give 1080
		// wide by 1920 high.
		return new Dimension(Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels));
	}

	/** The display held sideways: the long edge is the width. */
	public Dimension getLandscapeDisplaySpace() {
		DisplayMetrics dm = _context.getResources().getDisplayMetrics();
		return new Dimension(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
	}

	/** The height of the on-screen navigation bar, 0 when the device has none. */
	public int getSoftNavigationBarHeight() {
		Display display = getDisplay();
		Point size = new Point();
		Point realSize = new Point();
		display.getSize(size);
		display.getRealSize(realSize);
		// getSize leaves out the system decorations and getRealSize keeps them. A real height of
		// 1920 with 1794 usable gives 126. Equal heights give 0, and the max keeps the result from
		// going negative.
		return Math.max(0, realSize.y - size.y);
	}

	/** Immersive full screen exists from Android 4.4. */
	public boolean isImmersiveModeEnabled() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** True for the device's owner; secondary users cannot write to shared external storage. */
	public boolean isPrimaryUser() {
		// isSystemUser needs API 23; on earlier versions every user counts as primary.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return ((UserManager) _context.getSystemService(Context.USER_SERVICE)).isSystemUser();
	}

	/**
	 * Applies the screen orientation that the manifest declares for the activity; an activity
	 * that declares none keeps following the sensor.
	 */
	public void setOrientationFromManifestLock(final Activity activity) {
		try {
			ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
			// Only a declared value is applied, so an orientation requested earlier in code stays
			// when the manifest sets none.
			if (info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				activity.setRequestedOrientation(info.screenOrientation);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The requested orientation is left unchanged when the lookup fails.
			DpsLog.w(DpsLogCategory.UTILS, e, "No manifest entry for %s", activity.getComponentName());
		}
	}

	private Display getDisplay() {
		return ((WindowManager) _context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
}
