package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens system pages for the app. */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * The system's details page of this app (its permissions), where the user grants or takes back what
     * the privacy page lists; false when there is no activity or no such page.
     */
    public static boolean showDetail(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
