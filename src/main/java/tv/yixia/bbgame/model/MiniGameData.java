package tv.yixia.bbgame.model;

import java.util.List;

/**
 * The user's own game page: the games played lately.
 */
public class MiniGameData {

    /**
     * A game played lately (also the items of the game centre's "recent-play" module).
     */
    public static class RecentGameItem {
        public String game_id;
        public String title;
        public String icon;
        public String scheme;
    }

    public List<RecentGameItem> recent;

    public List<RecentGameItem> getRecent() {
        return recent;
    }
}
