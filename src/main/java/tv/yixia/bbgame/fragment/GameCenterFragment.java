/*
 * Shows the game center home screen: a header with the user's avatar, nickname, coins, VIP level
 * and grade, above a RecyclerView whose sections are rebuilt from the modules the presenter
 * returns. A "userChange" event from FilteredEventManager binds the user and starts the
 * presenter's index, popup, auto-enter and level requests. The presenter answers through the
 * IndexView callbacks, which fill the DelegateAdapter and switch the tip view. Popups and an
 * auto-enter scheme are acted on only while the fragment is resumed, added and not hidden. Until
 * then they wait in PopupQueue or pendingScheme, and onResume and onHiddenChanged try them again.
 * Item clicks open schemes through SchemeOpener and report a StatEvent tagged with from.
 */
package tv.yixia.bbgame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import widget.flipper.GamePreloader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.lanveto.player.R;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import app.game.GameSessionTracker;
import app.game.presenter.IndexPresenter;
import app.gamecenter.GameCenterCooperation;
import app.image2.ImageLoaderHolder;
import app.download2.NetworkUtils2;
import stat.AppStartEventBuilder;
import stat.StatEvent;
import stat.StatReporter;
import app.util6.AppUtils2;
import app.util6.GameJumper;
import app.util6.GsonUtils2;
import app.util6.SchemeOpener;

import events.filter.FilteredEventManager;
import events.filter.FilteredObserver;

import java.util.List;

import contract.HostCallback;
import cache.IndexView;

import adapters.BannerAdapter;
import adapters.RecentGameAdapter;
import tv.yixia.bbgame.adapter.RecommendListAdapter;

import game.GameManager;
import game.PopupQueue;
import game.StrengthTimer;

import tv.yixia.bbgame.adapter.CategoryGameAdapter;
import tv.yixia.bbgame.adapter.GameItemAdapter;
import tv.yixia.bbgame.adapter.GameListAdapter;
import tv.yixia.bbgame.model.AppItemData;
import tv.yixia.bbgame.model.BannerData;
import tv.yixia.bbgame.model.CategoryData;
import tv.yixia.bbgame.model.CategoryNode;
import tv.yixia.bbgame.model.GameData;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.IndexModel;
import tv.yixia.bbgame.model.MiniGameData;
import tv.yixia.bbgame.model.ModuleData;
import tv.yixia.bbgame.model.PopupData;
import tv.yixia.bbgame.model.RecommendGameData;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.model.UserLevelData;
import tv.yixia.bbgame.widget.RecoveryPowerView;
import com.pelteno.view.Tips;
import tv.yixia.bbgame.widget.UserGradeExpProgressBar;

import base.BaseAdapter;
import base.BaseListFragment;

/**
 * 游戏中心主页.
 */
public class GameCenterFragment extends BaseListFragment implements IndexView,
        FilteredObserver, SwipeRefreshLayout.OnRefreshListener, Tips.TipCallback {
    public static final String TAG = "GameCenterFragment";

    /*
     * UI Component
     */
    @BindView(R.id.albums_tips)
    public ImageView mAvatarImageView;

    @BindView(R.id.app_layout)
    public TextView mCoinTextView;

    @BindView(R.id.bb_friend_music_mark_ly)
    public TextView mLevelTextView;

    @BindView(com.yixia.daily.R.id.ft)
    public RecoveryPowerView mPowerView;

    @BindView(com.yixia.daily.R.id.fi)
    public RecyclerView mRecyclerView;

    @BindView(R.id.bb_detail_channel_play_list_name)
    public SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.bb_pic_top_view_container)
    public Tips mTipsView;

    @BindView(com.yixia.daily.R.id.g3)
    public TextView mTitleTextView;

    @BindView(com.yixia.daily.R.id.g5)
    public ImageView mUnLoginDotView;

    @BindView(com.yixia.daily.R.id.g6)
    public TextView mUnLoginTextView;

    @BindView(com.yixia.daily.R.id.jj)
    public TextView mUserGradeTv;

    @BindView(R.id.bb_user_channel_ratingstar_view)
    public UserGradeExpProgressBar mUserGradeExp;

    /*
     * tool
     */
    public IndexPresenter presenter;
    /**
     * Released in onDestroy; onIndexData hands it the bookList from each index response to
     * preload.
     */
    public GamePreloader popupManager;
    public DelegateAdapter delegateAdapter;
    /**
     * Started in bindUser each time a user is bound and stopped in onDestroyView.
     */
    public StrengthTimer resourceHelper;

    /*
     * data
     */
    public String from = "0";
    /**
     * Kept across view recreation: onCreateView reuses it, and onDestroyView detaches it from its
     * parent so it can be attached again.
     */
    public ViewGroup rootView;
    /**
     * Scheme waiting to be opened until the fragment is resumed and visible; openPendingScheme
     * clears it once opened.
     */
    public String pendingScheme;
    /**
     * Starts true, so nothing pending is opened before the first onResume.
     */
    public boolean paused = true;
    /**
     * Set when a "userChange" event carries no user, so that retry asks for user info again
     * instead of reloading the index.
     */
    public boolean needRefresh;
    /**
     * Latest red-dot keys, kept so that an icon adapter created later in addModules still receives
     * them.
     */
    public List<String> filterIds;
    /**
     * Set only by an "icon-5" module; onResume requests app items only when it exists.
     */
    public GameItemAdapter iconAdapter;
    /**
     * Non-null only when the host activity implements HostCallback.
     */
    public HostCallback hostCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HostCallback) {
            // A HostCallback host switches the stat tag from the default "0" to "14", and its
            // callback is kept for onIndexReady and busy checks.
            from = "14";
            hostCallback = (HostCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceHelper = new StrengthTimer();
        presenter = new IndexPresenter(getActivity(), this);
        popupManager = new GamePreloader(getActivity());
        // Registered in onCreate and removed in onDestroy, so events keep arriving while the view
        // is destroyed and recreated.
        FilteredEventManager.getInstance().addListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsView.setTipCallback(this);
        mSwipeRefresh.setOnRefreshListener(this);

        VirtualLayoutManager layoutManager =
                new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        // A dedicated pool that keeps up to 10 recycled views of view type 0.
        RecyclerView.RecycledViewPool viewPool =
                new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 10);
        mRecyclerView.setRecycledViewPool(viewPool);

        // Sub-adapters are appended one per module in addModules and all removed by clear in
        // onIndexData.
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        mRecyclerView.setAdapter(delegateAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading tip stays until onIndexData or onError replaces it. User info is requested
        // by dispatching "userUpdate", while this fragment itself listens only for "userChange".
        mTipsView.show(Tips.TipType.LoadingTip);
        FilteredEventManager.getInstance().dispatchEvent("userUpdate");
        presenter.setEnteredGameCenter(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call; later calls rebind ButterKnife fields to the same view
        // tree.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(tv.yixia.bbgame.R.layout
                    .activity_game_center_main, container, false);
        }

        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the pending helpers run, since both of them check it.
        paused = false;
        openPendingScheme();
        showPendingPopup();
        // App items are refreshed on each resume, but only when an icon section exists.
        if (iconAdapter != null) {
            presenter.requestAppItem();
        }

        GameSessionTracker.getInstance().stop();
        AppStartEventBuilder params = new AppStartEventBuilder();
        params.setFrom(from);
        // A page view is reported on every resume with the current from tag.
        StatReporter.reportPageView(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both helpers check isHidden, so they do nothing when the fragment is being hidden and
        // run when it is shown again.
        openPendingScheme();
        showPendingPopup();
        presenter.setEnteredGameCenter(!hidden);
    }

    @Override
    public void onDestroyView() {
        // Stops the timer that bindUser started, then detaches the kept rootView from its parent
        // so a later onCreateView can attach it again.
        resourceHelper.stopTimer();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.setEnteredGameCenter(false);
        popupManager.release();
        FilteredEventManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void doFilters(List<String> filters) {
        // Subscribes this observer to "userChange" events only.
        filters.add("userChange");
    }

    @Override
    public void update(String type, Object data) {
        if (TextUtils.equals(type, "userChange")) {
            UserData userData = (UserData) data;
            if (userData != null) {
                // A real user clears the retry flag and triggers all four presenter requests.
                // Their answers arrive separately through onIndexData, onPopupData,
                // onAutoEnterGame and onUserLevel.
                needRefresh = false;
                bindUser(userData);
                presenter.requestIndexData();
                presenter.requestEventPopup();
                presenter.requestAutoEnterGame();
                presenter.requestUserLevel();
            } else {
                // No user: the error tip appears, and its retry dispatches "userUpdate" rather
                // than reloading the index.
                needRefresh = true;
                onError("", null);
            }
        }
    }

    /*
     * show content
     */

    @Override
    public void onError(String msg, Throwable t) {
        super.onError(msg, t);
        // The retry tip variant depends on connectivity: a connected device gets Retry, an offline
        // one gets NO_Net_Retry.
        if (NetworkUtils2.isConnected(getActivity())) {
            mTipsView.show(Tips.TipType.Retry);
        } else {
            mTipsView.show(Tips.TipType.NO_Net_Retry);
        }
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reloads only the index; onIndexData stops the spinner.
        presenter.requestIndexData();
    }

    @Override
    public void onClickRetry() {
        mTipsView.show(Tips.TipType.LoadingTip);
        // Retry reloads the index when user info is present. When needRefresh is set, it asks for
        // user info again.
        if (!needRefresh) {
            onRefresh();
        } else {
            // no user info yet, so reload it
            FilteredEventManager.getInstance().dispatchEvent(
                    "userUpdate");
        }
    }

    @OnClick({
            tv.yixia.bbgame.R.id.id_container_view,
            tv.yixia.bbgame.R.id.id_coin_textView,
            tv.yixia.bbgame.R.id.id_unlogin_textView,
            tv.yixia.bbgame.R.id.id_avatar_imageView})
    public void onClickEvent(View view) {
        // All four bound views require login; a logged-out tap opens the login flow and reports
        // nothing.
        if (!AppUtils2.isLoggedIn()) {
            GameJumper.requestLogin2(getActivity());
            return;
        }

        StatEvent event = new StatEvent();
        event.setFrom(from);
        // The unlogin text view matches neither branch, so a logged-in tap on it does nothing past
        // the login check.
        if (view.getId() == tv.yixia.bbgame.R.id.id_container_view
                || view.getId() == tv.yixia.bbgame.R.id.id_avatar_imageView) {
            GameJumper.openMiniGame(getActivity());

            event.setEventId("122");
            StatReporter.report(event);
        } else if (view.getId() == tv.yixia.bbgame.R.id.id_coin_textView) {
            GameJumper.openGameCenterByUrl(getActivity(),
                    "game-coins");

            event.setEventId("102");
            StatReporter.report(event);
        }
    }

    @OnClick(tv.yixia.bbgame.R.id.id_strength_item_view)
    public void onClickBuyStrength(View view) {
        // Unlike onClickEvent, this opens the strength purchase page without a login check.
        GameJumper.openBuyStrength(getActivity(), "0",
                "0");

        StatEvent statEvent = new StatEvent();
        statEvent.setFrom(from);
        statEvent.setEventId("103");
        StatReporter.report(statEvent);
    }

    @OnLongClick(tv.yixia.bbgame.R.id.id_avatar_imageView)
    public boolean enterDeveloper(View view) {
        // For non-developers it returns false, so the long press is not consumed.
        if (GameCenterCooperation.getInstance().isDeveloper()) {
            GameJumper.openDeveloper(getActivity());
            return true;
        }
        return false;
    }

    private void showUserLevel(int grade) {
        // A grade of 0 or less leaves the previous text in place; grade 3 shows "LV 3".
        if (grade > 0) {
            mUserGradeTv.setText(String.format("LV %d", grade));
        }
    }

    private void showPendingPopup() {
        // Popups stay queued in PopupQueue until the fragment is resumed, added and not hidden.
        if (!paused && isAdded() && !isHidden()) {
            PopupQueue.getInstance().showNextPopup(getActivity());
        }
    }


    private void openPendingScheme() {
        if (TextUtils.isEmpty(pendingScheme)) {
            return;
        }

        // The scheme is cleared only after it opens, so a scheme set while paused or hidden opens
        // on the next onResume or onHiddenChanged.
        if (!paused && isAdded() && !isHidden()) {
            SchemeOpener.open(getActivity(), pendingScheme, false);
            pendingScheme = null;
        }
    }

    private void bindUser(UserData userData) {
        // Ignores calls after detach or with no user, since the views and getString need an
        // attached activity.
        if (!isAdded() || getActivity() == null || userData == null) {
            return;
        }

        updateLoginViews(userData.isIs_logged());
        mTitleTextView.setText(userData.getNick_name());
        // The unlogin prompt is an HTML string resource formatted with the user's initial coins.
        mUnLoginTextView.setText(Html.fromHtml(getString(tv.yixia.bbgame.R.string.string_bb_game_unlogin_text, userData.getInit_coins())));
        ImageLoaderHolder.getDelegate().load(getActivity(), mAvatarImageView, userData
                .getFace_img(), 2);

        // resource
        resourceHelper.startTimer();
        // The coin balance is shown as plain text.
        mCoinTextView.setText(String.valueOf(userData.getBalance()));
        // A positive VIP level shows, for example, "VIP 2" in the selected state; otherwise plain
        // "VIP" unselected.
        if (userData.getVip_level() > 0) {
            mLevelTextView.setSelected(true);
            mLevelTextView.setText(String.format("VIP %d", userData.getVip_level()));
        } else {
            mLevelTextView.setText("VIP");
            mLevelTextView.setSelected(false);
        }

        // user grade
        showUserLevel(userData.getLevel());
        // Passes the bound user on to other listeners as a "userCoins" event.
        FilteredEventManager.getInstance().dispatchEvent("userCoins", userData);
    }

    private void updateLoginViews(boolean logged) {
        // Logged-in and logged-out views are mutually exclusive: title, VIP and grade views show
        // only when logged in, and the unlogin text and dot only when logged out.
        mTitleTextView.setVisibility(logged ? View.VISIBLE : View.GONE);
        mLevelTextView.setVisibility(logged ? View.VISIBLE : View.GONE);
        mUnLoginTextView.setVisibility(logged ? View.GONE : View.VISIBLE);
        mUnLoginDotView.setVisibility(logged ? View.GONE : View.VISIBLE);

        // user grade
        mUserGradeTv.setVisibility(logged ? View.VISIBLE : View.GONE);
        mUserGradeExp.setVisibility(logged ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRedDotKeys(List<String> ids) {
        // Stored before the early return, so a null or empty list still replaces earlier keys for
        // the next icon adapter.
        filterIds = ids;
        if (ids == null || ids.isEmpty() || iconAdapter == null) {
            return;
        }

        iconAdapter.setRedDotKeys(filterIds);
        // Rebinds every icon item so that its red dot reflects the new keys.
        iconAdapter.notifyItemRangeChanged(0, iconAdapter.getItemCount());
    }

    @Override
    public void onPopupData(List<PopupData> popups) {
        // Popups are queued first and then shown only if the fragment is currently visible.
        PopupQueue.getInstance().setPopups(popups);
        showPendingPopup();
    }

    @Override
    public void onAutoEnterGame(String type, String value) {
        // While the host reports busy, the auto-enter scheme is dropped rather than kept pending;
        // type is not used.
        if (hostCallback != null && hostCallback.isBusy()) {
            return;
        }

        pendingScheme = value;
        openPendingScheme();
    }

    @Override
    public void onClickCountDown(int adapterPosition, GameData item) {
        if (item == null || TextUtils.isEmpty(item.getScheme())) {
            return;
        }

        Bundle bundle = new Bundle();
        // The extra flag travels in the bundle passed with the scheme.
        bundle.putBoolean("_intent_showCountDown", true);
        SchemeOpener.openWithBundle(getActivity(), item.getScheme(), false, bundle);

        StatEvent event = new StatEvent();
        event.setEventId("106");
        event.setFrom(from);
        // Falls back to the title when game_id is empty, but the version is still looked up by
        // game_id, giving "0" in that case.
        event.setGameId(firstNonEmpty(item.getGame_id(), item.getTitle()));
        event.setGameVersion(getGameVersion(item.getGame_id()));
        StatReporter.report(event);
    }

    private void addModules(List<ModuleData> moduleList) {
        // Each module becomes its own sub-adapter, appended in list order. Module data is parsed
        // with GsonUtils2, and a type not listed adds nothing.
        if (moduleList == null || moduleList.isEmpty()) {
            return;
        }

        for (ModuleData item : moduleList) {
            switch (item.getType()) {
                case "banner":
                    // "banner" and "carousel" build the same adapter and differ only in its
                    // boolean flag.
                    BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), false, from);
                    bannerAdapter.setDataList(GsonUtils2.parseList(item.getData(), BannerData.class));
                    delegateAdapter.addAdapter(bannerAdapter);
                    bannerAdapter.notifyDataSetChanged();
                    break;
                case "carousel":
                    BannerAdapter carouselAdapter = new BannerAdapter(getActivity(), true, from);
                    carouselAdapter.setDataList(GsonUtils2.parseList(item.getData(), BannerData.class));
                    delegateAdapter.addAdapter(carouselAdapter);
                    carouselAdapter.notifyDataSetChanged();
                    break;
                case "icon-5":
                    // Replaces any earlier icon adapter and gives it the current red-dot keys
                    // before its data.
                    iconAdapter = new GameItemAdapter(getActivity(), this);
                    iconAdapter.setRedDotKeys(filterIds);
                    iconAdapter.setDataList(GsonUtils2.parseList(item.getData(), AppItemData.class));
                    delegateAdapter.addAdapter(iconAdapter);
                    iconAdapter.notifyDataSetChanged();
                    break;
                case "recent-play":
                    RecentGameAdapter recentPlayAdapter = new RecentGameAdapter(getActivity(), this);
                    recentPlayAdapter.setDataList(GsonUtils2.parseList(item.getData
                            (), MiniGameData.RecentGameItem.class));
                    delegateAdapter.addAdapter(recentPlayAdapter);
                    recentPlayAdapter.notifyDataSetChanged();
                    break;
                case "image-9":

                    // This and the following cases notify the whole DelegateAdapter instead of the
                    // new sub-adapter.
                    BaseAdapter gameAdapter = new GameListAdapter(getActivity(), this);
                    gameAdapter.setDataList(GsonUtils2.parseList(item.getData(), GameData.class));
                    delegateAdapter.addAdapter(gameAdapter);
                    delegateAdapter.notifyDataSetChanged();
                    break;
                case "recommend-list":
                    BaseAdapter listAdapter = new RecommendListAdapter(getActivity(), this);
                    listAdapter.setDataList(GsonUtils2.parseList(item.getData(), RecommendGameData.class));
                    delegateAdapter.addAdapter(listAdapter);
                    delegateAdapter.notifyDataSetChanged();
                    break;
                case "category":
                    CategoryGameAdapter categoryAdapter = new CategoryGameAdapter(getActivity(), categoryListener);
                    CategoryData categoryData = GsonUtils2.fromJson4(item.getData(), CategoryData.class);
                    categoryAdapter.setCategoryData(categoryData);
                    delegateAdapter.addAdapter(categoryAdapter);
                    delegateAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onIndexData(IndexModel indexModel, List<String> bookList) {
        // Responses arriving after detach or without a model are dropped.
        if (!isAdded() || getActivity() == null || indexModel == null) {
            return;
        }

        if (hostCallback != null) {
            // The host is notified before the content is rebuilt.
            hostCallback.onIndexReady();
        }

        // Clearing first makes each refresh rebuild the list instead of appending duplicate
        // sections.
        delegateAdapter.clear();
        mSwipeRefresh.setRefreshing(false);
        addModules(indexModel.getModules());
        // An index with no items, such as an empty module list, shows the simple text tip instead
        // of the list.
        if (delegateAdapter.getItemCount() > 0) {
            mTipsView.show(Tips.TipType.HideTip);
        } else {
            mTipsView.show(Tips.TipType.SimpleTextTip);
        }
        // App items are requested after addModules, so an icon adapter created by this response
        // can receive them.
        presenter.requestAppItem();
        // Hands the bookList from this response to the preloader.
        popupManager.preloadGames(bookList);
    }

    @Override
    public void onEmptyMessage(String msg) {
        // Shows the presenter's message in the simple text tip.
        mTipsView.showText(Tips.TipType.SimpleTextTip, msg);
    }

    @Override
    public void onAppItemClick(int adapterPosition, AppItemData item) {
        SchemeOpener.open(getActivity(), item.getScheme(), false);
        // Opens the item and passes its key to the presenter. The key is also the name in the stat
        // extra.
        presenter.notifyItemClick(item.getKey());

        StatEvent statEvent = new StatEvent();
        statEvent.setEventId("115");
        statEvent.setFrom(from);
        statEvent.getExtra().setName(item.getKey());

        StatReporter.report(statEvent);
    }

    @Override
    public void onRecentGameClick(MiniGameData.RecentGameItem item) {
        // Recent items without a scheme are ignored; the game_id field serves both as game id and
        // as the version lookup key.
        if (item == null || TextUtils.isEmpty(item.scheme)) {
            return;
        }

        SchemeOpener.open(getActivity(), item.scheme, false);
        StatEvent event = new StatEvent();
        event.setEventId("113");
        event.setFrom(from);
        event.setGameId(item.game_id);
        event.setGameVersion(getGameVersion(item.game_id));
        StatReporter.report(event);
    }

    @Override
    public void onRecommendGameClick(int adapterPosition, RecommendGameData item) {
        if (item == null || TextUtils.isEmpty(item.getScheme())) {
            return;
        }

        SchemeOpener.open(getActivity(), item.getScheme(), false);
        StatEvent event = new StatEvent();
        event.setEventId("117");
        event.setFrom(from);
        // The reported position is 1-based: adapterPosition 0 is sent as "1".
        event.setPosition(String.valueOf(adapterPosition + 1));
        event.setGameId(firstNonEmpty(item.getGame_id(), item.getTitle()));
        event.setGameVersion(getGameVersion(item.getGame_id()));
        StatReporter.report(event);
    }

    /*分类列表item点击、banner点击，更多按钮点击*/
    public CategoryGameAdapter.CategoryActionListener categoryListener = new CategoryGameAdapter.CategoryActionListener() {
        // Opens the category detail by id and type and reports the category name.
        @Override
        public void onMoreClick(CategoryData data) {
            GameJumper.openCategoryDetail(getActivity(), data.getId(), data.getType());
            StatEvent event = new StatEvent();
            event.setEventId("120");
            event.setFrom(from);
            event.getExtra().setName(data.getName());
            StatReporter.report(event);
        }

        @Override
        public void onBannerClick(CategoryData data) {
            // Banners without a scheme are ignored; the report carries both name and scheme.
            if (data != null && !TextUtils.isEmpty(data.getScheme())) {
                SchemeOpener.open(getActivity(), data.getScheme(), false);
                StatEvent event = new StatEvent();
                event.setEventId("119");
                event.setFrom(from);
                event.getExtra().setName(data.getName());
                event.getExtra().setScheme(data.getScheme());
                StatReporter.report(event);
            }
        }

        @Override
        public void onItemClick(CategoryNode dataNode) {
            if (dataNode != null && !TextUtils.isEmpty(dataNode.getScheme())) {
                SchemeOpener.open(getActivity(), dataNode.getScheme(), false);

                StatEvent event = new StatEvent();
                event.setEventId("118");
                event.setFrom(from);
                // The node name is used as the game id, with a fallback to the title, and the
                // version is looked up by name.
                event.setGameId(firstNonEmpty(dataNode.getName(), dataNode.getTitle()));
                event.setGameVersion(getGameVersion(dataNode.getName()));
                StatReporter.report(event);
            }
        }
    };

    @Override
    public void onUserLevel(UserLevelData data) {
        // The grade label and the experience bar are updated together; the bar shows experience
        // against the next level's threshold.
        if (data != null) {
            showUserLevel(data.getLevel());
            mUserGradeExp.setProgress(data.getExperience(), data.getNext_level_experience());
        }
    }

    private String getGameVersion(String game) {
        // Returns "0" when the name is empty or GameManager has no such game; a known game with
        // version 5 gives "5".
        int version = 0;
        if (!TextUtils.isEmpty(game)) {
            GameExtraData gameData = GameManager.getInstance().findGameByName(game);
            if (gameData != null) {
                version = gameData.getVersion();
            }
        }
        return "" + version;
    }

    private String firstNonEmpty(String text1, String text2) {
        // TextUtils.isEmpty treats null as empty, so ("", "t") and (null, "t") both give "t".
        return TextUtils.isEmpty(text1) ? text2 : text1;
    }
}
