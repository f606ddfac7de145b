/*
 * Holds the package that was installed or removed; both fields are fixed in the constructor.
 */
package com.kg.v1.eventbus;

/**
 * 应用安装/卸载。isInstall true: 已安装, false: 已卸载。
 */
public class ApkInstallEvent {

    public final String packageName;
    public final boolean isInstall;

    public ApkInstallEvent(String packageName, boolean isInstall) {
        this.packageName = packageName;
        this.isInstall = isInstall;
    }
}
