/*
 * Polls for an H5 game result by posting the ticket once a second, and schedules each next poll
 * only after the previous response arrives.
 */
package app.game;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;

import java.util.Map;

import net.jalvovia.ApiResult;
import net.jalvovia.SharedHttpRequester;

import net.api.ApiRequest;

/**
 * H5游戏结果轮循
 */

public class H5ResultQuery extends GameQuery {

    public static final String KEY_H5_GAME_RESULT = "Key_H5_GameResult";
    public String ticket;

    public ApiRequest request;

    public H5ResultQuery(@NonNull Listener listener) {
        super(listener);
        request = new ApiRequest("ApiH5GameResultQuery", this);
    }

    /**
     * 设置票据
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }


    @Override
    public void sendQuery() {
        // With no ticket no request goes out, so no response arrives to schedule the next poll,
        // and polling halts until start is called again.
        if (TextUtils.isEmpty(ticket)) {
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("ticket", ticket);
        SharedHttpRequester.getInstance().post(TAG, ApiUrls.getStandAloneResultUrl(), map, request);
    }

    @Override
    public boolean isHandled(ApiResult result) {
        // With no listener every response counts as handled and stops polling.
        return listener == null || listener.onQueryResult("api_query_h5_result", result);
    }

    @Override
    public int getQueryIntervalMs() {
        // Fixed at 1000 ms, ignoring the query_frequency_time setting used by the base class.
        int frequencyTime = 1;

        return frequencyTime * 1000;
    }

    @Override
    public boolean shouldContinue() {
        return false;
    }

}
