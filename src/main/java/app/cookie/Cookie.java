/*
 * Holds one outgoing cookie as a name, a value and a ready-made expiry string, and renders it as a
 * header value. The expiry is either given as text or computed as a number of days from now,
 * formatted in GMT.
 */
package app.cookie;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 带过期时间的 Cookie
 */
public class Cookie {

    public final String name;

    public final String value;

    public final String expires;

    public Cookie(String name, String value) {
        // Defaults to an expiry 30 days from now.
        this(name, value, 30);
    }

    public Cookie(String name, String value, int numDays) {
        this.name = name;
        this.value = value;
        this.expires = getHTTPExpiringDate(numDays);
    }

    public Cookie(String name, String value, String expires) {
        this.name = name;
        this.value = value;
        this.expires = expires;
    }

    public String toHeaderValue() {
        // For name sid and value abc this gives sid=abc; expires= followed by the stored date
        // text.
        return String.format("%s=%s; expires=%s", this.name, this.value, this.expires);
    }

    public static String getHTTPExpiringDate(int numDays) {
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // A negative day count gives a past date, which CookieStore.expire uses so the client
        // drops the cookie. The formatter is set to GMT, so the text does not depend on the device
        // time zone.
        calendar.add(Calendar.DATE, numDays);
        return dateFormat.format(calendar.getTime());
    }

}
