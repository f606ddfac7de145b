package com.kg.v1.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The phone-state (IMEI) permission that a page cannot go on without (the reward-video page asks for
 * it before loading an ad): the page asks here, and its onRequestPermissionsResult hands the answer
 * back; a denial ends the page.
 */
public final class PermissionForceImeiActivity {

    public static final int REQUEST_CODE = 0x1106;

    private PermissionForceImeiActivity() {
    }

    /** Asks for the permission when it is not granted yet; true when the system dialog was asked for. */
    public static boolean requestPermissionIfNeeded(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
        return true;
    }

    /** true when this is the answer to requestPermissionIfNeeded and the permission was refused. */
    public static boolean isPermissionDenied(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissions == null || grantResults == null) {
            return false;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                return grantResults[i] != PackageManager.PERMISSION_GRANTED;
            }
        }
        return grantResults.length == 0;
    }
}
