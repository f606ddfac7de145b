/*
 * Delegates SharedPreferences reads and listener registration to one platform SharedPreferences
 * instance opened by name and mode, and adds typed write helpers that each open an editor, put one
 * value and save it. Every write goes through commitOrApply, where the firstCommit flag picks a
 * synchronous commit over an asynchronous apply. The static $default methods are Kotlin
 * default-argument entry points: they set firstCommit to false when bit 4 of the mask is set and
 * forward to the matching put method. Since each helper calls edit() on its own, two helper calls
 * are two separate saves, not one transaction.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PreferencesWrapper implements SharedPreferences {

    /**
     * The backing store that every read, edit() call and listener registration goes to; it is
     * public and non-final, so replacing it redirects all later calls.
     */
    public SharedPreferences prefs;

    public PreferencesWrapper(@NotNull Context context, @NotNull String name, int mode) {
        super();
        // Intrinsics.checkParameterIsNotNull throws when context or name is null, so a null
        // argument fails here before any preferences are opened.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(name, "name");
        SharedPreferences preferences = context.getSharedPreferences(name, mode);
        Intrinsics.checkExpressionValueIsNotNull(preferences, "context.getSharedPreferences(name, mode)");
        prefs = preferences;
    }

    // Default-argument constructor: bit 4 of the mask selects mode 0.
    public PreferencesWrapper(Context context, String name, int mode, int mask, DefaultConstructorMarker marker) {
        // Mode 0 equals Context.MODE_PRIVATE; for example, mask 4 with mode 1 opens with mode 0,
        // while mask 0 keeps mode 1.
        this(context, name, (mask & 4) != 0 ? 0 : mode);
    }

    /**
     * Listeners are registered on the wrapped store, so they also fire for writes made through the
     * put helpers here.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(@Nullable OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(@Nullable OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * firstCommit true saves synchronously with commit and ignores its boolean result; false uses
     * apply, which queues the disk write and returns at once.
     */
    private final void commitOrApply(boolean firstCommit, Editor editor) {
        if (firstCommit) {
            editor.commit();
        } else {
            try {
                editor.apply();
            } catch (AbstractMethodError ignored) {
                editor.commit();
            }
        }
    }

    /**
     * An absent key skips creating an editor, so removing a missing key writes nothing.
     */
    public final void remove2(@Nullable String key) {
        if (contains(key)) {
            Editor edit = edit().remove(key);
            Intrinsics.checkExpressionValueIsNotNull(edit, "edit().remove(key)");
            commitOrApply(false, edit);
        }
    }

    public final void clearAll() {
        // Removes every key with one asynchronous apply, or with commit on the fallback path.
        commitOrApply(false, edit().clear());
    }

    /**
     * Kotlin default-argument stub: bit 4 of mask i stands for the third parameter and sets z2,
     * the firstCommit flag, to false. A non-null obj marks a super call and throws. For example,
     * mask 4 with z2 true still saves through apply.
     */
    public static void putBoolean$default(PreferencesWrapper preferencesWrapper, String str, boolean z, boolean z2, int i, Object obj) {
        if (obj == null) {
            if ((i & 4) != 0) {
                z2 = false;
            }
            preferencesWrapper.putBoolean2(str, z, z2);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putBoolean");
    }

    /**
     * The key must not be null; the value is saved at once rather than left pending on an editor.
     */
    public final void putBoolean2(@NotNull String key, boolean value, boolean firstCommit) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Editor edit = edit().putBoolean(key, value);
        Intrinsics.checkExpressionValueIsNotNull(edit, "edit().putBoolean(key, value)");
        commitOrApply(firstCommit, edit);
    }

    /**
     * Same stub pattern as putBoolean$default: bit 4 of i2 sets firstCommit z to false before
     * forwarding.
     */
    public static void putInt2$default(PreferencesWrapper preferencesWrapper, String str, int i, boolean z, int i2, Object obj) {
        if (obj == null) {
            if ((i2 & 4) != 0) {
                z = false;
            }
            preferencesWrapper.putInt2(str, i, z);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putInt");
    }

    public final void putInt2(@NotNull String key, int value, boolean firstCommit) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Editor edit = edit().putInt(key, value);
        Intrinsics.checkExpressionValueIsNotNull(edit, "edit().putInt(key, value)");
        commitOrApply(firstCommit, edit);
    }

    public static void putLong2$default(PreferencesWrapper preferencesWrapper, String str, long j, boolean z, int i, Object obj) {
        if (obj == null) {
            if ((i & 4) != 0) {
                z = false;
            }
            preferencesWrapper.putLong2(str, j, z);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putLong");
    }

    public final void putLong2(@NotNull String key, long value, boolean firstCommit) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Editor edit = edit().putLong(key, value);
        Intrinsics.checkExpressionValueIsNotNull(edit, "edit().putLong(key, value)");
        commitOrApply(firstCommit, edit);
    }

    public static void putFloat2$default(PreferencesWrapper preferencesWrapper, String str, float f, boolean z, int i, Object obj) {
        if (obj == null) {
            if ((i & 4) != 0) {
                z = false;
            }
            preferencesWrapper.putFloat2(str, f, z);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putFloat");
    }

    public final void putFloat2(@NotNull String key, float value, boolean firstCommit) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Editor edit = edit().putFloat(key, value);
        Intrinsics.checkExpressionValueIsNotNull(edit, "edit().putFloat(key, value)");
        commitOrApply(firstCommit, edit);
    }

    public static void putString2$default(PreferencesWrapper preferencesWrapper, String str, String str2, boolean z, int i, Object obj) {
        if (obj == null) {
            if ((i & 4) != 0) {
                z = false;
            }
            preferencesWrapper.putString2(str, str2, z);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putString");
    }

    /**
     * A null value is allowed, and the platform treats putString with null as removing the key.
     */
    public final void putString2(@NotNull String key, @Nullable String value, boolean firstCommit) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Editor edit = edit().putString(key, value);
        Intrinsics.checkExpressionValueIsNotNull(edit, "edit().putString(key, value)");
        commitOrApply(firstCommit, edit);
    }

    public static void putStringSet2$default(PreferencesWrapper preferencesWrapper, String str, Set set, boolean z, int i, Object obj) {
        if (obj == null) {
            if ((i & 4) != 0) {
                z = false;
            }
            preferencesWrapper.putStringSet2(str, set, z);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putStringSet");
    }

    /**
     * Both key and values must be non-null, or the Intrinsics checks throw before any editor is
     * opened.
     */
    public final void putStringSet2(@NotNull String key, @NotNull Set<String> values, boolean firstCommit) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(values, "values");
        Editor edit = edit().putStringSet(key, values);
        Intrinsics.checkExpressionValueIsNotNull(edit, "edit().putStringSet(key, values)");
        commitOrApply(firstCommit, edit);
    }

    /**
     * Returns the wrapped store's map; the check guards the non-null return that Kotlin callers
     * rely on.
     */
    @Override
    @NotNull
    public Map<String, ?> getAll() {
        Map all = prefs.getAll();
        Intrinsics.checkExpressionValueIsNotNull(all, "mSp.getAll()");
        return all;
    }

    @Override
    @Nullable
    public String getString(@Nullable String key, @Nullable String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    @Nullable
    public Set<String> getStringSet(@Nullable String key, @Nullable Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(@Nullable String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(@Nullable String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(@Nullable String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(@Nullable String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(@Nullable String key) {
        return prefs.contains(key);
    }

    /**
     * synchronized only serializes the creation of editors on this wrapper; the edits and saves
     * made with them are not covered by this lock.
     */
    @Override
    @NotNull
    public synchronized Editor edit() {
        Editor edit = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(edit, "mSp.edit()");
        return edit;
    }

}
