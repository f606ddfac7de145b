package app.util6;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Reads an Intent's extras without failing: a missing intent or extras, or extras that cannot be
 * unparcelled, give the default (null, or the given boolean).
 */
public class IntentExtras {

    private static Bundle extras(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getString(Intent intent, String key) {
        Bundle extras = extras(intent);
        return extras == null ? null : extras.getString(key);
    }

    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        Bundle extras = extras(intent);
        return extras == null ? defaultValue : extras.getBoolean(key, defaultValue);
    }

    /** The extra under key, whatever its type (a Serializable or a Parcelable). */
    public static Object getExtra(Intent intent, String key) {
        Bundle extras = extras(intent);
        return extras == null ? null : extras.get(key);
    }

    public static Serializable getSerializable(Intent intent, String key) {
        Bundle extras = extras(intent);
        if (extras == null) {
            return null;
        }
        Object value = extras.get(key);
        return value instanceof Serializable ? (Serializable) value : null;
    }
}
