/*
 * Shows the outcome of a two-player game round and lets the player rematch, switch game, switch
 * opponent, share or leave. onCreate reads room id, round id, game type and an optional result
 * from the intent's "_bundle" extra and hands them to a ContinueFightPresenter. With a result it
 * renders it at once; without one it shows a waiting state and starts the presenter's timer. The
 * presenter reports back through the GameResultView callbacks such as showResult, showCountdown
 * and finishWithRematch. Every exit except back sets RESULT_OK with a "what" code of 100 to 103
 * for the caller. A successful share, received as a "userShareResult" event, can trigger a
 * share-reward request.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanveto.player.R;

import app.game.ShareBundles;

import java.util.List;

import app.image2.ImageLoaderHolder;

import events.filter.FilteredEventManager;
import events.filter.FilteredObserver;

import app.game.presenter.ContinueFightPresenter;

import app.util6.Logger2;
import app.util6.ToastUtils;

import cache.GameResultView;

import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.IMApiGameResult;
import tv.yixia.bbgame.model.IMGameResultUserData;
import tv.yixia.bbgame.widget.BigRoundButton;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import com.pelteno.view.Tips;

import game.UserInfoManager;

import app.gamecenter.GameCenterCooperation;

import stat.StatEvent;
import stat.StatReporter;

/**
 * 连接成功跳转到比赛结果界面
 * 里面包含，超时，两端显示胜负结果，等待对方操作
 */
@Deprecated
public class GameResultActivity extends GameBaseFragmentActivity implements GameResultView, FilteredObserver {

    /**
     * 界面上的提示信息
     */
    @BindView(R.id.bb_pic_top_view_container)
    public Tips mTips;

    /**
     * 对战结果描述
     */
    @BindView(R.id.ad_down_close_img)
    public TextView mResultTx;
    /**
     * 新纪录
     */
    @BindView(R.id.activity_chooser_view_content)
    public TextView mNewRecordTx;

    /**
     * 胜利者或者平局，双方头像
     */
    @BindView(R.id.ad_down_install_txt)
    public ImageView mWinnerImg;

    /**
     * 胜利次数
     */
    @BindView(tv.yixia.bbgame.R.id.actions)
    public TextView mMinePercentTx;

    @BindView(R.id.ad_dislike_img)
    public TextView mResultTipTx;

    @BindView(R.id.ad_detail_layout)
    public TextView mResultTagTextView;


    /**
     * 我的头像
     */
    @BindView(R.id.action_mode_close_button)
    public ImageView mMineIconImg;

    /**
     * 我的名字
     */
    @BindView(tv.yixia.bbgame.R.id.action_text)
    public TextView mMineNameTx;

    /**
     * 对方头像
     */
    @BindView(R.id.action_menu_divider)
    public ImageView mFriendsIconImg;

    /**
     * 对方名字
     */
    @BindView(R.id.action_menu_presenter)
    public TextView mFriendsNameTx;

    /**
     * 对方的状态,eg:再来一局， 结束游戏
     */
    @BindView(R.id.ad_down_dialog_view_3)
    public TextView mFriendsStatusTx;

    /**
     * 对方
     */
    @BindView(R.id.action_mode_bar)
    public TextView mFriendsPercentTx;

    /**
     * 战斗结果容器，对战结果，头像信息, 在等待的时候设置该区域隐藏
     */
    @BindView(R.id.bb_user_channel_bvalue_layout)
    public View mResultArea;

    /**
     * 时间
     */
    @BindView(R.id.ad_down_dialog_view)
    public TextView mUseTimeTx;
    /**
     * 时间单位
     */
    @BindView(R.id.ad_down_dialog_view_2)
    public TextView mUseTimeUnitTx;
    /**
     * 分享
     */
    @BindView(R.id.bb_user_channel_bvalue_help_iv)
    public ImageView mShareImg;
    /**
     * 再来一局
     */
    @BindView(R.id.action_mode_bar_stub)
    public TextView mPlayAgainTx;
    /**
     * 分享带有赏赐金币的ui
     */
    @BindView(R.id.ad_area_container_ll)
    public ShareWithRewardView mShareWithRewardView;

    /**
     * 返回图标
     */
    @BindView(R.id.bb_topic_ugc_player_fragment)
    public ImageView mBackImg;

    @BindView(R.id.action_frame)
    public TextView mChangeGameTx;

    @BindView(tv.yixia.bbgame.R.id.action_divider)
    public TextView mChangeFriendsTx;

    @BindView(R.id.bb_user_channel_description_name_txt)
    public View mOperateArea;

    @BindView(R.id.ad_down_dialog_view_4)
    public LinearLayout mWinInfoAreaView;

    @BindView(R.id.ad_down_install_tips_txt)
    public ImageView mWinTypeImg;

    @BindView(R.id.ad_down_dialog_view_5)
    public TextView mWinValueTx;

    /**
     * 再来一局
     */
    @BindView(tv.yixia.bbgame.R.id.action_image)
    public BigRoundButton mFightAgainBtn;

    /**
     * 记录点击事件
     */
    public long lastClickTime;

    /**
     * Created in onCreate before any click or back handling, which call it without a null check.
     */
    public ContinueFightPresenter presenter;

    /**
     * Game metadata from the "_intent_gameMeta" bundle entry; stays null when the bundle lacks it,
     * and buildStatEvent then falls back to defaults.
     */
    public GameExtraData gameExtraData;

    /**
     * Keys that onCreate reads from the "_bundle" extra; a caller must store room id, round id,
     * type and result under these names.
     */
    public static final String gameRoomIdKey = "Params_gameRoomId";
    public static final String gameRoundIdKey = "Params_gameRoundId";
    public static final String gameTypeKey = "Params_gameType";
    public static final String gameResultKey = "Params_gameResult";

    /**
     * Picks the entry whose openId equals the current user's; if none matches, falls back to the
     * first user. Any exception, such as a null result, a null list or an empty list, yields null.
     * Example: users [A, B] with own id B gives B; with own id X gives A.
     */
    private IMGameResultUserData findSelf(IMApiGameResult gameResult) {
        try {
            for (IMGameResultUserData one : gameResult.getUsers()) {
                if (TextUtils.equals(one.getOpenId(), UserInfoManager.getInstance().getOpenId())) {
                    return one;
                }
            }
            return gameResult.getUsers().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first user whose openId differs from the current user's; if every entry matches,
     * falls back to index 1. With a one-element list that index throws, and the method returns
     * null.
     */
    private IMGameResultUserData findOpponent(IMApiGameResult gameResult) {
        try {
            for (IMGameResultUserData one : gameResult.getUsers()) {
                if (!TextUtils.equals(one.getOpenId(), UserInfoManager.getInstance().getOpenId())) {
                    return one;
                }
            }
            return gameResult.getUsers().get(1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single handler for all bound buttons. After the presenter has handled a continue-fight
     * request, every click is ignored, and back presses are blocked the same way.
     */
    @OnClick({2131493235, 2131492913, 2131492912, 2131492914, 2131492934, 2131493236, 2131492940})
    public void onViewClick(View v) {
        if (presenter.isContinueFightHandled()) {
            //已经进入游戏就不让点击其他的选项了。
            if (Logger2.isEnabled()) {
                Logger2.warning(TAG, "isEnteringGame true,so ignore !!!");
            }
            return;
        }
        //防止频繁点击。
        long currentTime = System.currentTimeMillis();
        // Debounce: a tap at 1000 ms followed by one at 1150 ms gives 150 < 200, so the second is
        // dropped. lastClickTime is not updated on a dropped tap, so a third tap at 1210 ms passes
        // (210).
        if (currentTime - lastClickTime < 200) {
            return;
        }
        lastClickTime = currentTime;

        if (v.getId() == tv.yixia.bbgame.R.id.title_back_img) {
            onBackPressed();
        } else if (v.getId() == tv.yixia.bbgame.R.id.bb_game_result_change_game_tx) {
            finishWithChangeGame();

            // Action codes "403", "404" and "405" tell continue, change game and change opponent
            // apart in the stats.
            StatEvent statEvent = buildStatEvent("404");
            StatReporter.report(statEvent);
        } else if (v.getId() == tv.yixia.bbgame.R.id.bb_game_result_continue_fight_btn) {
            // Swaps the fight button for a disabled waiting label before the request goes out; the
            // presenter later drives it through showCountdown, showFightAgainState or
            // finishWithRematch.
            mFightAgainBtn.setVisibility(View.GONE);
            mFriendsStatusTx.setVisibility(View.VISIBLE);
            mFriendsStatusTx.setEnabled(false);
            mFriendsStatusTx.setText(tv.yixia.bbgame.R.string.bb_game_result_wait_friends_choice);

            presenter.requestContinueFight();

            StatEvent statEvent = buildStatEvent("403");
            // A missing game type is reported as "0" rather than left unset.
            if (presenter.getGameType() == null) {
                statEvent.getExtra().setValue("0");
            } else {
                statEvent.getExtra().setValue(presenter.getGameType().getValue());
            }
            StatReporter.report(statEvent);
        } else if (v.getId() == tv.yixia.bbgame.R.id.bb_game_result_change_friends_tx) {
            presenter.requestExitRoom();

            StatEvent statEvent = buildStatEvent("405");
            if (presenter.getGameType() == null) {
                statEvent.getExtra().setValue("0");
            } else {
                statEvent.getExtra().setValue(presenter.getGameType().getValue());
            }
            StatReporter.report(statEvent);

            // Code 100 tells the caller to pick a new opponent; the room is exited first, so the
            // caller starts from outside it.
            Intent intent=new Intent();
            intent.putExtra("what", 100);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == tv.yixia.bbgame.R.id.bb_game_result_wait_friends_choice_tx) {
            finishWithFriendsWait();
        }else if(v.getId()== tv.yixia.bbgame.R.id.title_share_img||v.getId()==tv.yixia.bbgame.R.id.bb_game_result_share_view){
            // Share data comes from the current user's entry in the presenter's result; if that
            // entry cannot be found, the tap does nothing and nothing is reported.
            IMGameResultUserData user = findSelf(presenter.getGameResult());
            if(user!=null) {
                Bundle bundle = ShareBundles.fromShareData(user.getShareData());
                GameCenterCooperation.getInstance().share(this, bundle);

                // Empty action with source "701"; update reports the matching share-success event
                // with the same source.
                StatEvent statEvent = buildStatEvent("");
                statEvent.setSource("701");
                StatReporter.reportShareClick(statEvent);
            }
        }
    }

    /**
     * Presenter callback for an accepted rematch; code 102 is returned without exiting the room,
     * unlike the other exits.
     */
    @Override
    public void finishWithRematch() {
        Intent intent = new Intent();
        intent.putExtra("what", 102);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Code 101 asks the caller to switch to another game after leaving the room.
     */
    private void finishWithChangeGame() {
        presenter.requestExitRoom();

        Intent intent = new Intent();
        intent.putExtra("what", 101);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Code 103 returns the player to wait for the friend after leaving the room.
     */
    @Override
    public void finishWithFriendsWait() {
        presenter.requestExitRoom();

        Intent intent = new Intent();
        intent.putExtra("what", 103);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Every event gets source "4" and the given action. Without game metadata, the name is "" and
     * the version is "0"; with it, the version number is turned into a string.
     */
    private StatEvent buildStatEvent(String page) {
        StatEvent statEvent = new StatEvent();
        statEvent.setGameName(gameExtraData == null ? "" : gameExtraData.getName());
        statEvent.setGameVersion(gameExtraData == null ? "0" : gameExtraData.getVersion() + "");
        statEvent.setSource("4");
        statEvent.setAction(page);
        return statEvent;
    }

    /**
     * Returns early on a null or invalid result, or when either player cannot be resolved, leaving
     * the current views as they are.
     */
    @Override
    public void showResult(IMApiGameResult result) {
        if (result == null || !result.isValid()) {
            return;
        }
        final IMGameResultUserData self = findSelf(result);
        IMGameResultUserData opponent = findOpponent(result);
        if (self == null || opponent == null) {
            return;
        }
        ImageLoaderHolder.getDelegate().load(this, mWinnerImg, self.getFaceImg(), 2);
        // Neither fail nor win means a draw. The brief tip is set only in the win branch, so other
        // outcomes keep the tip hidden from onCreate.
        if (self.isFail()) {
            mResultTx.setBackgroundResource(tv.yixia.bbgame.R.drawable.bb_game_common_round_corner_bg_gray);
            mResultTx.setText(tv.yixia.bbgame.R.string.fail);
        } else if (self.isWin()) {
            mResultTx.setText(tv.yixia.bbgame.R.string.victory);
            mResultTx.setBackgroundResource(tv.yixia.bbgame.R.drawable.bb_game_common_round_corner_bg_yellow);
            if (!TextUtils.isEmpty(self.getBrief())) {
                mResultTipTx.setVisibility(View.VISIBLE);
                mResultTipTx.setText(self.getBrief());
            } else {
                mResultTipTx.setVisibility(View.GONE);
            }
        } else {
            mResultTx.setBackgroundResource(tv.yixia.bbgame.R.drawable.bb_game_common_round_corner_bg_gray);
            mResultTx.setText(tv.yixia.bbgame.R.string.pingju);
        }
        ImageLoaderHolder.getDelegate().load(this, mMineIconImg,  self.getFaceImg(), 2);
        ImageLoaderHolder.getDelegate().load(this, mFriendsIconImg, opponent.getFaceImg(), 2);
        mMineNameTx.setText(self.getNickName());
        mFriendsNameTx.setText(opponent.getNickName());

        mUseTimeTx.setText(self.getScore());
        mUseTimeUnitTx.setText(self.getUnit());
        // The coin area shows only for a nonzero change. Example: 50 gives "+ 50" and -30 gives "-
        // 30", because the sign goes in the format and the absolute value fills it.
        if (self.getWinCoins() != 0) {
            mWinInfoAreaView.setVisibility(View.VISIBLE);
            mNewRecordTx.setVisibility(self.isNewRecord() ? View.VISIBLE : View.GONE);
            mResultTagTextView.setText(self.getTag());
            String prefix = self.getWinCoins() > 0 ? "+ %d" : "- %d";
            int value = Math.abs(self.getWinCoins());
            mWinValueTx.setText(String.format(prefix, value));
        } else {
            mWinInfoAreaView.setVisibility(View.GONE);
            mNewRecordTx.setVisibility(View.GONE);
        }

        // A positive share reward replaces the plain share icon with the reward view;
        // showShareReward applies the same rule to later reward data.
        if (self.getShareCoins() > 0) {
            mShareWithRewardView.setVisibility(View.VISIBLE);
            mShareImg.setVisibility(View.GONE);
            mShareWithRewardView.setMany(self.getShareCoins());
        } else {
            mShareWithRewardView.setVisibility(View.GONE);
            mShareImg.setVisibility(View.VISIBLE);
        }

                // The "strength" type uses button type 2 without a sub-icon; any other type shows
                // the coin icon with type 0. The cost text comes from result.getValue().
                if (TextUtils.equals("strength", result.getType())) { //体力
                    mFightAgainBtn.setType(2);
                } else {
                    //金币、奖券
                    mFightAgainBtn.setSubIcon(tv.yixia.bbgame.R.mipmap.bb_game_big_coin);
                    mFightAgainBtn.setType(0);
                }
                mFightAgainBtn.setSubTitle(result.getValue());
                mFightAgainBtn.setMainTitle(getResources().getString(tv.yixia.bbgame.R.string.bb_game_result_continue_fight));

        mMinePercentTx.setText(String.valueOf(self.getWinCount()));
        mFriendsPercentTx.setText(String.valueOf(opponent.getWinCount()));
        // Must run before showFriendsOut, because leaving the waiting state makes the fight button
        // visible and showFriendsOut hides it again.
        setWaitingState(false);
        if (!result.isContinue_enable()) {
            //显示对手退出
            showFriendsOut();
        }
    }

    /**
     * 显示等待结果界面
     */
    private void setWaitingState(boolean isHandled) {
        //等待界面
        if (isHandled && UserInfoManager.getInstance().getUserData() != null) {
            // While waiting, the winner slot shows the current user's own avatar, but only if user
            // data is available.
            ImageLoaderHolder.getDelegate().load(this, mWinnerImg,  UserInfoManager.getInstance().getUserData().getFace_img(), 2);
        }
        // Waiting mode shows a loading tip and hides the result area with INVISIBLE, which keeps
        // its layout space. It also shows an enabled status label with back-to-game text; the
        // other branch reverses each change.
        if (isHandled) {
            mTips.show(Tips.TipType.LoadingTip);
            mResultArea.setVisibility(View.INVISIBLE);
            mResultTx.setVisibility(View.GONE);
            mFightAgainBtn.setVisibility(View.GONE);
            mFriendsStatusTx.setVisibility(View.VISIBLE);
            mFriendsStatusTx.setEnabled(true);
            mFriendsStatusTx.setText(tv.yixia.bbgame.R.string.bb_game_result_back_to_game);
        } else {
            mTips.show(Tips.TipType.HideTip);
            mResultArea.setVisibility(View.VISIBLE);
            mResultTx.setVisibility(View.VISIBLE);
            mFightAgainBtn.setVisibility(View.VISIBLE);
            mFriendsStatusTx.setVisibility(View.GONE);
            mFriendsStatusTx.setEnabled(false);
            mFriendsStatusTx.setText(tv.yixia.bbgame.R.string.bb_game_result_wait_friends_choice);
        }
    }

    @Override
    public void showWaitTimeout() {
        // Shown as a plain text tip; the waiting views stay as they were.
        mTips.show(Tips.TipType.SimpleTextTip, "等待游戏结果超时");
    }

    @Override
    public void showFriendsOut() {
        // The status label is disabled, so the opponent-left message cannot be tapped, and both
        // rematch controls are hidden.
        mPlayAgainTx.setVisibility(View.GONE);
        mFightAgainBtn.setVisibility(View.GONE);
        mFriendsStatusTx.setVisibility(View.VISIBLE);
        mFriendsStatusTx.setEnabled(false);
        mFriendsStatusTx.setText(tv.yixia.bbgame.R.string.bb_game_result_friends_out);
    }

    @Override
    public void showCountdown(int time) {
        // At zero or below, the countdown label is hidden and the fight button returns. Otherwise
        // the remaining value is formatted into the waiting text, for example 5 while still
        // waiting.
        if (time <= 0) {
            mFriendsStatusTx.setVisibility(View.GONE);
            mFightAgainBtn.setVisibility(View.VISIBLE);
        } else {
            mFriendsStatusTx.setText(
                    getResources().getString(tv.yixia.bbgame.R.string.bb_game_result_wait_friends_choice_countdown, time));
        }


    }

    @Override
    public void showPlayAgainText(String text) {
        mPlayAgainTx.setText(text);
        mPlayAgainTx.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFightAgainState(boolean canContinue) {
        // Acts only on false, restoring the fight button; true leaves the views unchanged.
        if (!canContinue) {
            mFightAgainBtn.setVisibility(View.VISIBLE);
            mFriendsStatusTx.setVisibility(View.GONE);
        }
    }

    @Override
    public void showShareReward(ApiShareReward apiShareReward) {
        // A null reward is ignored. The tip, if not empty, is toasted after the share views are
        // updated.
        if (apiShareReward == null) {
            return;
        }
        if (apiShareReward.getShare_coins() > 0) {
            mShareWithRewardView.setVisibility(View.VISIBLE);
            mShareImg.setVisibility(View.GONE);
            mShareWithRewardView.setMany(apiShareReward.getShare_coins());
        } else {
            mShareWithRewardView.setVisibility(View.GONE);
            mShareImg.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(apiShareReward.getTip())) {
            ToastUtils.showText(this, apiShareReward.getTip());
        }
    }

    @Override
    public void onBackPressed() {
        // Blocked once a continue-fight request is handled. Otherwise the room is exited before
        // finishing; no result is set, so the caller receives Android's default cancelled result.
        if (presenter.isContinueFightHandled()) {
            //已经进入游戏就不让点击其他的选项了。
            if (Logger2.isEnabled()) {
                Logger2.warning(TAG, "isEnteringGame true,so ignore !!!");
            }
            return;
        }
        presenter.requestExitRoom();
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before any field use. The listener is registered here and removed in
        // onDestroy, and the share and tip views start hidden until result data decides them.
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_result_ly);
        ButterKnife.bind(this);
        FilteredEventManager.getInstance().addListener(this);
        mPlayAgainTx.setVisibility(View.GONE);

        mShareImg.setVisibility(View.GONE);
        mResultTipTx.setVisibility(View.GONE);
        mShareWithRewardView.setVisibility(View.GONE);

        // The presenter must exist before the setters below and onInit, which run once the bundle
        // values are known.
        presenter = new ContinueFightPresenter(this, this);

        // A missing bundle leaves every value null, which leads to the waiting path with a null
        // round id.
        Bundle data = getIntent().getBundleExtra("_bundle");
        String roomId = null;
        String roundId = null;
        GameTypeModel gameType = null;
        IMApiGameResult gameResult = null;
        if (data != null) {
            roomId = data.getString(gameRoomIdKey);
            roundId = data.getString(gameRoundIdKey);
            gameType = data.getParcelable(gameTypeKey);
            gameResult = data.getParcelable(gameResultKey);

            //获取游戏元数据
            gameExtraData = (GameExtraData) data.getParcelable("_intent_gameMeta");
        }

        presenter.setGameResult(gameResult);
        presenter.setGameRoomId(roomId);
        presenter.setGameRoundId(roundId);
        presenter.setGameType(gameType);
        //初始化gameResult
        presenter.onInit();

        // With no result passed in, the screen waits and the presenter's timer, keyed by round id,
        // is expected to deliver the result later.
        if (gameResult != null) {
            showResult(gameResult);
        } else {
            setWaitingState(true);
            //启动游戏结果监听
            presenter.startContinueFightTimer(roundId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing presenter messages stops event and timer callbacks from
        // reaching this destroyed screen.
        FilteredEventManager.getInstance().removeListener(this);
        presenter.clearMessages();
    }


    @Override
    public void doFilters(List<String> list) {
        // Subscribes to a single event name; update ignores any other.
        list.add("userShareResult");
    }

    @Override
    public void update(String s, Object o) {
        if (TextUtils.equals(s, "userShareResult")) {
            // Payload is read as Pair<channel, success>; a null success value would throw when it
            // is unboxed.
            Pair<String, Boolean> pair = (Pair<String, Boolean>) o;
            Boolean result = pair.second;
            if (result) {
                //分享成功，获取对应的额外赏赐
                if (presenter != null) {
                    IMGameResultUserData gameResultUserData = findSelf(presenter.getGameResult());
                    if (gameResultUserData != null) {
                        // Requests a reward only if the own entry offers share coins and either no
                        // reward has been fetched yet or the last one still paid coins. Example:
                        // share coins 20 with a previous reward of 0 sends no request.
                        if (gameResultUserData.getShareCoins() > 0 && (presenter.getShareReward() == null || presenter.getShareReward().getShare_coins() > 0)) {
                            presenter.requestShareReward();
                        }
                    }
                }
                StatEvent statEvent = buildStatEvent("");
                statEvent.setSource("701");
                statEvent.setShareChannel(pair.first);
                StatReporter.reportShareSuccess(statEvent);
            }
        }
    }
}
