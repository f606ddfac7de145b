/*
 * Declares the contract for loading plugin tasks. ModuleListener receives an error code or a skip
 * for each module by name, and ModuleCallback receives the final success or failure of a launch.
 */
package plugin.module;

import android.content.Context;

import plugin.PluginTask;

import java.util.Map;

import task.TaskListener;

public interface ModuleManager {

    void load(Context context, PluginTask task, Map<String, ?> param, Object downloadTag, boolean alwaysPause, boolean autoLaunch, TaskListener listener, ModuleManager.ModuleListener moduleListener, ModuleManager.ModuleCallback callback);

    void removeModule(PluginTask task);

    void setPaused(boolean paused);

    boolean hasPendingTasks();

    boolean isInstalled(PluginTask task);

    /**
     * Reports outcomes per module by name, and reason carries a numeric error code.
     */
    interface ModuleListener {

        void onError(String name, int reason);

        void onSkipped(String name);

    }

    interface ModuleCallback {

        void onSuccess();

        void onFailure();

    }

}
