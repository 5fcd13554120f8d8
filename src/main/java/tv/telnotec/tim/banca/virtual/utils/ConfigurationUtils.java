package tv.telnotec.tim.banca.virtual.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class ConfigurationUtils {

	private ConfigurationUtils() {
	}

	/** A development build is one installed debuggable. */
	public static boolean isDevelopmentBuild(final Context context) {
		// Read from the installed app's debuggable flag, not from a build constant.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
