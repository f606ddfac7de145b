package com.yixia.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's unique id: made once (a random UUID) and kept in the app's preferences, so that it
 * stays the same across starts until the app's data is cleared.
 */
public class UniqueIdProvider {

    private static final String FILE = "unique_id";

    private static final String KEY = "unique_id";

    private final SharedPreferences prefs;

    public UniqueIdProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public synchronized String getUniqueId() {
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
