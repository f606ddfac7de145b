package tv.yixia.bbgame.model;

/**
 * An entry of the game centre's icon row: its text and icon, the scheme it opens, and a red dot.
 */
public class AppItemData {

    public String key;
    public String game_id;
    public String title;
    public String text;
    public String icon;
    public String type;
    public String data;
    public String scheme;
    public boolean red_dot;

    public String getKey() {
        return key;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isRed_dot() {
        return red_dot;
    }
}
