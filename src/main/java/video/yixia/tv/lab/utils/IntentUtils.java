/*
 * Wraps Intent and Bundle reads and activity or service starts so that failures come back as a
 * default, null or false instead of an exception. Each getter answers a null intent or bundle, and
 * any RuntimeException raised by the read, with null or the caller's default. The start methods
 * return false on null input, add FLAG_ACTIVITY_NEW_TASK when the context is not an activity, and
 * turn ActivityNotFoundException and SecurityException into false. callPhone and the camera
 * methods build their intents and start them the same way, while sendMediaScanFile only sends a
 * broadcast.
 */
package video.yixia.tv.lab.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.Serializable;

/**
 * Safe intent helpers: reading extras without the exceptions a malformed or foreign intent can
 * throw (the default comes back instead), and starting screens and services without crashing when
 * nothing handles the intent.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    // ---- extras from an Intent ------------------------------------------------------------------

    public static String getStringExtra(Intent intent, String key) {
        // Any RuntimeException from the read gives null, the same answer as a missing key.
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A null intent and a failing read both give defaultValue, so the caller cannot tell them
     * apart from an absent key.
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getBooleanExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getIntExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * Callers must cast the result; a null intent, a missing key and a failing read all give null.
     */
    public static Serializable getSerializableExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getSerializableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getBundleExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- extras from a Bundle ---------------------------------------------------------------------

    public static String getStringExtra(Bundle bundle, String key) {
        // Passes a null default, so a missing key gives null like the Intent overload.
        return getStringExtra(bundle, key, null);
    }

    public static String getStringExtra(Bundle bundle, String key, String defaultValue) {
        try {
            // Bundle.getString with a default returns that default both for a missing key and for
            // a key mapped to null.
            return bundle == null ? defaultValue : bundle.getString(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanExtra(Bundle bundle, String key, boolean defaultValue) {
        try {
            return bundle == null ? defaultValue : bundle.getBoolean(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int getIntExtra(Bundle bundle, String key, int defaultValue) {
        try {
            return bundle == null ? defaultValue : bundle.getInt(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Serializable getSerializableExtra(Bundle bundle, String key) {
        try {
            return bundle == null ? null : bundle.getSerializable(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Bundle getBundleExtra(Bundle bundle, String key) {
        try {
            return bundle == null ? null : bundle.getBundle(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- starting --------------------------------------------------------------------------------

    /** Starts the screen; a non-activity context gets FLAG_ACTIVITY_NEW_TASK. False when nothing handles it. */
    public static boolean safeStartActivity(Context context, Intent intent) {
        // Null input returns before any flag is added, so the intent is not touched then.
        if (context == null || intent == null) {
            return false;
        }
        // A non-activity context (application, service) needs FLAG_ACTIVITY_NEW_TASK to start a
        // screen; the flag is set on the caller's own intent object, so it stays if that intent is
        // reused.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** Starts for a result from an activity; any other context starts it without a result. */
    public static boolean safeStartActivityForResult(Context context, int requestCode, Intent intent) {
        // A null context also lands here, since null is not an Activity, and safeStartActivity
        // returns false for it; any other non-activity context starts the screen and requestCode
        // is ignored.
        if (!(context instanceof Activity)) {
            return safeStartActivity(context, intent);
        }
        // Needed only on this branch, because the delegation above already checks the intent.
        if (intent == null) {
            return false;
        }
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    public static boolean safeStartService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // startService returns null when no service matches, which gives false;
            // IllegalStateException comes from the platform's background-start limits.
            return context.startService(intent) != null;
        } catch (IllegalStateException | SecurityException e) {
            return false;
        }
    }

    /** Opens the dialer with the number of a "tel:" uri (the user still places the call). */
    public static boolean callPhone(Context context, Uri telUri) {
        // The context is checked by safeStartActivity; ACTION_DIAL only fills in the dialer and
        // needs no call permission.
        if (telUri == null) {
            return false;
        }
        return safeStartActivity(context, new Intent(Intent.ACTION_DIAL, telUri));
    }

    /** Opens the camera to take a picture into {@code output}; the result comes to the fragment. */
    public static boolean callSystemCameraPage(Fragment fragment, Uri output, int requestCode, Bundle extras) {
        // A fragment that is not attached to an activity cannot start activities, so this returns
        // false instead of letting startActivityForResult throw.
        if (fragment == null || fragment.getActivity() == null) {
            return false;
        }
        try {
            // The result arrives in the fragment's onActivityResult with requestCode.
            fragment.startActivityForResult(cameraIntent(output, extras), requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** Opens the camera to take a picture into {@code output}; the result comes to the activity. */
    public static boolean callSystemCameraPage(Activity activity, Uri output, int requestCode, Bundle extras) {
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivityForResult(cameraIntent(output, extras), requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    private static Intent cameraIntent(Uri output, Bundle extras) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an output uri the camera typically returns only a small thumbnail in the result.
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        }
        if (extras != null) {
            // Added after EXTRA_OUTPUT, so an EXTRA_OUTPUT entry in extras replaces the output
            // uri.
            intent.putExtras(extras);
        }
        return intent;
    }

    /** Tells the media scanner about a new file, so galleries show it. */
    public static void sendMediaScanFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        // The path becomes a file uri with no existence check, and the caller gets no result back.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}
