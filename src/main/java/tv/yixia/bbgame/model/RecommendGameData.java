/*
 * Holds one recommended game as public fields named after the data keys, each with a getter that
 * returns it unchanged. Nothing is checked or derived here, so any field may be null, and color
 * stays as text for the caller to parse.
 */
package tv.yixia.bbgame.model;

/**
 * A recommended game of the game centre's list.
 */
public class RecommendGameData {

    public String key;
    public String game_id;
    public String title;
    public String brief;
    public String reason;
    public String icon;
    public String player;
    public String color;
    public String type;
    public String data;
    public String scheme;

    public String getKey() {
        return key;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getReason() {
        return reason;
    }

    public String getIcon() {
        return icon;
    }

    public String getPlayer() {
        return player;
    }

    public String getColor() {
        return color;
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
}
