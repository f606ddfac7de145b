// Stand-in for RePlugin's com.qihoo360.replugin.model.PluginInfo (plugin framework, not served):
// what the host knows about one installed plugin.
package com.qihoo360.replugin.model;

public class PluginInfo {

    private final String name;
    private final String alias;
    private final String packageName;
    private final int version;
    private final String path;
    private boolean needUpdate;

    public PluginInfo(String name, String alias, String packageName, int version, String path) {
        this.name = name;
        this.alias = alias;
        this.packageName = packageName;
        this.version = version;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    /** True when a newer version was installed while this one was running: it applies on the next start. */
    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + ", version=" + version + ", path=" + path + "}";
    }
}
