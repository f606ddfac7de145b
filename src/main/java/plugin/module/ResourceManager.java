/*
 * Declares the contract for loading resource tasks. Download progress goes to a TaskListener and
 * install results go to an InstallListener, with listener types for start, error and skip events.
 */
package plugin.module;

import android.content.Context;

import plugin.PluginTask;

import task.TaskListener;

import install.InstallListener;

public interface ResourceManager {

    void load(Context context, PluginTask task, Object downloadTag, boolean alwaysPause, TaskListener listener, InstallListener callback);

    void removeResource(String id);

    void setPaused(boolean paused);

    boolean hasPendingTasks();

    boolean isInstalled(String id);

    interface StartListener {

        void onStart();

    }

    interface ResourceListener {

        void onError(String name, int reason);

        void onSkipped(String name);

    }

}
