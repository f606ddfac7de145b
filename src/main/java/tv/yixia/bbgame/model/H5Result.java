package tv.yixia.bbgame.model;

/**
 * The result of an H5 game round that the server computed from its ticket: the verdict, the
 * score and the coins won.
 */
public class H5Result {

    public String title;
    public int score;
    public int coins;

    public String getTitle() {
        return title;
    }

    public int getScore() {
        return score;
    }

    public int getCoins() {
        return coins;
    }
}
