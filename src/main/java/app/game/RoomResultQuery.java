/*
 * Polls room status with the room id and round id once a second, waiting for each response before
 * the next poll. A failed or missing result ends polling without asking the listener, and
 * markFinished stores the pair as one combined key.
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
 * 房间结果轮循
 */
public class RoomResultQuery extends GameQuery {

    public static final String KEY_ROOM_STATUS = "Key_Result_roomStatus";
    public ApiRequest request;

    /**
     * 房间号
     */
    public String roomId;
    /**
     * 房间当前最后一局数
     */
    public String roundId;

    public RoomResultQuery(@NonNull Listener listener) {
        super(listener);
        request = new ApiRequest("ApiGameMatchQuery", this);
    }

    /**
     * 设置房间当前最后一局数
     */
    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    /**
     * 设置房间号
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 记录已处理的房间状态并停止轮循
     */
    public void markFinished() {
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(roundId)) {
            // Example: room 12 and round 3 give the key 12_3. A later pair overwrites it, so only
            // the last finished pair is remembered.
            String key = roomId + "_" + roundId;
            cache.put(KEY_ROOM_STATUS, key);
        }
        stop();
    }

    public boolean matchesRoomStatus(String roomId, String roundId) {
        // Built the same way as in markFinished; null parts become the text null, as in null_null.
        String key = roomId + "_" + roundId;
        boolean isMatched = TextUtils.equals(cache.get(KEY_ROOM_STATUS), key);
        if (isMatched) {
            return true;
        }
        return false;
    }

    @Override
    public void sendQuery() {
        // If either id is empty nothing is sent, no response follows, and polling halts until
        // start runs again.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(roundId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("game_round_id", roundId);
        SharedHttpRequester.getInstance().post(TAG, ApiUrls.getRoomStatusUrl(), map, request);
    }

    @Override
    public boolean isHandled(ApiResult result) {
        if (result != null && result.isSuccess()) {
            return listener == null || listener.onQueryResult("api_query_room", result);
        }

        // A null or unsuccessful result counts as handled, so processResponse stops polling.
        return true;
    }

    @Override
    public int getQueryIntervalMs() {
        int frequencyTime = 1;

        return frequencyTime * 1000;
    }

    @Override
    public boolean shouldContinue() {
        return false;
    }

}
