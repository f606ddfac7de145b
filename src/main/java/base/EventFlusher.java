package base;

import android.content.Context;

import stats.StatsFacade;

/**
 * Sends the statistics the host has gathered before a plugin screen takes over, so that none wait
 * behind the plugin's own.
 */
public final class EventFlusher {

    private EventFlusher() {
    }

    public static void flush(Context context) {
        StatsFacade.flush();
    }
}
