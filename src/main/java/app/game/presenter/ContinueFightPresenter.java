/*
 * Drives the screen shown after a match. It waits for the round result, lets the player ask for a
 * rematch, and reacts when the rematch is agreed or the other player leaves. Events come from
 * callers of the public dispatchGameEvent (the IM region) and from the ResultQuery and
 * RoomResultQuery helpers through onQueryResult, and both paths check each JSON payload before
 * updating the view. Network replies come back through onResult keyed by the TASK_ names, and the
 * continue-fight status reply is fed back into dispatchGameEvent as a ContinueFight event. Two
 * handler messages run the timers: WHAT_TIMEOUT for the 60-second wait on the result and
 * WHAT_COUNTDOWN for the per-second rematch countdown.
 */
package app.game.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import app.api.ApiUrls;
import app.game.GameQuery;
import app.game.ResultQuery;
import app.game.RoomResultQuery;
import app.util6.GsonUtils2;
import app.util6.Logger2;
import app.util6.ToastUtils;

import game.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

import net.jalvovia.ApiResult;

import cache.GameResultView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiContinueFight;
import tv.yixia.bbgame.model.ApiRoomStatus;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.IMApiAgreeContinueFight;
import tv.yixia.bbgame.model.IMApiExitRoom;
import tv.yixia.bbgame.model.IMApiGameResult;
import tv.yixia.bbgame.model.IMApiRequestContinueFight;
import tv.yixia.component.third.net.model.NetException;

/**
 * 处理再来一局的逻辑
 */
public class ContinueFightPresenter extends HandlerPresenter<GameResultView> implements GameQuery.Listener {

    /**
     * Action keys passed to requestTask and matched again in onResult and onNetError to tell the
     * replies apart.
     */
    public static final String TASK_EXIT_ROOM = "TaskName_exitRoom"; // 退出房间接口
    public static final String TASK_CONTINUE_FIGHT = "TaskName_continueFight"; // 再来一局接口
    public static final String TASK_CONTINUE_FIGHT_STATUS = "TaskName_continueFightStatus"; // 查询再来一局状态接口
    public static final String TASK_SHARE_REWARD_GAME = "Task_ShareWithRewardGame"; // 查询分享后的状态

    /**
     * Handler message codes handled in onMessage.
     */
    public static final int WHAT_COUNTDOWN = 1;
    public static final int WHAT_TIMEOUT = 2;

    // countdown
    public int mCountdown = 5; // seconds, 倒计时时间，会读接口返回
    /**
     * Number of ticks already shown. The view gets mCountdown - mRecord, so with mCountdown 5 it
     * shows 4, 3, 2, 1, 0.
     */
    public int mRecord = 0; // seconds， 记录当前时间
    public static final int TIMEOUT_MS = 60000; // 60 秒内游戏结果未到达则超时

    public GameTypeModel gameType;

    public String gameRoomId;
    public String gameRoundId;

    /**
     * Last accepted game result. It supplies the room and round ids to requestContinueFight and
     * requestExitRoom.
     */
    public IMApiGameResult imApiGameResult;
    /**
     * Last valid RequestContinue. Its request id is used to accept a later ContinueFight.
     */
    public IMApiRequestContinueFight requestContinueFight;
    public ApiShareReward shareReward;

    /**
     * Set once a ContinueFight event is accepted. Later ContinueFight events then return true
     * without acting.
     */
    public boolean alreadyHandleContinueFight = false; // 已经处理过再来一局消息
    /**
     * True from sending the continue-fight request until that request fails or a ContinueFight is
     * accepted. While it is true, a ContinueFight event is accepted without a matching
     * RequestContinue.
     */
    public boolean continueFightRequesting = false; // 已请求再来一局，尚未有返回

    /**
     * Both helpers report back through onQueryResult, because this presenter is passed to them as
     * their listener.
     */
    public ResultQuery gameResultCache = new ResultQuery(this);
    public RoomResultQuery roomStateHelper = new RoomResultQuery(this);

    public ContinueFightPresenter(Context ctx, GameResultView view) {
        super(ctx, view);
    }

    /**
     * Keeps the server timeout between 3 and 600 seconds: 0 becomes 3, 1000 becomes 600, and 8
     * stays 8.
     */
    private int clampTimeout(int raw) {
        return Math.min(Math.max(3, raw), 10 * 60);
    }

    /**
     * The room-state helper starts as soon as the presenter initialises. The result query starts
     * only in startContinueFightTimer.
     */
    @Override public void onInit() {
        super.onInit();
        roomStateHelper.start();
    }

    /**
     * Resets both query helpers as well as clearing the handler messages.
     */
    @Override public void clearMessages() {
        super.clearMessages();
        gameResultCache.reset();
        roomStateHelper.reset();
    }

    /**
     * The ids are mirrored into roomStateHelper, so the room-state query and handleExitRoomMessage
     * compare against the same room and round.
     */
    public void setGameRoomId(final String gameRoomId) {
        this.gameRoomId = gameRoomId;
        roomStateHelper.setRoomId(gameRoomId);
    }

    public void setGameRoundId(String gameRoundId) {
        this.gameRoundId = gameRoundId;
        roomStateHelper.setRoundId(gameRoundId);
    }

    /**
     * 开启超时计时，roundId 可用时启动本局结果查询
     */
    public void startContinueFightTimer(String gameRoundId) {
        // An empty round id skips the result query, but the 60-second timeout is still posted.
        // That timeout is removed when a new GameSubmitted result arrives.
        if (!TextUtils.isEmpty(gameRoundId)) {
            gameResultCache.setRoundId(gameRoundId); // 开启结果查询
            gameResultCache.start();
        }

        handler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIMEOUT_MS);
    }

    public String getGameRoomId() {
        return gameRoomId;
    }

    public String getGameRoundId() {
        return gameRoundId;
    }

    public GameTypeModel getGameType() {
        return gameType;
    }

    public IMApiGameResult getGameResult() {
        return imApiGameResult;
    }

    public boolean isContinueFightHandled() {
        return alreadyHandleContinueFight;
    }

    /**
     * 查询分享奖励
     */
    public void requestShareReward() {
        // Sends no parameters. The reply is handled under TASK_SHARE_REWARD_GAME in onResult.
        requestTask(ApiUrls.getShareSuccessUrl(), null, TASK_SHARE_REWARD_GAME);
    }

    @Override public void onResult(@NonNull String action, @NonNull ApiResult result) {

        // The reply is parsed before success is checked, so a timeout sent by the server is
        // applied either way.
        if (TextUtils.equals(action, TASK_CONTINUE_FIGHT)) {

            ApiContinueFight apiContinueFight = GsonUtils2.fromJson4(result.getData(), ApiContinueFight.class);
            if (apiContinueFight != null) {
                mCountdown = clampTimeout(apiContinueFight.getTimeout());
            }

            // 提示再来一局结果
            view.showFightAgainState(result.isSuccess());

            // On success the countdown restarts from zero: any pending tick is removed, the first
            // tick comes after 800 ms and later ones every second. The room status is then queried
            // once.
            if (result.isSuccess()) {
                mRecord = 0;
                handler.removeMessages(WHAT_COUNTDOWN);
                handler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 800); // 延时启动倒计时

                queryContinueFightStatus();
            } else {
                // Clearing the flag means a later ContinueFight is accepted only if it matches the
                // request id of a stored RequestContinue. An empty server message falls back to
                // the generic failure string.
                continueFightRequesting = false;
                ToastUtils.showText(context,
                        TextUtils.isEmpty(result.getMsg()) ? context.getResources().getString(R.string.bb_game_common_operate_fail) : result.getMsg());
                view.showFightAgainState(false);
                reportResult(action, result.getCode());
            }
        } else if (TextUtils.equals(action, TASK_CONTINUE_FIGHT_STATUS)) {

            if (result.isSuccess()) {
                // The status reply goes through the same checks as the IM ContinueFight message.
                // continueFightRequesting is not cleared on this success path, so the reply can
                // pass without a matching RequestContinue.
                dispatchGameEvent("ContinueFight", result.getData());
            } else {
                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "TaskName_continueFightStatus no ok; " + result);
                }

                reportResult(action, result.getCode());
            }
        } else if (TextUtils.equals(action, TASK_SHARE_REWARD_GAME)) {
            if (result.isSuccess()) {

                // A null parse keeps the previously stored reward, but the view is still called
                // with the null value.
                ApiShareReward apiShareReward = GsonUtils2.fromJson4(result.getData(), ApiShareReward.class);
                if (apiShareReward != null) {
                    shareReward = apiShareReward;
                }

                view.showShareReward(apiShareReward);
            } else {

                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "Task_ShareWithRewardGame,fail: " + result.getMsg());
                }

                reportResult(action, result.getCode());
            }
        }
    }

    /**
     * Room and round ids come from the last game result, not from gameRoomId and gameRoundId.
     * Without a result nothing is sent and the requesting flag stays unchanged.
     */
    public void requestContinueFight() {
        if (imApiGameResult != null) {
            Map<String, String> param = new HashMap<>();
            param.put("room_id", imApiGameResult.getRoomId());
            param.put("game_round_id", imApiGameResult.getGameRoundId());
            requestTask(ApiUrls.getContinueGameUrl(), param, TASK_CONTINUE_FIGHT);
            continueFightRequesting = true; // 标记已请求服务器
        } else {
            if (Logger2.isEnabled()) {
                Logger2.warning(simpleName, "continueFight ignore ,mImApiGameResult is null");
            }
        }
    }

    /**
     * 查询房间状态
     */
    private void queryContinueFightStatus() {
        // Both ids set through the setters are required. Otherwise only a warning is logged and no
        // status request is made.
        if (!TextUtils.isEmpty(gameRoomId) && !TextUtils.isEmpty(gameRoundId)) {

            Map<String, String> param = new HashMap<>();
            param.put("room_id", gameRoomId);
            param.put("game_round_id", gameRoundId);

            requestTask(ApiUrls.getQueryContinueUrl(), param, TASK_CONTINUE_FIGHT_STATUS);
        } else {
            if (Logger2.isEnabled()) {
                Logger2.warning(simpleName, "queryContinueFightStatus ignore ,mGameRoomId =  " + gameRoomId + "; mGameRoundId = " + gameRoundId);
            }
        }
    }

    public void requestExitRoom() {
        // Prefers the room id of the received game result and falls back to the id set through
        // setGameRoomId. With neither, no exit request is sent.
        String roomId = null;
        if (imApiGameResult != null) {
            roomId = imApiGameResult.getRoomId();
        } else {
            roomId = getGameRoomId();
        }

        if (!TextUtils.isEmpty(roomId)) {
            Map<String, String> param = new HashMap<>();
            param.put("room_id", roomId);

            requestTask(ApiUrls.getExitRoomUrl(), param, TASK_EXIT_ROOM);
        }
    }

    /*==============
     * region - IM
     * =============*/
    @Override public boolean onQueryResult(@NonNull String action, @Nullable ApiResult result) {
        // A null result is forwarded as null JSON, and the boolean from dispatchGameEvent is
        // returned to the query helper.
        return dispatchGameEvent(action, result == null ? null : result.getData());
    }

    /**
     * Returns true when the event is recognised and accepted, including an ignored duplicate.
     * Returns false for unknown actions, for payloads that fail to parse or are invalid, and for a
     * room status that is not an exit.
     */
    public boolean dispatchGameEvent(String action, String json) {
        // region - 消息分发处理及验证
        if (TextUtils.equals(action, "GameSubmitted")/* 接收比赛结果 */) {
            IMApiGameResult imApiGameResult = GsonUtils2.fromJson4(json, IMApiGameResult.class);
            if (imApiGameResult == null || !imApiGameResult.isValid()) {
                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "dirty data for GameSubmitted; json = " + json);
                }
                return false;
            }

            // A round that gameResultCache already matches is a duplicate and is only logged. A
            // new round cancels the 60-second timeout before the result is stored and shown.
            if (gameResultCache.matches(imApiGameResult.getGameRoundId())) {
                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "already receive GameSubmitted gameRoundId = " + imApiGameResult.getGameRoundId() + ", we just ignore it");
                }
            } else {
                handler.removeMessages(WHAT_TIMEOUT);
                gameResultCache.ensureHandler();

                this.imApiGameResult = imApiGameResult;
                view.showResult(imApiGameResult);

                if (Logger2.isEnabled()) {
                    Logger2.debug(simpleName, "handle GameSubmitted; ok");
                }
            }
        } else if (TextUtils.equals(action, "RequestContinue")/* 接收再来一句请求 */) {
            IMApiRequestContinueFight requestContinueFight = GsonUtils2.fromJson4(json, IMApiRequestContinueFight.class);

            if (requestContinueFight == null || !requestContinueFight.isValid()) {
                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "dirty data for RequestContinue; json = " + json);
                }
                return false;
            }

            this.requestContinueFight = requestContinueFight;

            // The request is stored whoever sent it, so its id can be checked against a later
            // ContinueFight. The prompt is shown only when another user sent it.
            if (!TextUtils.equals(requestContinueFight.getOpenId(), UserInfoManager.getInstance().getOpenId())) {
                view.showPlayAgainText(this.requestContinueFight.getText());
            }
        } else if (TextUtils.equals(action, "ContinueFight")/* 接收游戏进入ContinueFight 状态 */) {
            IMApiAgreeContinueFight agreeContinueFight = GsonUtils2.fromJson4(json, IMApiAgreeContinueFight.class);
            if (agreeContinueFight == null || !agreeContinueFight.isValid()) {
                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "dirty data for ContinueFight; json = " + json);
                }
                return false;
            }

            // 防止重复接收再来一局消息
            if (alreadyHandleContinueFight) {
                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "mAlreadyHandleContinueFight is true,so ignore");
                }
                // Returning true marks the duplicate as handled, unlike invalid data, which
                // returns false.
                return true;
            }

            // 没通过接口点击'再来一局'， 只收到RequestContinue 就直接收到ContinueFight消息，此种情况判定为脏数据
            if (!continueFightRequesting && (requestContinueFight == null || !TextUtils.equals(agreeContinueFight.getRequestId(),
                    requestContinueFight.getRequestId()))) {
                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "dirty data for ContinueFight,not receive RequestContinue before");
                }
                return false;
            }

            // Reached when this user's own request is in flight or the stored RequestContinue
            // carries the same request id. Both flags change before onContinueFightAgreed runs, so
            // a repeated message is ignored.
            continueFightRequesting = false;
            alreadyHandleContinueFight = true; // 防止表演状态重复消息
            onContinueFightAgreed();
        } else if (TextUtils.equals(action, "ExitRoom")) {

            IMApiExitRoom imApiExitRoom = GsonUtils2.fromJson4(json, IMApiExitRoom.class);
            if (imApiExitRoom == null || !imApiExitRoom.isValid()) {
                if (Logger2.isEnabled()) {
                    Logger2.warning(simpleName, "dirty data for ExitRoom; json = " + json);
                }
                return false;
            }
            handleExitRoomMessage();
        } else if (TextUtils.equals(action, "api_query_room")) {
            ApiRoomStatus roomStatus = GsonUtils2.fromJson4(json, ApiRoomStatus.class);

            if (roomStatus == null) {
                return false;
            }

            // A room that is still open is not an exit: its text may be shown, yet false is
            // returned. When is_exit is true, the shared exit handling runs.
            if (!roomStatus.isIs_exit()) {
                if (!TextUtils.isEmpty(roomStatus.getText())) {
                    view.showPlayAgainText(roomStatus.getText());
                }

                return false;
            } else {
                handleExitRoomMessage();
            }
        } else {
            return false;
        }
        return true;
        // endregion
    }

    @Override public void onNetError(@NonNull String action, @NonNull NetException error) {
        // Only the continue-fight task changes state here; other actions get only the base
        // handling.
        super.onNetError(action, error);
        if (TextUtils.equals(action, TASK_CONTINUE_FIGHT)) {
            // 提示在来一句结果失败
            continueFightRequesting = false;
            view.showFightAgainState(false);
        }
    }

    private void onContinueFightAgreed() {
        view.finishWithRematch();
    }

    private void handleExitRoomMessage() {
        // If roomStateHelper reports the current room and round as already matched, the exit was
        // already handled through the query and is only logged. Otherwise the countdown is stopped
        // and the leave notice is shown. ensureHandler is called in both cases.
        if (roomStateHelper.matchesRoomStatus(gameRoomId, gameRoundId)) {
            if (Logger2.isEnabled()) {
                Logger2.warning(simpleName, "already consume exit room message, at http");
            }
        } else {
            handler.removeMessages(WHAT_COUNTDOWN); // remove countdown message if needed
            mRecord = 0;
            // 显示退出房间提示
            view.showFriendsOut();
        }
        roomStateHelper.ensureHandler();
    }
    /*==============
     * endregion - IM
     * =============*/

    public ApiShareReward getShareReward() {
        return shareReward;
    }

    public void setGameResult(IMApiGameResult imApiGameResult) {
        this.imApiGameResult = imApiGameResult;
    }

    public void setGameType(GameTypeModel gameType) {
        this.gameType = gameType;
    }

    @Override public void onMessage(Message msg) {
        switch (msg.what) {
            case WHAT_COUNTDOWN:
                // Each tick adds one second. With mCountdown 3 the ticks show 2, 1 and 0, and the
                // third tick stops rescheduling because mRecord is no longer below mCountdown.
                mRecord++;
                view.showCountdown(mCountdown - mRecord);
                if (mRecord < mCountdown) {
                    handler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
                }
                break;
            case WHAT_TIMEOUT:
                // 超过一分钟仍未收到游戏结果
                gameResultCache.stop();
                roomStateHelper.stop();
                view.showWaitTimeout();
                break;
        }
    }
}
