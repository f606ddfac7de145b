/*
 * Builds the draft provider's content URI from the running app's package name. If reading the
 * package name throws, it falls back to a fixed authority.
 */
package app.draft;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class ProviderUri {

    private static final String AUTHORITY = "com.yixia.plugin.tools.default.provider";
    private static final String TAG = "d";

    public static Uri getUri(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }

    public static String getAuthority(Context context) {
        try {
            String hostPackage = context.getPackageName();
            String authority = hostPackage + ".plu.ld.draft.provider";
            Log.d(TAG, "authority: " + authority);
            return authority;
        } catch (Exception e) {
            Log.e(TAG, "failed to get provider authority: " + e.getMessage());
            return AUTHORITY;
        }
    }
}
