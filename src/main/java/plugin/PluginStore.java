/*
 * Contract for loading one PluginEntry by name, saving one, or listing all, with results reported
 * through the nested callbacks instead of return values; loaded values are annotated never null.
 */
package plugin;

import annotation.NeverNull;

import java.util.List;

/**
 * 插件仓库，用于记录插件当前版本等信息
 */
public interface PluginStore {

    void loadPlugin(String name, LoadCallback callback);
    void savePlugin(PluginEntry entry, Callback2 callback);
    void listPlugins(ListCallback callback);

    interface ListCallback {
        void onLoaded(@NeverNull List<PluginEntry> entryList);
        void onError();
    }

    interface LoadCallback {
        void onLoaded(@NeverNull PluginEntry plugin);
        void onError();
    }

    interface Callback2 {
        void onSuccess();
        void onFailure();
    }
}
