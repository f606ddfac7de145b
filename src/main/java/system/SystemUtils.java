package system;

import app.prefs.BoboConfig;
import feature.FeatureSwitch;

/**
 * Whether the shoot plugin (drafts, capture) may be offered on this device and now.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** The device can run the plugin unless the config marked its hardware as unsupported. */
    public static boolean isPluginSupported() {
        return BoboConfig.getInstance().getBoolean(BoboConfig.BOBO_HARDWARE_SUPPORT_PLUGIN, true);
    }

    /** Teen mode keeps publishing (and so the plugin's drafts) off. */
    public static boolean isPluginEnabled() {
        return !FeatureSwitch.isRestrictedMode();
    }
}
