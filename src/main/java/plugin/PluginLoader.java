package plugin;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugin service ("component.bobo.plugin.load"): whether the shoot and video plugins are
 * installed, loading them, and opening their screens (capture, publish, ...) by action number.
 */
public interface PluginLoader {

    /**
     * Told the number of drafts the shoot plugin holds.
     */
    interface LoadListener {
        void onCountChanged(int count);
    }

    boolean isInstalled();

    boolean isVideoInstalled();

    /**
     * Loads (and installs when needed) the plugins in the background.
     */
    void load();

    /**
     * Loads the plugin and opens its screen for the action with these parameters.
     */
    void load(Activity activity, int action, Map<String, String> params);

    void launch(Activity activity, int action, HashMap<String, String> params);

    /**
     * Opens the plugin screen for the action without parameters.
     */
    void startPlugin(Activity activity, int action);

    /**
     * Opens the plugin's video import screen.
     */
    void launchImport(Activity activity, int action, Map<String, String> params);

    void openPublish(Activity activity, int from);

    void startPublish(Activity activity, int from);

    /**
     * Opens the plugin screen for the action with these parameters.
     */
    void open(Activity activity, int action, HashMap<String, String> params);

    void queryDraftCount(Context context, LoadListener listener);

    /**
     * Whether the shoot plugin is installed on this device.
     */
    boolean isPluginInstalled(Context context);

    /**
     * The page that used the plugin goes away: the plugin lets go of what it held for it.
     */
    void release(Context context);
}
