/*
 * Plain holder describing a plugin: name, version, enabled and loaded flags and its PluginInfo,
 * exposed through getters. The fields are public with no setters, so callers assign them directly.
 */
package app.game;

import com.qihoo360.replugin.model.PluginInfo;

public class PluginEntry {

    /**
     * 插件名称
     */
    public String name;

    public int version;

    /**
     * 插件是否可以使用
     */
    public boolean enabled;

    public boolean loaded;

    public PluginInfo pluginInfo;

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

}
