package app.util6;

/**
 * Numbers from the game backend's strings (prices, strength, statistic values): the fallback when the
 * text is null, empty or not a number.
 */
public class IntParser {

    public static int parse(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int parseOrDefault(String value, int fallback) {
        return parse(value, fallback);
    }

    public static long parseLong(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
