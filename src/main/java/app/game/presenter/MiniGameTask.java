/*
 * Fetches the mini-game index with an empty parameter map and passes the parsed MiniGameData to
 * the view. A failure shows the server message as a toast and is reported under its task key.
 */
package app.game.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import app.util6.GsonUtils2;
import app.util6.ToastUtils;
import net.jalvovia.ApiResult;
import cache.MiniGameView;

import tv.yixia.bbgame.model.MiniGameData;

public class MiniGameTask extends NetPresenter<MiniGameView> {

    public static final String TASK_GET_MINI_GAME = "GET_MINI_GAME_TASK";

    public MiniGameTask(Context context, MiniGameView v) {
        super(context, v);
        // The report info is fixed here once, so every report this presenter makes carries the
        // same values.
        setReportInfo("0", "0", "205");
    }

    public void requestMiniGame() {
        ArrayMap<String, String> pairs = new ArrayMap<>();
        requestTask(ApiUrls.getMiniIndexUrl(), pairs, TASK_GET_MINI_GAME);
    }

    @Override
    public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(taskKey, TASK_GET_MINI_GAME)) {
                MiniGameData data = GsonUtils2.fromJson4(result.getData(), MiniGameData.class);
                // The view gets whatever the parse returns, with no null check here.
                view.showMiniGame(data);
            }
        } else {
            ToastUtils.showText(context, result.getMsg());
            reportResult(taskKey, result.getCode());
        }
    }
}
