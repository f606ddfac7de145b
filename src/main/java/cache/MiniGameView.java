package cache;

import app.base.BaseView;
import tv.yixia.bbgame.model.MiniGameData;

/**
 * The user's own game page (MiniGameTask): its data.
 */
public interface MiniGameView extends BaseView {

    void showMiniGame(MiniGameData data);
}
