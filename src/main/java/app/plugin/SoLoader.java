/*
 * Makes sure the plugin libraries and resources are present before a feature runs, downloading
 * them when they are not. preload and loadActivity refuse to start while resource tasks are
 * pending, and they report success at once when isLoaded finds the registry available, its
 * versions current and the files on disk. Otherwise they fetch the plugin list when no installed
 * package is recorded, or ask for the installed plugin's config. The reply goes to loadSo for
 * checking on the IO executor, and then loadAllLibs starts a download for every registry entry.
 */
package app.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.qihoo360.replugin.RePlugin;
import com.yixia.plugin.tools.api.plugins.data.PluginInfo;
import com.yixia.plugin.ui.R;

import java.util.List;
import java.util.Map;

import app.ui.dialog.ConfirmDialog;
import registry.PluginRegistry;
import paths.PathHelper;
import app.prefs3.AppContextProvider;
import plugin.PluginServiceFactory;
import plugin.module.ResourceManagerImpl;
import task.TaskListener;
import usecase.UseCase;
import usecase.UseCaseExecutor;
import app.AppContext;
import common.AppExecutors;
import listener.SoLoadListener;
import yixia.lib.core.util.NetWorkUtils;
import request.ConfigRequest;
import request.DownloadRequest;
import domain.PluginListUseCase;

/**
 * 依赖库加载
 */
public class SoLoader {
    public static final String TAG = "f";

    public ConfigRequest configRequest;

    public DownloadRequest downloadRequest;

    public PluginListUseCase pluginListRequest;

    public SoLoader() {
        lf.v_2.m();
        this.configRequest = new ConfigRequest();
        this.downloadRequest = new DownloadRequest();
        this.pluginListRequest = new PluginListUseCase(
                PluginServiceFactory.create(AppContextProvider.getAppContext()));
    }

    public static SoLoader getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder, so the constructor runs once, on that
         * first call.
         */
        public static final SoLoader INSTANCE = new SoLoader();

        public static SoLoader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * All three checks must pass: the registry reports itself available, no registry version is
     * newer than the stored one, and every library's resource files exist. The && chain stops at
     * the first false, so the preference lookups are skipped when the registry is unavailable.
     */
    private boolean isLoaded() {
        Map<String, Integer> libs = PluginRegistry.getInstance().getVersions();
        return PluginRegistry.getInstance().isAvailable() &&
                !PluginConfig.getInstance(AppContext.getContext()).needsUpdate(libs) &&
                PluginConfig.getInstance(AppContext.getContext()).isResourceLoaded(libs.keySet());
    }

    /**
     * Variant without a confirmation dialog: it never asks before downloading, and a cached result
     * is reported with status false.
     */
    public void preload(final SoLoadListener listener) {
        if (ResourceManagerImpl.getInstance().hasPendingTasks()) {
            Log.d(TAG, "SoLoader, load(listener)");
            Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        // Already present: notifyListeners calls onLoaded(false) once for each registry entry.
        if (isLoaded()) {
            notifyListeners(listener, false);
            return;
        }

        // download plugin config
        String packageName = PluginConfig.getInstance(AppContext.getContext()).getPackageName();
        // With no recorded package, or one that is not installed, the plugin list is fetched to
        // learn the package and its resources; otherwise the installed plugin's config is
        // requested.
        if (TextUtils.isEmpty(packageName) || !RePlugin.isPluginInstalled(packageName)) {
            fetchPluginConfig(new LoadCallback() {
                @Override
                public void onReady() {
                    loadAllLibs(listener);
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            });
        } else {
            requestPluginConfig(new LoadCallback() {
                @Override
                public void onReady() {
                    // Off Wi-Fi the installed plugin is kept and only a plugin list fetch with a
                    // null callback is started, so the listener is not called on this path; on
                    // Wi-Fi every library is downloaded.
                    if (!NetWorkUtils.isWifi()) {
                        fetchPluginConfig(null);
                    } else {
                        loadAllLibs(listener);
                    }
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            });
        }

    }

    /**
     * Result of a config step: onReady means the config arrived and passed the loadSo check;
     * onFailed covers no network, an empty or null reply, a request error and a failed check.
     */
    public interface LoadCallback {
        void onReady();

        void onFailed();
    }

    /**
     * Requests the plugin list, records the first plugin's package name, wraps its resource
     * element as {"result": ...} and hands that JSON to loadSo. onReady fires only after loadSo
     * reports that the check passed.
     */
    private void fetchPluginConfig(final LoadCallback callback) {

        if (!NetWorkUtils.isConnected()) {
            Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_no_network, Toast.LENGTH_SHORT).show();
            if (null != callback) {
                callback.onFailed();
            }
            return;
        }

        UseCase.Callback<PluginListUseCase.Result> useCaseCallback = new UseCase.Callback<PluginListUseCase.Result>() {
            @Override
            public void onSuccess(PluginListUseCase.Result rsp) {
                List<PluginInfo> info = rsp.getPluginList();

                // Only the first entry is used; an empty list or a null first entry shows the
                // config error toast and fails.
                if (info == null || info.size() == 0) {
                    Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading_config_error, Toast.LENGTH_SHORT).show();
                    if (null != callback) {
                        callback.onFailed();
                    }
                    return;
                }

                PluginInfo pluginInfo = info.get(0);
                if (pluginInfo == null) {
                    Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading_config_error, Toast.LENGTH_SHORT).show();
                    if (null != callback) {
                        callback.onFailed();
                    }
                    return;
                }

                String packageName = pluginInfo.packageName;
                // Recorded before the check, so once the plugin is installed, later preload and
                // loadActivity calls take the requestPluginConfig path.
                PluginConfig.getInstance(AppContext.getContext()).setPackageName(packageName);
                JsonObject res = new JsonObject();
                res.add("result", pluginInfo.resource);

                loadSo(res.toString(), new SoLoadListener() {
                    @Override
                    public void onLoaded(boolean status) {
                        if (null != callback) {
                            callback.onReady();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (null != callback) {
                            callback.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                if (null != callback) {
                    callback.onFailed();
                }
            }
        };

        PluginListUseCase.Params params = new PluginListUseCase.Params(1);
        // When callback is null, no use-case callback is passed either, so the reply handler
        // above, which records the package and runs loadSo, is not handed to the executor.
        UseCaseExecutor.getInstance().execute(pluginListRequest, params, callback == null ? null : useCaseCallback);
    }

    /**
     * Confirm calls onReady and then closes the dialog; cancel only closes it. onFailed is never
     * called from here, and a dead activity gets neither a dialog nor a callback.
     */
    private void showDownloadDialog(Activity context, final LoadCallback callback) {
        if (!AppContext.isActivityAlive(context)) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.bb_friend_dialog_title_download),
                context.getString(R.string.bb_friend_dialog_yes),
                context.getString(R.string.bb_friend_dialog_no)
        );
        dialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                if (null != callback) {
                    callback.onReady();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * On mobile data without Wi-Fi the downloads wait for the user to confirm; in any other
     * network state they start at once. Cancelling leaves the listener uncalled.
     */
    private void loadWithDialog(Activity activity, final SoLoadListener listener) {
        if (!NetWorkUtils.isWifi() && NetWorkUtils.isMobile()) {
            showDownloadDialog(activity, new LoadCallback() {
                @Override
                public void onReady() {
                    loadAllLibs(listener);
                }

                @Override
                public void onFailed() {
                    // nothing to do
                }
            });
        } else {
            loadAllLibs(listener);
        }
    }

    /**
     * Calls onLoaded once for each registry entry counted. Example: a count of 3 calls
     * onLoaded(status) three times; a count of 0 or less, or a null listener, calls nothing.
     */
    private void notifyListeners(SoLoadListener listener, boolean status) {
        if (listener != null) {
            int count = PluginRegistry.getInstance().getCount();
            while (count > 0) {
                listener.onLoaded(status);
                count--;
            }
        }
    }

    /**
     * FileDownloadUtils.generateId derives the progress id from the package name and the library's
     * versioned path, so the same library, version and package always give the same id.
     */
    private void loadLib(String libName, String packageName, int version, String sign, SoLoadListener listener) {
        int progressId = FileDownloadUtils.generateId(packageName, PathHelper.buildPath(libName, version, packageName));

        TaskListener callback = new TaskListener();
        lf.v_2.m().a(progressId, callback);

        downloadLib(AppContext.getContext(), libName, version,
                sign, packageName, null, false, callback, listener);
    }

    /**
     * The TaskListener and SoLoadListener travel inside the params, and the executor callback
     * below does nothing. From loadLib, extra is null and async is false.
     */
    private void downloadLib(Context context, String libName, int version,
                             String signature, String packageName, Object extra,
                             boolean async, TaskListener cb, SoLoadListener listener) {

        DownloadRequest.Params params = new DownloadRequest.Params(context, libName, version,
                packageName, signature, extra, async, cb, listener);
        // we need do nothing
        UseCaseExecutor.getInstance().execute(downloadRequest, params, new UseCase.Callback<DownloadRequest.Result>() {
            @Override
            public void onSuccess(DownloadRequest.Result rsp) {
                Log.d(TAG, "won't be called!");
                // nothing to do
            }

            @Override
            public void onError() {
                Log.d(TAG, "won't be called!");
                // nothing to do
            }
        });
    }

    /**
     * Callers pass a JSON config string as libName. The registry check runs on the IO executor and
     * the result is posted to the main executor, so the listener runs there. A pass always reports
     * onLoaded(false).
     */
    private void loadSo(final String libName, final SoLoadListener listener) {
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean status = PluginRegistry.getInstance().checkLib(libName);

                AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (status) {
                                listener.onLoaded(false);
                            } else {
                                listener.onFailure();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts one download per registry entry and passes the same listener to each, so that
     * listener can be reached once for every library.
     */
    private void loadAllLibs(final SoLoadListener listener) {
        Map<String, PluginRegistry.PluginEntry> libs = PluginRegistry.getInstance().getEntries();
        for (Map.Entry<String, PluginRegistry.PluginEntry> entry : libs.entrySet()) {
            PluginRegistry.PluginEntry plugin = entry.getValue();
            loadLib(entry.getKey(), plugin.pkgName, plugin.version, plugin.sign, listener);
        }
    }

    /**
     * Like preload, but on mobile data a cached result is reported with status true, and downloads
     * wait for a confirmation dialog on the given activity. Any config failure also shows the
     * config error toast before onFailure.
     */
    public void loadActivity(final Activity activity, final SoLoadListener listener) {

        if (ResourceManagerImpl.getInstance().hasPendingTasks()) {
            Log.d(TAG, "SoLoader, load(activity, listener)");
            Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean hasDialog = false;
        // True on mobile data without Wi-Fi; it is used as onLoaded's status only on the
        // already-loaded path.
        if (!NetWorkUtils.isWifi() && NetWorkUtils.isMobile()) {
            hasDialog = true;
        }

        if (isLoaded()) {
            notifyListeners(listener, hasDialog);
            return;
        }

        // download plugin config
        String packageName = PluginConfig.getInstance(AppContext.getContext()).getPackageName();
        if (TextUtils.isEmpty(packageName) || !RePlugin.isPluginInstalled(packageName)) {
            fetchPluginConfig(new LoadCallback() {
                @Override
                public void onReady() {
                    loadWithDialog(activity, listener);
                }

                @Override
                public void onFailed() {
                    Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading_config_error, Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onFailure();
                    }

                }
            });
        } else {
            requestPluginConfig(new LoadCallback() {
                @Override
                public void onReady() {
                    loadWithDialog(activity, listener);
                }

                @Override
                public void onFailed() {
                    Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading_config_error, Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onFailure();
                    }

                }
            });
        }
    }

    /**
     * Sends the installed package name and its version to the config use case, then checks the
     * returned config through loadSo before calling onReady. If the recorded package is empty or
     * not installed, nothing is requested and the callback is not called.
     */
    private void requestPluginConfig(final LoadCallback callback) {
        if (!NetWorkUtils.isConnected()) {
            Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        final ConfigRequest.Params params = new ConfigRequest.Params();
        String packageName = PluginConfig.getInstance(AppContext.getContext()).getPackageName();
        if (!TextUtils.isEmpty(packageName) && RePlugin.isPluginInstalled(packageName)) {
            params.setPackageName(packageName);
            int version = RePlugin.getPluginVersion(packageName);
            params.setVersion(version);
            UseCaseExecutor.getInstance().execute(configRequest, params,
                    new UseCase.Callback<ConfigRequest.Result>() {
                        @Override
                        public void onSuccess(ConfigRequest.Result rsp) {
                            loadSo(rsp.getConfig(), new SoLoadListener() {
                                @Override
                                public void onLoaded(boolean isShowedDlg) {
                                    if (callback != null) {
                                        callback.onReady();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    });
        }
    }
}
