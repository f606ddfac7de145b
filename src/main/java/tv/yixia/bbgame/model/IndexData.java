/*
 * Holds the data for an index screen: banners, the user, IM config, the game list, JS platform
 * data, a red-dot flag, tab config, a tip, a display style and a carousel. There are no
 * @SerializedName annotations, so any Gson mapping uses these field names as the JSON keys.
 */
package tv.yixia.bbgame.model;

import java.util.ArrayList;
import java.util.List;

public class IndexData {

    public List<BannerData> banners;
    public UserData user;
    public SoMetaData im_config;
    public List<GameData> game_list;
    public GameExtraData js_platform;
    public boolean red_dot;
    public List<MallData> tabs_config;
    public String tip;
    public String display_style;
    public BannerModel carousel;

    /**
     * A null banners field is replaced with an empty list, which is stored, so this getter never
     * returns null. Items added to the returned list stay in this object. The other list getters,
     * such as getGame_list and getTabs_config, can still return null.
     */
    public List<BannerData> getBanners() {
        if (banners == null) {
            banners = new ArrayList<>();
        }
        return banners;
    }

    public BannerModel getCarousel() {
        return carousel;
    }

    public String getDisplay_style() {
        return display_style;
    }

    public List<GameData> getGame_list() {
        return game_list;
    }

    public SoMetaData getIm_config() {
        return im_config;
    }

    public GameExtraData getJs_platform() {
        return js_platform;
    }

    public List<MallData> getTabs_config() {
        return tabs_config;
    }

    public String getTip() {
        return tip;
    }

    public UserData getUser() {
        return user;
    }

    public boolean isRed_dot() {
        return red_dot;
    }

    /**
     * Setting null is allowed. The next getBanners call replaces it with a new empty list.
     */
    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
    }

    public void setCarousel(BannerModel carousel) {
        this.carousel = carousel;
    }

    public void setDisplay_style(String display_style) {
        this.display_style = display_style;
    }

    public void setGame_list(List<GameData> game_list) {
        this.game_list = game_list;
    }

    public void setIm_config(SoMetaData im_config) {
        this.im_config = im_config;
    }

    public void setJs_platform(GameExtraData js_platform) {
        this.js_platform = js_platform;
    }

    public void setRed_dot(boolean red_dot) {
        this.red_dot = red_dot;
    }

    public void setTabs_config(List<MallData> tabs_config) {
        this.tabs_config = tabs_config;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
