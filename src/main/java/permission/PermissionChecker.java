package permission;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * The state of the location permission that the permission page asks for.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * true while the system would still ask for the location permission again (it was denied,
     * but not with "don't ask again"), so the page can offer another try.
     */
    public static boolean isRationaleRequired(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
