package settings;

import app.prefs3.ConfigManager;
import debugconfig.DebugConfig;

/**
 * The web screens' debug switches: whether the test server is in use (its hosts count as the
 * app's own) and whether the newbie guide is shown over pages (a debug-tool option).
 */
public final class DebugSwitch {

    static final String KEY_GUIDE = "debug_newbie_guide";

    private DebugSwitch() {
    }

    public static boolean isTestServer() {
        return DebugConfig.isTestServer();
    }

    public static boolean isGuideEnabled() {
        return DebugConfig.isDebugToolEnabled() && ConfigManager.getInstance().getBoolean(KEY_GUIDE, false);
    }
}
