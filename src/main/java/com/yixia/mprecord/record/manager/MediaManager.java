package com.yixia.mprecord.record.manager;

import android.content.Context;

/**
 * The recorder's media manager: one per process, holding the application context; the edit screen
 * gets it when it starts.
 */
public class MediaManager {

    private static MediaManager instance;

    private final Context context;

    private MediaManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaManager(context);
        }
        return instance;
    }
}
