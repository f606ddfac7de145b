package app.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the anti-cheat report that AntiCheatService hands to the remote channel: the battery state
 * (scale, level, status text), the screen density, the user agent and the device's model, and the
 * package names of the installed apps.
 */
public final class AntiCheatReporter {

    private AntiCheatReporter() {
    }

    /** The device report as a JSON object string; "" when it cannot be built. */
    public static String buildData(Context context, String scale, String level, String status, String ppi, String userAgent) {
        try {
            JSONObject object = new JSONObject();
            object.put("scale", scale);
            object.put("level", level);
            object.put("status", status);
            object.put("ppi", ppi);
            object.put("ua", userAgent);
            object.put("model", Build.MODEL);
            object.put("brand", Build.BRAND);
            object.put("device", Build.DEVICE);
            object.put("sdk", Build.VERSION.SDK_INT);
            object.put("pkg", context != null ? context.getPackageName() : "");
            return object.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** The installed packages as a JSON array of package names. */
    public static String getAppsData() {
        JSONArray array = new JSONArray();
        Context context = app.AppContext.getContext();
        if (context != null) {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
            if (packages != null) {
                for (PackageInfo info : packages) {
                    array.put(info.packageName);
                }
            }
        }
        return array.toString();
    }
}
