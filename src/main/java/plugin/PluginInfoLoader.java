/*
 * Contract for fetching the plugin list and downloading one plugin, with outcomes reported through
 * the nested callbacks; a loaded list is annotated never null.
 */
package plugin;

import annotation.NeverNull;

import java.util.List;

/**
 * 插件信息加载器
 */
public interface PluginInfoLoader {

    void fetchList(ListCallback callback);
    void download(PluginDetail plugin, Callback2 callback);

    interface ListCallback {
        void onLoaded(@NeverNull List<PluginDetail> plugins);
        void onError();
    }
    interface Callback2 {
        void onSuccess();
        void onFailure();
    }
}
