/*
 * Drives a two-player match: it starts a match, creates a room or joins one over HTTP, waits for a
 * "Matched" push that arrives through onQueryResult, and then launches the game activity and
 * reports how long startup took. In onResult, a successful response is stored in matchGame or
 * enterRoom and starts matchTimer with the user's match id. A match request also arms a timeout
 * message. Handler messages drive the timeout, game entry and countdown polling. setGameData must
 * run before any request method, because those methods read gameData and gameType.
 */
package app.game.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import app.api.ApiUrls;
import app.game.GameEnterHelper;
import app.game.GameQuery;
import app.game.MatchQuery;
import app.gamecenter.GameCenterCooperation;
import app.util6.AppUtils2;
import app.util6.ConfigStore;
import app.util6.GsonUtils2;
import app.util6.Logger2;
import stat.AppStartEventBuilder;
import stat.StatReporter;
import game.UserInfoManager;
import net.jalvovia.ApiResult;
import cache.MatchView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiMatchGame;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoom;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoomError;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.IMApiGameResult;
import tv.yixia.bbgame.model.IMApiMatchGame;
import tv.yixia.bbgame.model.MatchGameUserData;
import tv.yixia.component.third.net.model.NetException;

/**
 * 匹配游戏开始
 */
public class MatchGamePresenter extends HandlerPresenter<MatchView> implements GameQuery.Listener {

    /**
     * These are message codes that onMessage dispatches on the presenter's handler.
     */
    public static final int MSG_MATCH_TIMEOUT = 1;
    public static final int MSG_ENTER_GAME = 2;
    public static final int MSG_POLL_MATCH = 3;

    /**
     * This bounds pollMatch: the countdown shows MAX_RETRY_COUNT minus retryCount, and polling
     * stops rescheduling once retryCount reaches this value.
     */
    public static final int MAX_RETRY_COUNT = 5;

    /**
     * onResult and onNetError compare these keys to route responses. No onResult branch handles
     * TASK_CANCEL_MATCH or TASK_EXIT_ROOM.
     */
    public static final String TASK_CANCEL_MATCH = "TaskName_cancelMatch";
    public static final String TASK_REQUEST_MATCH = "TaskName_requestMatch";
    public static final String TASK_REQUEST_MATCH_ENTER_ROOM = "TaskName_requestMatchEnterRoom";
    public static final String TASK_REQUEST_MATCH_WAIT_ROOM = "TaskName_requestMatchWaitRoom";
    public static final String TASK_EXIT_ROOM = "TaskName_exitRoom";


    public GameTypeModel gameType;
    public GameExtraData gameData;
    public int propId;
    public ApiMatchGame matchGame;
    public ApiMatchGameEnterRoom enterRoom;
    /**
     * Every request method and startMatch set this. enterGame subtracts it to get the startup
     * duration it reports.
     */
    public long startTime;
    public long enterTime;
    public IMApiMatchGame imMatchGame;

    public IMApiGameResult gameResult;

    public int retryCount = 0;
    public ApiMatchGameEnterRoomError enterRoomError;
    /**
     * Holds milliseconds. After a successful match request it is replaced by clampTimeout applied
     * to the server's value.
     */
    public int matchTimeout = 10 * 1000; //10s

    /**
     * Built with this presenter, which implements GameQuery.Listener. It is started with a match
     * id in handleMatchUser, stopped when a Matched push is accepted or the timeout fires, and
     * consulted by matches() to drop repeated pushes.
     */
    public final MatchQuery matchTimer = new MatchQuery(this);

    public MatchGamePresenter(Context context, MatchView view) {
        super(context, view);
    }

    /**
     * After restartPolling, the successive calls show 4, 3, 2, 1 and 0, one second apart. The call
     * that shows 0 schedules nothing more.
     */
    private void pollMatch() {
        retryCount++;
        view.updateCountdown(MAX_RETRY_COUNT - retryCount);
        if (retryCount < MAX_RETRY_COUNT) {
            // Removing any queued poll first keeps at most one MSG_POLL_MATCH pending.
            handler.removeMessages(MSG_POLL_MATCH);
            handler.sendEmptyMessageDelayed(MSG_POLL_MATCH, 1000);
        }
    }

    /**
     * Launches the game from imMatchGame. If imMatchGame is null, both lookups catch the resulting
     * exception and return null, so the method returns without launching or reporting.
     */
    private void enterGame() {
        if (Logger2.isEnabled()) {
            Logger2.debug(simpleName, "enter game");
        }
        MatchGameUserData self = findSelfUser(imMatchGame);
        MatchGameUserData oppo = findOpponent(imMatchGame);
        if (self == null || oppo == null) {
            if (Logger2.isEnabled()) {
                Logger2.warning(simpleName, "dirty data for match game and enter game");
            }
            return;
        }
        // The context must be an Activity, or this cast throws. The game type's value is passed as
        // the game-coin argument.
        boolean startActivity = startGameActivity((Activity) context, imMatchGame.getRoomId(),
                self.getOpenId(), gameData.judgeScreen(), imMatchGame.getServerIp(), gameType.getValue(), gameData, null);
        // Even when the launch fails, enterTime is still set and the start event is still
        // reported.
        if (!startActivity) {
            view.showMessage(false, "进入游戏失败", "1005");
        }
        enterTime = System.currentTimeMillis();
        // Integer division truncates. For example, a startTime of 1,000,000 ms and a current time
        // of 1,012,500 ms give 12.
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        AppStartEventBuilder builder = new AppStartEventBuilder();
        builder.setName(gameData.getName());
        builder.setVersion(gameData.getVersion() + "");
        builder.setType("3");
        builder.setDuration(duration + "");
        StatReporter.report(builder);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void clearMessages() {
        // After the base clear, this resets the timer and cancels the three match/room requests. A
        // cancel-match or exit-room request already in flight is left to finish.
        super.clearMessages();
        matchTimer.reset();
        cancelTask(TASK_REQUEST_MATCH);
        cancelTask(TASK_REQUEST_MATCH_ENTER_ROOM);
        cancelTask(TASK_REQUEST_MATCH_WAIT_ROOM);
    }

    /**
     * Enters the game immediately, so it only launches if a valid Matched push has already filled
     * imMatchGame.
     */
    public void startMatch() {
        startTime = System.currentTimeMillis();
        gameResult = null;
        enterGame();
    }

    public void restartPolling() {
        retryCount = 0;
        pollMatch();
    }

    public void cancelMatch() {
        requestTask(ApiUrls.getMatchCancelUrl(), (Map<String, String>) null, TASK_CANCEL_MATCH);
    }

    /**
     * Sends nothing when no room is known, that is when imMatchGame is null or its room id is
     * empty.
     */
    public void exitRoom() {
        String roomId = getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            Map<String, String> pairs = new HashMap<>();
            pairs.put("room_id", roomId);
            requestTask(ApiUrls.getExitRoomUrl(), pairs, TASK_EXIT_ROOM);
        }
    }

    /**
     * Its success response takes the TASK_REQUEST_MATCH branch in onResult, which also arms the
     * match timeout.
     */
    public void requestMatch() {
        startTime = System.currentTimeMillis();
        Map<String, String> pairs = new HashMap<>();
        pairs.put("name", gameData.getName());
        pairs.put("prop_id", String.valueOf(propId));
        pairs.put("type", gameType.getType());
        pairs.put("value", gameType.getValue());
        requestTask(ApiUrls.getMatchStartUrl(), pairs, TASK_REQUEST_MATCH);
    }

    /**
     * Sends the same parameters as requestMatch to the create-room URL. The response shares the
     * enter-room branch in onResult, so no timeout message is armed.
     */
    public void requestMatchWaitRoom() {
        startTime = System.currentTimeMillis();
        Map<String, String> pairs = new HashMap<>();
        pairs.put("name", gameData.getName());
        pairs.put("prop_id", String.valueOf(propId));
        pairs.put("type", gameType.getType());
        pairs.put("value", gameType.getValue());
        requestTask(ApiUrls.getCreateRoomUrl(), pairs, TASK_REQUEST_MATCH_WAIT_ROOM);
    }

    public GameExtraData getGameData() {
        return gameData;
    }

    public String getRoomId() {
        return imMatchGame != null ? imMatchGame.getRoomId() : null;
    }

    public GameTypeModel getGameType() {
        return gameType;
    }

    public IMApiGameResult getGameResult() {
        return gameResult;
    }

    public int getPropId() {
        return propId;
    }

    /**
     * Clears the server responses and the timer but keeps imMatchGame, so getRoomId and exitRoom
     * still refer to the last matched room.
     */
    public void reset() {
        enterRoomError = null;
        enterRoom = null;
        matchGame = null;
        gameResult = null;
        matchTimer.reset();
    }

    /**
     * With match true the user comes from matchGame; with false it is this user's entry in
     * enterRoom. The timer starts only when that user has a non-empty match id.
     */
    private void handleMatchUser(boolean match) {
        MatchGameUserData user = null;
        if (match) {
            if (matchGame != null) {
                user = matchGame.getUser();
            }
        } else {
            user = findSelfUser(enterRoom);
        }
        if (user != null && !TextUtils.isEmpty(user.getMatchId())) {
            matchTimer.setMatchId(user.getMatchId());
            matchTimer.start();
        }
    }

    /**
     * Keeps a GameSubmitted result only when it is valid and its room id equals the current room.
     * Anything else is logged and yields false.
     */
    private boolean handleGameSubmitted(String json) {
        IMApiGameResult gameSubmitted = GsonUtils2.fromJson4(json, IMApiGameResult.class);
        if (gameSubmitted != null && gameSubmitted.isValid()) {
            String roomId = getRoomId();
            if (TextUtils.equals(gameSubmitted.getRoomId(), roomId)) {
                gameResult = gameSubmitted;
                return true;
            } else {
                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "dirty data for GameSubmitted; room id not correct");
                }
            }
        } else {
            if (Logger2.isEnabled()) {
                Logger2.warning(simpleName, "dirty data for GameSubmitted");
            }
        }
        return false;
    }

    /**
     * A command other than Matched or GameSubmitted returns true without any handling.
     */
    public boolean dispatchResult(String cmd, String data) {
        boolean result = true;
        if (TextUtils.equals(cmd, "Matched")) {
            result = buildTaskKey(data);
        } else if (TextUtils.equals(cmd, "GameSubmitted")) {
            result = handleGameSubmitted(data);
        }
        return result;
    }

    @Override
    public boolean onQueryResult(@NonNull String cmd, @Nullable ApiResult result) {
        if (TextUtils.equals(cmd, "Matched")) {
            // A null result still reaches dispatchResult with null data. buildTaskKey then rejects
            // it as dirty data and returns false.
            if (result == null || result.isSuccess()) {
                return dispatchResult(cmd, result == null ? null : result.getData());
            } else {
                // A "MATCHING" failure code is still parsed as a possible Matched payload, not
                // shown as an error.
                if (TextUtils.equals(result.getCode(), "MATCHING")) {
                    return dispatchResult(cmd, result == null ? null : result.getData());
                } else {
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        view.showMessage(false, result.getMsg(), "1003");
                    }
                }
                // Any other failure shows its message if there is one and returns true, whether or
                // not a message was shown.
                return true;
            }
        } else {
            return dispatchResult(cmd, result == null ? null : result.getData());
        }
    }

    @Override
    public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {
        // Join-room and wait-room responses share one branch. A successful room that fails isValid
        // is dropped silently, while a failure is parsed into enterRoomError for the view.
        if (TextUtils.equals(taskKey, TASK_REQUEST_MATCH_ENTER_ROOM) ||
                TextUtils.equals(taskKey, TASK_REQUEST_MATCH_WAIT_ROOM)) {
            if (result.isSuccess()) {
                ApiMatchGameEnterRoom room = GsonUtils2.fromJson4(result.getData(), ApiMatchGameEnterRoom.class);
                if (room != null && room.isValid()) {
                    enterRoom = room;
                    view.showEnterRoom(room);
                    handleMatchUser(false);
                }
            } else {
                enterRoomError = GsonUtils2.fromJson4(result.getData(), ApiMatchGameEnterRoomError.class);
                view.showEnterRoomError(enterRoomError, result);
            }
        } else if (TextUtils.equals(taskKey, TASK_REQUEST_MATCH)) {
            if (result.isSuccess()) {
                ApiMatchGame matchGame = GsonUtils2.fromJson4(result.getData(), ApiMatchGame.class);

                if (matchGame != null && matchGame.isValid()) {
                    this.matchGame = matchGame;
                    // The server gives the timeout in seconds, and clampTimeout turns it into
                    // milliseconds within the 1 to 600 second range.
                    matchTimeout = clampTimeout(matchGame.getTimeout());
                    view.showMatchGame(this.matchGame);
                    // The query frequency is stored only when it is positive, so the previously
                    // stored value is kept otherwise.
                    if (matchGame.getQuery_frequency_time() > 0) {
                        ConfigStore.getInstance().putInt("query_frequency_time", matchGame.getQuery_frequency_time());
                    }
                    if (Logger2.isEnabled()) {
                        Logger2.debug(simpleName, "waiting for im match user");
                    }
                    handleMatchUser(true);
                    // Removing before sending leaves exactly one timeout pending, even after
                    // repeated match requests.
                    handler.removeMessages(MSG_MATCH_TIMEOUT);
                    handler.sendEmptyMessageDelayed(MSG_MATCH_TIMEOUT, matchTimeout);
                } else {
                    view.showMessage(false, "匹配数据解析失败", "1003");
                }
            } else {
                enterRoomError = GsonUtils2.fromJson4(result.getData(), ApiMatchGameEnterRoomError.class);
                view.showEnterRoomError(enterRoomError, result);
            }
        }
    }

    /**
     * Accepts a Matched push only if this user's match id in the push equals the id from matchGame
     * or, when there is no matchGame, from enterRoom. A mismatch is logged as stale and returns
     * false. A matching id returns true whether it is new or a repeat.
     */
    private boolean buildTaskKey(String json) {
        IMApiMatchGame game = GsonUtils2.fromJson4(json, IMApiMatchGame.class);
        boolean result = false;
        if (game == null || !game.isValid()) {
            if (Logger2.isEnabled()) {
                Logger2.warning(simpleName, "dirty data for Matched, we just ignore it json = " + json);
            }
        } else {
            MatchGameUserData selfGame = findSelfUser(game);
            MatchGameUserData selfMatch = matchGame != null ? matchGame.getUser() : null;
            if (selfMatch == null) {
                selfMatch = findSelfUser(enterRoom);
            }
            if (selfGame != null && selfMatch != null &&
                    TextUtils.equals(selfGame.getMatchId(), selfMatch.getMatchId())) {
                if (matchTimer.matches(selfGame.getMatchId())) {
                    if (Logger2.isEnabled()) {
                        Logger2.warning(simpleName, "already receive Matched matchId = " + selfGame.getMatchId() + ", we just ignore it");
                    }
                } else {
                    // On the first acceptance this cancels the timeout, stops the timer and stores
                    // the match. It then posts MSG_ENTER_GAME with zero delay, so enterGame runs
                    // on a later handler turn rather than inside this callback.
                    handler.removeMessages(MSG_MATCH_TIMEOUT);
                    matchTimer.ensureHandler();
                    matchTimer.stop();
                    imMatchGame = game;
                    view.showMatched(game);
                    view.showMessage(true, "匹配成功", "");
                    handler.sendEmptyMessageDelayed(MSG_ENTER_GAME, 0);
                    if (Logger2.isEnabled()) {
                        Logger2.debug(simpleName, "handle Matched; ok");
                    }
                }
                result = true;
            } else {
                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "out of time Matched, we just ignore it");
                }
            }
        }
        return result;
    }


    /**
     * Uses the enter-room task key, so onResult handles the response like a joined room. Unlike
     * the other requests it sends no prop_id.
     */
    public void inviteEnterRoom(String roomId, String uid) {
        startTime = System.currentTimeMillis();
        Map<String, String> pairs = new HashMap<>();
        pairs.put("invite_uid", uid);
        pairs.put("from", roomId);
        pairs.put("name", gameData.getName());
        pairs.put("type", gameType.getType());
        pairs.put("value", gameType.getValue());
        requestTask(ApiUrls.getEnterRoomUrl(), pairs, TASK_REQUEST_MATCH_ENTER_ROOM);
    }

    /**
     * Works in seconds and returns milliseconds. For example, 0 becomes 1 and gives 1000; 30 gives
     * 30000; 900 is capped to 600 and gives 600000.
     */
    private int clampTimeout(int timeout) {
        if (timeout < 1) timeout = 1;
        if (timeout > 10 * 60) timeout = 10 * 60;
        return timeout * 1000;
    }

    /**
     * Returns the user whose open id matches the current user, and otherwise the first user. A
     * null game, a null list or an empty list throws inside the try and yields null.
     */
    public static MatchGameUserData findSelfUser(IMApiMatchGame imGame) {
        try {
            String openId = UserInfoManager.getInstance().getOpenId();
            for (MatchGameUserData user : imGame.getUsers()) {
                if (TextUtils.equals(user.getOpenId(), openId)) {
                    return user;
                }
            }
            return imGame.getUsers().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MatchGameUserData findSelfUser(ApiMatchGameEnterRoom room) {
        try {
            String openId = UserInfoManager.getInstance().getOpenId();
            for (MatchGameUserData user : room.getUsers()) {
                if (TextUtils.equals(user.getOpenId(), openId)) {
                    return user;
                }
            }
            return room.getUsers().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onNetError(String taskName, NetException e) {
        super.onNetError(taskName, e);
        // Only the three match and room requests show a failure message. Other tasks get just the
        // base handling.
        if (TextUtils.equals(taskName, TASK_REQUEST_MATCH_ENTER_ROOM) ||
                TextUtils.equals(taskName, TASK_REQUEST_MATCH_WAIT_ROOM) ||
                TextUtils.equals(taskName, TASK_REQUEST_MATCH)) {
            view.showMessage(false, "请求失败", "1003");
        }
    }

    /**
     * Must run before any request method. When extraData is null, the report info falls back to
     * "0" for both name and version.
     */
    public void setGameData(GameExtraData extraData, int propId, GameTypeModel gameType) {
        this.gameData = extraData;
        this.propId = propId;
        this.gameType = gameType;

        if (extraData != null) {
            setReportInfo(extraData.getName(), extraData.getVersion() + "", "102");
        } else {
            setReportInfo("0", "0", "102");
        }
    }

    /**
     * Returns the first user whose open id differs from the current user's. If every id matches it
     * falls back to index 1, and a list with a single user then throws and yields null.
     */
    public static MatchGameUserData findOpponent(IMApiMatchGame imGame) {
        try {
            String openId = UserInfoManager.getInstance().getOpenId();
            for (MatchGameUserData user : imGame.getUsers()) {
                if (!TextUtils.equals(user.getOpenId(), openId)) {
                    return user;
                }
            }
            return imGame.getUsers().get(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MatchGameUserData findOpponent(ApiMatchGameEnterRoom room) {
        try {
            String openId = UserInfoManager.getInstance().getOpenId();
            for (MatchGameUserData user : room.getUsers()) {
                if (!TextUtils.equals(user.getOpenId(), openId)) {
                    return user;
                }
            }
            return room.getUsers().get(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_ENTER_GAME:
                enterGame();
                break;
            case MSG_MATCH_TIMEOUT:
                // The timeout only stops the timer and shows a message. matchGame stays set until
                // reset is called.
                matchTimer.stop();
                view.showMessage(false, context.getResources().getString(R.string.bb_game_match_timeout), "1004");
                break;
            case MSG_POLL_MATCH:
                pollMatch();
                break;
        }
    }

    /**
     * 启动游戏主页面游戏
     *
     * @param c           上下文
     * @param matchId     房间id
     * @param openId      用户openid
     * @param screenScene 横竖屏方向
     * @param serverIp    游戏服务器IP
     * @return 启动是否成功
     */
    public static boolean startGameActivity(Activity c, String matchId, String openId, int screenScene,
                                            String serverIp, String gamecoin, GameExtraData _gameData, Bundle bundle) {
        // 启动游戏
        Bundle params = new Bundle();
        // The caller's bundle is copied first, so the fixed keys put below overwrite any entries
        // with the same names.
        if (bundle != null) {
            if (!bundle.isEmpty()) {
                params.putAll(bundle);
            }
        }
        params.putString("roomId", matchId);
        params.putString("openId", openId);
        params.putInt("isTestAPI", GameCenterCooperation.getInstance().isTestApi() ? 1 : 0);
        params.putInt("orientation", screenScene);
        params.putString("server_ip", serverIp);
        params.putString("secret", _gameData.getSecret());
        // This JSON repeats several bundle values and adds gameId, gameCoin and version. A
        // JSONException aborts the launch with false.
        String gameData = null;
        try {
            JSONObject object = new JSONObject();
            object.put("roomId", matchId);
            object.put("openId", openId);
            object.put("isTestAPI", GameCenterCooperation.getInstance().isTestApi() ? 1 : 0);
            object.put("gameId", _gameData.getName());
            object.put("gameCoin", gamecoin);
            object.put("server_ip", serverIp);
            object.put("version", _gameData.getVersion());
            gameData = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if (Logger2.isEnabled()) {
            Logger2.debug("enterGame", "gameData = " + gameData);
        }
        params.putString("gameData", gameData);
        params.putString("userGameData", AppUtils2.buildUserJson(c));
        // The launch succeeds or fails according to what GameEnterHelper returns.
        return GameEnterHelper.enterGame(c, _gameData, params);
    }


}
