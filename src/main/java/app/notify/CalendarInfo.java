package app.notify;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Today's date as the splash and the calendar notification show it: the solar date with its
 * weekday ("12月15日 星期二") and the Chinese lunar date ("冬月十六"). load() and refresh() read the
 * clock; the texts are those of the last read.
 */
public class CalendarInfo {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
            "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private String dateText = "";
    private String lunarText = "";

    public void load() {
        long now = System.currentTimeMillis();
        Calendar solar = Calendar.getInstance();
        solar.setTimeInMillis(now);
        dateText = (solar.get(Calendar.MONTH) + 1) + "月" + solar.get(Calendar.DAY_OF_MONTH) + "日 "
                + WEEK_DAYS[solar.get(Calendar.DAY_OF_WEEK) - 1];

        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(now);
        int month = lunar.get(ChineseCalendar.MONTH);
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        lunarText = (leap ? "闰" : "") + LUNAR_MONTHS[month] + lunarDay(lunar.get(ChineseCalendar.DAY_OF_MONTH));
    }

    public void refresh() {
        load();
    }

    private static String lunarDay(int day) {
        if (day <= 10) {
            return "初" + DAY_UNITS[day - 1];
        }
        if (day < 20) {
            return "十" + DAY_UNITS[day - 11];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DAY_UNITS[day - 21];
        }
        return "三十";
    }

    public String getDateText() {
        return dateText;
    }

    public String getLunarText() {
        return lunarText;
    }

    /** The date and the lunar date on one line. */
    public String getText() {
        return dateText + " 农历" + lunarText;
    }
}
