/*
 * Null-tolerant helpers for collections, arrays, delimited text and JSON. A null input is treated
 * as empty, so callers need no null checks of their own. join and split are rough opposites for
 * text lists, but split drops empty pieces, so a null or empty token written by join does not come
 * back.
 */
package util;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Null-safe list and array checks, joining and splitting of delimited lists (as stored in
 * preferences and sent to the server), and maps as JSON.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return isEmptyArray(array);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int getSize(Collection<?> list) {
        return size(list);
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return isEmptyArray(array);
    }

    /** A changeable list holding the array's items (empty for null). */
    public static <T> ArrayList<T> toList(T[] array) {
        // Arrays.asList gives a fixed-size list, so it is copied into a new ArrayList that can be
        // added to and removed from.
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }

    /** The tokens' text joined by the delimiter; a null token joins as "". */
    public static String join(CharSequence delimiter, Object[] tokens) {
        if (tokens == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            // The delimiter goes before every token except the first, so {"a", null, "b"} joined
            // with "," gives "a,,b".
            if (i > 0) {
                builder.append(delimiter);
            }
            builder.append(tokens[i] == null ? "" : tokens[i]);
        }
        return builder.toString();
    }

    public static String join(char delimiter, Object[] tokens) {
        return join(String.valueOf(delimiter), tokens);
    }

    public static String join(Collection<?> list, String delimiter) {
        // toArray keeps the collection's iteration order, so the joined text follows that order.
        return list == null ? "" : join(delimiter, list.toArray());
    }

    public static String join(Collection<?> list, char delimiter) {
        return join(list, String.valueOf(delimiter));
    }

    /** The text split at each separator, empty pieces dropped; never null. */
    public static String[] split(String text, char separator) {
        if (TextUtils.isEmpty(text)) {
            return new String[0];
        }
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        // The loop runs one step past the end, so i == length closes the last piece without a
        // trailing separator. For example, ",a,,b" split at ',' skips the empty pieces at 0 and 3
        // and yields ["a", "b"].
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == separator) {
                if (i > start) {
                    parts.add(text.substring(start, i));
                }
                start = i + 1;
            }
        }
        return parts.toArray(new String[0]);
    }

    public static JSONObject toJsonObject(Map<String, ?> map) {
        // A null map gives an empty object, so toJsonString returns "{}" instead of failing.
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    public static String toJsonString(Map<String, ?> map) {
        return toJsonObject(map).toString();
    }
}
