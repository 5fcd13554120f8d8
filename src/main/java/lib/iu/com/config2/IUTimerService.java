package lib.iu.com.config2;

import java.util.concurrent.TimeUnit;

/**
 * Timer values of the SDK's background work.
 */
public class IUTimerService {
    /**
     * After this long without a SIM change the phone-number lookup may be tried again.
     */
    public static final long CACHE_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(30L);
}
