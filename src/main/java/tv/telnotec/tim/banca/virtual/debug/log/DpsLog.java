package tv.telnotec.tim.banca.virtual.debug.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The viewer's logger: each call names a {@link DpsLogCategory}, whose tag the line is written
 * under, and is dropped when the category is disabled. The message is a {@link String#format}
 * pattern, formatted only when arguments follow it.
 */
public final class DpsLog {

	private DpsLog() {
	}

	public static void v(final DpsLogCategory category, final String format, final Object... args) {
		log(Log.VERBOSE, category, null, format, args);
	}

	public static void d(final DpsLogCategory category, final String format, final Object... args) {
		log(Log.DEBUG, category, null, format, args);
	}

	public static void d(final DpsLogCategory category, final Throwable throwable, final String format, final Object... args) {
		log(Log.DEBUG, category, throwable, format, args);
	}

	public static void i(final DpsLogCategory category, final String format, final Object... args) {
		log(Log.INFO, category, null, format, args);
	}

	public static void i(final DpsLogCategory category, final Throwable throwable, final String format, final Object... args) {
		log(Log.INFO, category, throwable, format, args);
	}

	public static void w(final DpsLogCategory category, final String format, final Object... args) {
		log(Log.WARN, category, null, format, args);
	}

	public static void w(final DpsLogCategory category, final Throwable throwable, final String format, final Object... args) {
		log(Log.WARN, category, throwable, format, args);
	}

	public static void w(final DpsLogCategory category, final Throwable throwable) {
		log(Log.WARN, category, throwable, null);
	}

	public static void e(final DpsLogCategory category, final String format, final Object... args) {
		log(Log.ERROR, category, null, format, args);
	}

	public static void e(final DpsLogCategory category, final Throwable throwable, final String format, final Object... args) {
		log(Log.ERROR, category, throwable, format, args);
	}

	public static void e(final DpsLogCategory category, final Throwable throwable) {
		log(Log.ERROR, category, throwable, null);
	}

	/**
	 * What should never happen: written at the highest level, whatever the category's switch.
	 */
	public static void wtf(final DpsLogCategory category, final Throwable throwable, final String format, final Object... args) {
		Log.wtf(category.getTag(), format(format, args), throwable);
	}

	private static void log(final int priority, final DpsLogCategory category, final Throwable throwable,
			final String format, final Object... args) {
		if (!category.isEnabled()) {
			return;
		}
		String message = format(format, args);
		if (throwable != null) {
			message = (message.isEmpty() ? "" : message + "\n") + Log.getStackTraceString(throwable);
		}
		Log.println(priority, category.getTag(), message);
	}

	private static String format(final String format, final Object... args) {
		if (format == null) {
			return "";
		}
		if (args == null || args.length == 0) {
			return format;
		}
		try {
			return String.format(format, args);
		} catch (IllegalFormatException e) {
			// A pattern that does not fit its arguments still logs its text.
			return format;
		}
	}
}
