package executor;

import video.yixia.tv.lab.thread.ThreadPools;

/**
 * Runs short jobs off the calling thread (the apk notifications load their icons here): a hand-on
 * to the app's shared background pool.
 */
public class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        ThreadPools.getInstance().post(runnable);
    }
}
