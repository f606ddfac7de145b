package gamedata;

import app.base.BaseView;
import tv.yixia.bbgame.model.GameExtraData;

/**
 * Receives a game's meta data asked of the backend by its name (GameDataPresenter).
 */
public interface GameDataCallback extends BaseView {

    void onGameData(GameExtraData gameExtraData);
}
