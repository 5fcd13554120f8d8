/*
 * Injectable singleton that returns the current wall-clock time in milliseconds from
 * System.currentTimeMillis.
 */
package tv.telnotec.tim.banca.virtual.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TimeUtils
{
    @Inject
    public TimeUtils()
    {
    }

    public long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }
}
