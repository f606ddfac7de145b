/*
 * Singleton download manager for plugin packages that turns each download item into the task class
 * for its type code. ensureExecutor lazily creates the one instance with a default DownloadConfig,
 * and createTask maps codes 1 to 4 to the APK, JS, SO and H5 tasks.
 */
package plugin.download;

import download2.DownloadConfig;
import download2.DownloadItem;
import download2.DownloadListener2;
import download2.DownloadManager2;
import download2.DownloadTask;

public class PluginDownloadManager extends DownloadManager2 {

    /**
     * volatile so the double-checked creation in ensureExecutor publishes a fully built instance
     * to other threads.
     */
    public static volatile PluginDownloadManager instance;

    public static PluginDownloadManager ensureExecutor() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two managers.
            synchronized (PluginDownloadManager.class) {
                if (instance == null) {
                    instance = new PluginDownloadManager();
                }
            }
        }
        return instance;
    }


    public PluginDownloadManager() {
        super(new DownloadConfig.DownloadConfigBuilder().build());
    }


    @Override
    public DownloadTask createTask(DownloadItem item, DownloadListener2 downloadListener) {
        DownloadTask result = null;
        // 1: apk, 2: js, 3: so, 4: h5
        switch (item.getDownloadType()) {
            // Each cast relies on the item's class matching its code; the APK, JS and SO item
            // constructors pass 1, 2 and 3.
            case 1:
                result = new ApkDownloadTask((ApkDownloadItem) item, downloadListener);
                break;
            case 2:
                result = new JsDownloadTask((JsDownloadItem) item, downloadListener);
                break;
            case 3:
                result = new SoDownloadTask((SoDownloadItem) item, downloadListener);
                break;
            case 4:
                result = new H5DownloadTask((H5DownloadItem) item, downloadListener);
                break;
        }
        // Any other code throws instead of returning null.
        if (result == null) {
            throw new IllegalArgumentException("download task for downloadType = " + item.getDownloadType() + " not impl !!!");
        }
        return result;
    }
}
