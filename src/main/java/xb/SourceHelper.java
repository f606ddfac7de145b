package xb;

import android.content.Context;

/**
 * The statistics source of the page a play is started from (a list sets its own before it plays
 * a card), kept per process.
 */
public final class SourceHelper {

    public static volatile int source;

    private SourceHelper() {
    }

    public static void setSource(Context context, int from) {
        source = from;
    }
}
