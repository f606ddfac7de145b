package com.yixia.base.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * A module's tables: created, upgraded or downgraded when CallbackDispatcher opens the app's database.
 */
public interface DatabaseCallback {

    void onCreate(int version, SQLiteDatabase database, ConnectionSource connectionSource);

    void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    void onDowngrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);
}
