/*
 * Builds and drives the header of a game start screen: it inflates a layout, binds its views, and
 * lets the user pick a coin or strength type, pick props, invite others, or start a game. Every
 * action reads and writes the shared StartGameTask held in gameState, so setGameState must be
 * called before any binding or click handler runs. Starting goes through startGame, which branches
 * on the task's requirement status to the login, top-up, buy-strength, matching or direct-entry
 * screens. Coin type and prop adapters call back into this object through the three listener
 * interfaces it implements.
 */
package tv.yixia.bbgame.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import stat.AppStartEventBuilder;
import stat.StatEvent;
import stat.StatReporter;

import app.game.GameEnterHelper;
import app.game.presenter.StartGameTask;
import app.gamecenter.GameCenterCooperation;
import app.util6.AppUtils2;
import app.util6.GameJumper;
import app.util6.IntParser;
import app.util6.SpacingItemDecoration;
import app.util6.ToastUtils;

import game.GameManager;
import game.UserInfoManager;

import app.download2.NetworkUtils2;

import java.util.List;

import adapter.CoinTypeAdapter;
import adapter.CostPropAdapter;
import adapter.PermanentPropAdapter;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiPrepareStartGame;
import tv.yixia.bbgame.model.CostPropInfoPojo;
import tv.yixia.bbgame.model.CostPropModel;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.PermanentPropInfoPojo;
import tv.yixia.bbgame.model.PermanentPropModel;

import base.BaseListAdapter;

/**
 * 游戏开始界面Header的View
 */

public class GameHeaderView implements CoinTypeAdapter.CoinTypeListener
        , CostPropAdapter.CostPropListener, PermanentPropAdapter.PermanentPropListener {
    /**
     * Host activity, used to inflate the layout, open other screens and read strings, and finished
     * when a game has to be opened through the script page instead.
     */
    public Activity activity;

    public @BindView(R.id.bb_game_start_start_game_btn)
    BigRoundButton mStarBtn;
    public @BindView(R.id.bb_game_start_invite_btn)
    BigRoundButton mInviteBtn;
    public @BindView(R.id.bb_game_start_countdown_start_game_btn)
    BigRoundButton mCountdownStarBut;

    public @BindView(R.id.id_banner_item_view)
    UIBannerView mBannerView;
    public @BindView(R.id.id_prop_area)
    View mPropView;
    public @BindView(R.id.id_prop_game_name_tx)
    TextView mGamePropNameTx;
    public @BindView(R.id.id_prop_recyclerView)
    RecyclerView mPropRecyclerView;

    public @BindView(R.id.id_coin_gridView)
    GridView mCoinGridView;
    public @BindView(R.id.id_game_title_textView)
    TextView mGameTitleTextView;
    /**
     * 游戏开始的提示文本
     */
    public @BindView(R.id.id_game_tip_textView)
    TextView mGameTipTextView;

    /**
     * Kept as a field so bindCoinTypes can hand it new types after setupViews has attached it to
     * the grid.
     */
    public CoinTypeAdapter coinAdapter;

    /**
     * Inflated without being attached to the container, so the caller must add it, using
     * getRootView.
     */
    public View rootView;

    /**
     * Shared game start state; it is null until setGameState runs, and nearly every handler
     * dereferences it without a check.
     */
    public StartGameTask gameState;

    /**
     * Reset to 0 at the start of each handled click and set to 2 only after an invite has been
     * dispatched.
     */
    public int pendingAction = 0;

    /**
     * Holds the id of the last permanent prop clicked while its level was zero or below; clicks on
     * props above level zero leave it unchanged.
     */
    public int selectedPropId;


    public GameHeaderView(Activity activity, ViewGroup container) {
        this.activity = activity;
        // attachToRoot is false, so the container only supplies layout params.
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.activity_bb_game_start_game_header, container, false);
        // Binding must come before setupViews, which dereferences the bound buttons.
        ButterKnife.bind(this, rootView);

        setupViews();
    }

    private void setupViews() {
        mStarBtn.setType(0);
        // The start button begins with the coin icon; onCoinTypeSelected swaps in the strength
        // icon when a strength type is chosen.
        mStarBtn.setSubIcon(R.mipmap.bb_game_big_coin);

        mInviteBtn.setType(1);

        mCountdownStarBut.setType(4);
        // Cancelling from the countdown button reports event "207" and then tells the shared task
        // to cancel its countdown.
        mCountdownStarBut.setOnCountdownCancelClicked(new BigRoundButton.OnCountdownCancelListener() {
            @Override
            public void onCountdownCancel() {
                StatReporter.reportClick(buildStatEvent("207"));
                gameState.cancelCountdown();
            }
        });

        coinAdapter = new CoinTypeAdapter(activity, this);
        mCoinGridView.setAdapter(coinAdapter);

        // Props scroll in a single horizontal row, spaced by the divider drawable.
        LinearLayoutManager manager = new LinearLayoutManager(
                activity, LinearLayoutManager.HORIZONTAL, false);
        mPropRecyclerView.setHasFixedSize(true);
        mPropRecyclerView.setLayoutManager(manager);
        SpacingItemDecoration divider = new SpacingItemDecoration(
                activity, R.drawable.bb_game_prop_divide_drawable);
        mPropRecyclerView.addItemDecoration(divider);
    }

    @OnClick({R.id.bb_game_start_start_game_btn,
            R.id.bb_game_start_invite_btn, R.id.bb_game_start_countdown_start_game_btn})
    public void onClickEvent(View view) {
        // Every click clears any pending action first, so only a completed invite leaves it at 2.
        pendingAction = 0;

        if (view.getId() == R.id.bb_game_start_start_game_btn) {
            startGame(0, null);
        } else if (view.getId() == R.id.bb_game_start_countdown_start_game_btn) {
            // The countdown button starts at once with battle way 0 and no bundle, then cancels
            // the running countdown in the shared task.
            startGame(0, null);
            gameState.cancelCountdown();
        } else if (view.getId() == R.id.bb_game_start_invite_btn) {
            // Inviting needs a logged-in user; otherwise the login screen opens and nothing is
            // reported.
            if (!AppUtils2.isLoggedIn()) {
                GameJumper.requestLogin2(activity);
                return;
            }

            // Without prepare data there is nothing to build an invite from, so the click is
            // dropped silently.
            if (gameState.getPrepareData() == null) {

                return;
            }

            pendingAction = 2;
            Bundle data = gameState.buildInviteBundle();
            GameCenterCooperation.getInstance().invite(activity, data);

            // Falls back to an empty game id and version "0" when no game extra is set; the same
            // defaults are used throughout this class.
            GameExtraData gameData = (gameState.getGameExtra() == null) ? null : gameState.getGameExtra();
            AppStartEventBuilder event = new AppStartEventBuilder();
            event.setGameId(gameData == null ? "" : gameData.getName());
            event.setGameVersion(gameData == null ? "0" : "" + gameData.getVersion());
            // App start is reported with source "3", and a separate event goes out with category
            // "702" in place of the default "1".
            event.setSource("3");
            StatReporter.reportAppStart(event);

            StatEvent event1 = buildStatEvent("");
            event1.setCategory("702");
            StatReporter.reportEvent(event1);
        }
    }

    public void setGameState(StartGameTask state) {
        this.gameState = state;
    }

    /**
     * Swaps the start button for the countdown button. When showing, the countdown button copies
     * the current game type's value as its subtitle and takes the strength icon for type
     * "strength", otherwise the coin icon; if no game type is set, the previous subtitle and icon
     * remain. Hiding stops the countdown.
     */
    public void showCountdown(boolean show, long countdownTime) {
        mStarBtn.setVisibility(show ? View.GONE : View.VISIBLE);
        mCountdownStarBut.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            if (gameState.getGameType() != null) {
                mCountdownStarBut.setSubTitle(gameState.getGameType().getValue());
                if (TextUtils.equals(gameState.getGameType().getType(), "strength")) {
                    mCountdownStarBut.setSubIcon(R.mipmap.bb_game_type_strength);
                } else {
                    mCountdownStarBut.setSubIcon(R.mipmap.bb_game_big_coin);
                }
            }

            mCountdownStarBut.setVisibility(View.VISIBLE);
            mCountdownStarBut.startCountdown(countdownTime);
        } else {
            mCountdownStarBut.setVisibility(View.GONE);
            mCountdownStarBut.stopCountdown();
        }
    }

    /**
     * Opens the matching screen with request code 1000. If the game cannot be entered directly, it
     * instead opens the script page with a match URL built from the current game type and finishes
     * the host activity.
     */
    private void routeToMatch(final int battleWay, Bundle data) {
        GameExtraData gameInfo = gameState.getGameExtra();

        if (gameInfo == null) {
            return;
        }

        if (!GameEnterHelper.canEnter(gameInfo)) {
            GameJumper.openGameScript(activity, gameInfo.getName()
                    , buildMatchUrl(gameInfo.getName()
                            , gameState.getGameType().getType(), gameState.getGameType().getValue()));
            activity.finish();
            return;
        }

        // battle way 3 keeps the bundle passed in
        if (3 != battleWay) {
            // Every other battle way discards the caller's bundle, so data passed together with
            // battle way 0 has no effect here.
            data = gameState.buildPropBundle();
        }

        GameJumper.openMatching(activity, data, 1000);
    }

    /**
     * Shows the banners and shows the invite button only when share data exists and is valid. The
     * tip is hidden when both title and subtitle are empty. With both, e.g. "Win" and "Beat 3",
     * the text becomes "Win\nBeat 3" and its first 3 characters are enlarged and white. With only
     * a title, the title alone is styled; with only a subtitle, it is shown unstyled.
     */
    public void bindPrepareData(ApiPrepareStartGame data) {
        mBannerView.setBannerList(data.getBanners());
        // Banner clicks carry a stat event whose action is "0".
        mBannerView.setPageClickData(buildStatEvent("0"));

        if (data.getInviteShareData() == null || !data.getInviteShareData().isValid()) {
            mInviteBtn.setVisibility(View.GONE);
        } else {
            mInviteBtn.setVisibility(View.VISIBLE);
        }

        String tipTitle = data.getTip_title(), tipContent = data.getTip_sub_title();
        if (TextUtils.isEmpty(tipTitle) && TextUtils.isEmpty(tipContent)) {
            mGameTipTextView.setVisibility(View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(tipTitle) && !TextUtils.isEmpty(tipContent)) {
            tipContent = String.format("%s\n%s", tipTitle, tipContent);
        } else if (!TextUtils.isEmpty(tipTitle)) {
            tipContent = tipTitle;
        }

        SpannableString tips = new SpannableString(tipContent);
        if (tipTitle != null) {
            // The true flag makes 18 a size in density-independent pixels rather than raw pixels.
            tips.setSpan(new AbsoluteSizeSpan(18, true), 0, tipTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tips.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tipTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mGameTipTextView.setText(tips);
        mGameTipTextView.setVisibility(View.VISIBLE);
    }

    /**
     * For example, game "g1", type "coin" and value "10" give a link ending in
     * ?page=match&gameId=g1&gameType=coin&gameValue=10.
     */
    private String buildMatchUrl(String gameName, String type, String value) {
        return "bobo://bb.web/game?page=match"
                + "&gameId=" + gameName
                + "&gameType=" + type
                + "&gameValue=" + value;
    }

    /**
     * Always hides the prop area; the plain title is shown only when there are no game types,
     * otherwise the title view is left as it was.
     */
    public void showTitleOnly(List<GameTypeModel> list, String gameTitle) {
        mPropView.setVisibility(View.GONE);

        if (list == null || list.size() < 1) {
            mGameTitleTextView.setText(gameTitle);
            mGameTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    public void bindCoinTypes(List<GameTypeModel> types) {
        // 没有可选择的币种
        if (types == null || types.isEmpty()) {
            mCoinGridView.setVisibility(View.GONE);
            return;
        }

        // 仅仅只有一种类型 不显示可选币种列表
        if (types.size() == 1) {
            mCoinGridView.setVisibility(View.GONE);

            // The single type is still marked as chosen and applied, so the start button and the
            // shared task reflect it even with the grid hidden.
            types.get(0).setChoice(true);
            onCoinTypeSelected(types.get(0));

            return;
        }

        // 大于1种的时候 优先选中当前类型，否则第一个作为默认选择类型
        mCoinGridView.setVisibility(View.VISIBLE);
        coinAdapter.setGameTypes(types);

        // A match needs both type and value to be equal: a current "coin"/"10" against coin/5 and
        // coin/10 selects the second entry. Without a current type, the first entry wins.
        GameTypeModel selected = null;
        GameTypeModel value = gameState.getGameType();
        if (value != null) {
            for (GameTypeModel temp : types) {
                if (TextUtils.equals(temp.getType(), value.getType())
                        && TextUtils.equals(temp.getValue(), value.getValue())) {
                    selected = temp;
                    break;
                }
            }
        }
        if (selected == null) {
            selected = types.get(0);
        }
        // Only the chosen model's flag is set here; the choice flags of the other models are not
        // cleared.
        selected.setChoice(true);
        onCoinTypeSelected(selected);
    }

    /**
     * Each call replaces the prop list's adapter with a new cost prop adapter; the area title
     * shows the pojo's title or is hidden when it is empty.
     */
    public void bindCostProps(CostPropInfoPojo propInfoPojo) {
        BaseListAdapter<CostPropModel, CostPropAdapter.CostPropViewHolder> adapter = new CostPropAdapter(activity, this);
        adapter.setDataList(propInfoPojo.getList());
        mPropRecyclerView.setAdapter(adapter);
        if (!TextUtils.isEmpty(propInfoPojo.getTitle())) {
            mGamePropNameTx.setVisibility(View.VISIBLE);
            mGamePropNameTx.setText(propInfoPojo.getTitle());
        } else {
            mGamePropNameTx.setVisibility(View.GONE);
        }
    }

    /**
     * Works like bindCostProps, but the items come from the separate list argument and only the
     * title is taken from the pojo.
     */
    public void bindPermanentProps(List<PermanentPropModel> list, PermanentPropInfoPojo propInfoPojo) {
        BaseListAdapter<PermanentPropModel, PermanentPropAdapter.PermanentPropViewHolder> adapter = new PermanentPropAdapter(activity, this);
        adapter.setDataList(list);
        mPropRecyclerView.setAdapter(adapter);
        if (!TextUtils.isEmpty(propInfoPojo.getTitle())) {
            mGamePropNameTx.setVisibility(View.VISIBLE);
            mGamePropNameTx.setText(propInfoPojo.getTitle());
        } else {
            mGamePropNameTx.setVisibility(View.GONE);
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onCoinTypeSelected(GameTypeModel type) {
        mStarBtn.setSubTitle(type.getValue());
        if (TextUtils.equals(type.getType(), "strength")) {
            mStarBtn.setSubIcon(R.mipmap.bb_game_type_strength);
        } else {
            mStarBtn.setSubIcon(R.mipmap.bb_game_big_coin);
        }

        gameState.setGameType(type);
    }

    @Override
    public void onCostPropClick(CostPropModel info) {
        // Cost props only open the detail page with source "2" and report "204"; they are never
        // set on the shared task.
        pendingAction = 0;

        if (!AppUtils2.isLoggedIn()) {
            GameJumper.requestLogin2(activity);
            return;
        }

        GameExtraData gameInfo = (gameState.getGameExtra() == null) ? null : gameState.getGameExtra();
        GameJumper.openPropDetail(activity, info.getPropId(), "2"
                , gameInfo == null ? "" : gameInfo.getName(), gameInfo == null ? "0" : "" + gameInfo.getVersion());

        StatReporter.reportClick(buildStatEvent("204"));
    }

    /**
     * Fills the countdown button's main title with the remaining seconds through a formatted
     * string resource.
     */
    public void showCountdownTitle(int countdownSeconds) {//update countdowntime title
        int res = R.string.bb_game_countdown_entergame;
        String title = activity.getString(res, countdownSeconds);
        mCountdownStarBut.setMainTitle(title);
    }

    @Override
    public void onPermanentPropClick(PermanentPropModel info) {
        pendingAction = 0;

        if (!AppUtils2.isLoggedIn()) {
            GameJumper.requestLogin2(activity);
            return;
        }

        // Trace: an unchosen prop at level 2 is only set on the task; a chosen level-2 prop opens
        // its details and is also set; a level-0 prop records its id in selectedPropId and opens
        // its details without being set.
        if (info.isChoice() || info.getLevel() <= 0) {
            if (info.getLevel() <= 0) {
                selectedPropId = info.getPropId();
            }

            GameExtraData gameInfo = (gameState.getGameExtra() == null) ? null : gameState.getGameExtra();
            GameJumper.openPropDetail(activity, info.getPropId(), "2"
                    , gameInfo == null ? "" : gameInfo.getName(), gameInfo == null ? "0" : "" + gameInfo.getVersion());

            StatReporter.reportClick(buildStatEvent("204"));
        }

        if (info.getLevel() > 0) {
            gameState.setProp(info);
        }
    }

    /**
     * Requirement codes: -3 asks for login, 1 proceeds, -2 opens the low-balance page with the
     * user's balance and the game type's value parsed as an int (0 if it cannot be parsed), -1
     * opens the strength purchase page, and any other code shows a data error toast.
     */
    public void startGame(int battleWay, Bundle data) {
        int canStartCode = gameState.getRequirementStatus();
        if (canStartCode == -3) {
            GameJumper.requestLogin2(activity);
            return;
        }

        switch (canStartCode) {
            case 1:
                if (!NetworkUtils2.isConnected(activity)) {
                    ToastUtils.showResource(activity, R.string.bb_tip_no_net_click_to_retry);
                    return;
                }

                // Battle way 2 always enters directly; other ways go to matching unless the
                // prepare data marks the game as stand-alone. For example, battle way 0 with no
                // prepare data goes to matching, and with stand-alone prepare data it enters
                // directly.
                if (battleWay != 2
                        && (gameState.getPrepareData() == null || !gameState.getPrepareData().isStandAloneGame())) {
                    routeToMatch(battleWay, data);
                } else {
                    enterGame();
                }

                // Only battle way 0 reports click "205", tagged with the current game value.
                if (battleWay == 0) {
                    StatEvent event = buildStatEvent("205");
                    event.getExtraData().setGameValue(gameState.getGameType().getValue());
                    StatReporter.reportClick(event);
                }
                break;
            case -2:
                GameExtraData info = (gameState.getGameExtra() == null) ? null : gameState.getGameExtra();
                GameJumper.openLackBalanceWithCoins(activity,
                        UserInfoManager.getInstance().getUserData().getBalance(),
                        IntParser.parse(gameState.getGameType().getValue(), 0),
                        info == null ? "" : info.getName(), info == null ? "0" : "" + info.getVersion());
                break;
            case -1:
                GameExtraData game = (gameState.getGameExtra() == null) ? null : gameState.getGameExtra();
                GameJumper.openBuyStrength(activity, game == null ? "" : game.getName(), game == null ? "0" : "" + game.getVersion());
                break;
            default:
                ToastUtils.show(activity, "数据异常，请返回游戏首页");
                break;
        }
    }

    /**
     * Opens the H5 game screen with request code 1001 when the game record found by name can be
     * entered; otherwise it opens the script page with a union-operation URL and finishes the
     * activity. Unlike routeToMatch, the check uses the GameManager record rather than the task's
     * game extra.
     */
    private void enterGame() {
        GameExtraData data = gameState.getGameExtra();
        if (data == null) {
            return;
        }

        if (GameEnterHelper.canEnter(GameManager.getInstance().findGameByName(data.getName()))) {
            GameJumper.openH5Game(activity, gameState.buildGameBundle(), 1001);
        } else {
            GameJumper.openGameScript(activity, data.getName(),
                    buildUnionUrl(data.getName(), gameState.getGameType().getType(), gameState.getGameType().getValue()));
            activity.finish();
        }
    }

    /**
     * Builds a link of the same shape as buildMatchUrl, but with page=unionOperateGame.
     */
    private String buildUnionUrl(String gameName, String type, String value) {
        return "bobo://bb.web/game?page=unionOperateGame"
                + "&gameId=" + gameName
                + "&gameType=" + type
                + "&gameValue=" + value;
    }

    /**
     * Fills the caller's rect with the countdown button's visible bounds in screen coordinates.
     */
    public void getCountdownVisibleRect(Rect rect) {
        mCountdownStarBut.getGlobalVisibleRect(rect);
    }

    /**
     * Builds the base stat event: category "1", action set to the given id, and the game name and
     * version, or "" and "0" when no game extra exists. Callers may override the category
     * afterwards, as the invite path does.
     */
    private StatEvent buildStatEvent(String eventId) {
        GameExtraData data = (gameState.getGameExtra() == null) ? null : gameState.getGameExtra();

        StatEvent event = new StatEvent();
        event.setGameId(data == null ? "" : data.getName());
        event.setGameVersion(data == null ? "0" : ("" + data.getVersion()));
        event.setCategory("1");
        event.setAction(eventId);

        return event;
    }
}
