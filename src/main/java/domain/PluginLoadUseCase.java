/*
 * Copies the Params into a new ActivityPlugin and hands it to the ModuleManagerImpl singleton's
 * load, together with a fixed false argument, mustStart and the three listeners from Params. The
 * use case's own callback gets success right after the load call returns, so it only reports that
 * loading was handed off. Download, install and start outcomes arrive through downloadListener,
 * listener and callback from Params.
 */
package domain;

import android.content.Context;

import java.util.Map;

import plugin.ActivityPlugin;
import plugin.module.ModuleManager;
import plugin.module.ModuleManagerImpl;
import task.TaskListener;
import usecase.UseCase;

/**
 * 加载插件：交给 ModuleManagerImpl 下载（已是最新版本时不下载）、安装，mustStart 时再启动插件中的界面。
 * 结果经 Params 中的 listener 和 callback 回来。
 */
public class PluginLoadUseCase extends UseCase<PluginLoadUseCase.Params, PluginLoadUseCase.Result> {

    @Override
    public void run(Params params) {
        ActivityPlugin plugin = new ActivityPlugin();
        // moduleId becomes the plugin's name, and packageName becomes its pluginName; the plugin's
        // packageName field takes the signature below.
        plugin.name = params.moduleId;
        plugin.version = params.versionCode;
        plugin.path = params.apkUrl;
        plugin.action = params.action;
        plugin.className = params.className;
        plugin.pluginName = params.packageName;
        // ModuleManagerImpl 把 packageName 当作安装时认可的签名
        plugin.packageName = params.signature;
        ModuleManagerImpl.getInstance().load(params.context, plugin, params.params, params.configJSON,
                false, params.mustStart, params.downloadListener, params.listener, params.callback);
        if (getCallback() != null) {
            // Result is empty, so it carries nothing about how the load went.
            getCallback().onSuccess(new Result());
        }
    }

    public static class Params implements UseCase.Params {
        final Context context;
        final String moduleId;
        final int versionCode;
        final String apkUrl;
        final String action;
        final String className;
        final String packageName;
        final String signature;
        /**
         * Extra values, passed on as load's third argument.
         */
        final Map<String, ?> params;
        final Object configJSON;
        final boolean mustStart;
        final TaskListener downloadListener;
        final ModuleManager.ModuleListener listener;
        final ModuleManager.ModuleCallback callback;

        /**
         * The fields are final, so a Params is fixed once built. Values are stored without checks,
         * so nulls reach ModuleManagerImpl as given.
         */
        public Params(Context context, String moduleId, int versionCode, String apkUrl, String action,
                      String className, String packageName, String signature, Map<String, ?> params,
                      Object configJSON, boolean isBuiltIn, boolean mustStart, TaskListener downloadListener,
                      ModuleManager.ModuleListener listener, ModuleManager.ModuleCallback callback) {
            this.context = context;
            this.moduleId = moduleId;
            this.versionCode = versionCode;
            this.apkUrl = apkUrl;
            this.action = action;
            this.className = className;
            this.packageName = packageName;
            this.signature = signature;
            this.params = params;
            this.configJSON = configJSON;
            this.mustStart = mustStart;
            this.downloadListener = downloadListener;
            this.listener = listener;
            this.callback = callback;
        }
    }

    public static class Result implements UseCase.Request2 {
    }
}
