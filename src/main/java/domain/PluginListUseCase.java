/*
 * Loads the plugin list of one type through PluginListLoader, saves it with PagedPluginList.save
 * and passes it to the use case's callback as a Result. Loader errors go straight to the
 * callback's onError. The callback is read once when run starts, so a callback set later does not
 * get this load's answer.
 */
package domain;

import com.yixia.plugin.tools.api.plugins.data.PagedPluginList;
import com.yixia.plugin.tools.api.plugins.data.PluginInfo;

import java.util.List;

import plugin.PluginListLoader;
import usecase.UseCase;

/**
 * 取插件列表：从插件平台取回一类插件，存入 PagedPluginList，再交给回调。
 */
public class PluginListUseCase extends UseCase<PluginListUseCase.Params, PluginListUseCase.Result> {

    private final PluginListLoader loader;

    public PluginListUseCase(PluginListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run(Params params) {
        final Callback2<Result> callback = getCallback();
        loader.loadPluginInfo(params.type, new PluginListLoader.ListCallback() {
            @Override
            public void onLoaded(int pluginType, int version, List<PluginInfo> pluginInfoArray) {
                // The list is saved before the callback fires, so a callback that reads
                // PagedPluginList sees this list. pluginType and version are not used here.
                PagedPluginList.save(pluginInfoArray);
                if (callback != null) {
                    callback.onSuccess(new Result(pluginInfoArray));
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public static class Params implements UseCase.Params {
        final int type;

        public Params(int type) {
            this.type = type;
        }
    }

    public static class Result implements UseCase.Request2 {
        private final List<PluginInfo> pluginList;

        public Result(List<PluginInfo> pluginList) {
            this.pluginList = pluginList;
        }

        public List<PluginInfo> getPluginList() {
            return pluginList;
        }
    }
}
