/*
 * Starts activities inside RePlugin plugins for the capture, import, publish, edit and rotate
 * actions, downloading or preloading a plugin first when needed. A public entry point first tries
 * tryStartInstalled, which covers the offline case with the plugin already installed. Otherwise it
 * checks free internal memory, waits until SoLoader has reported once per PluginRegistry entry,
 * and hands over to downloadAndStart, loadAndStart and launchPluginInstance; these either start
 * the plugin at once or go through prepareAndLaunch and PluginLoadUseCase. Plugin entries come
 * from PagedPluginList, which paths such as tryStartInstalled, loadAndStart and isInstalled
 * restore before reading. loadCaptureResources also fills the static RecordConfig size that
 * startPluginActivity puts into every launch Intent.
 */
package app.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.qihoo360.replugin.RePlugin;
import com.yixia.plugin.tools.api.plugins.data.PagedPluginList;
import com.yixia.plugin.tools.api.plugins.data.PluginInfo;
import com.yixia.plugin.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import common.AppChannel;
import app.AppContext;
import common.AppExecutors;
import app.util6.Logger2;
import util.MemoryUtils;

import yixia.lib.core.util.NetWorkUtils;

import app.prefs3.AppContextProvider;
import plugin.PluginServiceFactory;

import usecase.UseCase;
import usecase.UseCaseExecutor;

import domain.PluginListUseCase;
import domain.PluginLoadUseCase;

import model.DeviceResolution;
import model.RemoteDeviceResolution;
import model.ResolutionListResponse;

import resolution.data.CompositeResolutionRepository;
import resolution.data.LocalResolutionStore;
import resolution.data.RemoteResolutionRepository;
import resolution.data.ResolutionRepository;

import plugin.module.ModuleManager.ModuleCallback;
import plugin.module.ModuleManager.ModuleListener;
import plugin.module.ModuleManagerImpl;

import app.ui.dialog.ConfirmDialog;

import analytics.Analytics;
import base.EventFlusher;
import common.UserInfo;
import common.ViewUtils;

import recording.RecordConfig;

import paths.PathHelper;
import registry.PluginRegistry;

import task.TaskListener;
import task.TaskStore;
import lf.v_2;

import listener.SoLoadListener;
import app.draft.DraftManager;

/**
 * 插件加载器，专门处理插件加载
 */
public class PluginLauncher implements plugin.PluginLoader {

    public static final String TAG = "d";

    /**
     * Action codes 1 to 5 double as the index that getPluginInfo and buildPluginInfo switch on.
     * loadAndStart rejects any other value, and both lookups return null for it.
     */
    public static final int ACTION_CAPTURE = 1;
    public static final int ACTION_IMPORT = 2;
    public static final int ACTION_PUBLISH = 3;
    public static final int ACTION_EDIT = 4;
    public static final int ACTION_ROTATE = 5;

    /**
     * startPluginWithParams adds a second copy of every caller parameter under this prefix, so key
     * "source" is also sent as "out_host_channel_source".
     */
    public static final String PARAM_PREFIX = "out_host_channel_";

    /**
     * Bound to the main looper, so the delayed load in launchOrPreload, the overlay dismissal in
     * launchPlugin and the draft count results all run on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the plugin list query in queryPluginList; built once per instance with the application
     * context from AppContextProvider.
     */
    public PluginListUseCase pluginService;

    /**
     * Runs every plugin load from startPluginTask; one instance serves all launches.
     */
    public PluginLoadUseCase startHelper;

    /**
     * Holder idiom: INSTANCE is created when the holder class is first initialised, which the JVM
     * does once and thread-safely. The constructor's side effects therefore run on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static final PluginLauncher INSTANCE = new PluginLauncher();

        public static PluginLauncher getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Callers of this method share one instance and with it its handler and use cases.
     */
    public static PluginLauncher getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * v_2.m() is called before the use cases are built; prepareAndLaunch later passes each
     * download listener to v_2.m().a.
     */
    public PluginLauncher() {
        // 初始化下载模块
        v_2.m();
        pluginService = new PluginListUseCase(PluginServiceFactory.create(AppContextProvider.getAppContext()));
        startHelper = new PluginLoadUseCase();
    }

    /**
     * Warms up for capture without opening UI: if memory allows, it asks SoLoader to preload
     * resources and then loads the capture plugin in the background. Meanwhile it fetches
     * resolution settings. No toast is shown here, because hasEnoughMemory gets false.
     */
    public void loadCaptureResources() {
        if (!hasEnoughMemory(false)) {
            return;
        }

        // 下载所需资源
        SoLoader.getInstance().preload(new SoLoadListener() {

            // Kept on the listener instance, so it accumulates across onLoaded calls.
            public int count = 0;

            @Override
            public void onLoaded(boolean hasDownload) {
                count++;
                // total is reread on each callback, so it reflects the registry size at that
                // moment. With 3 entries the first two calls do nothing and the third (count 3 >=
                // 3) loads the plugin; with 0 entries the first call already passes.
                int total = PluginRegistry.getInstance().getCount();
                if (count >= total) {
                    Log.d(TAG, "load resource success!");
                    Log.d(TAG, "begin start capture plugin!");
                    // 下载成功，开始拍摄
                    AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            loadCapturePlugin();
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                // A failure is only logged and does not count towards total.
                Log.e(TAG, "load resource failed!");
            }
        });

        // The resolution list request and the device resolution request below both run on the io
        // scheduler and do not wait for the SoLoader preload above.
        CompositeResolutionRepository repository = CompositeResolutionRepository.getInstance(
                RemoteResolutionRepository.getInstance(),
                LocalResolutionStore.getInstance());


        saveResolution(repository);

        loadRecordSizeOrRetry(repository);
    }

    /**
     * Background preload of the capture plugin: it queries the plugin list and, only on Wi-Fi,
     * prepares the capture plugin without forcing its activity to start.
     */
    private void loadCapturePlugin() {

        PagedPluginList.restorePluginList();

        queryPluginList(new LoadListener() {
            @Override
            public void onSuccess() {

                // 网络条件不满足时不预加载
                if (!NetWorkUtils.isWifi()) {
                    return;
                }

                // 获取本地拍摄插件
                final PluginInfo pluginInfo = PagedPluginList.getCaptureVideoPlugin();
                // No capture entry after a successful query means nothing is preloaded.
                if (pluginInfo == null) {
                    return;
                }

                // mustStart is false and listener and callback are null, so no toast or overlay
                // dismissal is tied to this load.
                prepareAndLaunch(AppContext.getContext(), pluginInfo, null, false, null, null);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * User-triggered launch of the given action. If offline with the plugin installed, it launches
     * directly. Otherwise it checks memory, showing a toast on shortage, waits for SoLoader and
     * continues in downloadAndStart without extra parameters.
     */
    public void startCapture(final Activity activity, final int action) {

        if (tryStartInstalled(activity, action, null)) return;

        if (!hasEnoughMemory(true)) {
            return;
        }

        // 下载所需资源
        SoLoader.getInstance().loadActivity(activity, new SoLoadListener() {

            public int count = 0;
            // Unlike in loadCaptureResources, total is read once when the listener is created, so
            // registry changes during loading are not seen.
            public int total = PluginRegistry.getInstance().getCount();

            @Override
            public void onLoaded(boolean hasDownload) {
                count++;
                if (count >= total) {
                    Log.d(TAG, "load resource success!");
                    Log.d(TAG, "begin start capture plugin!");
                    // 下载成功，开始拍摄
                    downloadAndStart(activity, action, null, hasDownload);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "load resource failed!");
            }
        });
    }

    /**
     * Maps one of four plugin activity class names to an action and then follows the offline
     * shortcut and SoLoader path with the caller's params; any other name returns without doing
     * anything.
     */
    public void startByClassName(Activity activity, String className, Map<String, ?> params) {

        // 根据classname拿到action
        int action;
        // A switch on a String throws NullPointerException when className is null.
        switch (className) {
            case "com.yixia.capture.ui.capture.CaptureActivity":
                action = ACTION_CAPTURE;
                break;

            case "com.yixia.publish.VSPublishActivity":
                action = ACTION_PUBLISH;
                break;

            case "com.yixia.videoeditorplugin.ui.VideoEditorActivity":
                action = ACTION_EDIT;
                break;

            case "com.yixia.videoeditorplugin.ui.VideoRotateActivity":
                action = ACTION_ROTATE;
                break;

            default:
                action = -1;
        }

        if (action == -1) {
            return;
        }

        if (tryStartInstalled(activity, action, params)) return;

        // action is assigned in several branches and so is not effectively final; the anonymous
        // listener needs this final copy.
        final int index = action;
        // 下载所需资源
        SoLoader.getInstance().loadActivity(activity, new SoLoadListener() {

            public int count = 0;
            public int total = PluginRegistry.getInstance().getCount();

            @Override
            public void onLoaded(boolean hasDownload) {
                count++;
                if (count >= total) {
                    Log.d(TAG, "load resource success!");
                    Log.d(TAG, "begin start capture plugin!");
                    // 下载成功，开始拍摄
                    downloadAndStart(activity, index, params, hasDownload);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "load resource failed!");
            }
        });
    }

    /**
     * Launches capture with a chosen music track, sending string extras "musicID", "source",
     * "musicTitle" and "musicDownloadUrl".
     */
    public void startMusicCapture(final Activity activity, final String musicId,
                                  final String musicTitle, final String musicDownloadUrl,
                                  final int source) {

        final Map<String, String> params = new HashMap<>();
        params.put("musicID", musicId);
        params.put("source", String.valueOf(source));
        // A null title or URL becomes an empty string. A null musicId stays null and is later
        // dropped by putParamsToIntent, since it matches no type.
        params.put("musicTitle", musicTitle != null ? musicTitle : "");
        params.put("musicDownloadUrl", musicDownloadUrl != null ? musicDownloadUrl : "");

        if (tryStartInstalled(activity, ACTION_CAPTURE, params)) return;

        if (!hasEnoughMemory(true)) {
            return;
        }

        // 下载所需资源
        SoLoader.getInstance().loadActivity(activity, new SoLoadListener() {

            public int count = 0;

            @Override
            public void onLoaded(boolean hasDownload) {
                count++;
                // Same counting as the other listeners; here total is reread on each callback.
                int total = PluginRegistry.getInstance().getCount();
                if (count >= total) {
                    Log.d(TAG, "load resource success!");
                    Log.d(TAG, "begin start capture plugin!");
                    // 下载成功，开始拍摄
                    downloadAndStart(activity, ACTION_CAPTURE, params, hasDownload);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "load resource failed!");
            }
        });
    }

    /**
     * Skips the offline shortcut and the memory, SoLoader and download checks, and goes straight
     * to launchPlugin. That uses the fixed package and action or class from buildPluginInfo rather
     * than the plugin list.
     */
    public void startPlugin(final Activity activity, int action, Map<String, ?> params) {

        launchPlugin(activity, action, params);
    }

    /**
     * Backs the PluginLoader entry points: it keeps each caller key and adds a prefixed copy, then
     * follows the same offline, memory and SoLoader steps as startCapture.
     */
    public void startPluginWithParams(final Activity activity, final int action, Map<String, ?> params) {

        Map<String, Object> mergeParams = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            // 原来保持不变，外面传什么里面取什么
            mergeParams.putAll(params);
            // 增加带前缀的参数
            HashMap<String, Object> tmpParams = new HashMap<>(params);
            Set<Map.Entry<String, Object>> tmpParamsSet = tmpParams.entrySet();
            for (Map.Entry<String, Object> entry : tmpParamsSet) {
                String tmpKey = entry.getKey();
                Object tmpValue = entry.getValue();
                // Example: params {"from": "3"} give mergeParams {"from": "3",
                // "out_host_channel_from": "3"}, and each original pair is logged.
                mergeParams.put(PARAM_PREFIX + tmpKey, tmpValue);
                Logger2.log("intentParams", tmpKey + " = " + tmpValue);
            }
        }

        // mergeParams is empty, not null, when no params were given, so putParamsToIntent adds
        // nothing from it.
        if (tryStartInstalled(activity, action, mergeParams)) return;

        if (!hasEnoughMemory(true)) {
            return;
        }

        SoLoader.getInstance().loadActivity(activity, new SoLoadListener() {

            public int count = 0;
            public int total = PluginRegistry.getInstance().getCount();

            @Override
            public void onLoaded(final boolean hasDownload) {
                count++;
                if (count >= total) {
                    Log.d(TAG, "load resource success!");
                    Log.d(TAG, "begin start capture plugin!");
                    // 下载成功，开始拍摄
                    downloadAndStart(activity, action, mergeParams, hasDownload);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "load resource failed!");
            }
        });
    }

    /**
     * Offline shortcut. Only when no network is available, it restores the stored plugin list and,
     * if the plugin for index is installed, launches or preloads it with the overlay, toast and
     * dismiss callbacks. It returns true only then, so the caller stops; with a network it returns
     * false and the caller goes on to the download path.
     */
    private boolean tryStartInstalled(final Activity activity, final int index, final Map<String, ?> params) {
        if (!NetWorkUtils.isNetworkAvailable()) {
            PagedPluginList.restorePluginList();
            // 获取要操作的插件信息
            PluginInfo info = getPluginInfo(index);
            // 判断插件是否已经安装
            if (info != null && RePlugin.isPluginInstalled(info.packageName)) {
                launchOrPreload(activity, info, params, createPreloadCallback(activity), createToastListener(), createLaunchCallback(activity));
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks with a loading toast while a plugin download or module task is active. It asks for
     * confirmation when SoLoader reported a download and the installed plugin is older than the
     * listed entry or missing. Otherwise it goes straight to loadAndStart.
     */
    private void downloadAndStart(final Activity activity,
                                  final int action,
                                  final Map<String, ?> params,
                                  final boolean hasDownload) {

        AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 首先看下当前是否有正在下载的任务，如果有的话直接提示用户正在下载
                if (isPluginDownloading()) {
                    Log.d(TAG, "notifyUserBeforeInstall, downloading in flight!");
                    // 提醒用户正在加载所需资源
                    Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading, Toast.LENGTH_SHORT).show();
                    return;
                }

                final PluginInfo info = getPluginInfo(action);
                // Example: listed versionCode 8 with installed 7, or nothing installed, brings up
                // the dialog; installed 8 starts directly. A null info skips the dialog, and
                // loadAndStart deals with the missing entry.
                if (info != null && hasDownload && !isInstalledVersionCurrent(info)) {
                    // 提醒用户下载插件
                    showDownloadDialog(activity, new LoadListener() {
                        @Override
                        public void onSuccess() {
                            loadAndStart(activity, action, params);
                        }

                        // showDownloadDialog never calls onFailure; declining only closes the
                        // dialog, and nothing is launched.
                        @Override
                        public void onFailure() {

                        }
                    });
                } else {
                    loadAndStart(activity, action, params);
                }
            }
        });
    }

    /**
     * Starts from the fixed PluginInfo of buildPluginInfo. A running plugin is started on the
     * calling thread. Otherwise the overlay is shown, the start runs on the network IO executor,
     * and the overlay is hidden 200 ms after that start returns.
     */
    private void launchPlugin(Activity activity, int index, Map<String, ?> params) {
        // 获取到插件信息
        final PluginInfo info = buildPluginInfo(index);
        if (info == null) {
            return;
        }

        if (RePlugin.isPluginRunning(info.packageName)) {
            // 如果插件已经在运行，此时直接start
            startPluginActivity(activity, info, params);
        } else {
            // Shows the DialogManager overlay before the start moves to the executor.
            createPreloadCallback(activity).onPreload();
            AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
                @Override
                public void run() {
                    startPluginActivity(activity, info, params);

                    // 隐藏当前的浮层
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().dismiss(activity);
                        }
                    }, 200);
                }
            });
        }
    }

    /**
     * The returned callback shows the DialogManager overlay for the activity; the callback from
     * createLaunchCallback hides it again.
     */
    private PreloadCallback createPreloadCallback(final Activity activity) {
        return new PreloadCallback() {
            @Override
            public void onPreload() {
                DialogManager.getInstance().show(activity);
            }
        };
    }

    private ModuleListener createToastListener() {
        return new ModuleListener() {

            // Module errors are ignored here; the overlay is hidden through the ModuleCallback's
            // onFailure instead.
            @Override
            public void onError(String moduleId, int errorCode) {

            }

            // A skipped module shows the "load finished" toast.
            @Override
            public void onSkipped(String moduleId) {
                // 提示加载完成
                Toast.makeText(AppContext.getContext(),
                        R.string.bb_friend_toast_load_finished,
                        Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Success and failure both hide the overlay, so it does not stay up when loading fails.
     */
    private ModuleCallback createLaunchCallback(final Activity activity) {
        return new ModuleCallback() {
            @Override
            public void onSuccess() {
                // 隐藏当前的浮层
                DialogManager.getInstance().dismiss(activity);
            }

            @Override
            public void onFailure() {
                // 隐藏当前的浮层
                DialogManager.getInstance().dismiss(activity);
            }
        };
    }

    /**
     * 加载或预启动插件中的Activity
     */
    private void launchOrPreload(final Activity activity,
                                 final PluginInfo info,
                                 final Map<String, ?> params,
                                 final PreloadCallback preloadCallback,
                                 final ModuleListener listener,
                                 final ModuleCallback callback) {

        // 判断插件是否已经运行
        if (RePlugin.isPluginRunning(info.packageName)) {
            // 如果插件已经在运行，此时直接start
            startPluginActivity(activity, info, params);
        } else {
            // The overlay is shown only when the installed version is current; when an update is
            // needed, prepareAndLaunch has a download to do first and no overlay appears here.
            if (isInstalledVersionCurrent(info)) {
                preloadCallback.onPreload();
            }

            // The load is posted to the main looper 200 ms later and forces the start with
            // mustStart true.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 最后加载插件
                    prepareAndLaunch(activity, info, params, true, listener, callback);
                }
            }, 200);
        }
    }

    /**
     * True only when RePlugin has the package installed and the listed versionCode is not above
     * the installed version. Listed 5 with installed 5 or 6 gives true; listed 6 with installed 5
     * gives false; not installed gives false.
     */
    private boolean isInstalledVersionCurrent(PluginInfo info) {
        // 获取到的是本地正在使用的版本信息
        com.qihoo360.replugin.model.PluginInfo pluginInfo =
                RePlugin.getPluginInfo(info.packageName);
        return pluginInfo != null && info.versionCode <= pluginInfo.getVersion();
    }

    /**
     * Returns the PagedPluginList entry for the action, or null for an unknown action. Callers
     * treat null as a missing plugin entry.
     */
    private PluginInfo getPluginInfo(int index) {
        PluginInfo result;
        switch (index) {
            case ACTION_CAPTURE:
                // 获取到对应的拍摄插件
                result = PagedPluginList.getCaptureVideoPlugin();
                break;

            case ACTION_IMPORT:
                // 导入
                result = PagedPluginList.getUploadVideoPlugin();
                break;

            case ACTION_PUBLISH:
                // 发布
                result = PagedPluginList.getPublishVideoPlugin();
                break;

            case ACTION_EDIT:
                // 编辑
                result = PagedPluginList.getEditVideoPlugin();
                break;

            case ACTION_ROTATE:
                // 旋转
                result = PagedPluginList.getRotateVideoPlugin();
                break;

            default:
                result = null;
        }

        return result;
    }

    /**
     * Builds a fresh PluginInfo with a fixed package name instead of reading the plugin list.
     * Capture, import and publish set an intent action; edit and rotate set an activity class,
     * which decides the branch taken in startPluginActivity.
     */
    private PluginInfo buildPluginInfo(int index) {
        PluginInfo result = new PluginInfo();

        switch (index) {
            case ACTION_CAPTURE:
                result.packageName = "yixia.video.core";
                result.action = "com.yixia.capture.action.CAPTURE_INIT";
                break;

            case ACTION_IMPORT:
                result.packageName = "yixia.video.core";
                result.action = "com.yixia.album.action.IMPORT";
                break;

            case ACTION_PUBLISH:
                result.packageName = "yixia.video.core";
                result.action = "com.yixia.capture.action.CAPTURE_INIT";
                break;

            case ACTION_EDIT:
                result.packageName = "yixia.video.core";
                result.clazz = "com.yixia.videoeditorplugin.ui.VideoEditorActivity";
                break;

            case ACTION_ROTATE:
                result.packageName = "yixia.video.core";
                result.clazz = "com.yixia.videoeditorplugin.ui.VideoRotateActivity";
                break;

            // An unknown action drops the new object and returns null, which launchPlugin treats
            // as nothing to start.
            default:
                result = null;
        }

        return result;
    }

    /**
     * Derives the download task id from the plugin URL and the path built from name, versionCode
     * and URL. It registers a fresh TaskListener under that id with v_2.m().a, then passes the
     * PluginInfo fields to startPluginTask. isPluginDownloading derives the same id to look the
     * task up in TaskStore.
     */
    private void prepareAndLaunch(Context context, PluginInfo pluginInfo,
                                  Map<String, ?> pms, boolean mustStart, final ModuleListener listener, final ModuleCallback callback) {

        // 生成下载任务ID
        int taskId = FileDownloadUtils.generateId(pluginInfo.url,
                PathHelper.buildPath(pluginInfo.name, pluginInfo.versionCode, pluginInfo.url));
        TaskListener downloadListener = new TaskListener();

        lf.v_2.m().a(taskId, downloadListener);

        // configJSON is null and isBuiltIn false for every load started from this class.
        startPluginTask(context, pluginInfo.name, pluginInfo.versionCode,
                pluginInfo.action, pluginInfo.clazz, pluginInfo.packageName,
                pluginInfo.signature, pluginInfo.url, pms, null, false,
                mustStart, downloadListener, listener, callback);
    }

    /**
     * Packs the arguments into PluginLoadUseCase.Params and runs startHelper through
     * UseCaseExecutor. The result callback is empty, so progress and outcome reach callers through
     * the download listener, ModuleListener and ModuleCallback carried in Params.
     */
    private void startPluginTask(Context context,
                                 String moduleId, int versionCode,
                                 String first, String second, String pkgName,
                                 String signature, String apkUrl, Map<String, ?> pms,
                                 Object configJSON, boolean isBuiltIn, boolean mustStart,
                                 TaskListener downloadListener, ModuleListener listener,
                                 final ModuleCallback callback) {

        PluginLoadUseCase.Params params =
                new PluginLoadUseCase.Params(context, moduleId, versionCode, apkUrl,
                        first, second, pkgName, signature, pms, configJSON,
                        isBuiltIn, mustStart, downloadListener, listener, callback);

        UseCaseExecutor.getInstance()
                .execute(startHelper, params, new UseCase.Callback<PluginLoadUseCase.Result>() {
                    @Override
                    public void onSuccess(PluginLoadUseCase.Result result) {
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    // plugin.PluginLoader, the service "component.bobo.plugin.load", as its callers name it

    @Override
    public boolean isInstalled() {
        // The capture plugin counts as installed when the restored list has an entry and RePlugin
        // has its package; versions are not compared.
        PagedPluginList.restorePluginList();
        PluginInfo info = getPluginInfo(ACTION_CAPTURE);
        return info != null && RePlugin.isPluginInstalled(info.packageName);
    }

    @Override
    public boolean isVideoInstalled() {
        PagedPluginList.restorePluginList();
        // Same check for the import plugin entry.
        PluginInfo info = getPluginInfo(ACTION_IMPORT);
        return info != null && RePlugin.isPluginInstalled(info.packageName);
    }

    @Override
    public boolean isPluginInstalled(Context context) {
        // Reads the package name that queryPluginList saved, not the plugin list; if none was
        // saved, the result is false.
        String packageName = PluginConfig.getInstance(context).getPackageName();
        return !TextUtils.isEmpty(packageName) && RePlugin.isPluginInstalled(packageName);
    }

    @Override
    public void load() {
        // Same warm-up as loadCaptureResources: no UI and no toast on low memory.
        loadCaptureResources();
    }

    @Override
    public void load(Activity activity, int action, Map<String, String> params) {
        // This entry point and launch, launchImport and open all forward to startPluginWithParams,
        // so their params get the prefixed copies.
        startPluginWithParams(activity, action, params);
    }

    @Override
    public void launch(Activity activity, int action, HashMap<String, String> params) {
        startPluginWithParams(activity, action, params);
    }

    @Override
    public void launchImport(Activity activity, int action, Map<String, String> params) {
        startPluginWithParams(activity, action, params);
    }

    @Override
    public void open(Activity activity, int action, HashMap<String, String> params) {
        startPluginWithParams(activity, action, params);
    }

    @Override
    public void startPlugin(Activity activity, int action) {
        // This entry point and openPublish and startPublish forward to startCapture; their int
        // argument, including "from", is used as the action code.
        startCapture(activity, action);
    }

    @Override
    public void openPublish(Activity activity, int from) {
        startCapture(activity, from);
    }

    @Override
    public void startPublish(Activity activity, int from) {
        startCapture(activity, from);
    }

    /**
     * Counts the drafts now and again on each change of the draft table, until release.
     */
    @Override
    public void queryDraftCount(Context context, final plugin.PluginLoader.LoadListener listener) {
        // The application context is held instead of the caller's context, so the observer and
        // counting tasks do not keep an activity alive.
        final Context appContext = context.getApplicationContext();
        // Counts on the IO executor and delivers through mainHandler, so listener.onCountChanged
        // runs on the main thread.
        final Runnable count = new Runnable() {
            @Override
            public void run() {
                final int drafts = DraftManager.countAll(appContext);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCountChanged(drafts);
                    }
                });
            }
        };
        // Each draft change schedules another count. The first count is started right below, so
        // the listener gets a value without waiting for a change.
        DraftManager.registerObserver(appContext, mainHandler, new DraftManager.DraftChangeListener() {
            @Override
            public void onDraftsChanged() {
                AppExecutors.getInstance().getIoExecutor().execute(count);
            }
        });
        AppExecutors.getInstance().getIoExecutor().execute(count);
    }

    @Override
    public void release(Context context) {
        // Uses the application context, matching the registration in queryDraftCount.
        DraftManager.unregisterObserver(context.getApplicationContext());
    }

    /**
     * Called before a start that needs the overlay; see createPreloadCallback.
     */
    public interface PreloadCallback {
        void onPreload();
    }

    /**
     * Internal result callback for queryPluginList and the download dialog, separate from
     * plugin.PluginLoader.LoadListener used by queryDraftCount.
     */
    public interface LoadListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Returns true only when available internal storage exceeds 30 MiB (31,457,280 bytes); exactly
     * that size fails. With showToast set, the shortage toast is posted to the main executor
     * rather than shown on the calling thread.
     */
    private boolean hasEnoughMemory(final boolean showToast) {

        // 查看当前内存大小是否合适，如果不合适就直接退出
        // 最小是30M
        long size = MemoryUtils.getAvailableInternalMemorySize();

        Log.d(TAG, "available internal memory size: " + size);

        boolean result = size > 30 * 1024 * 1024;

        if (!result && showToast) {
            AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_no_memory, Toast.LENGTH_SHORT).show();
                }
            });
        }

        return result;
    }

    /**
     * Fetches the resolution list on the io scheduler and stores its message in the "resolution"
     * SharedPreferences. There is no observeOn, so the synchronous commit runs on that io thread.
     * Errors are only logged.
     */
    private void saveResolution(ResolutionRepository repository) {
        repository.fetchResolutionList().subscribeOn(Schedulers.io()).subscribe(new Consumer<ResolutionListResponse>() {
            @Override
            public void accept(ResolutionListResponse responseEntity) throws Exception {
                String result = responseEntity.getRemoteResolution().getMessage();
                SharedPreferences sp = AppContext.getContext().getSharedPreferences("resolution", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("", result);
                editor.commit();

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "occurred error");
            }
        });
    }

    /**
     * 检测，如果有分辨率设置，获取；否则读取本地分辨率
     */
    private void loadRecordSizeOrRetry(final ResolutionRepository repository) {
        // Asks the repository for the channel's device resolution, with results observed on the
        // main thread. A reply with a resolution sets RecordConfig width and height. A reply
        // without one, or a failed request, falls back to fetchRecordSize.
        repository.fetchDeviceResolution(AppChannel.getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<RemoteDeviceResolution>() {
                    @Override
                    public void onNext(RemoteDeviceResolution deviceResolution) {
                        if (deviceResolution.getResolution() != null) {
                            RecordConfig.width = deviceResolution.getResolution().getWidth();
                            RecordConfig.height = deviceResolution.getResolution().getHeight();
                        } else {
                            Log.d(TAG, deviceResolution.getMessage());
                            fetchRecordSize(repository);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        fetchRecordSize(repository);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the local resolution for the channel and copies the camera preview size into
     * RecordConfig; on error the current RecordConfig values stay as they are.
     */
    private void fetchRecordSize(ResolutionRepository repository) {

        repository.getLocalResolution(AppChannel.getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<DeviceResolution>() {
                    @Override
                    public void onNext(DeviceResolution deviceResolution) {
                        if (deviceResolution != null) {
                            RecordConfig.width = deviceResolution.getCameraPreviewWidth();
                            RecordConfig.height = deviceResolution.getCameraPreviewHeight();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Chooses between a direct start and a download. If immediately is set, the plugin is
     * installed and no module tasks are pending, launchOrPreload starts or preloads it; otherwise
     * prepareAndLaunch runs with mustStart false. Both callers in loadAndStart pass immediately as
     * true.
     */
    private void launchPluginInstance(final Activity activity, final  PluginInfo info, final Map<String, ?> params, boolean immediately) {
        PreloadCallback preloadCallback = createPreloadCallback(activity);
        ModuleListener toastListener = createToastListener();
        ModuleCallback value = createLaunchCallback(activity);

        boolean isServiceStart = immediately
                && RePlugin.isPluginInstalled(info.packageName)
                && !ModuleManagerImpl.getInstance().hasPendingTasks();

        if (isServiceStart) {
            launchOrPreload(activity, info, params, preloadCallback, toastListener, value);
        } else {
            prepareAndLaunch(activity, info, params, false, toastListener, value);
        }
    }

    /**
     * A non-empty action wins over clazz. The action branch builds an implicit Intent and names
     * package and class to RePlugin, inside a try that logs any exception and returns false. The
     * class branch uses RePlugin.createIntent without a try. Both add night mode, user id, token
     * and record size before the caller params, so a caller key with the same name overwrites
     * them. Returns false when action and clazz are both empty.
     */
    private boolean startPluginActivity(Context context, PluginInfo info, Map<String, ?> params) {
        String action = info.action;
        // 调用启动插件中Activity代码
        if (!TextUtils.isEmpty(action)) {
            try {
                final long start = System.currentTimeMillis();
                Intent intent = new Intent(action);

                intent.putExtra("night_model", ViewUtils.isNightMode() ? "night" : "default");
                intent.putExtra("user_id", UserInfo.getUserId());
                intent.putExtra("user_token", UserInfo.getUserToken());
                // These values come from RecordConfig, which loadCaptureResources fills
                // asynchronously. A launch before that finishes sends whatever values the fields
                // hold.
                intent.putExtra("record_width", RecordConfig.width);
                intent.putExtra("record_height", RecordConfig.height);

                putParamsToIntent(params, intent);
                boolean startActivity = RePlugin.startActivity(context, intent, info.packageName, info.clazz);
                // flush runs after the start call and before the elapsed time is taken, so the
                // measured time includes it.
                EventFlusher.flush(context);
                long end = System.currentTimeMillis() - start;

                // The elapsed time is recorded with label "1" for actions containing
                // "CAPTURE_INIT" and "2" for those containing "IMPORT"; for other actions it is
                // only computed.
                if (info.action != null && info.action.contains("CAPTURE_INIT")) {
                    Log.d(TAG, "start capture activity, time: " + end);
                    Analytics.getInstance().recordLatency("1", end);
                } else if (info.action != null && info.action.contains("IMPORT")) {
                    Log.d(TAG, "start import activity, time: " + end);
                    Analytics.getInstance().recordLatency("2", end);
                }

                return startActivity;
            } catch (Exception e) {
                Log.e(TAG, "start activity failed: " + e.getMessage());
            }
        } else if (!TextUtils.isEmpty(info.clazz)) {
            final long start = System.currentTimeMillis();

            Intent intent = RePlugin.createIntent(info.packageName, info.clazz);

            intent.putExtra("night_model", ViewUtils.isNightMode() ? "night" : "default");
            intent.putExtra("user_id", UserInfo.getUserId());
            intent.putExtra("user_token", UserInfo.getUserToken());
            intent.putExtra("record_width", RecordConfig.width);
            intent.putExtra("record_height", RecordConfig.height);

            putParamsToIntent(params, intent);
            boolean startActivity = RePlugin.startActivity(context, intent);

            EventFlusher.flush(context);

            long end = System.currentTimeMillis() - start;
            if (info.action != null && info.action.contains("CAPTURE_INIT")) {
                Log.d(TAG, "start capture activity, time: " + end);
                Analytics.getInstance().recordLatency("1", end);
            } else if (info.action != null && info.action.contains("IMPORT")) {
                Log.d(TAG, "start import activity, time: " + end);
                Analytics.getInstance().recordLatency("2", end);
            }

            return startActivity;
        } else {
            Log.e(TAG, "start activity failed: action or class name is null!");
        }

        return false;
    }

    /**
     * Copies each entry whose value is a CharSequence, a boxed primitive or a Parcelable into the
     * Intent through putExtra. Null values and any other type are skipped without notice, and a
     * null map adds nothing.
     */
    private void putParamsToIntent(Map<String, ?> params, Intent intent) {
        if (params != null) {
            Set<? extends Map.Entry<String, ?>> set = params.entrySet();
            for (Map.Entry<String, ?> tmpEntry : set) {
                Object valueObj = tmpEntry.getValue();
                if (valueObj instanceof CharSequence) {       // 包括：String， CharSequence
                    intent.putExtra(tmpEntry.getKey(), (CharSequence) valueObj);
                } else if (valueObj instanceof Integer) {     // int
                    intent.putExtra(tmpEntry.getKey(), (Integer) valueObj);
                } else if (valueObj instanceof Long) {        // long
                    intent.putExtra(tmpEntry.getKey(), (Long) valueObj);
                } else if (valueObj instanceof Boolean) {     // boolean
                    intent.putExtra(tmpEntry.getKey(), (Boolean) valueObj);
                } else if (valueObj instanceof Short) {       // short
                    intent.putExtra(tmpEntry.getKey(), (Short) valueObj);
                } else if (valueObj instanceof Float) {       // float
                    intent.putExtra(tmpEntry.getKey(), (Float) valueObj);
                } else if (valueObj instanceof Double) {      // double
                    intent.putExtra(tmpEntry.getKey(), (Double) valueObj);
                } else if (valueObj instanceof Character) {   // char
                    intent.putExtra(tmpEntry.getKey(), (Character) valueObj);
                } else if (valueObj instanceof Byte) {        // byte
                    intent.putExtra(tmpEntry.getKey(), (Byte) valueObj);
                } else if (valueObj instanceof Parcelable) {  // parcelable
                    intent.putExtra(tmpEntry.getKey(), (Parcelable) valueObj);
                }
            }
        }
    }

    /**
     * Runs pluginService with Params(1). On success the first entry's package name is saved to
     * PluginConfig, which isPluginInstalled reads, before listener.onSuccess. A null or empty list
     * and a failed query both end in onFailure. listener may be null.
     */
    private void queryPluginList(final LoadListener listener) {
        UseCaseExecutor.getInstance()
                .execute(pluginService, new PluginListUseCase.Params(1),
                        new UseCase.Callback<PluginListUseCase.Result>() {
                            @Override
                            public void onSuccess(PluginListUseCase.Result result) {
                                List<PluginInfo> pluginList = result.getPluginList();
                                if (pluginList == null || pluginList.size() == 0) {
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                    return;
                                }

                                // Only the first entry is used; a null first entry still counts as
                                // success but saves nothing.
                                PluginInfo pluginInfo = pluginList.get(0);

                                if (pluginInfo != null) {
                                    // 保存当前插件名称
                                    String packageName = pluginInfo.packageName;
                                    PluginConfig.getInstance(AppContext.getContext()).setPackageName(packageName);
                                }

                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }

                            @Override
                            public void onError() {
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        });
    }

    /**
     * Shows a yes/no ConfirmDialog. A null activity shows nothing and calls nothing.
     */
    private void showDownloadDialog(final Activity activity, final LoadListener listener) {
        if (activity == null) {
            return;
        }

        final ConfirmDialog dialog = new ConfirmDialog(activity,
                activity.getString(R.string.bb_friend_dialog_title_download),
                activity.getString(R.string.bb_friend_dialog_yes),
                activity.getString(R.string.bb_friend_dialog_no));

        dialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                // Confirm calls onSuccess before the dialog is dismissed, so the launch starts
                // while the dialog is still showing.
                if (listener != null) {
                    listener.onSuccess();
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
     * Checks activity and action, then looks up the plugin entry. Without an entry, it queries the
     * list, or shows a no-network toast offline, and launches once the entry appears. With an
     * entry, it refuses while module tasks are pending or when offline with the plugin not
     * installed; otherwise it calls launchPluginInstance.
     */
    private void loadAndStart(Activity activity, int action, final Map<String, ?> params) {
        if (activity == null) {
            Log.e(TAG, "activity is null!");
            return;
        }

        // Only the five ACTION_ codes pass; any other value is logged and ignored.
        if (action != ACTION_CAPTURE
                && action != ACTION_IMPORT
                && action != ACTION_PUBLISH
                && action != ACTION_EDIT
                && action != ACTION_ROTATE) {
            Log.e(TAG, "Illegal action! should be load_capture, load_import or load_publish or load_edit!");
            return;
        }

        PagedPluginList.restorePluginList();
        // 获取要操作的插件信息
        PluginInfo info = getPluginInfo(action);
        if (info == null) {

            // With no entry and no connection, the list cannot be fetched, so it stops with the
            // no-network toast.
            if (!NetWorkUtils.isConnected()) {
                // 没有获取到插件信息，提醒用户当前无网络，无法获取配置信息
                Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_no_network, Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d(TAG, "PluginLoader, doLoad(context, index, params, forceStart)-->1");
            // 提醒用户正在加载所需资源
            Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading, Toast.LENGTH_SHORT).show();

            // The query is asynchronous, so getPluginInfo runs again in the callback. A result
            // that still lacks this action's entry gets the config error toast through
            // isPluginInfoValid.
            queryPluginList(new LoadListener() {
                @Override
                public void onSuccess() {
                    // 判断info是否可用
                    final PluginInfo info = getPluginInfo(action);
                    if (!isPluginInfoValid(info)) {
                        return;
                    }

                    // （info不为空）启动插件
                    launchPluginInstance(activity, info, params, true);
                }

                @Override
                public void onFailure() {
                    // 没有获取到插件信息，提醒用户无法获取配置信息
                    Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading_config_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // 判断插件中是否有未完成的下载任务
            if (ModuleManagerImpl.getInstance().hasPendingTasks()) {
                // Pending module tasks block any new start; the user only gets the loading toast,
                // and nothing is queued.
                Log.d(TAG, "PluginLoader, doLoad(context, index, params, forceStart)-->2");
                // 提醒用户正在加载所需资源
                Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading, Toast.LENGTH_SHORT).show();
                return;
            }

            // 判断插件未安装的情况
            if (!RePlugin.isPluginInstalled(info.packageName)) {
                // An uninstalled plugin goes to prepareAndLaunch in launchPluginInstance, so
                // without a connection it stops with the no-network toast. Online it shows the
                // loading toast and continues.
                if (!NetWorkUtils.isConnected()) {
                    Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_no_network, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Log.d(TAG, "PluginLoader, doLoad(context, index, params, forceStart)-->3");
                    // 提醒用户正在加载所需资源
                    Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading, Toast.LENGTH_SHORT).show();
                }
            }

            launchPluginInstance(activity, info, params, true);
        }
    }

    /**
     * Null shows the config error toast and returns false; any non-null entry is accepted without
     * checking its fields.
     */
    private boolean isPluginInfoValid(PluginInfo info) {
        if (info == null) {
            Toast.makeText(AppContext.getContext(), R.string.bb_friend_toast_loading_config_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Reports whether a plugin download or module task is active. With no capture entry, it
     * returns false at once without checking pending module tasks. Otherwise a stored task that is
     * running, or pending module tasks, make it true.
     */
    private boolean isPluginDownloading() {
        PluginInfo captureInfo = getPluginInfo(ACTION_CAPTURE);
        PluginInfo importInfo = getPluginInfo(ACTION_IMPORT);

        if (captureInfo == null) {
            return false;
        }

        if (importInfo == null) {
            // Same id derivation as prepareAndLaunch, so both use one key for a given plugin
            // version; a new versionCode or URL gives a different key.
            int key = FileDownloadUtils.generateId(captureInfo.url,
                    PathHelper.buildPath(captureInfo.name, captureInfo.versionCode, captureInfo.url));
            BaseDownloadTask captureTask = TaskStore.getInstance().getTask(key);
            if (captureTask != null) {
                return captureTask.isRunning() || ModuleManagerImpl.getInstance().hasPendingTasks();
            } else {
                return ModuleManagerImpl.getInstance().hasPendingTasks();
            }
        }

        // 判断当前是否正在下载
        int captureKey = FileDownloadUtils.generateId(captureInfo.url,
                PathHelper.buildPath(captureInfo.name, captureInfo.versionCode, captureInfo.url));
        BaseDownloadTask captureTask = TaskStore.getInstance().getTask(captureKey);

        int importKey = FileDownloadUtils.generateId(importInfo.url,
                PathHelper.buildPath(importInfo.name, importInfo.versionCode, importInfo.url));
        BaseDownloadTask importTask = TaskStore.getInstance().getTask(importKey);

        // When a capture task is stored, only it and the pending module tasks decide the result;
        // the import task is consulted only when no capture task is stored.
        if (captureTask != null) {
            return captureTask.isRunning() || ModuleManagerImpl.getInstance().hasPendingTasks();
        } else if (importTask != null) {
            return importTask.isRunning() || ModuleManagerImpl.getInstance().hasPendingTasks();
        } else {
            return ModuleManagerImpl.getInstance().hasPendingTasks();
        }
    }
}
