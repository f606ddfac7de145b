package tv.yixia.bobo.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the third-party keep-alive SDK's service entry (not served): the app hands it the
 * server's "bobo.thrid.alive" list (a JSON array string). The stand-in keeps the latest list in
 * its own preferences file, where the SDK would keep it for its wake-up schedule; it wakes no app.
 */
public class CMAPIService {

    static final String PREFS = "cm_api_service";
    static final String KEY_ALIVE_CFG = "alive_cfg";

    public static void updateAliveCfg(Context context, String aliveCfg) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_ALIVE_CFG, aliveCfg).apply();
    }
}
