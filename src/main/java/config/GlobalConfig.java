package config;

import prefs.AppConfig;

/**
 * Process-wide values read across the app: the name of the process the code runs in, and whether
 * the main screen is showing its bottom tab bar (dialogs over a page then leave room for it).
 */
public final class GlobalConfig {

    public static String processName = AppConfig.processName;

    public static boolean isBottomBarShown;

    private GlobalConfig() {
    }
}
