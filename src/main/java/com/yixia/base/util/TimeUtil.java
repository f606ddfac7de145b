package com.yixia.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the profile keeps them ("yyyy-MM-dd" text).
 */
public class TimeUtil {

    /** A length in seconds as "mm:ss" (75 → "01:15"); whole hours add to the minutes. */
    public static String formatDuration(int seconds) {
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Year, month (1-12) and day of a "yyyy-MM-dd" date; null for an empty or unreadable one. */
    public static int[] parseDate(String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date.trim()));
            return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A post's or comment's time (seconds since 1970, as the server gives created_at) as the lists show
     * it: 刚刚 within a minute, "N分钟前" within an hour, "N小时前" within a day, "N天前" within a week,
     * then the date ("MM-dd" this year, "yyyy-MM-dd" before).
     */
    public static String formatTime(long createdAt) {
        long now = System.currentTimeMillis();
        long diff = Math.max(0, now / 1000 - createdAt);
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 7 * 86400) {
            return diff / 86400 + "天前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(createdAt * 1000);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        return format(then.getTime(), then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }
}
