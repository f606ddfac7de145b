/*
 * Polls the game result endpoint with the round id at the configured interval, sending on schedule
 * rather than after each response. markFinished caches the round id so matches can tell that a
 * round was already handled.
 */
package app.game;

import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;

import java.util.HashMap;

import net.jalvovia.ApiResult;
import net.jalvovia.SharedHttpRequester;

import net.api.ApiRequest;

/**
 * 游戏结果轮循
 */

public class ResultQuery extends GameQuery {

    public static final String KEY_ROUND_ID = "Key_Result_gameRoundId";
    public ApiRequest request;

    /**
     * 游戏局ID
     */
    public String roundId;

    public ResultQuery(@NonNull Listener listener) {
        super(listener);
        request = new ApiRequest("ApiGameResultQuery", this);
    }

    public boolean matches(String key) {
        // Two nulls count as a match, so before any round is cached matches(null) is true.
        boolean isMatched = TextUtils.equals(cache.get(KEY_ROUND_ID), key);
        if (isMatched) {
            return true;
        }
        return false;
    }

    /**
     * 设置游戏局ID
     */
    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    /**
     * 记录已处理的游戏局ID并停止轮循
     */
    public void markFinished() {
        // An empty round id is skipped, but polling still stops.
        if (!TextUtils.isEmpty(roundId)) {
            cache.put(KEY_ROUND_ID, roundId);
        }
        stop();
    }

    @Override
    public void sendQuery() {
        // With no round id this tick sends nothing, though handleQueryMessage still schedules the
        // next tick.
        if (TextUtils.isEmpty(roundId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("game_round_id", roundId);
        SharedHttpRequester.getInstance().post(TAG, ApiUrls.getGameResultUrl(), map, request);
    }

    @Override
    public boolean isHandled(ApiResult result) {
        return listener == null || listener.onQueryResult("GameSubmitted", result);
    }

    @Override
    public boolean shouldContinue() {
        return true;
    }

}
