package downloadcore;

/**
 * The download center as the client sees it once the service is bound: it is set up once, then
 * hands out the queue of each kind of download object.
 */
public interface RemoteDownloadCenter {

    /** Creates the queues; later calls do nothing. */
    void init();

    /** The queue for tasks of this download object class, or null when the center has none. */
    DownloadTaskManager getManager(Class<?> type);
}
