/*
 * Static configuration values: environment names, a 60-minute timeout, one day in milliseconds,
 * zero-valued flags, and the drawables for notification backgrounds.
 */
package lib.iu.com.config;

import dorlaza.iu.com.amlibrary.R;

import java.util.concurrent.TimeUnit;

public class AppConstants {
    public enum Environment {UAT, PREPROD, PROD};
    public static final int defaultMode = 0;
    /**
     * 60 minutes is 3,600,000 ms.
     */
    public static final long timeoutMillis = TimeUnit.MINUTES.toMillis(60L);
    /**
     * One day is 86,400,000 ms.
     */
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1L);
    public static final int state = 0;
    public static final int isDebuggable = 0;
    /**
     * Backgrounds of the small custom notification for the light and the dark theme.
     */
    public static final int LIGHT_NOTIFICATION_ICON = R.drawable.iu_notification_bg_light;
    public static final int DARK_NOTIFICATION_ICON = R.drawable.iu_notification_bg_dark;
}
