package com.yixia.bridge;

import android.content.Context;

import com.yixia.base.db.DatabaseCallback;

/**
 * The application as the app's modules see it: its context, and the database callbacks through which a
 * module creates its tables (added before the database opens).
 */
public interface ApplicationHost {

    Context getContext();

    void addDatabaseCallbacks(DatabaseCallback... callbacks);
}
