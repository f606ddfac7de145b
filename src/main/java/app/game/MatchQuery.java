/*
 * Polls the match query endpoint with matchId at the configured interval, sending each request on
 * schedule without waiting for the previous response. markFinished records the id so matches can
 * recognise it later.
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
 * 比赛匹配轮循
 */
public class MatchQuery extends GameQuery {

    public static final String KEY_MATCH_ID = "Key_Match_MatchId";
    public ApiRequest request;

    /**
     * 比赛ID
     */
    public String matchId;

    public MatchQuery(@NonNull Listener listener) {
        super(listener);
        request = new ApiRequest("ApiGameMatchQuery", this);
    }

    public boolean matches(String matchId) {
        // TextUtils.equals treats two nulls as equal, so with nothing cached matches(null) returns
        // true.
        boolean isMatched = TextUtils.equals(cache.get(KEY_MATCH_ID), matchId);
        if (isMatched) {
            return true;
        }
        return false;
    }

    /**
     * 设置比赛ID
     */
    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    @Override
    public void reset() {
        super.reset();
        // Also cancels network work posted under GameQuery.TAG, the tag every query class here
        // posts with.
        SharedHttpRequester.getInstance().cancel(GameQuery.TAG);
    }

    /**
     * 记录已处理的比赛ID并停止轮循
     */
    public void markFinished() {
        // An empty id is not cached, but polling still stops.
        if (!TextUtils.isEmpty(matchId)) {
            cache.put(KEY_MATCH_ID, matchId);
        }
        stop();
    }

    @Override
    public void sendQuery() {
        if (TextUtils.isEmpty(matchId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("match_id", matchId);
        SharedHttpRequester.getInstance().post(TAG, ApiUrls.getMatchQueryUrl(), map, request);
    }

    @Override
    public boolean isHandled(ApiResult result) {
        // Without a listener every response counts as handled, which ends the polling.
        return listener == null || listener.onQueryResult("Matched", result);
    }

    @Override
    public boolean shouldContinue() {
        return true;
    }

}
