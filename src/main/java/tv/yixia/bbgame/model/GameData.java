package tv.yixia.bbgame.model;

import java.util.List;

/**
 * A game of the game centre's lists: its title, brief, tags, cover (img), card colour, the scheme
 * that opens it, its id and its launch data (game).
 */
public class GameData {
    public String game_id;
    public String title;
    public String brief;
    public List<String> tags;
    public String img;
    public String color;
    public String scheme;
    public GameExtraData game;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getColor() {
        return color;
    }

    public String getScheme() {
        return scheme;
    }

    public GameExtraData getGame() {
        return game;
    }

    public void setGame(GameExtraData game) {
        this.game = game;
    }
}
