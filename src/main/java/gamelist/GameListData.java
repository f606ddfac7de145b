package gamelist;

import com.mirovex.v3.model.game.BbGameItem;

import java.util.List;

/**
 * The data of the small-game feed (WebUrls.VideoApiPaths.smallGameFeed): its games.
 */
public class GameListData {

    public List<BbGameItem> games;

    public List<BbGameItem> getGames() {
        return games;
    }
}
