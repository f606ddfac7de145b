package cache;

import app.base.BaseView;
import tv.yixia.bbgame.model.GameNavConfigData;

/**
 * An H5 game page (GameNavPresenter and its title bar): the nav bar config (or why there is none),
 * the title bar's height as a percent of the screen (where notices are placed), a game event of
 * the server, and leaving: back home, or exiting the game.
 */
public interface GamePageView extends BaseView {

    void onNavConfigLoaded(GameNavConfigData data);

    void showNavConfigError(net.jalvovia.ApiResult result);

    float getTitleBarRatio();

    void onGameEvent(api.ApiResult result);

    void goBackHome();

    void exit(boolean isDestroy);
}
