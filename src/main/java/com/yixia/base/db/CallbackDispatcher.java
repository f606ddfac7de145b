package com.yixia.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据库监听: the app's one ORMLite database. The modules' callbacks given at init create and
 * migrate their tables; every BaseDao works on its connection source.
 */
public class CallbackDispatcher extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "miaopai.db";

    /** 2: the search module's map table. */
    public static final int DB_VERSION = 2;

    private static CallbackDispatcher sInstance;

    private final Context context;

    private final List<DatabaseCallback> callbacks;

    private CallbackDispatcher(Context context, List<DatabaseCallback> callbacks) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        this.callbacks = new ArrayList<>(callbacks);
    }

    /** Opens the database for the application; a later call for the same application keeps it. */
    public static synchronized void init(Context context, List<DatabaseCallback> callbacks) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new CallbackDispatcher(app, callbacks);
        }
    }

    public static synchronized CallbackDispatcher getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("CallbackDispatcher.init was not called");
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        for (DatabaseCallback callback : callbacks) {
            callback.onCreate(DB_VERSION, database, connectionSource);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        for (DatabaseCallback callback : callbacks) {
            callback.onUpgrade(database, connectionSource, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DatabaseCallback callback : callbacks) {
            callback.onDowngrade(db, getConnectionSource(), oldVersion, newVersion);
        }
    }
}
