package view;

import app.base.BaseView;
import tv.yixia.bbgame.model.GameExtraData;

/**
 * A game's page as GameDataPresenter2 fills it: the game's data, or its failure, and the monkey
 * config loaded (or given up on: the page carries on either way).
 */
public interface GameDataView extends BaseView {

    void onGameData(GameExtraData data);

    void onGameDataFailed();

    void onMonkeyConfig();
}
