package tv.yixia.bbgame.model;

import java.util.List;

/**
 * The nav bar of an H5 game page (the game's nav config): its title and its items, each a name and
 * the scheme it opens.
 */
public class GameNavConfigData {

    public static class NavItem {
        public String name;
        public String scheme;

        public String getName() {
            return name;
        }

        public String getScheme() {
            return scheme;
        }
    }

    public String title;
    public List<NavItem> items;

    public String getTitle() {
        return title;
    }

    public List<NavItem> getItems() {
        return items;
    }

    /** A nav bar shows only with its items. */
    public boolean isValid() {
        return items != null && !items.isEmpty();
    }
}
