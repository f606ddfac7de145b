package com.yixia.upload;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The queue of the recorder's uploads: one upload runs at a time, the others wait in order. An
 * upload that failed resets the queue itself; after a published post the compile service resets it
 * and starts the next one.
 */
public class UploadManager {

    /** One queued upload: it starts its requests and tells the compile service by broadcast. */
    public interface Task {
        void run(Context context);
    }

    private static final Queue<Task> pending = new ArrayDeque<>();
    private static boolean busy;

    public static synchronized void add(Task task) {
        pending.add(task);
    }

    /** The running upload is over, so start may begin the next one. */
    public static synchronized void reset() {
        busy = false;
    }

    /** Starts the next waiting upload unless one is still running. */
    public static void start(Context context) {
        Task task;
        synchronized (UploadManager.class) {
            if (busy) {
                return;
            }
            task = pending.poll();
            busy = task != null;
        }
        if (task != null) {
            task.run(context.getApplicationContext());
        }
    }
}
