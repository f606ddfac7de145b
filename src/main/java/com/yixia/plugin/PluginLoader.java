package com.yixia.plugin;

import com.yixia.provider.basebridge.plugin.ThemeLoader;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the plugin host of the second app. The module that hosts the plugins declares its
 * ThemeLoader as a service (META-INF/services); without such a module the app runs without
 * plugins and getThemeLoader() is null.
 */
public class PluginLoader {

    public static volatile ThemeLoader themeLoader;

    /**
     * The plugin host's loader, looked up once; null when no module provides one.
     */
    public static ThemeLoader getThemeLoader() {
        if (themeLoader == null) {
            synchronized (PluginLoader.class) {
                if (themeLoader == null) {
                    Iterator<ThemeLoader> loaders = ServiceLoader.load(ThemeLoader.class,
                            PluginLoader.class.getClassLoader()).iterator();
                    if (loaders.hasNext()) {
                        themeLoader = loaders.next();
                    }
                }
            }
        }
        return themeLoader;
    }
}
