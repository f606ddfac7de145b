package video.yixia.tv.lab.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String helpers shared by both apps: null-safe checks, number and size display (counts of ten
 * thousand and more shown as "万"/"亿", as the app's labels do), time labels, hashing and URL
 * coding, text length in display units (a Chinese character counts two, a Latin one one), and
 * highlighted spans.
 */
public final class StringUtils {

    private static final long WAN = 10000L;
    private static final long YI = 10000L * 10000L;
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");
    private static final Pattern SEARCH_TAG = Pattern.compile("<[^>]*>");
    private static final Pattern BLANK_AND_NEWLINE = Pattern.compile("\\s*|\t|\r|\n");

    private StringUtils() {
    }

    // ---- null and emptiness -------------------------------------------------------------

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The text, or "" for null, so it can be shown or sent as is. */
    public static String maskNull(String text) {
        return text == null ? "" : text;
    }

    public static String toStr(String text, String defaultValue) {
        return text == null ? defaultValue : text;
    }

    public static boolean equals(String first, String second) {
        return TextUtils.equals(first, second);
    }

    /** Equal when both hold the same text, counting null and "" as the same. */
    public static boolean isEqual(String first, String second) {
        return TextUtils.equals(maskNull(first), maskNull(second));
    }

    // ---- numbers --------------------------------------------------------------------------

    /** True for an optional minus sign followed by digits only. */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text.trim()).matches();
    }

    public static int toInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A number's int value, or the text of any other value read as an int; else the default. */
    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? defaultValue : toInt(value.toString(), defaultValue);
    }

    public static int getInt(String text, int defaultValue) {
        return toInt(text, defaultValue);
    }

    /** A count for display: below ten thousand as is, then "1.2万", from a hundred million "1.2亿". */
    public static String formatNum(String count, boolean emptyWhenZero) {
        if (!isNumber(count)) {
            return maskNull(count);
        }
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        if (value == 0 && emptyWhenZero) {
            return "";
        }
        return readable(value);
    }

    public static String convert2Readable(long count) {
        return readable(count);
    }

    public static String convert2Readable(String count) {
        return formatNum(count, false);
    }

    private static String readable(long value) {
        if (Math.abs(value) < WAN) {
            return String.valueOf(value);
        }
        long unit = Math.abs(value) < YI ? WAN : YI;
        String suffix = unit == WAN ? "万" : "亿";
        // Like the comment counts: a remainder under a thousand shows the whole number ("1万"),
        // otherwise one decimal ("1.2万").
        if (Math.abs(value) % unit < 1000) {
            return Math.round(value / (double) unit) + suffix;
        }
        return formatDecimal(value / (double) unit, 1) + suffix;
    }

    /** The value with exactly {@code digits} decimals, rounded half up ("12.50"). */
    public static String formatDecimal(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        return BigDecimal.valueOf(value).setScale(Math.max(0, digits), RoundingMode.HALF_UP).toPlainString();
    }

    /** The value with exactly {@code digits} decimals, e.g. decimalFormat(2, 3) gives "3.00". */
    public static String decimalFormat(int digits, double value) {
        StringBuilder pattern = new StringBuilder("0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString());
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** A byte count as "512B", "1.5KB", "12.3MB" or "1.20GB". */
    public static String byte2XB(long bytes) {
        if (bytes < 0) {
            bytes = 0;
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }

    /** A video size for the mobile data tip, in MB with one decimal ("12.3MB"). */
    public static String formatCellular(long bytes) {
        return String.format(Locale.US, "%.1fMB", Math.max(0, bytes) / (1024.0 * 1024));
    }

    // ---- time labels ------------------------------------------------------------------------

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String stringForTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Milliseconds as "mm:ss", minutes not wrapped at the hour. */
    public static String stringForTime2(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /** Milliseconds as seconds with one decimal ("3.5s"). */
    public static String formatSeconds(long timeMs) {
        return String.format(Locale.US, "%.1fs", Math.max(0, timeMs) / 1000.0);
    }

    /** Milliseconds as seconds with two decimals ("3.05s"). */
    public static String formatSecondsMs(long timeMs) {
        return String.format(Locale.US, "%.2fs", Math.max(0, timeMs) / 1000.0);
    }

    public static String dataFormat(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    // ---- text shape -------------------------------------------------------------------------

    /** Strips the highlight tags (such as {@code <em>}) that search results put around matches. */
    public static String cleanSearchTag(String text) {
        if (text == null) {
            return null;
        }
        return SEARCH_TAG.matcher(text).replaceAll("");
    }

    public static String removeBlankAndN(String text) {
        if (text == null) {
            return "";
        }
        return BLANK_AND_NEWLINE.matcher(text).replaceAll("");
    }

    public static String trimText(String text) {
        return text == null ? "" : text.trim();
    }

    /** Cuts text longer than {@code max} characters to {@code max} and adds "...". */
    public static String limitMaxLength(Context context, String text, int max) {
        if (text == null) {
            return "";
        }
        if (max <= 0 || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    /** "13812345678" as "138****5678"; shorter numbers are returned unchanged. */
    public static String formatSecurePhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return maskNull(phone);
        }
        int start = 3;
        int end = phone.length() - 4;
        StringBuilder builder = new StringBuilder(phone.substring(0, start));
        for (int i = start; i < end; i++) {
            builder.append('*');
        }
        return builder.append(phone.substring(end)).toString();
    }

    public static String getEmoticon(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /** The id part of a resource URL: its last path segment without query or extension. */
    public static String getUrlId(String url) {
        if (isEmpty(url)) {
            return url;
        }
        String path = url;
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static int indexOfAny(String text, char first, char second) {
        int a = text.indexOf(first);
        int b = text.indexOf(second);
        if (a < 0) {
            return b;
        }
        return b < 0 ? a : Math.min(a, b);
    }

    // ---- display length (a wide character counts two units, a narrow one one) ----------------

    private static boolean isWide(char c) {
        return c > 0xFF;
    }

    public static int getWideCharCount(String text) {
        int count = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (isWide(text.charAt(i))) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int getNarrowCharCount(String text) {
        return text == null ? 0 : text.length() - getWideCharCount(text);
    }

    /** Length in half units: wide characters count 2, narrow ones 1. */
    public static int getTextLength(String text) {
        return getWideCharCount(text) * 2 + getNarrowCharCount(text);
    }

    public static int countChars(String text) {
        return getTextLength(text);
    }

    /** A half-unit length as shown to the user (in wide characters, rounded up). */
    public static int toDisplayCount(int halfUnits) {
        return (Math.max(0, halfUnits) + 1) / 2;
    }

    public static int formatCount(int halfUnits) {
        return toDisplayCount(halfUnits);
    }

    public static boolean matches(boolean emptyMatches, String regex, String text) {
        if (isEmpty(text)) {
            return emptyMatches;
        }
        return Pattern.compile(regex).matcher(text).matches();
    }

    public static boolean isMatch(boolean emptyMatches, String regex, String text) {
        return matches(emptyMatches, regex, text);
    }

    // ---- coding -----------------------------------------------------------------------------

    public static String encoding(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String decoding(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
    public static String calcMd5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /** A flat JSON object as a string map; null when the text is not a JSON object. */
    public static Map<String, String> getMapForJson(String json) {
        if (isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- spans and clipboard ------------------------------------------------------------------

    /** {@code text} with the part {@code highlight} (first occurrence) in the given colour. */
    public static SpannableStringBuilder highlightFormat(Context context, String text, String highlight,
                                                         int colorRes, CharacterStyle extraStyle) {
        SpannableStringBuilder builder = new SpannableStringBuilder(maskNull(text));
        if (isEmpty(text) || isEmpty(highlight)) {
            return builder;
        }
        int start = text.indexOf(highlight);
        if (start < 0) {
            return builder;
        }
        int end = start + highlight.length();
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (extraStyle != null) {
            builder.setSpan(extraStyle, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** {@code text} followed by the drawable as an inline image. */
    public static SpannableString addDrawableAtEnd(Context context, String text, int drawableRes) {
        String base = maskNull(text);
        SpannableString spannable = new SpannableString(base + " ");
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), base.length(), base.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** Copies the text to the clipboard and tells the user so. */
    public static void copyToClipThenShow(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }
}
