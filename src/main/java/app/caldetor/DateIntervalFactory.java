/*
 * Wraps the ICU DateInterval constructor, so callers build an interval from two epoch-millisecond
 * times.
 */
package app.caldetor;

import android.icu.util.DateInterval;

public final class DateIntervalFactory {
    public static DateInterval create(final long fromTime, final long toTime) {
        return new DateInterval(fromTime, toTime);
    }
}
