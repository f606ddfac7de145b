/*
 * Two distinct negative long constants used as start and end markers.
 */
package app.dot;

public final class DotSentinels {

    public static final long START_SENTINEL = -100L;
    public static final long END_SENTINEL = -101L;
}
