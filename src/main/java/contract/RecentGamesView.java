package contract;

import java.util.ArrayList;

import app.base.BaseView;
import net.jalvovia.ApiResult;
import tv.yixia.bbgame.model.ApiRecentPlayedGame;

/**
 * The recently played games screen (RecentPlayedGameTask): the games, or the failed answer (null
 * when the request itself failed).
 */
public interface RecentGamesView extends BaseView {

    void onGameListLoaded(ArrayList<ApiRecentPlayedGame> gameInfos);

    void onRequestResult(ApiResult result);
}
