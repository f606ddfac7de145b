package video.yixia.tv.lab.utils;

import java.util.Calendar;
import java.util.Locale;

/** Time-of-day and duration helpers. */
public final class DataUtils {

    /** Quiet hours for push messages: 22:00 to 08:00 (the setting "夜间免打扰（22:00-8:00）"). */
    public static final int DISTURB_START_HOUR = 22;
    public static final int DISTURB_END_HOUR = 8;

    private DataUtils() {
    }

    /**
     * True when the time of day of {@code time} (now when 0 or less) lies in [start, end). A range
     * whose end is before its start runs over midnight.
     */
    public static boolean isCurrentInTimeScope(int startHour, int startMinute, int startSecond,
                                               int endHour, int endMinute, int endSecond, long time) {
        Calendar calendar = Calendar.getInstance();
        if (time > 0) {
            calendar.setTimeInMillis(time);
        }
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
        int start = startHour * 3600 + startMinute * 60 + startSecond;
        int end = endHour * 3600 + endMinute * 60 + endSecond;
        if (start <= end) {
            return now >= start && now < end;
        }
        return now >= start || now < end;
    }

    /** True during the push quiet hours. */
    public static boolean isDisturbMsgTimeScope() {
        return isCurrentInTimeScope(DISTURB_START_HOUR, 0, 0, DISTURB_END_HOUR, 0, 0, 0L);
    }

    /**
     * Whole calendar days from {@code startMillis} to {@code endMillis} (local time): 0 on the same
     * day, 1 from yesterday, negative when end is earlier.
     */
    public static int getDayGap(long startMillis, long endMillis) {
        return (int) (startOfDay(endMillis) / 86400000L - startOfDay(startMillis) / 86400000L);
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // shift by the zone offset so days are counted in local time
        return millis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }

    /**
     * Seconds as a clock: "HH:mm:ss", or "mm:ss" under an hour unless {@code alwaysHour};
     * e.g. 65 gives "01:05", 3725 gives "01:02:05". Negative counts as 0.
     */
    public static String convertSecondsToTime(long seconds, boolean alwaysHour) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0 || alwaysHour) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
