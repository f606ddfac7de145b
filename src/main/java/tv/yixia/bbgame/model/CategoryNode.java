package tv.yixia.bbgame.model;

/**
 * A game (or book) of a category of the game centre.
 */
public class CategoryNode {

    public String name;
    public String title;
    public String icon;
    public String scheme;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getScheme() {
        return scheme;
    }
}
