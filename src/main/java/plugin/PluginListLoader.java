/*
 * Contract for loading plugin lists and plugin info, reporting through nested callbacks rather
 * than return values. onLoaded carries a plugin type, a version and a list annotated never null.
 */
package plugin;

import com.yixia.plugin.tools.api.plugins.data.PluginInfo;
import com.yixia.plugin.tools.api.plugins.data.PluginList;

import annotation.NeverNull;

import java.util.List;

/**
 * 插件列表加载器
 */
public interface PluginListLoader {

    void loadList(final int fromIndex, final PluginList pluginList, final Callback2 callback);
    void loadPluginInfo(int width, ListCallback callback);

    interface ListCallback {
        void onLoaded(int pluginType, int version, @NeverNull List<PluginInfo> pluginInfoArray);
        void onError();
    }
    interface Callback2 {
        void onSuccess();
        void onFailure();
    }
}
