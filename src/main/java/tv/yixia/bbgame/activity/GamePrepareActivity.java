/*
 * Drives the screen shown before a game starts. It checks for a logged-in user and for the game
 * metadata passed in the launching intent, then builds one RecyclerView whose merged adapter holds
 * a header, a tabbed rank list and a list of doc images. All requests go through a StartGameTask
 * presenter, which reports back through the LoadingListener callbacks here to fill the coin
 * balance, prop selection, share entry and rank tabs. Global events (coins, share result, login,
 * recharge) arrive through FilteredEventManager and trigger reloads, while the matching, ticket
 * and share screens report back through onActivityResult by request code. headerView.pendingAction
 * records which share flow is in progress and is consumed when a successful share result arrives.
 */
package tv.yixia.bbgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import stat.AppStartEventBuilder;
import stat.StatReporter;

import tab.TabInfo;
import tab.TabSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import events.filter.FilteredEventManager;
import events.filter.FilteredObserver;

import app.game.presenter.StartGameTask;

import app.util6.AppUtils2;
import app.util6.GameJumper;
import app.util6.Logger2;
import app.util6.ToastUtils;

import net.jalvovia.ApiResult;

import app.download2.NetworkUtils2;

import callback.LoadingListener;

import adapter.ImageListAdapter;
import cache.MergeAdapter;

import app.gamecenter.GameCenterCooperation;

import game.UserInfoManager;

import tv.yixia.bbgame.adapter.RankListAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.fragment.FriendEnterFragment;
import tv.yixia.bbgame.model.ApiPrepareStartGame;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.CostPropInfoPojo;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.ImageModel;
import tv.yixia.bbgame.model.PermanentPropInfoPojo;
import tv.yixia.bbgame.model.PermanentPropModel;
import tv.yixia.bbgame.model.RankListData;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.model.UserRankData;
import tv.yixia.bbgame.widget.GameHeaderView;
import tv.yixia.bbgame.widget.GameTabView;
import tv.yixia.bbgame.widget.RecoveryPowerView;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import com.pelteno.view.Tips;
import tv.yixia.bbgame.widget.UserRankView;

/**
 * 游戏开始前的准备页：显示道具、排行榜与分享入口
 */
public class GamePrepareActivity extends BaseActivity
        implements FilteredObserver, LoadingListener, Tips.TipCallback, FriendEnterFragment.OnWaitFriendListener {

    /**
     * Request code for the matching screen opened by onWaitFriend; onActivityResult reads its
     * outcome from EXTRA_WHAT.
     */
    public static final int REQUEST_WAIT_FRIENDS = 1000;

    public static final int REQUEST_TICKET = 1001;

    public static final int REQUEST_SHARE = 1002;

    /**
     * Values of the EXTRA_WHAT int in a returned Intent; they share numbers with the REQUEST_
     * codes but are compared against a different field, so they do not clash.
     */
    public static final int RESULT_EXIT = 1000;

    public static final int RESULT_REFRESH = 1001;

    public static final int RESULT_SHARE = 1002;

    /**
     * Values stored in headerView.pendingAction or passed to headerView.startGame;
     * handleShareResult branches on them after a successful share.
     */
    public static final int TYPE_NONE = 0;

    public static final int TYPE_TITLE_SHARE = 1;

    public static final int TYPE_ALONE_GAME = 2;

    public static final int TYPE_BATTLE_RESULT_SHARE = 3;

    @BindView(tv.yixia.bbgame.R.id.tips)
    public Tips mTips;

    @BindView(tv.yixia.bbgame.R.id.id_recyclerView)
    public RecyclerView mRecyclerView;

    public static final String EXTRA_WHAT = "what";

    public static final String EXTRA_TICKET = "ticket";

    @BindView(tv.yixia.bbgame.R.id.id_coin_textView)
    public TextView mConiTx;

    @BindView(tv.yixia.bbgame.R.id.id_strength_item_view)
    public RecoveryPowerView mPowerView;

    @BindView(tv.yixia.bbgame.R.id.title_back_img)
    public ImageView mBackImg;

    @BindView(tv.yixia.bbgame.R.id.title_share_img)
    public ImageView mShareImg;

    @BindView(tv.yixia.bbgame.R.id.bb_game_result_share_view)
    public ShareWithRewardView mShareWithRewardView;

    @BindView(tv.yixia.bbgame.R.id.user_rank_info_ly)
    public UserRankView mUserRankInfoly;

    public StartGameTask presenter;

    public GameHeaderView headerView;

    /**
     * Set when a recharge arrives while a prop is selected, so the next onPrepareDataLoaded keeps
     * headerView.selectedPropId instead of the server's last prop.
     */
    public boolean needsRefresh;

    /**
     * Set when a share succeeds while the activity is in the background; onResume then shows the
     * friend dialog and clears it.
     */
    public boolean pendingFriendEnter = false;

    public GameTabView tabView;

    public RankListAdapter rankAdapter;

    public ImageListAdapter docAdapter;

    /**
     * Index of the rank tab on show; kept across reloads and reset to 0 in bindGameData when the
     * new list is too short.
     */
    public int rankIndex;

    public List<RankListData> rankList;

    public LinearLayoutManager layoutManager;

    /**
     * Broadcasts "userUpdate" before this screen finishes so other observers can reload user data.
     */
    private void notifyUserUpdate() {
        FilteredEventManager.getInstance().dispatchEvent("userUpdate");
    }

    /**
     * Runs only after a successful share; headerView.pendingAction picks the stat type and the
     * follow-up. Example: TYPE_ALONE_GAME for a battle game in the foreground opens the friend
     * dialog at once and reports type "702".
     */
    private void handleShareResult(String channel) {
        if (presenter == null)
            return;
        // default sits above the later labels, but Java still matches TYPE_ALONE_GAME and
        // TYPE_BATTLE_RESULT_SHARE to their own cases; default covers TYPE_TITLE_SHARE and any
        // other value.
        switch (headerView.pendingAction) {
            case TYPE_NONE:
                break;
            default:
                stat.StatEvent statEv = buildReportEvent("");
                statEv.setType("700");
                statEv.setShareChannel(channel);
                StatReporter.reportShareResult(statEv);
                break;
            case TYPE_ALONE_GAME:
                if (presenter.getPrepareData() != null && presenter.getPrepareData().isBattleGame()) {
                    // In the background the dialog is not shown here but deferred to onResume
                    // through pendingFriendEnter.
                    if (isActivityInBackgroundStatus) {
                        pendingFriendEnter = true;
                    } else {
                        pendingFriendEnter = false;
                        showFriendEnterFragment();
                    }
                }

                statEv = buildReportEvent("");
                statEv.setType("702");
                statEv.setShareChannel(channel);
                StatReporter.reportShareResult(statEv);
                break;
            case TYPE_BATTLE_RESULT_SHARE:
                // The reward is claimed when no reward info has been loaded yet or when the loaded
                // reward is positive; a known zero reward skips the call but is still reported.
                if (presenter.getShareReward() == null || presenter.getShareReward().getShare_coins() > 0) {
                    presenter.shareWithReward();
                }

                statEv = buildReportEvent("");
                statEv.setType("700");
                statEv.setShareChannel(channel);
                StatReporter.reportShareResult(statEv);
                break;
        }

        // Cleared so a later share result not started from this screen hits TYPE_NONE and is
        // ignored.
        headerView.pendingAction = TYPE_NONE;
    }

    /**
     * The fragment reports back through onWaitFriend, which is why this activity is set as its
     * listener.
     */
    private void showFriendEnterFragment() {
        FriendEnterFragment fragment = new FriendEnterFragment();
        fragment.setListener(this);
        fragment.showIfNotAdded(getSupportFragmentManager());
    }

    /**
     * Called from the friend dialog; opens matching with the presenter's prop bundle plus the
     * wait-friends flag, and the outcome returns to onActivityResult as REQUEST_WAIT_FRIENDS.
     */
    @Override
    public void onWaitFriend() {
        Bundle bundle = presenter.buildPropBundle();
        bundle.putBoolean("Params_waitFriends", true);
        GameJumper.openMatching(this, bundle, REQUEST_WAIT_FRIENDS);
    }

    /**
     * Selecting a tab swaps the rank list shown; reselecting the current tab does nothing.
     */
    public TabSelectListener tabListener = new TabSelectListener() {
        @Override
        public void onTabReselected(int position) {
        }

        @Override
        public void onTabSelected(int position) {
            selectRankTab(GamePrepareActivity.this, position);
        }
    };

    public static void selectRankTab(GamePrepareActivity activity, int position) {
        activity.showRankList(position);
    }

    @Override
    public boolean enableEventBus() {
        return true;
    }

    @Override
    public int provideIdentity() {
        return 8;
    }

    /**
     * Builds the common stat event from the game's name and version, falling back to "" and "0"
     * without metadata; callers then override the type or add a share channel.
     */
    private stat.StatEvent buildReportEvent(String page) {
        GameExtraData meta = presenter.getGameExtra() == null ? null : presenter.getGameExtra();
        stat.StatEvent pv = new stat.StatEvent();
        pv.setGameName(meta == null ? "" : meta.getName());
        pv.setGameVersion(meta == null ? "0" : meta.getVersion() + "");
        pv.setType("1");
        pv.setPage(page);
        return pv;
    }

    /**
     * Tabs are built one per ranking entry in order, so tab position equals the rankList index.
     * Null or empty ranking and doc lists leave the tabs and the doc images already on screen
     * untouched.
     */
    private void bindGameData(ApiPrepareStartGame gameData) {
        // bind rank list data
        rankList = gameData.getRanking_list();
        if (rankList != null && rankList.size() > 0) {
            ArrayList<TabInfo> tabs = new ArrayList<>();
            for (RankListData rankData : rankList) {
                tabs.add(new GameTabView.TitledTab(rankData.getTitle()));
            }

            // Keeps the saved tab valid when the new list shrinks. Example: rankIndex 2 with a new
            // list of 2 entries falls back to tab 0.
            if (rankIndex >= rankList.size())
                rankIndex = 0;
            showRankList(rankIndex);
            tabView.setTabs(tabs, rankIndex);
        }

        // bind docs
        List<ImageModel> docs = gameData.getDocs();
        if (docs != null && docs.size() > 0) {
            docAdapter.setDataList(docs);
            docAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Expects rankList to be set and index to be inside it; callers are bindGameData and the tab
     * listener.
     */
    private void showRankList(int index) {
        rankIndex = index;
        RankListData rankData = rankList.get(index);
        if (rankData != null) {
            // 将之前可视的第一个项目，作为更新后的可视项目
            final int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();

            rankAdapter.setHasHeader(true);
            rankAdapter.setDataList(rankData.getList());
            rankAdapter.notifyDataSetChanged();
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(firstVisible);
                }
            });
        }
        // The user's own rank strip follows the selected tab index once rank data exists.
        if (presenter.getRankData() != null) {
            mUserRankInfoly.bindRank(presenter.getRankData(), rankIndex);
        }
    }

    /**
     * Order matters: the presenter must exist before headerView and tabView receive it, and both
     * adapters must exist before requestStartGame, whose results are bound into them.
     */
    private void initViews() {
        mTips.setTipCallback(this);
        mTips.showTip(Tips.TipType.LoadingTip);

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adapter order is header view, then the rank adapter with the tab strip as its header
        // row, then the doc images, so everything scrolls as one list.
        MergeAdapter mergeAdapter = new MergeAdapter();
        mRecyclerView.setAdapter(mergeAdapter);

        // init header view
        headerView = new GameHeaderView(this, mRecyclerView);
        headerView.setGameState(presenter);
        mergeAdapter.addView(headerView.getRootView());

        // init rank tabs
        tabView = new GameTabView(this, mRecyclerView);
        tabView.setTabSelectListener(tabListener);
        tabView.setGameState(presenter);
        mergeAdapter.addAdapter(rankAdapter = new RankListAdapter(this));
        rankAdapter.setHeaderView(tabView.getRootView());
        mergeAdapter.addAdapter(docAdapter = new ImageListAdapter(this));


        // request data
        presenter.requestStartGame();


        // Reports entry to this page with the same name and version fallbacks as buildReportEvent.
        GameExtraData meta = presenter.getGameExtra();
        AppStartEventBuilder event = new AppStartEventBuilder();
        event.setGameName(meta == null ? "" : meta.getName());
        event.setGameVersion(meta == null ? "0" : meta.getVersion() + "");
        event.setType("1");
        StatReporter.reportEnter(event);
    }

    /**
     * Exits early without a logged-in user or without game metadata; both exits happen before the
     * presenter and views are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先检验登录状态
        if (UserInfoManager.getInstance().getUserData() == null) {
            finish();
            return;
        }
        FilteredEventManager.getInstance().addListener(this);
        setContentView(tv.yixia.bbgame.R.layout.activity_game_prepare);
        ButterKnife.bind(this);

        // Launch parameters arrive nested in a Bundle under "_bundle"; without it every value
        // keeps its default and the metadata check below finishes the activity.
        Bundle source = getIntent().getBundleExtra("_bundle");
        GameExtraData gameMeta = null;
        GameTypeModel gameType = null;
        boolean showCountDown = false;
        String uiTag = null;
        if (source != null) {
            gameMeta = source.getParcelable("_intent_gameMeta");
            uiTag = source.getString("_from");
            gameType = source.getParcelable("_intent_gameType");
            showCountDown = source.getBoolean("_intent_showCountDown");
        }

        if (gameMeta == null) {
            ToastUtils.showText(this, "游戏数据异常");
            finish();
            return;
        }
        // init view and request data
        presenter = new StartGameTask(this, this, gameMeta, showCountDown);
        initViews();

        // A valid preset game type is handed to the presenter; a "scheme_forAloneGame" tag then
        // starts an alone game at once, "scheme_forBattleGame" starts a battle with the launch
        // bundle, and any other tag only preselects the type.
        if (gameType != null && gameType.isValid()) {
            presenter.setGameType(gameType);

            // 直接进入游戏
            if (TextUtils.equals(uiTag, "scheme_forAloneGame")) {
                headerView.startGame(GamePrepareActivity.TYPE_ALONE_GAME, null);
            } else if (TextUtils.equals(uiTag, "scheme_forBattleGame")) {
                // 对战游戏
                headerView.startGame(GamePrepareActivity.TYPE_BATTLE_RESULT_SHARE, source);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a friend-dialog request deferred by handleShareResult while the activity was
        // in the background.
        if (pendingFriendEnter) {
            pendingFriendEnter = false;
            showFriendEnterFragment();
        }

        // Rank data is requested on every resume, so returning from another screen shows current
        // standings.
        presenter.requestRankList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the auto-start countdown so it cannot fire while the screen is paused.
        presenter.cancelCountdown();
    }

    @Override
    public void onDestroy() {
        // Removed before super so events stop reaching this activity once it is being destroyed.
        FilteredEventManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Logger2.isEnabled()) {
            Logger2.warning(tag, "requestCode = " + requestCode + "; resultCode = " + resultCode + "; data = " + data);
        }
        if (data != null && Logger2.isEnabled()) {
            Logger2.warning(tag, "data-what: " + data.getIntExtra(EXTRA_WHAT, -1));
            Logger2.warning(tag, "data-ticket: " + data.getStringExtra(EXTRA_TICKET));
        }
        // For all three request codes, a non-OK result or a missing Intent is ignored.
        if (requestCode == REQUEST_WAIT_FRIENDS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int exitWhat = data.getIntExtra(EXTRA_WHAT, -1);
                if (exitWhat == RESULT_EXIT) {
                    notifyUserUpdate();
                    finish();
                } else if (exitWhat == RESULT_REFRESH) {
                    // Clears the kept prop and needsRefresh so the reload uses the server's last
                    // prop.
                    headerView.selectedPropId = 0;
                    needsRefresh = false;
                    presenter.requestStartGame();
                }
            }
        } else if (requestCode == REQUEST_TICKET) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int exitWhat = data.getIntExtra(EXTRA_WHAT, -1);
                if (exitWhat == RESULT_EXIT) {
                    notifyUserUpdate();
                    finish();

                } else {
                    // Any EXTRA_WHAT other than RESULT_EXIT, including the -1 default, counts as a
                    // finished game; the result page opens only when a ticket code came back.
                    String ticketCode = data.getStringExtra(EXTRA_TICKET);
                    notifyUserUpdate();
                    if (!TextUtils.isEmpty(ticketCode)) {
                        GameJumper.openH5Result(this, ticketCode, presenter.getGameExtra());
                    }
                }
            }

        } else if (requestCode == REQUEST_SHARE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int exitWhat = data.getIntExtra(EXTRA_WHAT, -1);
                if (exitWhat == RESULT_EXIT) {
                    notifyUserUpdate();
                    finish();
                } else if (exitWhat == RESULT_SHARE) {
                    // RESULT_SHARE starts the game again through the title-share path.
                    headerView.startGame(TYPE_TITLE_SHARE, null);
                }
            }
        }
    }

    @Override
    public void onCountdownFinish(boolean autoStart) {
        // autoStart is true when the countdown ran out rather than being stopped, and the game
        // then starts as a title share.
        headerView.showCountdown(false, 0);
        if (autoStart) {
            headerView.startGame(TYPE_TITLE_SHARE, null);
        }
    }

    @Override
    public void onCountdownTick(int remainSecond) {
        headerView.showCountdownTitle(remainSecond);
    }

    /**
     * The casts rely on each key's publisher: UserData for "userCoins", and a Pair of share
     * channel and success flag for "userShareResult".
     */
    @SuppressWarnings("unchecked")
    @Override
    public void update(String key, Object data) {
        if (TextUtils.equals(key, "userCoins")) {
            UserData userData = (UserData) data;
            mConiTx.setText(userData.getBalance() + "");

        } else if (TextUtils.equals(key, "userShareResult")) {
            Pair<String, Boolean> result = (Pair<String, Boolean>) data;
            Boolean succ = result.second;

            // Failed shares do nothing here; pendingAction stays set until the next click clears
            // it.
            if (succ) {
                handleShareResult(result.first);
            }
        } else if (TextUtils.equals(key, "userLogin")
                || TextUtils.equals(key, "userRecharge")) {

            // after a recharge with a prop selected, keep that prop
            // selected when the data is refreshed
            if (TextUtils.equals(key, "userRecharge")
                    && headerView.selectedPropId > 0) {
                needsRefresh = true;

            } else {
                needsRefresh = false;
            }
            // Both login and recharge reload the prepare data; only the recharge-with-prop case
            // keeps the selection.
            presenter.requestStartGame();
        }
    }

    /**
     * Only these four keys reach update.
     */
    @Override
    public void doFilters(List<String> filters) {
        filters.add("userCoins");
        filters.add("userShareResult");
        filters.add("userLogin");
        filters.add("userRecharge");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // During an auto start, a touch down outside the countdown's visible area stops the
        // countdown; the touch is still dispatched normally.
        if (presenter.isAutoStarting() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect r = new Rect();
            headerView.getCountdownVisibleRect(r);
            if (!r.contains((int) ev.getX(), (int) ev.getY())) {
                presenter.stopCountdown(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @OnClick({
            tv.yixia.bbgame.R.id.title_back_img,
            tv.yixia.bbgame.R.id.id_coin_textView,
            tv.yixia.bbgame.R.id.id_strength_item_view,
            tv.yixia.bbgame.R.id.title_share_img,
            tv.yixia.bbgame.R.id.bb_game_result_share_view
    })
    public void onClickEvent(View v) {
        // Every click clears the pending share action first; only the two share branches set it
        // again.
        headerView.pendingAction = TYPE_NONE;

        if (v.getId() == tv.yixia.bbgame.R.id.title_back_img) {
            super.onBackPressed();

        } else if (v.getId() == tv.yixia.bbgame.R.id.id_coin_textView) {
            // 点击余额
            if (AppUtils2.isLoggedIn()) {
                // Logged-in users go to the coins page; logged-out users see the lack-balance page
                // instead.
                GameJumper.openGameCenterByUrl(this, "game-coins");
                StatReporter.reportClick(buildReportEvent("201"));
            } else {
                GameJumper.openLackBalance(this);
            }
        } else if (v.getId() == tv.yixia.bbgame.R.id.id_strength_item_view) {
            // 去充值体力值
            if (presenter.getGameExtra() != null && presenter.getGameExtra() != null) {
                GameJumper.openBuyStrength(
                        this, presenter.getGameExtra().getName(),
                        presenter.getGameExtra().getVersion() + ""
                );
            }
            StatReporter.reportClick(buildReportEvent("202"));

        } else if (v.getId() == tv.yixia.bbgame.R.id.title_share_img
                || v.getId() == tv.yixia.bbgame.R.id.bb_game_result_share_view) {

            // The reward view marks a battle-result share, so a successful share claims the reward
            // in handleShareResult.
            if (v.getId() == tv.yixia.bbgame.R.id.bb_game_result_share_view) {
                headerView.pendingAction = TYPE_BATTLE_RESULT_SHARE;
            } else {
                headerView.pendingAction = TYPE_TITLE_SHARE;
            }
            Bundle args = presenter.buildShareBundle();
            GameCenterCooperation.getInstance().share(this, args);

            stat.StatEvent statEv = buildReportEvent("");
            statEv.setType("700");
            StatReporter.reportShareClick(statEv);
        }

    }

    /**
     * Shows the loading tip again and repeats both requests that fill this screen.
     */
    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter.requestStartGame();
        presenter.requestRankList();
    }

    @Override
    public void onRequestFailed(ApiResult result) {
        // A null result carries no server message, so network state picks the retry tip; otherwise
        // the server's message is shown.
        if (result == null) {
            if (NetworkUtils2.isConnected(this)) {
                mTips.showTip(Tips.TipType.Retry);
            } else {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            }
        } else {
            mTips.showTip(Tips.TipType.SimpleTextTip, result.getMsg());
        }
    }

    @Override
    public void onPrepareDataLoaded(ApiPrepareStartGame gameData) {
        // A null payload shows only the retry tip and leaves every view as it was.
        if (gameData == null) {
            mTips.showTip(Tips.TipType.Retry);
            return;
        }
        mConiTx.setText(gameData.getBalance());

        // 体力
        mPowerView.setStrength(gameData.getStrength());
        PermanentPropInfoPojo permanentProps = gameData.getPropInfoPojo();
        CostPropInfoPojo costPropInfoPojo = gameData.getCostPropInfoPojo();
        List<GameTypeModel> gameTypes = gameData.getTypes();

        // Prop choice: the server's last prop, else the presenter's prop, overridden by a
        // selection kept across a recharge. Example: last_prop_id 0, presenter prop 5,
        // needsRefresh with selectedPropId 7 gives 7.
        int propid = gameData.getLast_prop_id();
        if (propid <= 0) {
            propid = presenter.getPropId();
        }

        if (needsRefresh && headerView.selectedPropId > 0) {
            needsRefresh = false;
            propid = headerView.selectedPropId;
            headerView.selectedPropId = 0;
        }

        // Reset first, so a prop missing from the new list, or one with level 0, leaves no prop
        // chosen.
        presenter.setProp(null);
        if (permanentProps != null && permanentProps.isValid()) {
            List<PermanentPropModel> list = permanentProps.getList();
            if (propid > 0) {
                PermanentPropModel modelToUse = null;
                if (list != null) {
                    for (PermanentPropModel model : list) {
                        if (model != null && model.getPropId() == propid
                                && model.getLevel() > 0) {
                            model.setChoice(true);
                            modelToUse = model;
                            break;
                        }
                    }
                }

                presenter.setProp(modelToUse);
            }

            if (list != null) {
                // Sorted after the choice flag is set on the model, so the flag moves with it.
                Collections.sort(list);
            }
            headerView.bindPermanentProps(list, permanentProps);

        } else if (costPropInfoPojo != null && costPropInfoPojo.isValid()) {
            // Cost props are used only without valid permanent props; with neither, the header
            // shows just the title and game types.
            headerView.bindCostProps(costPropInfoPojo);

        } else {
            headerView.showTitleOnly(gameTypes, presenter.getGameExtra().getTitle());
        }

        headerView.bindCoinTypes(gameTypes);

        headerView.bindPrepareData(gameData);
        bindGameData(gameData);
        // A positive share reward replaces the plain share icon with the reward view showing the
        // amount.
        if (gameData.getShareCoins() > 0) {
            mShareWithRewardView.setVisibility(View.VISIBLE);
            mShareWithRewardView.setMany(gameData.getShareCoins());
            mShareImg.setVisibility(View.GONE);

        } else {
            mShareWithRewardView.setVisibility(View.GONE);
            mShareImg.setVisibility(View.VISIBLE);
        }
        // The loading or retry tip is hidden only after all binding has run.
        mTips.showTip(Tips.TipType.HideTip);
    }

    @Override
    public void onShareRewardLoaded(ApiShareReward data) {
        if (data == null) {
            return;
        }

        // A positive reward keeps the reward entry shown and broadcasts "userUpdate" so balances
        // reload; a server tip, if any, is shown as a toast.
        if (data.getShare_coins() > 0) {
            mShareWithRewardView.setVisibility(View.VISIBLE);
            mShareImg.setVisibility(View.GONE);
            mShareWithRewardView.setMany(data.getShare_coins());
            FilteredEventManager.getInstance().dispatchEvent("userUpdate");

        } else {
            mShareWithRewardView.setVisibility(View.GONE);
            mShareImg.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(data.getTip())) {
            ToastUtils.showText(this, data.getTip());
        }
    }

    @Override
    public void onUserRankLoaded(UserRankData data) {
        // Shows the user's rank strip and binds it to the currently selected tab.
        mUserRankInfoly.setVisibility(View.VISIBLE);
        mUserRankInfoly.bindRank(data, rankIndex);
    }

    @Override
    public void onCountdownStart(long remainSeconds) {
        // Highlights the presenter's game type in the header before showing the remaining seconds.
        headerView.onCoinTypeSelected(presenter.getGameType());
        headerView.showCountdown(true, remainSeconds);
    }

    @Override
    public void onUserRankEmpty() {
        mUserRankInfoly.setVisibility(View.GONE);
    }
}
