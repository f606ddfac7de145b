/*
 * Keeps the latest plugin list in a static field and mirrors it as JSON in the plugin_list
 * preferences, so restorePluginList can bring it back after a restart. Each getter returns the
 * first entry whose type matches, and all of them return null until save or restorePluginList
 * fills the list.
 */
package com.yixia.plugin.tools.api.plugins.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;

/**
 * 最近一次取回的插件列表：存在内存中，也存在本地（没网时仍能启动已安装的插件）；按用途取出拍摄、导入、发布、编辑、旋转插件。
 */
public class PagedPluginList {

    private static final String PREFS = "plugin_list";
    private static final String KEY_LIST = "plugins";

    private static volatile List<PluginInfo> plugins = new ArrayList<>();

    /** 保存取回的列表 */
    public static void save(List<PluginInfo> list) {
        // Copies the given list so later changes by the caller do not alter the stored one; null
        // is stored as an empty list.
        plugins = list == null ? new ArrayList<PluginInfo>() : new ArrayList<>(list);
        // apply writes the preferences in the background, so the in-memory list is current at once
        // while the saved JSON may lag behind.
        prefs().edit().putString(KEY_LIST, new Gson().toJson(plugins)).apply();
    }

    /** 内存中没有列表时，读出本地保存的列表 */
    public static void restorePluginList() {
        // A list already in memory wins over the saved one, so a restore never replaces a newer
        // save.
        if (!plugins.isEmpty()) {
            return;
        }
        String json = prefs().getString(KEY_LIST, null);
        if (json == null) {
            return;
        }
        List<PluginInfo> saved = new Gson().fromJson(json, new TypeToken<List<PluginInfo>>() {
        }.getType());
        if (saved != null) {
            plugins = saved;
        }
    }

    public static PluginInfo getCaptureVideoPlugin() {
        return find(1);
    }

    public static PluginInfo getUploadVideoPlugin() {
        return find(2);
    }

    public static PluginInfo getPublishVideoPlugin() {
        return find(3);
    }

    public static PluginInfo getEditVideoPlugin() {
        return find(4);
    }

    public static PluginInfo getRotateVideoPlugin() {
        return find(5);
    }

    /**
     * Linear search: when several entries share a type the first one wins, and null entries are
     * skipped.
     */
    private static PluginInfo find(int type) {
        for (PluginInfo info : plugins) {
            if (info != null && info.type == type) {
                return info;
            }
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
