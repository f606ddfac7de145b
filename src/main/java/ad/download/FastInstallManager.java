package ad.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.model.AdBean;

/**
 * Fast install: instead of downloading the apk itself, the ad's package is handed to the device's
 * app market. The package is kept as pending (with the ad's source) until the pages drop it, so an
 * install event for it is known to come from a fast install.
 */
public class FastInstallManager {
    private static final Map<String, Integer> pendingSources = new ConcurrentHashMap<>();

    /**
     * Returns false when the ad has no package name or no app market on the device takes it.
     */
    public static boolean installSilently(Context context, AdBean bbAd) {
        if (context == null || bbAd == null || TextUtils.isEmpty(bbAd.getApp_package_name())) {
            return false;
        }
        String packageName = bbAd.getApp_package_name();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        pendingSources.put(packageName, bbAd.getSource());
        return true;
    }

    public static boolean hasPendingSource(String packageName) {
        return !TextUtils.isEmpty(packageName) && pendingSources.containsKey(packageName);
    }

    public static void clearPendingSources() {
        pendingSources.clear();
    }
}
