/*
 * Keeps one SQLiteOpenHelper per database name in a static map, so callers using the same name
 * share one helper and its connection. getInstance is the only way to build one. The schema work
 * that SQLiteOpenHelper triggers on first open is forwarded to the Config's Callback, which may be
 * null.
 */
package yixia.lib.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One SQLite database per config (its name and version), opened once per process; creating,
 * upgrading and downgrading it is left to the config's callback. A config without a name keeps the
 * database in memory.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public interface Callback {
        void onCreate(SQLiteDatabase database);

        void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

        void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion);
    }

    public static class Config {
        public final String name;
        public final int version;
        public final Callback callback;

        private Config(String name, int version, Callback callback) {
            this.name = name;
            this.version = version;
            this.callback = callback;
        }

        public static Config create(String name, int version, Callback callback) {
            return new Config(name, version, callback);
        }
    }

    private static final Map<String, DatabaseHelper> HELPERS = new HashMap<>();

    public final Config config;

    private DatabaseHelper(Context context, Config config) {
        // A null or empty name is passed on as null, which SQLiteOpenHelper opens as an in-memory
        // database.
        super(context, TextUtils.isEmpty(config.name) ? null : config.name, null, config.version);
        this.config = config;
    }

    /**
     * Synchronized so two threads cannot both create a helper for the same key.
     */
    public static synchronized DatabaseHelper getInstance(Context context, Config config) {
        // Null and empty names both map to the key "", so every nameless config shares one
        // in-memory helper. The first config stored under a key stays: a later call with a
        // different version or callback gets the existing helper unchanged.
        String key = config.name == null ? "" : config.name;
        DatabaseHelper helper = HELPERS.get(key);
        if (helper == null) {
            helper = new DatabaseHelper(context, config);
            HELPERS.put(key, helper);
        }
        return helper;
    }

    /** The database, open for reading and writing. */
    public SQLiteDatabase getDatabase() {
        // The first call opens the file and may run onCreate, onUpgrade or onDowngrade. It can
        // therefore be slow, and it propagates any exception the callback throws.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (config.callback != null) {
            config.callback.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (config.callback != null) {
            config.callback.onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default downgrade handling, so with no
        // callback a lower version is accepted without any schema change.
        if (config.callback != null) {
            config.callback.onDowngrade(db, oldVersion, newVersion);
        }
    }
}
