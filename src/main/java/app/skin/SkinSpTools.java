/*
 * Lazily creates a single preferences store named by SP_NAME on top of BaseSPTools. getInstance
 * uses double-checked locking on a volatile field, so the Context passed on the first call builds
 * the instance and later Contexts are ignored.
 */
package app.skin;

import android.content.Context;

import video.yixia.tv.lab.cache.BaseSPTools;

public class SkinSpTools extends BaseSPTools {
    public static final String SP_NAME = "bobo_skin_sp";

    public static volatile SkinSpTools instance;

    public SkinSpTools(Context context, String name) {
        super(context, name);
    }

    public static SkinSpTools getInstance(Context context) {
        if (instance == null) {
            synchronized (SkinSpTools.class) {
                if (instance == null) {
                    instance = new SkinSpTools(context);
                }
            }
        }
        return instance;
    }
    public SkinSpTools(Context context) {
        super(context, SP_NAME);
    }
}
