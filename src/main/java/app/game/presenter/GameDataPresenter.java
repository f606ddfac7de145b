/*
 * Fetches a game's extra data by name and passes the parsed result to the callback. Only a
 * successful response tagged with GAME_DATA_TASK reaches the callback.
 */
package app.game.presenter;

import android.content.Context;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import app.util6.GsonUtils2;
import net.jalvovia.ApiResult;

import java.util.HashMap;
import java.util.Map;

import gamedata.GameDataCallback;

import tv.yixia.bbgame.model.GameExtraData;

public class GameDataPresenter extends NetPresenter<GameDataCallback> {

    public static final String GAME_DATA_TASK = "GET_GAME_DATA_TASK";

    public GameDataPresenter(Context context, GameDataCallback view) {

        super(context, view);
    }

    @Override
    public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {

        // Failures and unknown keys are dropped silently, with no callback and no report.
        if (result.isSuccess() && TextUtils.equals(taskKey, GAME_DATA_TASK)) {

            GameExtraData gameExtraData = GsonUtils2.fromJson4(result.getData(), GameExtraData.class);
            view.onGameData(gameExtraData);
        }
    }

    public void buildTaskKey(String gameName) {

        Map<String, String> paramMap = new HashMap<>();
        // The game name is the only parameter.
        paramMap.put("name", gameName);
        requestTask(ApiUrls.getGameNodeUrl(), paramMap, GAME_DATA_TASK);
    }
}
