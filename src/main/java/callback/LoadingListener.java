package callback;

import app.base.BaseView;
import net.jalvovia.ApiResult;
import tv.yixia.bbgame.model.ApiPrepareStartGame;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.UserRankData;

/**
 * A game's prepare page (StartGameTask): the page data, the share reward, the user's rank (or
 * none), the auto-start countdown (started in ms, ticks in seconds, finished: whether the game
 * starts now), and a failed start (null when the request itself failed).
 */
public interface LoadingListener extends BaseView {

    void onPrepareDataLoaded(ApiPrepareStartGame gameData);

    void onShareRewardLoaded(ApiShareReward data);

    void onUserRankLoaded(UserRankData data);

    void onUserRankEmpty();

    void onCountdownStart(long remainSeconds);

    void onCountdownTick(int remainSecond);

    void onCountdownFinish(boolean autoStart);

    void onRequestFailed(ApiResult result);
}
