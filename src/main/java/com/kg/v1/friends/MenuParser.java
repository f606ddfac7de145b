/*
 * Singleton holding the publish menu entries, read as a JSON array from the bobo_publish_config
 * setting, plus three flags derived from their actions. loadMenus must run before the has* queries
 * mean anything, because until then the list is empty and every flag is false.
 */
package com.kg.v1.friends;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import app.prefs.BoboConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.logger.DebugLog;

public class MenuParser {

    public boolean articleEnabled = false;
    public boolean captureEnabled = false;
    public boolean photoEnabled = false;
    public List<Menu> menus = new ArrayList<>();

    public static final String TAG = "MenuParser";

    /**
     * Holder idiom: INSTANCE is built when Holder is first touched by getInstance, and class
     * initialization guarantees a single instance.
     */
    public static MenuParser getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final MenuParser INSTANCE = new MenuParser();
    }

    public List<Menu> getMenus() {
        // Returns the live list rather than a copy, so callers see later reloads.
        return menus;
    }

    public void loadMenus() {
        String menuJson = BoboConfig.getInstance().getString("bobo_publish_config", null);
        // An empty config or a null parse result leaves the previous list untouched, yet the flags
        // below are still recomputed from it; malformed JSON makes Gson throw out of this method.
        if (!TextUtils.isEmpty(menuJson)) {
            List<Menu> tmp = GsonUtils.gson().fromJson(menuJson, new TypeToken<List<Menu>>() {}.getType());
            if (tmp != null) {
                menus.clear();
                menus.addAll(tmp);
                DebugLog.d(TAG, "menu size: " + menus.size());
            }
        } else {
            DebugLog.e(TAG, "get menu config is null!");
        }

        // The flags are recomputed here from the current list. Unknown actions set no flag but still count in
        // the list size.
        captureEnabled = false;
        photoEnabled = false;
        articleEnabled = false;
        Iterator<Menu> iterator = menus.iterator();
        while (iterator.hasNext()) {
            Menu menu = iterator.next();
            if ("capture".equals(menu.action)) {
                captureEnabled = true;
            } else if ("photo".equals(menu.action)) {
                photoEnabled = true;
            } else if ("article".equals(menu.action)) {
                articleEnabled = true;
            }
        }
    }

    public boolean hasCapture() {
        return captureEnabled;
    }

    public boolean hasMultipleMenus() {
        // Counts entries with any action, so [capture, share] gives true even though only
        // captureEnabled is set.
        return menus != null && menus.size() >= 2;
    }

    public boolean hasMenus() {
        return !menus.isEmpty();
    }

    public boolean hasArticle() {
        return articleEnabled;
    }

    public boolean hasPhoto() {
        return photoEnabled;
    }

    public class Menu {
        public String action;
        public String name;
        public String iconUrl;
    }
}
