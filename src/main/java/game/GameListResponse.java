/*
 * Gson model of the game list response. The "games" array maps to games, which is null when the
 * key is absent.
 */
package game;

import com.mirovex.v3.model.game.BbGameItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the small-game list response.
 */
public class GameListResponse {

    @SerializedName("games")
    @Expose
    public List<BbGameItem> games;

    public List<BbGameItem> getGames() {
        return games;
    }
}
