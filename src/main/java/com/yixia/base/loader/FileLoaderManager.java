package com.yixia.base.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the media store scans of every FileLoader one after another on one background thread, and
 * hands their results back on the main thread.
 */
public class FileLoaderManager {

    private static final FileLoaderManager INSTANCE = new FileLoaderManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FileLoaderManager getInstance() {
        return INSTANCE;
    }

    void execute(Runnable scan) {
        worker.execute(scan);
    }

    void deliver(Runnable result) {
        main.post(result);
    }
}
