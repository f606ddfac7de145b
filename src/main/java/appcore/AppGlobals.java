package appcore;

import android.content.Context;

import app.AppContext;

/**
 * The player's globals: the application context, and the play state last reported to the push
 * channel (V_PLAYINFO: 0x03 once a video was started).
 */
public final class AppGlobals {

    /** The play state last reported (PushClient.reportState); 0 until a video starts. */
    public static volatile int V_PLAYINFO;

    private AppGlobals() {
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }
}
