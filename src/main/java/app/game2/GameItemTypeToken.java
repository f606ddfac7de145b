package app.game2;

import com.mirovex.v3.model.game.CMBbGameItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type of the game list in the game list response.
 */
public class GameItemTypeToken extends TypeToken<List<CMBbGameItem>> {
    private final GameFragment.GameListCallback callback;

    /**
     * Subclassing keeps List<CMBbGameItem> visible to Gson at runtime; the callback is only
     * stored.
     */
    public GameItemTypeToken(GameFragment.GameListCallback callback) {
        this.callback = callback;
    }
}
