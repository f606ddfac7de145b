/*
 * Loads the list of recently played games, keeps it in recentGames and lets callers read entries
 * by position. getGameByIndex resolves an entry's scheme string to a locally known game through
 * SchemeUtils and GameManager. For the list request, both a server failure and a network error are
 * passed to view.onRequestResult, so the view handles both cases.
 */
package app.game.presenter;

import android.content.Context;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import game.GameManager;
import app.util6.GsonUtils2;
import app.util6.SchemeUtils;
import app.util6.ToastUtils;
import net.jalvovia.ApiResult;
import contract.RecentGamesView;

import java.util.ArrayList;
import java.util.Map;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiRecentPlayedGame;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.SchemeResult;
import tv.yixia.component.third.net.model.NetException;

public class RecentPlayedGameTask extends NetPresenter<RecentGamesView> {

    public static final String TASK_RECENT_PLAYED_GAME = "Task_RecentPlayedGame";

    /**
     * Stays null until the first successful load, so the index getters throw if called before
     * then. The cast in onResult requires parseList to return an ArrayList.
     */
    public ArrayList<ApiRecentPlayedGame> recentGames;

    public RecentPlayedGameTask(Context context, RecentGamesView v) {
        super(context, v);
    }

    @Override
    public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(taskKey, TASK_RECENT_PLAYED_GAME)) {
                recentGames = (ArrayList<ApiRecentPlayedGame>) GsonUtils2.parseList(result.getData(), ApiRecentPlayedGame.class);
                view.onGameListLoaded(recentGames);
            }
        } else {
            // A failure for the list request passes the whole result to the view. A failure for
            // any other key is only reported.
            if (TextUtils.equals(taskKey, TASK_RECENT_PLAYED_GAME)) {
                view.onRequestResult(result);
            }
            reportResult(taskKey, result.getCode());
        }
    }

    /**
     * Returns null when the scheme does not parse or has an empty gameId, and also when
     * GameManager has no game by that name. The index must be within recentGames.
     */
    public GameExtraData getGameByIndex(int index) {
        SchemeResult scheme = SchemeUtils.parseScheme(recentGames.get(index).getScheme(), false);
        return scheme != null && !TextUtils.isEmpty(scheme.gameId) ?
                GameManager.getInstance().findGameByName(scheme.gameId) : null;
    }

    @Override
    public void onNetError(@NonNull String taskKey, @NonNull NetException e) {
        super.onNetError(taskKey, e);
        // For the list request the view gets null in place of a result. Any other task only shows
        // a network-failure toast.
        if (TextUtils.equals(taskKey, TASK_RECENT_PLAYED_GAME)) {
            view.onRequestResult(null);
        } else {
            ToastUtils.showResText(context, R.string.string_prompt_request_net_fail);
        }
    }

    public void requestRecentGames() {
        requestTask(ApiUrls.getRecentPlayUrl(), (Map<String, String>) null, TASK_RECENT_PLAYED_GAME);
    }

    public ApiRecentPlayedGame getRecentGame(int index) {
        return recentGames.get(index);
    }
}
