/*
 * Reads and writes single values in SharedPreferences. Each call without a context uses the
 * app_time_store file, reached through the context ContextBootstrap holds. Each call with a
 * context and a file name opens that file in private mode. Every write uses apply, so the value is
 * in memory at once and is saved to disk in the background, and a read right after a write sees
 * it.
 */
package com.yixia.base.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.yixia.base.ContextBootstrap;

/**
 * The app's small key-value store (times the user left the app, A/B key, session, switches, counters),
 * kept in SharedPreferences: the default file, or a named one for the calls that pass a context and file.
 */
public class AppTimeStore {

    /**
     * The default file; keys in a named file are kept apart from it, so the same key can hold
     * different values in each.
     */
    private static final String FILE = "app_time_store";

    private static SharedPreferences prefs() {
        // The context is looked up on every call, so each call without a context needs
        // ContextBootstrap to hold one by then.
        return prefs(ContextBootstrap.getContext(), FILE);
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putTime(String key, long time) {
        prefs().edit().putLong(key, time).apply();
    }

    public static long getTime(String key, long defValue) {
        // A key stored with another type, say a String, makes SharedPreferences throw
        // ClassCastException rather than return defValue; this holds for every typed getter here.
        return prefs().getLong(key, defValue);
    }

    public static void clearTime(String key) {
        prefs().edit().remove(key).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    /** A switch of a named file; off when it was never stored. */
    public static boolean getBoolean(Context context, String file, String key) {
        return getBoolean(context, file, key, false);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }
}
