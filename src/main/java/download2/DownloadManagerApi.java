package download2;

/**
 * A download queue: items are added (and started), looked up by key, removed or all cancelled,
 * and listeners hear how each goes.
 */
public interface DownloadManagerApi<T> {

    boolean add2(T item);

    boolean addAndStart(T item);

    DownloadTask getTask(String key);

    boolean hasWaitingTasks();

    void scheduleNext();

    void scheduleDelayed(long delay);

    void remove(String key);

    void cancelAll();

    void addListener(DownloadListener2 listener);

    void removeListener(DownloadListener2 listener);
}
