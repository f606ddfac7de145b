/*
 * A lazily made, process-wide handle on the "bb_plugin_meta" preferences built on BaseSPTools;
 * getSharedPrefs hands out whatever the inherited getSP returns.
 */
package app.util6;

import android.content.SharedPreferences;

import app.AppContext;

import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * The preferences file where the plugin downloads keep their per-plugin paths and versions.
 */
public class PrefsManager extends BaseSPTools {

    public static final String SP_NAME = "bb_plugin_meta";

    private static volatile PrefsManager instance;

    private PrefsManager() {
        super(AppContext.getContext(), SP_NAME);
    }

    /**
     * Double-checked locking on the volatile field yields one instance even when threads race on
     * the first call.
     */
    public static PrefsManager getInstance() {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }

    public SharedPreferences getSharedPrefs() {
        return getSP();
    }
}
