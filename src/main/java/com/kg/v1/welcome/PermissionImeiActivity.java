package com.kg.v1.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The phone-state (IMEI) permission asked from the main page's popup chain: the request is made
 * from the page itself, whose onRequestPermissionsResult hands the answer back here.
 */
public final class PermissionImeiActivity {

    public static final int REQUEST_CODE = 0x1105;

    private PermissionImeiActivity() {
    }

    /** Asks for the permission when it is not granted yet; true when the system dialog was asked for. */
    public static boolean checkImeiPermission(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
        return true;
    }

    /** true when the answer is to this request (the popup chain then checks again). */
    public static boolean onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        return requestCode == REQUEST_CODE && permissions != null && grantResults != null;
    }
}
