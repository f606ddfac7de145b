package debugconfig;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a moment against a configured time window before a timed action (such as the wake-up
 * welcome screen) may run. The window is given as start and end times in {@code pattern}
 * ("HH:mm" when empty); an empty start or end leaves that side open. In debug mode the window is
 * not applied, so the action can be tried at any time.
 */
public final class DebugConfigChecker {

    private DebugConfigChecker() {
    }

    public static boolean check(Date date, String start, String end, String pattern) {
        if (date == null) {
            return false;
        }
        if (DebugConfig.isDebugMode()) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "HH:mm" : pattern, Locale.US);
        try {
            Date moment = format.parse(format.format(date));
            if (!TextUtils.isEmpty(start) && moment.before(format.parse(start))) {
                return false;
            }
            if (!TextUtils.isEmpty(end) && moment.after(format.parse(end))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        return true;
    }
}
