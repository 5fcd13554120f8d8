package lib.iu.com.config;

import java.util.concurrent.TimeUnit;

public class AppConstants {
    public enum Environment {UAT, PREPROD, PROD};
    public static final int defaultMode = 0;
    /**
     * Sixty minutes expressed in milliseconds, that is 3,600,000.
     */
    public static final long timeoutMillis = TimeUnit.MINUTES.toMillis(60L);
}
