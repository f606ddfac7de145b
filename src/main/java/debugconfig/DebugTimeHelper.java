package debugconfig;

import java.util.Calendar;
import java.util.TimeZone;

import time.TimeUtils;

/**
 * Day arithmetic for the daily limits, on Beijing time (GMT+8) like the curfew check, and on the
 * app's clock ({@link TimeUtils}).
 */
public final class DebugTimeHelper {

    private static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+8");

    private DebugTimeHelper() {
    }

    /** True when {@code millis} falls on today's date. */
    public static boolean isSameDay(long millis) {
        Calendar then = Calendar.getInstance(BEIJING);
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance(BEIJING);
        now.setTimeInMillis(TimeUtils.currentTimeMillis());
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** The moment at the given time of day on the date of {@code baseMillis}. */
    public static long getTimeAt(long baseMillis, int hour, int minute, int second, int millisecond) {
        Calendar calendar = Calendar.getInstance(BEIJING);
        calendar.setTimeInMillis(baseMillis);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTimeInMillis();
    }
}
