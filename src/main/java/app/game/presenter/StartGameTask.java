/*
 * Runs a game's pre-start screen: requestStartGame loads the prepare data, requestRankList loads
 * the ranking, and shareWithReward reports a share, with every reply coming back through onResult
 * or onNetError keyed by its action string, parsed into a field and forwarded to the view. When
 * built with pendingStart, the first successful prepare reply picks a game type the user can
 * afford and, given a positive auto-start time, runs a once-per-second countdown as MSG_AUTO_START
 * messages on the handler until zero or stopCountdown. Several bundle builders read prepareData
 * and gameType, so they expect the prepare reply and a chosen type first.
 */
package app.game.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiUrls;
import app.game.GameEnterHelper;
import app.game.ShareBundles;
import app.util6.AppUtils2;
import app.util6.GsonUtils2;
import app.util6.IntParser;
import app.util6.Logger2;
import app.util6.ToastUtils;
import game.UserInfoManager;
import net.jalvovia.ApiResult;
import callback.LoadingListener;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiPrepareStartGame;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.PermanentPropModel;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.model.UserRankData;
import tv.yixia.component.third.net.model.NetException;

public class StartGameTask extends HandlerPresenter<LoadingListener> {
	public static final String TASK_START_GAME = "Task_StartGame";

	public static final String TASK_USER_RANK_LIST = "Task_UserRankList";

	/**
	 * Message code for countdown ticks; arg1 carries the seconds still remaining.
	 */
	public static final int MSG_AUTO_START = 4097;

	public static final String TASK_SHARE_REWARD_GAME = "Task_ShareWithRewardGame";

	public GameExtraData      gameExtra;
	public ApiPrepareStartGame     prepareData;
	public ApiShareReward shareReward;
	/**
	 * True from startCountdown until stopCountdown, covering both a natural end and a cancel.
	 */
	public boolean               autoStarting;
	/**
	 * Consumed by the first successful prepare reply, so auto-start is attempted at most once per
	 * task.
	 */
	public boolean pendingAutoStart = false;
	public PermanentPropModel    prop;
	public GameTypeModel         gameType;
	public UserRankData userRankData;

	public StartGameTask(Context context, LoadingListener view, GameExtraData gameMeta, boolean pendingStart){
		super(context, view);
		this.gameExtra = gameMeta;
		this.pendingAutoStart = pendingStart;
		// Reporting falls back to "0" name and version when no game metadata is given.
		if(gameMeta != null){
			setReportInfo(gameMeta.getName(), "" + gameMeta.getVersion(), "101");
		}else{
			setReportInfo("0", "0", "101");
		}
	}

	public void setGameType(GameTypeModel gameType) {
		this.gameType = gameType;
	}

	public void setProp(PermanentPropModel prop) {
		this.prop = prop;
	}

	@Override
	public void onMessage(Message msg) {
		// With arg1 at 3 the view sees ticks 3, 2 and 1 a second apart, then the message with 0
		// ends the countdown as forced. A copy is posted because the handled message is recycled
		// after dispatch; the decrement comes first so the copy carries the new count.
		if(msg.what == MSG_AUTO_START){
			if(msg.arg1 == 0){
				 stopCountdown(true);
			}else{
				view.onCountdownTick(msg.arg1);
				--msg.arg1;
				handler.sendMessageDelayed(Message.obtain(msg), 1000);
			}
		}
	}

	public void requestStartGame() {
		Map<String, String> param = new HashMap<>();
		param.put("name", gameExtra.getName());
		requestTask(ApiUrls.getPrepareInfoUrl(), param, TASK_START_GAME);
	}

	public void requestRankList(){
		Map<String, String> param = new HashMap<>();
		param.put("name", gameExtra.getName());
		requestTask(ApiUrls.getUserRankingListUrl(), param, TASK_USER_RANK_LIST);
	}

	@Override
	public void onNetError(String action, NetException e) {
		super.onNetError(action, e);
		// Network failure on the start request passes a null result, which lets the view tell it
		// from a server-side failure; rank failures just show an empty ranking and other actions
		// toast.
		if(TextUtils.equals(action, TASK_START_GAME)){
			view.onRequestFailed(null);
		}else if(TextUtils.equals(action, TASK_USER_RANK_LIST)){
			view.onUserRankEmpty();
		}else{
			ToastUtils.showResText(context, R.string.string_prompt_request_net_fail);
		}
	}

	@Override
	public void onResult(@NonNull String action, @NonNull ApiResult result) {
		if(result.isSuccess()){
			if(TextUtils.equals(action, TASK_START_GAME)){
				prepareData = GsonUtils2.fromJson4(result.getData(), ApiPrepareStartGame.class);
				// The flag is cleared whether or not the countdown starts, and the view is told
				// about the data only after the countdown has begun.
				if(pendingAutoStart){
					GameTypeModel gt = findAffordableType();
					if(prepareData.getAuto_start_time() > 0 && gt != null){
						setGameType(gt);
						startCountdown();
					}
					pendingAutoStart = false;
				}
				view.onPrepareDataLoaded(prepareData);
			}else if(TextUtils.equals(action, TASK_SHARE_REWARD_GAME)){
				shareReward = GsonUtils2.fromJson4(result.getData(), ApiShareReward.class);
				view.onShareRewardLoaded(shareReward);
			}else if(TextUtils.equals(action, TASK_USER_RANK_LIST)){
				userRankData = GsonUtils2.fromJson4(result.getData(), UserRankData.class);
				if(userRankData.isValid()){
					view.onUserRankLoaded(userRankData);
				}else{
					view.onUserRankEmpty();
				}
			}
		}else{
			// Share-reward failures are only logged, but every failed action is reported with its
			// code.
			if(TextUtils.equals(action, TASK_START_GAME)){
				view.onRequestFailed(result);
			}else if(TextUtils.equals(action, TASK_SHARE_REWARD_GAME)){
				if(Logger2.isEnabled()){
					Logger2.warning(simpleName, TASK_SHARE_REWARD_GAME + ",fail: " + result.getMsg());
				}
			}else if(TextUtils.equals(action, TASK_USER_RANK_LIST)){
				view.onUserRankEmpty();
			}
			reportResult(action, result.getCode());
		}
	}

	/**
	 * Prefers the strength type when its cost fits the user's strength, else the coin type when
	 * its cost fits the balance and strength is above zero. Example: strength cost 5 with strength
	 * 3, coin cost 10 with balance 20 and strength 3 gives the coin type; an unparseable cost
	 * counts as 0.
	 */
	private GameTypeModel findAffordableType() {
		List<GameTypeModel> types = prepareData.getTypes();
		UserData user = UserInfoManager.getInstance().getUserData();
		if(user != null && types != null && types.size() > 0){
			GameTypeModel model = findTypeByName(types, "strength");
			if(model != null && IntParser.parseOrDefault(model.getValue(), 0) <= user.getStrength()){
				return model;
			}
			model = findTypeByName(types, "coin");
			if(model != null && IntParser.parseOrDefault(model.getValue(), 0) <= user.getBalance() && user.getStrength() > 0){
				return model;
			}
		}
		return null;
	}

	/**
	 * Returns the first type whose type string matches, or null when none does or the list is
	 * empty.
	 */
	private GameTypeModel findTypeByName(List<GameTypeModel> types, String name) {
		if(types != null && types.size() > 0){
			for(GameTypeModel type : types){
				if(TextUtils.equals(type.getType(), name)){
					return type;
				}
			}
		}
		return null;
	}

	/**
	 * The view gets the duration in milliseconds, while the first tick message is sent at once
	 * with the whole seconds count; prepareData must already be loaded.
	 */
	public void startCountdown() {
		autoStarting = true;
		view.onCountdownStart(getPrepareData().getAuto_start_time() * 1000);
		Message msg = new Message();
		msg.what = MSG_AUTO_START;
		msg.arg1 = getPrepareData().getAuto_start_time();
		handler.sendMessage(msg);
	}

	public void stopCountdown(boolean force){
		autoStarting = false;
		// Removing queued ticks stops any tick from arriving after the finish callback.
		handler.removeMessages(MSG_AUTO_START);
		view.onCountdownFinish(force);
	}

	public UserRankData getRankData(){
		return userRankData;
	}

	public int getRequirementStatus() {
		return checkGameType(gameType);
	}

	/**
	 * Codes: 0 when user or type is missing, -1 for too little strength, -3 for a coin type while
	 * logged out, -2 for too little balance, 1 otherwise; login is checked before balance, and any
	 * other type string yields 1.
	 */
	public static int checkGameType(GameTypeModel gameType) {
		UserData user = UserInfoManager.getInstance().getUserData();
		if(user == null || gameType == null){
			return 0;
		}

		if(TextUtils.equals(gameType.getType(), "strength")){
			if(IntParser.parseOrDefault(gameType.getValue(), 0) > user.getStrength()){
				return -1;
			}
		}else if(TextUtils.equals(gameType.getType(), "coin")){
			if(!AppUtils2.isLoggedIn()){
				return -3;
			}
			if(IntParser.parseOrDefault(gameType.getValue(), 0) > user.getBalance()){
				return -2;
			}
		}
		return 1;
	}

	public Bundle buildShareBundle() {
		if(prepareData == null){
			return null;
		}
		return ShareBundles.fromShareData(prepareData.getShareData());
	}

	public Bundle buildInviteBundle() {
		if(prepareData == null || prepareData.getInviteShareData() == null){
			return null;
		}

		String url = prepareData.getInviteShareData().getUrl();
		if(!TextUtils.isEmpty(url)){
			StringBuilder sb = new StringBuilder();
			// The id is type and value joined, for example "coin10", followed by a millisecond
			// timestamp; "&" is used when the URL already has a query, "?" otherwise.
			String flag = url.contains("?") ? "&" : "?";
			sb.append(url).append(flag).append("id=").append(gameType.getType()).append(gameType.getValue()).append("&timestamp=")
					.append(System.currentTimeMillis());
			url = sb.toString();
		}
		return ShareBundles.fromInviteData(prepareData.getInviteShareData(), url);
	}

	public Bundle buildPropBundle() {
		Bundle data = new Bundle();
		// Prop id 0 stands for no prop selected.
		int propId = prop == null ? 0 : prop.getPropId();
		data.putParcelable("_intent_gameMeta", gameExtra);
		data.putParcelable("_intent_gameType", gameType);
		data.putInt("_intent_gamePropId", propId);
		data.putBoolean("_intent_hasRanking", prepareData.hasRanking());
		return data;
	}

	public void shareWithReward(){
		requestTask(ApiUrls.getShareSuccessUrl(), (Map<String, String>) null, TASK_SHARE_REWARD_GAME);
	}

	public void cancelCountdown() {
		stopCountdown(false);
	}

	public Bundle buildGameBundle() {
		Bundle data = new Bundle();
		int propId = prop == null ? 0 : prop.getPropId();
		data.putParcelable("_intent_gameMeta", gameExtra);
		data.putParcelable("_intent_gameType", gameType);
		data.putInt("_intent_gamePropId", propId);
		String url = getGameExtra().getUrl();
		String localPath = GameEnterHelper.resolvePluginPath(gameExtra);
		// A resolved local plugin path is loaded as a file URL; otherwise the game's remote URL is
		// used.
		data.putString("webUrl", TextUtils.isEmpty(localPath) ? url : "file://" + localPath);
		return data;
	}

	public GameExtraData getGameExtra() {
		return gameExtra;
	}

	public GameTypeModel getGameType() {
		return gameType;
	}

	public int getPropId() {
		return prop != null ? prop.getPropId() : 0;
	}
	public ApiPrepareStartGame getPrepareData() {
		return prepareData;
	}

	public ApiShareReward getShareReward() {
		return shareReward;
	}

	public boolean isAutoStarting() {
		return autoStarting;
	}
}
