package video.yixia.tv.lab.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date helpers. */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** Today's date in the given pattern, e.g. "yyyy-MM-dd" gives "2026-12-15". */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
