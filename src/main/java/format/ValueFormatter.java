package format;

/**
 * Turns a range of values (start to end) into the text shown for it, e.g. a time span label.
 */
public interface ValueFormatter {

    String format(boolean flag, float start, float end);
}
