package tv.yixia.bbgame.monkeywidget;

import java.util.List;

/**
 * The floating "monkey" menu of an H5 game page (the game node's monkey config): its icon, where it
 * sits (percent of the page height from the top), and its menu items.
 */
public class MonkeyConfigData {

    /**
     * A menu item: its name, its icon (a url, or a drawable id as text for the page's own items) and
     * the scheme it opens.
     */
    public static class MenusBean {
        public String name;
        public String icon;
        public String scheme;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getScheme() {
            return scheme;
        }
    }

    public String icon;
    public int location_with_top;
    public List<MenusBean> menus;

    public String getIcon() {
        return icon;
    }

    public int getLocation_with_top() {
        return location_with_top;
    }

    public List<MenusBean> getMenus() {
        return menus;
    }

    /** The menu shows only with its items. */
    public boolean isValid() {
        return menus != null && !menus.isEmpty();
    }
}
