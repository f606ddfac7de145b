package tv.yixia.bbgame.model;

/**
 * A tab of the game store (the index config's tabs_config): its id and its label.
 */
public class MallData {
    public String id;
    public String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
