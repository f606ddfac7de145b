// Stand-in for RePlugin (com.qihoo360.replugin.RePlugin, the plugin framework; not served).
// It loads no plugin code: it keeps the host-side registry of installed plugins (name, version,
// file), which ones run, and the accepted certificate signatures; starting a plugin's screen hands
// the intent to the host's own startActivity, and fails when the plugin is not installed.
// RePlugin reads a plugin's name and version from its manifest; as this stand-in reads no APK,
// the name is the file's base name and the version counts the installs under that name.
package com.qihoo360.replugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.packages.PluginRunningList;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RePlugin {

    private static final Map<String, PluginInfo> installed = new LinkedHashMap<>();
    private static final Set<String> running = new LinkedHashSet<>();
    private static final Set<String> certSignatures = new LinkedHashSet<>();

    /** Installs the plugin file at path; null when there is no such file. */
    public static synchronized PluginInfo install(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        PluginInfo old = installed.get(name);
        PluginInfo info = new PluginInfo(name, name, name, old == null ? 1 : old.getVersion() + 1, file.getAbsolutePath());
        // A running plugin keeps its loaded version; the new one applies on the next start.
        info.setNeedUpdate(running.contains(name));
        installed.put(name, info);
        return info;
    }

    public static synchronized boolean uninstall(String name) {
        if (name == null || running.contains(name)) {
            return false;
        }
        return installed.remove(name) != null;
    }

    public static synchronized PluginInfo getPluginInfo(String name) {
        if (name == null) {
            return null;
        }
        PluginInfo info = installed.get(name);
        if (info != null) {
            return info;
        }
        for (PluginInfo each : installed.values()) {
            if (name.equals(each.getAlias()) || name.equals(each.getPackageName())) {
                return each;
            }
        }
        return null;
    }

    public static synchronized List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>(installed.values());
    }

    /** The installed version, -1 when the plugin is not installed. */
    public static int getPluginVersion(String name) {
        PluginInfo info = getPluginInfo(name);
        return info == null ? -1 : info.getVersion();
    }

    public static boolean isPluginInstalled(String name) {
        return getPluginInfo(name) != null;
    }

    public static synchronized boolean isPluginRunning(String name) {
        PluginInfo info = getPluginInfo(name);
        return info != null && running.contains(info.getName());
    }

    /** Marks an installed plugin as loaded; false when it is not installed. */
    public static synchronized boolean preload(String name) {
        PluginInfo info = getPluginInfo(name);
        if (info == null) {
            return false;
        }
        running.add(info.getName());
        return true;
    }

    public static Intent createIntent(String plugin, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(plugin, className));
        return intent;
    }

    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || !prepare(intent)) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean startActivity(Context context, Intent intent, String plugin, String className) {
        if (intent == null) {
            return false;
        }
        if (className == null) {
            // no class named: the plugin's screen that answers the intent's action (no plugin code loads here)
            intent.setPackage(plugin);
            if (context == null || !preload(plugin)) {
                return false;
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        intent.setComponent(new ComponentName(plugin, className));
        return startActivity(context, intent);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || !prepare(intent)) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The plugin's class loader: the host's own, as no plugin code is loaded; null when not installed. */
    public static ClassLoader fetchClassLoader(String name) {
        if (!preload(name)) {
            return null;
        }
        return RePlugin.class.getClassLoader();
    }

    public static synchronized PluginRunningList getRunningPlugins() {
        return new PluginRunningList(running);
    }

    public static synchronized void addCertSignature(String signature) {
        if (signature != null) {
            certSignatures.add(signature);
        }
    }

    private static boolean prepare(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        return preload(intent.getComponent().getPackageName());
    }
}
