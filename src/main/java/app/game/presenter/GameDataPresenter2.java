/*
 * Fetches two things for the game named by setGameName: its data record and its launch
 * configuration, each sent through requestTask with the name as the only parameter. A successful
 * data reply is parsed into GameExtraData, registered with GameManager and passed to the view. The
 * config reply is stored raw as GameManager's launch path. When the config request fails, through
 * either the API or the network, the launch path is cleared and onMonkeyConfig is still called, so
 * the view continues either way.
 */
package app.game.presenter;

import android.content.Context;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import game.GameManager;
import app.util6.GsonUtils2;
import app.util6.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import net.jalvovia.ApiResult;

import view.GameDataView;

import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.component.third.net.model.NetException;

/**
 * 游戏内原始数据获取逻辑
 */
public class GameDataPresenter2 extends NetPresenter<GameDataView> {

    public static final String TASK_GET_GAME_DATA = "GET_GAME_DATA_TASK";
    public static final String TASK_MONKEY_CONFIG = "Task_MonkeyConfig";

    /**
     * Sent as the name parameter by both requests. Set it before requesting, or the parameter is
     * null.
     */
    public String gameName;

    public GameDataPresenter2(Context ctx, GameDataView view) {
        super(ctx, view);
    }

    public void requestGameData() {
        Map<String, String> params = new HashMap<>();

        params.put("name", gameName);

        requestTask(ApiUrls.getGameNodeUrl(), params, TASK_GET_GAME_DATA);

    }


    public void requestMonkeyConfig() {
        Map<String, String> params = new HashMap<>();

        params.put("name", gameName);

        requestTask(ApiUrls.getMonkeyConfigUrl(), params, TASK_MONKEY_CONFIG);
    }


    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    @Override
    public void onResult(@NonNull String action, @NonNull ApiResult result) {
        // Success and failure are split first, and then the action decides which view callback
        // runs.
        if (result.isSuccess()) {

            if (TextUtils.equals(action, TASK_GET_GAME_DATA)) {
                GameExtraData gameExtraData = GsonUtils2.fromJson4(result.getData(), GameExtraData.class);
                GameManager.getInstance().addGame(gameExtraData);
                view.onGameData(gameExtraData);
            } else if (TextUtils.equals(action, TASK_MONKEY_CONFIG)) {
                GameManager.getInstance().setLaunchPath(result.getData());
                view.onMonkeyConfig();
            }
        } else {
            if (TextUtils.equals(action, TASK_MONKEY_CONFIG)) {
                GameManager.getInstance().setLaunchPath(null);
                view.onMonkeyConfig();
            } else if (TextUtils.equals(action, TASK_GET_GAME_DATA)) {
                // An API failure for game data also shows the server message as a toast, while a
                // network error in onNetError only notifies the view.
                view.onGameDataFailed();
                ToastUtils.showText(context,result.getMsg());
            }
        }
    }

    @Override public void onNetError(@NonNull String action, @NonNull NetException error) {
        super.onNetError(action, error);
        if (TextUtils.equals(action, TASK_MONKEY_CONFIG)) {
            GameManager.getInstance().setLaunchPath(null);
            view.onMonkeyConfig();
        } else if (TextUtils.equals(action, TASK_GET_GAME_DATA)) {
            view.onGameDataFailed();
        }
    }
}
