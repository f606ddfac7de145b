/*
 * Wraps Android Intent and Bundle extra reads, component launches and a few system intents so that
 * failures come back as a default value, null or false instead of an exception. The extra getters
 * each run one platform getter inside a try block and fall back to the caller's default or null on
 * any exception, including a NullPointerException from a null bundle or intent. The launch helpers
 * check their inputs, add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and report
 * success as a boolean. startActivitySafely is shared by dialNumber and openSettings. The image
 * helpers deliver their results to a support Fragment under the caller's request code.
 */
package app.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import app.util6.Logger2;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;

public final class IntentUtils2 {

    /**
     * Any exception, for instance from a null bundle, yields defaultValue; each getter below
     * follows this pattern, returning its default or null when the platform call throws.
     */
    public static boolean getBoolean(final Bundle bundle, final String key, final boolean defaultValue) {
        try {
            return bundle.getBoolean(key, defaultValue);
        } catch (Exception ignored) {

        }

        return defaultValue;
    }

    public static final boolean getBooleanExtra(final Intent intent, final String key, final boolean defaultValue) {
        try {
            return intent.getBooleanExtra(key, defaultValue);
        } catch (Exception ignored) {

        }

        return defaultValue;
    }

    public static final Bundle getBundle(Bundle bundle, String key) {
        try {
            return bundle.getBundle(key);
        } catch (Exception ex) {
            // Unlike the other getters, this one prints the stack trace before returning null.
            ex.printStackTrace();
        }

        return null;
    }

    public static final Bundle getBundleExtra(Intent intent, String key) {
        try {
            return intent.getBundleExtra(key);
        } catch (Exception ignored) {

        }

        return null;
    }

    public static final int getInt(Bundle bundle, String key, int defaultValue) {
        try {
            return bundle.getInt(key, defaultValue);
        } catch (Exception ignored) {

        }

        return defaultValue;
    }

    public static final int getIntExtra(Intent intent, String key, int defaultValue) {
        try {
            return intent.getIntExtra(key, defaultValue);
        } catch (Exception ignored) {

        }

        return defaultValue;
    }

    public static final long getLongExtra(Intent intent, String key, long defaultValue) {
        try {
            return intent.getLongExtra(key, defaultValue);
        } catch (Exception ignored) {

        }

        return defaultValue;
    }

    public static Parcelable getParcelableExtra(Intent intent, String key) {
        try {
            return intent.getParcelableExtra(key);
        } catch (Exception ignored) {

        }

        return null;
    }

    public static final Serializable getSerializable(Bundle bundle, String key) {
        try {
            return bundle.getSerializable(key);
        } catch (Exception ignored) {

        }

        return null;
    }

    public static final Serializable getSerializableExtra(Intent intent, String key) {
        try {
            return intent.getSerializableExtra(key);
        } catch (Exception ignored) {

        }

        return null;
    }

    public static final ArrayList<String> getStringArrayListExtra(Intent intent, String key) {
        try {
            return intent.getStringArrayListExtra(key);
        } catch (Exception ignored) {

        }

        return null;
    }

    public static final String getString(Bundle bundle, String key) {
        try {
            return bundle.getString(key);
        } catch (Exception ex) {

        }

        return null;
    }

    /**
     * A missing key, a stored null and an exception all give defaultValue; for example, an absent
     * key with default "x" returns "x".
     */
    public static String getStringOrDefault(Bundle bundle, String key, String defaultValue) {
        String str = null;
        try {
            str = bundle.getString(key);
        } catch (Exception ignored) {

        }

        return str != null ? str : defaultValue;
    }

    public static final String getStringExtra(Intent intent, String key) {
        try {
            return intent.getStringExtra(key);
        } catch (Exception ignored) {

        }

        return null;
    }

    public static final byte[] getByteArrayExtra(Intent intent, String key) {
        try {
            return intent.getByteArrayExtra(key);
        } catch (Exception ignored) {

        }

        return null;
    }

    /**
     * A null context or intent returns false without trying. Only SecurityException and
     * IllegalStateException are turned into false; any other exception from startService reaches
     * the caller.
     */
    public static boolean startServiceSafely(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.startService(intent);
            return true;
        } catch (SecurityException | IllegalStateException e) {
        }
        return false;
    }

    /**
     * Catching Throwable also covers the IllegalArgumentException raised for a receiver that is
     * not registered, and a null context, so a repeated unregister does nothing.
     */
    public static void unregisterReceiverSafely(final Context context, final BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK. The
            // flag is added to the caller's own intent object, so it stays set afterward.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable throwable) {
            Logger2.error("locks", throwable.toString());
        }
        return false;
    }

    public static boolean startActivityForResultSafely(Context context, int requestCode, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Only an Activity can deliver a result. For other contexts the intent is started
            // plainly, requestCode is ignored and no result comes back, yet true is still
            // returned.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (Throwable throwable) {
            Logger2.error("locks", throwable.toString());
        }
        return false;
    }

    public static void sendMediaScanFile(final Context context, final String filepath) {
        Logger2.info("IntentUtils", "sendMediaScanFile : " + filepath);
        Uri data = Uri.parse("file://" + filepath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(data);
        context.sendBroadcast(intent);
    }

    public static boolean dialNumber(final Context context, final Uri uri) {
        return startActivitySafely(context, new Intent(Intent.ACTION_DIAL, uri));
    }

    public static void openSettings(final Context context) {
        startActivitySafely(context, new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * Asks any app that can open images to return one, and the result arrives in the fragment's
     * onActivityResult with code. If nothing can handle the intent, the exception is printed and
     * false is returned.
     */
    public static boolean startImagePicker(final Fragment fragment, final int code) {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("image/*");
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            fragment.startActivityForResult(getContentIntent, code);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean startImageCapture(final Fragment fragment, final Uri uri, final int code,
                                            @Nullable String uprAuthority) {
        // Returns false at once when the fragment has no context (not attached) or uri is null.
        if (fragment == null || fragment.getContext() == null || uri == null) {
            return false;
        }
        // A null or empty authority falls back to the package name plus ".fileprovider"; for
        // example, package "a.b" gives "a.b.fileprovider". It must match a FileProvider declared
        // for the app.
        if (TextUtils.isEmpty(uprAuthority)) {
            uprAuthority = fragment.getContext().getPackageName() + ".fileprovider";
        }
        try {
            // 拍照
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            getImageByCamera.addCategory(Intent.CATEGORY_DEFAULT);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                // setFlags replaces any flags already on the intent rather than adding to them.
                getImageByCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.getContext(), uprAuthority, new File(new URI(uri.toString()))));
            }
            fragment.startActivityForResult(getImageByCamera, code);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
