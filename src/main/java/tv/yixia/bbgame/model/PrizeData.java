package tv.yixia.bbgame.model;

/**
 * A prize of a rank.
 */
public class PrizeData {

    public String title;
    public String icon;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
