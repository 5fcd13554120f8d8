package lib.iu.com.config2;

import java.util.concurrent.TimeUnit;

/**
 * How long the SIM-change check waits before the phone-number lookup may run again.
 */
public class SimChangeTimeouts {
    /**
     * After this long without a SIM change the phone-number lookup may be tried again.
     */
    public static final long CACHE_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(30L);
}
