/*
 * Holds configuration lists and single values. Each list getter creates and keeps an empty list on
 * first access when its field is null, so callers can iterate without null checks.
 */
package tv.yixia.bbgame.model;

import java.util.ArrayList;
import java.util.List;

public class ConfigData {

    public List<GameExtraData> game;
    public GameExtraData js_platform;
    public List<String> preload;
    public String red_bag_url;
    public List<MallData> tabs_config; // 商城tab标签数据

    public List<GameExtraData> getGame() {
        if (game == null) {
            game = new ArrayList<>();
        }
        return game;
    }

    /**
     * Unlike the list getters, this one may return null.
     */
    public GameExtraData getJs_platform() {
        return js_platform;
    }

    public List<String> getPreload() {
        if (preload == null) {
            preload = new ArrayList<>();
        }
        return preload;
    }

    /**
     * Returns an empty string for a null field but, unlike the list getters, does not store it
     * back.
     */
    public String getRed_bag_url() {
        if (red_bag_url == null) {
            return "";
        }
        return red_bag_url;
    }

    /**
     * Passing null is allowed; the next getGame call then installs a fresh empty list.
     */
    public void setGame(List<GameExtraData> game) {
        this.game = game;
    }

    public void setJs_platform(GameExtraData js_platform) {
        this.js_platform = js_platform;
    }

    public void setPreload(List<String> preload) {
        this.preload = preload;
    }

    public void setRed_bag_url(String red_bag_url) {
        this.red_bag_url = red_bag_url;
    }

    public List<MallData> getTabs_config() {
        if (tabs_config == null) {
            tabs_config = new ArrayList<>();
        }
        return tabs_config;
    }

    public void setTabs_config(List<MallData> tabs_config) {
        this.tabs_config = tabs_config;
    }
}
