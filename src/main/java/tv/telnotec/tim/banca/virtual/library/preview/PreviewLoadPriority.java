/*
 * Orders preview loads first by reason, in the declared order of LoadReason, then by a sequence
 * number. That number is drawn from one counter shared by every generator, so among equal reasons
 * an earlier-created priority compares lower.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import java.util.concurrent.atomic.AtomicLong;

public class PreviewLoadPriority implements Comparable<PreviewLoadPriority>
{
    /**
     * Shared by all generators. Because incrementAndGet adds before returning, the first
     * tiebreaker is 1, and values stay distinct across threads.
     */
    private final static AtomicLong _lowestPriorityTieBreaker = new AtomicLong(0);

    public static enum LoadReason
    {
        IN_VIEW,
        MEMORY_PRE_CACHE,
        DISK_PRE_CACHE,
    }

    private final LoadReason _reason;
    private final Long _tiebreaker;

    @Override
    public int compareTo(final PreviewLoadPriority other)
    {
        int compareValue;

        if(other != null)
        {
            // Enum compareTo uses declaration order, so IN_VIEW compares below MEMORY_PRE_CACHE,
            // which compares below DISK_PRE_CACHE.
            compareValue = _reason.compareTo(other._reason);

            if(compareValue == 0)
            {
                compareValue = _tiebreaker.compareTo(other._tiebreaker);
            }

        }
        else
        {
           // Null is rejected rather than given a place in the order.
           throw new IllegalArgumentException("Cannot compare to null.");
        }

        return compareValue;
    }

    @Override
    public String toString()
    {
        final StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(_reason.toString());
        stringBuilder.append(", ");
        stringBuilder.append(_tiebreaker.toString());

        return stringBuilder.toString();
    }

    PreviewLoadPriority(final LoadReason reason,
                               final Long tiebreaker)
    {
        _reason = reason;
        _tiebreaker = tiebreaker;
    }

    private static Long getLowestPriorityTiebreaker()
    {
        return _lowestPriorityTieBreaker.incrementAndGet();
    }

    public static class PreviewLoadPriorityGenerator
    {
        private final LoadReason _reason;

        public PreviewLoadPriorityGenerator(final LoadReason reason)
        {
            _reason = reason;
        }

        /**
         * Each call draws a new tiebreaker, so no two priorities produced here compare equal.
         */
        public synchronized PreviewLoadPriority getNext()
        {
            return new PreviewLoadPriority(_reason,
                                           PreviewLoadPriority.getLowestPriorityTiebreaker());
        }
    }
}
