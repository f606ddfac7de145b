/*
 * Forwards each DownloadListener2 event to the single listener held in the inherited ListenerProxy
 * field. An event with no listener set is dropped silently. Each forwarding method copies the
 * field into a local, checks it for null and calls the matching interface method with its
 * arguments unchanged. getInstance hands out one shared instance kept in InstanceHolder.
 */
package app.download.component;

import android.content.Context;

import java.util.List;

import listener.Listener;
import listener.ListenerProxy;

public class DownloadListenerProxy extends ListenerProxy<DownloadListener2> {
    public DownloadListenerProxy() {
    }

    /**
     * 获取实例
     */
    public static DownloadListenerProxy getInstance() {
        // Double-checked locking around the holder field. The field is already created eagerly
        // when InstanceHolder loads, so this branch runs only after someone sets the public field
        // to null.
        if (InstanceHolder.instance == null) {
            synchronized (DownloadListenerProxy.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new DownloadListenerProxy();
                }
            }
        }
        return InstanceHolder.instance;
    }

    public void onRefresh() {
        // Reading the field once means the null check and the call act on the same object, even if
        // the listener is swapped in between.
        Listener callback = listener;
        if (callback != null) {
            ((DownloadListener2) callback).onRefresh();
        }
    }

    /**
     * 实例持有者
     */
    public static class InstanceHolder {
        /**
         * Public and non-final, so other code can replace or clear it; getInstance recreates it if
         * it is cleared.
         */
        public static DownloadListenerProxy instance = new DownloadListenerProxy();
    }

    public void onDownloadProgress(String localId, int progress,int speed,String mirror,String filePath) {
        Listener callback = listener;
        if (callback != null) {
            ((DownloadListener2) callback).onDownloadProgress(localId, progress,speed,mirror,filePath);
        }
    }

    public void onDownloadTaskStart(Context context, DownloadTask task) {
        Listener callback = listener;
        if (callback != null) {
            ((DownloadListener2) callback).onDownloadTaskStart(context, task);
        }
    }

    public void onInstallRequest(Context context, String path, String pkg, String appId) {
        Listener callback = listener;
        if (callback != null) {
            ((DownloadListener2) callback).onInstallRequest(context, path, pkg, appId);
        }
    }

    public void onDownloadError(int errorCode, String appName, String downloadUrl) {
        Listener callback = listener;
        if (callback != null) {
            ((DownloadListener2) callback).onDownloadError(errorCode, appName, downloadUrl);
        }
    }

    public void onListLoaded(List<String> paths) {
        Listener callback = listener;
        if (callback != null) {
            ((DownloadListener2) callback).onListLoaded(paths);
        }
    }
}
