package dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the follow-up tasks of finished uploads (such as the modify request after a video upload)
 * one after another on a background thread of their own, apart from the upload pool, so they
 * neither hold up nor wait for uploads.
 */
public class DownloadTask {

    private static volatile DownloadTask instance;

    public final ExecutorService executor;

    private DownloadTask() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "upload-follow-up");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static DownloadTask getInstance() {
        if (instance == null) {
            synchronized (DownloadTask.class) {
                if (instance == null) {
                    instance = new DownloadTask();
                }
            }
        }
        return instance;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
