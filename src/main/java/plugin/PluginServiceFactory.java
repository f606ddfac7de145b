/*
 * Loads plugin lists from the plugin platform's remote API with Retrofit. create gives a loader
 * whose two entry points both go through one request method. That method checks the response and
 * reports either the type, version and entries, or an error. loadList uses it to fill a caller's
 * PluginList page by page, while loadPluginInfo hands the raw result straight to its callback.
 */
package plugin;

import android.content.Context;

import com.yixia.plugin.tools.api.plugins.data.PluginInfo;
import com.yixia.plugin.tools.api.plugins.data.PluginList;
import com.yixia.plugin.tools.api.plugins.data.PluginListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 插件列表的来源：插件平台的 platform/getPlugin 接口。
 */
public class PluginServiceFactory {

    /**
     * The context is ignored; each call returns a new remote loader.
     */
    public static PluginListLoader create(Context context) {
        return new RemotePluginListLoader();
    }

    static class RemotePluginListLoader implements PluginListLoader {

        @Override
        public void loadList(final int fromIndex, final PluginList pluginList, final Callback2 callback) {
            Map<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(pluginList.type));
            // Calls with a growing fromIndex accumulate pages into the same PluginList. Each page
            // appends its entries and overwrites version with the latest one returned.
            params.put("start", String.valueOf(fromIndex));
            request(params, new ListCallback() {
                @Override
                public void onLoaded(int pluginType, int version, List<PluginInfo> pluginInfoArray) {
                    pluginList.version = version;
                    pluginList.plugins.addAll(pluginInfoArray);
                    callback.onSuccess();
                }

                @Override
                public void onError() {
                    callback.onFailure();
                }
            });
        }

        @Override
        public void loadPluginInfo(int width, ListCallback callback) {
            Map<String, String> params = new HashMap<>();
            // The width argument is sent as the "type" parameter, with no start index.
            params.put("type", String.valueOf(width));
            request(params, callback);
        }

        private void request(Map<String, String> params, final ListCallback callback) {
            ApiClient2.getInstance().getPluginApi().getPluginList(params).enqueue(new Callback<PluginListResponse>() {
                @Override
                public void onResponse(Call<PluginListResponse> call, Response<PluginListResponse> response) {
                    PluginListResponse body = response.body();
                    // The request counts as failed on a non-2xx status, an empty body, a code
                    // other than "A0000", or missing data. Only past all four checks is onLoaded
                    // reached.
                    if (!response.isSuccessful() || body == null || !"A0000".equals(body.code) || body.data == null) {
                        callback.onError();
                        return;
                    }
                    // A null list becomes an empty one. loadList then adds nothing but still
                    // updates the version.
                    List<PluginInfo> list = body.data.list == null ? new ArrayList<PluginInfo>() : body.data.list;
                    callback.onLoaded(body.data.type, body.data.version, list);
                }

                @Override
                public void onFailure(Call<PluginListResponse> call, Throwable t) {
                    // Network or conversion failures take the same onError path as a rejected
                    // response.
                    callback.onError();
                }
            });
        }
    }
}
