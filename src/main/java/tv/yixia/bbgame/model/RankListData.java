package tv.yixia.bbgame.model;

import java.util.List;

/**
 * A titled rank list of a game's prepare page.
 */
public class RankListData {

    public String title;
    public List<RankData> list;

    public String getTitle() {
        return title;
    }

    public List<RankData> getList() {
        return list;
    }
}
