// Backend stand-in (test side, no part of the app): the setting that points the second app's HTTP client
// (com.yixia.base.net.request.ApiManager) at the stand-in.
package backend;

import android.content.Context;

import com.yixia.base.net.request.ApiManager;

/**
 * Writes the stand-in's address into the client's "api_host" setting; the next API interface the app
 * creates talks to it.
 */
public final class SecondAppBackendSetting {

    private SecondAppBackendSetting() {
    }

    public static void pointAppAt(Context context, BackendServer server) {
        context.getSharedPreferences(ApiManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiManager.KEY_HOST, server.baseUrl()).commit();
    }
}
