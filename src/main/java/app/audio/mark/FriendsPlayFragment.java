/*
 * Shows a vertical, snapping list of video cards and decides which card plays, where the list
 * comes from and how cards react to app-wide events. requestData picks a source from the static
 * cached list, an initial media item or a pending media id. Presenters report back through
 * callbacks such as onCardListLoaded, onMediaItemsInserted, onLoadFinished and onLoadError.
 * Scrolling, arriving data and lifecycle steps post delayed messages on mWorkerHandler, and
 * handleMessageImpl turns them into play decisions, pre-caching, exposure tracking and download
 * updates. EventBus subscribers keep favorite, like, follow, comment and mark state on the cards
 * in step with other screens.
 */
package app.audio.mark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ad.model.AdBean;

import app.base.ClientShowFragment;
import app.card.click.CardViewData;
import feed.FeedPageCallback;
import player.FloatPlayerController;
import app.prefs3.AppPreferences;

import cardbase.CardItemHolder;

import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.view.PushNotificationsDialog;
import com.pelteno.view.Tips;
import com.daldevik.audio.RemoteDataSource;
import com.daldevik.friends.FriendsDataCategoryPresent;
import com.daldevik.friends.FriendsDataFollowVideosPresent;
import com.daldevik.friends.FriendsDataPresent;
import com.daldevik.friends.FriendsDataRecommendPresent;
import com.daldevik.friends.FriendsDataUserFavoriteVideosPresent;
import com.daldevik.friends.FriendsDataUserVideosPresent;
import com.daldevik.friends.FriendsLinearLayoutManager;
import com.daldevik.friends.HomeMoreRecommondDataCategoryPresent;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.dot.DotViewManager;
import com.kg.v1.index.follow.FollowLoginActivity;

import event.DialogCloseEvent;
import event.UserLoginEvent2;

import app.player2.UserGuideDialog;

import app.userhome2.SafeMessageHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.endless.RecyclerViewFooterView;

import app.endless.EndlessAdapter;
import app.endless.LoadMoreCallback;

import app.business.ActivityStack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import player.detail.FeedCardUtils;

import app.precache4.PreCacheController;

import app.square.FeedSquareHost;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class FriendsPlayFragment extends ClientShowFragment implements FriendsDataCallback, FeedPageCallback, Tips.TipListener, LoadMoreCallback, SwipeRefreshLayout.OnRefreshListener, FeedSnapHelper.PageListener {

    /**
     * Last orientation seen by onConfigurationChanged. The -1 start matches no Configuration
     * value, so the first change always dismisses the guide and may show the landscape guide.
     */
    public int orientation = -1;

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Only one guide dialog is kept at a time. dismissGuideDialog closes it and clears this
     * reference before any other guide is shown, and also on onStop and on orientation changes.
     */
    public UserGuideDialog guideDialog;
    public app.card.click.CardAdapter cardDataAdapter;
    /**
     * Wraps cardDataAdapter and is the adapter set on recyclerView. It adds the loading footer and
     * calls onLoadMore only while canLoadMore allows it.
     */
    public EndlessAdapter wrapperAdapter;

    /**
     * Presenter for single-video detail requests made through requestVideoDetails. It is kept
     * apart from currentPresent, so a detail lookup does not replace the presenter that pages the
     * list.
     */
    public FriendsDataPresent mediaPresent;
    public Tips tips;

    public FriendsCardListener cardEventListener;

    public PlayerCallback playerCallback;
    public FeedSquareHost squareListener;
    /**
     * Paging presenter for the list. requestPageData forwards refresh and load-more to it and does
     * nothing while it is null. It is reset and cleared before a new one is chosen, and again in
     * onDestroyView.
     */
    public PlayCallback currentPresent;
    /**
     * Media id and flag saved when a follow request fails because login is needed. onUserLogin
     * retries the follow after login, then clears both.
     */
    public String pendingFollowMediaId;
    public boolean pendingFollowLogin;
    /**
     * Bundle key under which onSaveInstanceState saves pageType and from which onCreate restores
     * it.
     */
    public final String pageSaveKey = "data_which_page_def";
    /**
     * Message codes and delays for mWorkerHandler. Snap calculation waits 500 ms after data
     * arrives but only 10 ms after a scroll settles. Image pre-cache and exposure start wait 500
     * ms. refreshMinDuration keeps the refresh spinner up for at least one second.
     */
    public final int MSG_CALCULATE_SNAP = 32;
    public final long snapDelay = 500;
    public final long shortDelay = 10;
    public final int MSG_PRE_CACHE_IMAGE = 33;
    public final long preCacheDelay = 500;
    public final int MSG_CLIENT_SHOW = 34;
    public final long clientShowDelay = 500;
    public final int MSG_STOP_REFRESH = 35;
    public final long refreshMinDuration = 1000;
    /**
     * Time the current pull-to-refresh started, or 0 for a load-more. Used to work out how long
     * the spinner must still stay visible.
     */
    public long refreshStartTime = 0;
    /**
     * Posted by accessBaseFragment to run a forced refresh 200 ms later.
     */
    public static final int MSG_REFRESH_DATA = 4103;

    /**
     * One of the PageType values, or -1 when none was set. With -1 the page counts as neither a
     * feed nor the follow page, so swipe refresh is disabled and the exposure helper gets the "6"
     * code.
     */
    public int pageType = -1;

    /**
     * Copied from cachedListType when requestData runs. List type 12 makes onMediaItemsInserted
     * merge details into existing cards, and it also turns off square-media pre-cache and retry
     * handling.
     */
    public int cardListType = -1;
    /**
     * Returned by canLoadMore, so it decides whether the endless adapter asks for more pages. Set
     * from showFooterLoading in requestData and cleared in onLoadFinished.
     */
    public boolean loadingMore = false;
    /**
     * Timestamp that tryAutoRefresh reads from ConfigManager. onCardListLoaded writes it under the
     * same keys after each refresh.
     */
    public long lastRefreshTime = 0;
    /**
     * Set by tryAutoRefresh or onResume. accessBaseFragment consumes it only once the page is
     * showing.
     */
    public boolean needAutoRefresh = false;


    public FriendsLinearLayoutManager layoutManager;
    public FeedSnapHelper snapHelper;
    @Nullable
    public String pendingMediaId;

    /**
     * Set to true when a follow-page load ends with no cards. It blocks forced refresh in
     * tryAutoRefresh until a follow change or a refreshed follow list clears it.
     */
    public boolean isFollowEmptyState = false;

    /**
     * Controls where an arriving single media item is placed. 0 means append, then load more. 1 is
     * set when the fragment opened with a media id. 2 inserts right after the first visible card
     * and scrolls to it. Reset to 0 after each insertion.
     */
    public int insertMode = 0;

    /**
     * Static hand-off shared by all instances. cacheCardList fills it before the fragment is
     * shown, requestData consumes it and resetCachedData clears it, so a cached list is used at
     * most once.
     */
    public static List<CardDataItemForMain> cachedCardList;
    public static int cachedCardIndex;
    public static int cachedListType;
    public static String cachedPageSource;
    public static String cachedSourceTag;
    public static String cachedSecondaryTag;
    public static String cachedExtraTag;

    /**
     * Category ids that requestData reads for list types 256 and 257. They are static and are
     * cleared by resetCachedData together with the card cache.
     */
    public static String tabCategoryId;
    public static String homeMoreCategoryId;
    public String tabCategoryKey;


    @Nullable
    public BbMediaItem initialMediaItem;

    public DownloadCallback downloadHandler;


    /**
     * After setUseInWhichPage, this stays true only on HOME pages. It decides whether a
     * recommendation presenter follows a single-video request.
     */
    public boolean showRecommend = true;

    /**
     * Outer player controller. It is stopped with code 2 when focus moves to a non-player card or
     * to a different player card, and it receives square play requests from card clicks.
     */
    public FloatPlayerController outerSquareCooperation;

    /**
     * Tracks a follow round trip on the follow page. cmd type 2 sets it to 1, a later UpdateFollow
     * moves 1 to 2, and onResume turns 2 into an auto refresh and resets it to 0.
     */
    public int playCmdState = 0;

    public app.account.ClientShowHelper clientShowCalculator;

    /**
     * Clears every static hand-off field, including both category ids. An index of -1 means there
     * is no card to scroll to.
     */
    public static void resetCachedData() {
        cachedCardIndex = -1;
        cachedListType = -1;
        cachedPageSource = null;
        cachedCardList = null;
        cachedSourceTag = null;
        cachedSecondaryTag = null;
        cachedExtraTag = null;
        tabCategoryId = null;
        homeMoreCategoryId = null;
    }


    /**
     * Stores a list for the next fragment instance and does nothing for a null list. The list is
     * first expanded by CardExpander, then the start index is looked up by media id in the
     * expanded list, so it points at the played card's new position. secondaryTag goes into
     * cachedSourceTag and extraTag into cachedPageSource; requestData passes them to onDataUpdated
     * as the second and first argument.
     */
    public static void cacheCardList(List<CardDataItemForMain> cardList, CardDataItemForMain play, int cardListType, String secondaryTag, String extraTag) {
        if (cardList != null) {
            cardList = app.cards.CardExpander.expandFriendsPlayCards(cardList);
            cachedCardList = cardList;
            cachedSourceTag = secondaryTag;
            cachedPageSource = extraTag;
            // Cards are matched by media id through the Merger. A card without a media item yields
            // a null id.
            cachedCardIndex = CollectionUtil.find(cachedCardList, play, new CollectionUtil.Merger<CardDataItemForMain, String>() {
                @Override
                public String getId(CardDataItemForMain obj) {
                    if (obj != null && obj.getMediaItem() != null) {
                        return obj.getMediaItem().getMediaId();
                    }
                    return null;
                }
            });
            cachedListType = cardListType;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may carry a media item and a media id. A non-empty id sets insertMode to 1,
        // which lets onRetryLoadFailed still load the HOME feed if the detail request fails.
        Bundle arguments = getArguments();
        initialMediaItem = (BbMediaItem) IntentUtils.getSerializableExtra(arguments, "params_mediaitem");
        pendingMediaId = IntentUtils.getStringExtra(arguments, "FriendsPlayMediaId");
        if (!TextUtils.isEmpty(pendingMediaId)) {
            insertMode = 1;
        }
        // A restored pageType replaces the value from setUseInWhichPage. It must be in place
        // before initShowCalculator chooses its code.
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getInt(pageSaveKey);
        }
        initShowCalculator();
        // mIsVisibleToUser comes from the base class. startCalculateClientShow only runs while it
        // is true.
        mIsVisibleToUser = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.bb_friends_player_data_fragment_ly, container, false);
        recyclerView = (RecyclerView) layoutView.findViewById(R.id.id_widget_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById(R.id.id_widget_swipe_refresh_layout);
        tips = (Tips) layoutView.findViewById(R.id.tips);
        cardEventListener = new FriendsCardListener(getActivity());
        cardDataAdapter = new app.card.click.CardAdapter(getActivity(), cardEventListener);
        // The endless wrapper, not cardDataAdapter, goes on the RecyclerView. It uses a load-more
        // threshold of 2 and calls back into onLoadMore only while canLoadMore returns true.
        wrapperAdapter = new EndlessAdapter(cardDataAdapter, true);
        wrapperAdapter.setLoadMoreListener(this);
        wrapperAdapter.setLoadMoreThreshold(2);
        recyclerView.setAdapter(wrapperAdapter);
        // Pull-to-refresh is offered only on HOME and FOLLOW pages.
        swipeRefreshLayout.setEnabled(isFeedPage());
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressViewOffset(true, (int) getResources().getDimension(R.dimen.margin_10), (int) getResources().getDimension(R.dimen.margin_80));
        recyclerView.addOnScrollListener(new ScrollListener());
        layoutManager = new FriendsLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper reports page changes to onPageSelected. ScrollListener and
        // calculateSnapView also ask it which card is the current one.
        snapHelper = new FeedSnapHelper();
        snapHelper.setPageListener(this);
        snapHelper.attachToRecyclerView(recyclerView);
        tips.setTipCallback(this);
        // requestData runs last because it uses tips, both adapters and recyclerView, all of which
        // are set up above.
        requestData();
        // registerDownloadHandler also posts message 4614, so existing download tasks update the
        // ad cards.
        registerDownloadHandler();
        return layoutView;
    }

    private boolean isFollowPage() {
        return pageType == PageType.FOLLOW;
    }

    private boolean isFeedPage() {
        return pageType == PageType.FOLLOW || pageType == PageType.HOME;
    }

    /**
     * Must be called before onCreate to affect the exposure code, and before onCreateView to
     * affect swipe refresh. It sets showRecommend to true only for HOME.
     */
    public void setUseInWhichPage(int whichType) {
        pageType = whichType;
        showRecommend = pageType == PageType.HOME;
    }

    /**
     * Picks the exposure tracking code: "5" for the follow page, "1" for the home page and "6" for
     * every other page type.
     */
    private void initShowCalculator() {
        if (isFeedPage()) {
            clientShowCalculator = new app.account.ClientShowHelper(isFollowPage() ? "5" : "1");
        } else {
            clientShowCalculator = new app.account.ClientShowHelper("6");
        }
    }

    public void setOuterSquarePlayCooperation(FloatPlayerController play) {
        this.outerSquareCooperation = play;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the subscribers only run while the
        // view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ad cards are told about create and show on each resume, and about hide on pause.
        app.ad.AdCardLifecycle.onCreate(recyclerView);
        app.ad.AdCardLifecycle.onShow(recyclerView);

        // Completes the follow round trip described at playCmdState. A state of 2 on the follow
        // page schedules one auto refresh, and every resume resets the state to 0.
        if (isFollowPage() && playCmdState == 2) {
            needAutoRefresh = true;
        }
        playCmdState = 0;
        accessBaseFragment();
    }

    /**
     * Posts a forced refresh 200 ms later only when one is pending, the host reports the page as
     * showing and dot support is off. Otherwise needAutoRefresh stays set for a later call.
     */
    public void accessBaseFragment() {
        if (needAutoRefresh && playerCallback != null && playerCallback.isPageShowing() && !isDotViewShowing()) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, 200);
            needAutoRefresh = false;
        }
    }

    /**
     * Returns DotViewManager's dot-support flag. While it is true, auto refresh and the
     * first-scroll guide are both skipped.
     */
    private boolean isDotViewShowing() {
        return DotViewManager.Companion.isDotSupported();
    }


    @Override
    public void onPause() {
        super.onPause();
        app.ad.AdCardLifecycle.onHide(recyclerView);
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissGuideDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterDownloadHandler();
        EventBus.getDefault().unregister(this);
        app.ad.AdCardLifecycle.onDestroy(recyclerView);
        // Dropping every pending message stops snap, pre-cache, exposure and refresh work from
        // running after the views are gone.
        mWorkerHandler.removeCallbacksAndMessages(null);
        if (currentPresent != null) {
            currentPresent.onReset();
            currentPresent = null;
        }
    }

    private void dismissGuideDialog() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        guideDialog = null;
    }

    /**
     * Chooses where the list comes from, in this order: the static cached list, the initial media
     * item, a plain feed load when no media id is pending, or a detail request for the pending id.
     * Each branch sets showFooterLoading, which then becomes loadingMore and decides the footer
     * spinner. A follow page with no active user only shows the login tip.
     */
    private void requestData() {

        if (isFollowPage() && !KgUserInfo.getInstance().isActive()) {
            tips.showTip(Tips.TipType.Follow_login_ui, getString(R.string.tip_follow_user_no_login), "登录");
            return;
        }

        boolean showFooterLoading = false;

        // Any previous presenter is reset first, so its late results cannot mix with the new
        // source.
        if (currentPresent != null) {
            currentPresent.onReset();
            currentPresent = null;
        }
        cardListType = cachedListType;
        tabCategoryKey = FriendsPlayFragment.tabCategoryId;
        // Cached branch: the cached cards appear at once, then cachedListType selects a presenter
        // that continues paging from the cached tags. Paging is enabled only when cachedSourceTag
        // is non-empty.
        if (cachedCardList != null && !cachedCardList.isEmpty()) {
            tips.showTip(Tips.TipType.HideTip);
            cardDataAdapter.replaceData(cachedCardList);
            if (cachedCardIndex >= 0) {
                recyclerView.scrollToPosition(cachedCardIndex);
            }
            if (cachedListType == 245 || cachedListType == 247) {
                showFooterLoading = !TextUtils.isEmpty(cachedSourceTag);
                loadingMore = showFooterLoading;
                currentPresent = new FriendsDataUserFavoriteVideosPresent(getContext(), this);
                currentPresent.onDataUpdated(cachedPageSource, cachedSourceTag);
            } else if (cachedListType == 244 || cachedListType == 246) {
                showFooterLoading = !TextUtils.isEmpty(cachedSourceTag);
                loadingMore = showFooterLoading;
                currentPresent = new FriendsDataUserVideosPresent(getContext(), this);
                currentPresent.onDataUpdated(cachedPageSource, cachedSourceTag);
            } else if (cachedListType == 12) {
                loadingMore = false;
                mediaPresent = new FriendsDataPresent(getContext(), this);
                StringBuilder buffer = new StringBuilder();
                for (CardDataItemForMain item : cachedCardList) {
                    buffer.append(item.getMediaItem().getMediaId()).append(",");
                }
                buffer.delete(buffer.length() - 1, buffer.length());
                String mediaIds = buffer.toString();
                mediaPresent.requestVideoDetails(mediaIds);
            } else if (cachedListType == 113) {
                showFooterLoading = !TextUtils.isEmpty(cachedSourceTag);
                loadingMore = showFooterLoading;
                currentPresent = new FriendsDataFollowVideosPresent(getContext(), this);
                currentPresent.onDataUpdated(cachedPageSource, cachedSourceTag);
            } else if (cachedListType == 256) {
                showFooterLoading = !TextUtils.isEmpty(cachedSourceTag);
                loadingMore = showFooterLoading;
                currentPresent = new FriendsDataCategoryPresent(getContext(), this, tabCategoryId);
                currentPresent.onDataUpdated(cachedPageSource, cachedSourceTag);
            } else if (cachedListType == 257) {
                showFooterLoading = !TextUtils.isEmpty(cachedSourceTag);
                loadingMore = showFooterLoading;
                currentPresent = new HomeMoreRecommondDataCategoryPresent(getContext(), this, homeMoreCategoryId);
                currentPresent.onDataUpdated(cachedPageSource, cachedSourceTag);
            }

            // The static cache is cleared once used, so a later requestData call falls through to
            // the other branches.
            resetCachedData();

            // Snap, pre-cache and exposure run 500 ms later, against the cards just placed and
            // scrolled to.
            mWorkerHandler.sendEmptyMessageDelayed(MSG_CALCULATE_SNAP, snapDelay);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_PRE_CACHE_IMAGE, preCacheDelay);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_CLIENT_SHOW, 500);
        } else if (initialMediaItem != null) {
            // Origins 10 and 9, or a missing user, cause the passed item to be fetched again by
            // id. Otherwise the item is shown at once through onMediaItemsInserted.
            if (initialMediaItem.getStatisticOriginFromSource() == 10 || initialMediaItem.getStatisticOriginFromSource() == 9 || initialMediaItem.getBbMediaUser() == null) {
                pendingMediaId = initialMediaItem.getMediaId();
                mediaPresent = new FriendsDataPresent(getContext(), this);
                mediaPresent.requestVideoDetails(pendingMediaId);
            } else {
                List<BbMediaItem> mediaItems = new ArrayList<>();
                mediaItems.add(initialMediaItem);
                onMediaItemsInserted(mediaItems);
            }

            // On a HOME page, origins 1, 5, 51 and 10 attach a recommendation presenter and show
            // the footer, so paging can continue after the single video.
            if (showRecommend && (initialMediaItem.getStatisticOriginFromSource() == 1 || initialMediaItem.getStatisticOriginFromSource() == 5 || initialMediaItem.getStatisticOriginFromSource() == 51 || initialMediaItem.getStatisticOriginFromSource() == 10)) {
                currentPresent = new FriendsDataRecommendPresent(getContext(), this);
                showFooterLoading = true;
            }
        } else if (TextUtils.isEmpty(pendingMediaId)) {

            tips.showTip(Tips.TipType.HideTip);
            loadingMore = true;
            if (isFollowPage()) {
                currentPresent = new FriendsDataFollowVideosPresent(getContext(), this);
                currentPresent.onDataUpdated("all", null);
            } else {
                currentPresent = new FriendsDataRecommendPresent(getContext(), this);
            }
            swipeRefreshLayout.measure(0, 0);
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
            showFooterLoading = true;

            // Auto-refresh statistics use "261" with 1 for HOME and "257" with 5 for FOLLOW. These
            // are the same keys under which refresh times are stored.
            if (pageType == PageType.HOME) {
                app.statistics.StatisticsReporter.getInstance().reportRefreshAuto("261", 1);
            } else if (isFollowPage()) {
                app.statistics.StatisticsReporter.getInstance().reportRefreshAuto("257", 5);
            }
        } else {
            tips.showTip(Tips.TipType.LoadingTip);
            mediaPresent = new FriendsDataPresent(getContext(), this);
            mediaPresent.requestVideoDetails(pendingMediaId);
            if (showRecommend) {
                currentPresent = new FriendsDataRecommendPresent(getContext(), this);
                showFooterLoading = true;
            }
        }
        loadingMore = showFooterLoading;

        // The argument is the negation of showFooterLoading. This matches onLoadFinished, which
        // passes true once loading stops.
        wrapperAdapter.toggleFooterLoading(!showFooterLoading);

    }

    /**
     * Reuses the fragment for a new intent. It replaces the initial item and pending id, then
     * reloads through requestData; insertMode is left unchanged.
     */
    public void handleIntent(Intent intent) {
        initialMediaItem = (BbMediaItem) IntentUtils.getSerializableExtra(intent, "params_mediaitem");
        pendingMediaId = IntentUtils.getStringExtra(intent, "FriendsPlayMediaId");
        requestData();
    }

    @Override
    public void onRequestRetry() {
        if (NetworkUtils.isNetworkAvailabe(app.AppContext.getContext())) {
            tips.showTip(Tips.TipType.LoadingTip);
            if (!TextUtils.isEmpty(pendingMediaId) && mediaPresent != null) {
                mediaPresent.requestVideoDetails(pendingMediaId);
            }
            onRefresh();
        }
    }

    /**
     * With force, it refreshes now unless this is a follow page with no active user or an empty
     * follow list, and returns whether it refreshed. Without force, it only sets needAutoRefresh
     * when the last stored refresh for this feed page is older than the configured limit (default
     * one hour on resume, 30 minutes on tab change), and returns false. Example: a HOME refresh 40
     * minutes ago on a tab change exceeds 1800000 ms, so an auto refresh is queued.
     */
    public boolean tryAutoRefresh(boolean force, boolean fromOnResume) {
        if (force) {
            if (isFollowPage() && (!KgUserInfo.getInstance().isActive() || isFollowEmpty())) {
                return false;
            } else {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
                return true;
            }
        } else {
            if (!isFeedPage()) {
                return false;
            } else {
                if (isFollowPage()) {
                    lastRefreshTime = app.prefs3.ConfigManager.getInstance().getLong("257", 0);
                } else {
                    lastRefreshTime = app.prefs3.ConfigManager.getInstance().getLong("261", 0);
                }
                long expireTime = fromOnResume ? app.prefs3.ConfigManager.getInstance().getLong("kg_feed_home_refresh_time", 3600000L) : app.prefs3.ConfigManager.getInstance().getLong("kg_feed_tab_change_refresh_time", 1800000L);
                if (System.currentTimeMillis() - lastRefreshTime > expireTime) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, (fromOnResume ? "--->onResume" : "--->onTabChange") + "离开时间较长，触发自动下拉更新操作 ");
                    }
                    needAutoRefresh = true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and programmatic refreshes both go through requestPageData with refresh
        // set.
        requestPageData(true);
    }

    @Override
    public void onLoadMore() {
        if (pageType == PageType.HOME) {
            app.statistics.StatisticsReporter.getInstance().reportRefreshPullUp("261", 1);
        } else if (isFollowPage()) {
            app.statistics.StatisticsReporter.getInstance().reportRefreshPullUp("257", 5);
        }
        requestPageData(false);
    }

    public int refreshPage;
    public int loadMorePage;

    /**
     * On HOME the refresh and load-more counters are raised before the request, so the presenter
     * gets the new page numbers. onLoadError undoes the raise, and onCardListLoaded stamps the
     * counters on each card. Example: two refreshes and then one load-more send (false, 2, 1).
     * With no presenter nothing happens, not even the timing stamp.
     */
    private void requestPageData(boolean refresh) {
        if (currentPresent != null) {
            refreshStartTime = refresh ? System.currentTimeMillis() : 0l;
            if (pageType == PageType.HOME) {
                if (refresh) {
                    refreshPage += 1;
                } else {
                    loadMorePage += 1;
                }
            }
            currentPresent.onStateChanged(refresh, refreshPage, loadMorePage);
            if (pageType == PageType.HOME) {
                // On HOME, each page request also posts an ad request with code 54.
                app.ad.AdManager.getInstance().postRequest(54, "", getActivity());
            }
        }
    }

    @Override
    public void onLoadFinished() {
        // Returns early once the fragment is detached. Otherwise paging stops, the spinners end,
        // and the tips show either an empty state (the follow page also sets isFollowEmptyState)
        // or hide with a no-more-data toast.
        if (!isAdded()) {
            return;
        }
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        wrapperAdapter.toggleFooterLoading(true);

        if (cardDataAdapter.isEmpty()) {
            if (isFollowPage()) {
                isFollowEmptyState = true;
                tips.showTip(Tips.TipType.NoDataTip_Follow_USER, getString(R.string.tip_follow_user_no_video_4_follow), "去关注");
            } else {
                tips.showTip(Tips.TipType.NODataTip_common);
            }
        } else {
            tips.showTip(Tips.TipType.HideTip);
            app.toast.PromptHolder.getInstance().showToast(app.AppContext.getContext(), R.string.tip_no_more_data);
        }
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void simpleCmdFromOuterSquare(int cmd, Bundle bundle) {
    }


    @Override
    public boolean canLoadMore(int expectDataTotalCount) {
        return loadingMore;
    }

    @Override
    public void startCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", " startCalculateClientShow dataCount = " + (cardDataAdapter == null ? -1 : cardDataAdapter.getDataCount()));
        }
        if (clientShowCalculator != null && !mIsHidden && isForeground && mIsVisibleToUser && cardDataAdapter != null && cardDataAdapter.getDataCount() > 0) {
            List<app.home.feed.CardItemView> list = FeedCardUtils.getVisibleExposureViewsExcluding(layoutManager, null);
            clientShowCalculator.startMediaShowByCards(list);
            List<app.home.feed.CardItemView> adCardViewList = FeedCardUtils.getVisibleExposureViews(layoutManager);
            clientShowCalculator.startAdShowTracking(adCardViewList);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", " startCalculateClientShow ignore");
            }
        }
    }

    @Override
    public void stopCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", " stopCalculateClientShow ");
        }
        if (clientShowCalculator != null && cardDataAdapter != null && cardDataAdapter.getDataCount() > 0) {
            clientShowCalculator.stopMediaShowTracking();
            clientShowCalculator.clearAdImpressions();
        }
    }


    @Override
    public void onRetryLoadFailed() {
        if (!isAdded()) {
            return;
        }
        pendingMediaId = null;
        if (cardListType != 12) {
            if (pageType == PageType.HOME) {
                if (insertMode == 1) {
                    onLoadMore();
                }
                insertMode = 0;
            } else {
                if (NetWorkTypeUtils.isNetworkAvailable(getContext())) {
                    tips.showTip(Tips.TipType.Retry);
                } else {
                    tips.showTip(Tips.TipType.NO_Net_Retry);
                }
            }
        }
    }

    @Override
    public void onLoadError() {
        if (!isAdded()) {
            return;
        }
        if (cardDataAdapter.isEmpty()) {
            if (NetworkUtils.isNetworkAvailabe(app.AppContext.getContext())) {
                tips.showTip(Tips.TipType.Retry);
            } else {
                tips.showTip(Tips.TipType.NO_Net_Retry);
            }
        } else {
            app.toast.PromptHolder.getInstance().showToast(app.AppContext.getContext(), R.string.load_fail);
        }

        if (pageType == PageType.HOME) {
            if (swipeRefreshLayout.isRefreshing()) {
                refreshPage--;
            } else {
                loadMorePage--;
            }
        }

        // Keeps the spinner up for at least refreshMinDuration. A refresh that failed 300 ms after
        // it started stops 700 ms later; one older than a second stops at once.
        if (swipeRefreshLayout.isRefreshing()) {
            long spare = System.currentTimeMillis() - refreshStartTime;
            long delay = Math.max(refreshMinDuration - spare, 0);
            delay = Math.min(delay, refreshMinDuration);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_STOP_REFRESH, delay);
        }
        wrapperAdapter.resetLoadMore();
    }

    @Override
    public void onPageSelected(int position) {
        if (position != -1) {
            View view = layoutManager.findViewByPosition(position);
            if (view instanceof AbsPlayerCardItemView
                    && outerSquareCooperation != null
                    && view != outerSquareCooperation.getPlayerCardItemView()) {
                outerSquareCooperation.stopPlay(2);
            }
        }
    }

    /**
     * Turns scroll state changes into delayed work. Every change cancels pending pre-cache and
     * exposure messages, and a drag also cancels the snap calculation. Reaching idle reschedules
     * all three and posts an ad-show report on a worker thread.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {
        public int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            mWorkerHandler.removeMessages(MSG_PRE_CACHE_IMAGE);
            mWorkerHandler.removeMessages(MSG_CLIENT_SHOW);

            // Only a move into idle from dragging or settling reports the snapped card to the
            // square host. The item is null when the snapped view is not a player card.
            if (lastScrollState != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (squareListener != null) {
                    View playerView = snapHelper.findSnapView(layoutManager);
                    BbMediaItem item = null;
                    if (playerView instanceof AbsPlayerCardItemView) {
                        Object obj = ((AbsPlayerCardItemView) playerView).getCardDataItem();
                        if (obj != null) {
                            item = ((CardDataItemForMain) obj).getMediaItem();
                        }
                    }
                    squareListener.onSquareClick(item, playerView);
                }
            }
            lastScrollState = newState;

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mWorkerHandler.removeMessages(MSG_CALCULATE_SNAP);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mWorkerHandler.sendEmptyMessageDelayed(MSG_CALCULATE_SNAP, shortDelay);
                mWorkerHandler.sendEmptyMessageDelayed(MSG_PRE_CACHE_IMAGE, preCacheDelay);
                mWorkerHandler.sendEmptyMessageDelayed(MSG_CLIENT_SHOW, clientShowDelay);
                ThreadPools.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        FeedCardUtils.reportAdRequestShow(FriendsPlayFragment.this.recyclerView, 54);
                    }
                });
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Stores the last scroll direction for findNextPlayItem: a positive dy is forward, and
            // zero or negative counts as backward.
            nextForward = dy > 0;
        }
    }

    public boolean nextForward = true;

    @Override
    public CardDataItemForMain findNextPlayItem() {
        boolean nextForward = this.nextForward;
        int pos = layoutManager.findFirstVisibleItemPosition();
        if (pos == -1 || cardDataAdapter.getItems() == null) {
            return null;
        }
        if (nextForward || pos == 0) {
            if (pos < cardDataAdapter.getItems().size() - 1) {
                CardDataItemForMain nextViewCard = cardDataAdapter.getItems().get(pos + 1);
                if (nextViewCard.getCardType() != CardType.Friends_Play && pos < cardDataAdapter.getItems().size() - 2) {
                    nextViewCard = cardDataAdapter.getItems().get(pos + 2);
                }
                return nextViewCard;
            }
        } else if (pos > 0) {
            CardDataItemForMain nextViewCard = cardDataAdapter.getItems().get(pos - 1);
            if (nextViewCard.getCardType() != CardType.Friends_Play && pos > 1) {
                nextViewCard = cardDataAdapter.getItems().get(pos - 2);
            }
            return nextViewCard;
        }
        return null;
    }

    /**
     * Asks the snap helper for the current card and lets togglePlayEvent start or stop playback
     * for it. Runs on MSG_CALCULATE_SNAP.
     */
    private void calculateSnapView() {
        View playView = snapHelper.findSnapView(layoutManager);
        togglePlayEvent(playView);
    }

    public boolean isFollowEmpty() {
        return isFollowEmptyState;
    }

    public AbsPlayerCardItemView currentPlayerView;

    /**
     * Makes the snapped view the current player. A player card gets extra command 8 only while the
     * host page is showing, followed by the first-time guide check. Any other non-footer view on
     * feed or dot-detail pages stops outer playback and clears focus. currentPlayerView is cleared
     * first, so it is null whenever the snapped view is not a player card.
     */
    private void togglePlayEvent(View playView) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "togger play event : " + playView);
        }
        currentPlayerView = null;
        if (playView instanceof AbsPlayerCardItemView) {
            currentPlayerView = (AbsPlayerCardItemView) playView;
            if (playerCallback != null && playerCallback.isPageShowing()) {
                currentPlayerView.onExtraCommand(8);

            /* 首次滑动引导交互 */
                if (!AppPreferences.getInstance().getBoolean("user_guide_for_gravity", false)
                        && !isDotViewShowing()
                        && !app.video.PlayerCallbackProxy.getInstance().isShowing()) {
                    // The guide needs a card with at least one play URL, because the gravity
                    // decision reads the size of the first URL.
                    CardDataItemForMain item = currentPlayerView.getCardDataItem();
                    if (item == null || item.getMediaItem() == null
                            || item.getMediaItem().getBbFriendVideoWrapper() == null
                            || item.getMediaItem().getBbFriendVideoWrapper().getBbVideoPlayUrl() == null
                            || item.getMediaItem().getBbFriendVideoWrapper().getBbVideoPlayUrl().isEmpty()) {
                        return;
                    }
                    // The landscape guide comes first; off HOME it returns true, so neither guide
                    // appears. Only when it is not shown, because it was already seen in this
                    // orientation or another player is showing, can a wider-than-tall first stream
                    // trigger the gravity guide. For example, 1280 by 720 qualifies.
                    boolean showLandscapeGuide = showPlayLandscapeGuide();
                    if (!showLandscapeGuide) {
                        if (item.getMediaItem().getBbFriendVideoWrapper().getBbVideoPlayUrl().get(0).getHeight() < item.getMediaItem().getBbFriendVideoWrapper().getBbVideoPlayUrl().get(0).getWidth()) {
                            showGravityGuide();
                        }
                    }

                }

            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "page not show,ignore play cmd");
                }
            }
        } else {
            // Footer views are excluded, so reaching the loading footer does not stop playback.
            if (playView != null && !(playView instanceof RecyclerViewFooterView) && (isFeedPage() || pageType == PageType.DOT_DETAIL)) {
                if (outerSquareCooperation != null) {
                    outerSquareCooperation.stopPlay(2);
                }
                if (playerCallback != null) {
                    playerCallback.onItemFocus(null);
                }
            }
        }
    }

    /**
     * Shown at most once and never in landscape. The preference is set only after the dialog was
     * actually created.
     */
    private void showGravityGuide() {
        if (pageType != PageType.HOME) {
            return;
        }
        if (!AppPreferences.getInstance().getBoolean("user_guide_for_gravity", false)) {
            if (CommonTools.isLandscape(app.AppContext.getContext()))
                return;
            dismissGuideDialog();
            guideDialog = UserGuideDialog.show(getActivity(), "gravity", null);
            if (guideDialog != null) {
                AppPreferences.getInstance().putBoolean("user_guide_for_gravity", true);
            }
        }
    }

    /**
     * Shows the scroll guide once per orientation, because the preference key ends with the
     * current orientation value. Returns true when not on HOME or when a dialog was attempted, and
     * false when it was already shown or another player is showing.
     */
    private boolean showPlayLandscapeGuide() {
        if (pageType != PageType.HOME) {
            return true;
        }
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        Context context = getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                orientation = resources.getConfiguration().orientation;
            }
        }
        String PLAY_LANDSCAPE_GUIDE_KEY = "user_guide_for_play_landscape" + orientation;
        if (!AppPreferences.getInstance().getBoolean(PLAY_LANDSCAPE_GUIDE_KEY, false)
                && !app.video.PlayerCallbackProxy.getInstance().isShowing()) {
            dismissGuideDialog();

            guideDialog = UserGuideDialog.show(getActivity(), "playScroll", guideAnchorView);
            if (guideDialog != null) {
                AppPreferences.getInstance().putBoolean(PLAY_LANDSCAPE_GUIDE_KEY, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Anchor view handed to the scroll guide dialog; it stays null if never set.
     */
    public View guideAnchorView;

    public void setGuideAnchorView(View view) {
        guideAnchorView = view;
    }

    @Override
    public void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case MSG_CALCULATE_SNAP:
                calculateSnapView();
                break;
            case MSG_PRE_CACHE_IMAGE:
                executePreCacheImage();
                // Poster images are pre-loaded for every list type; square-media pre-cache is
                // skipped for list type 12.
                if (cardListType != 12) {
                    List<BbMediaItem> squareMedias = FeedCardUtils.getSquareMediaForPreCache(layoutManager, cardDataAdapter);
                    PreCacheController.getInstance().preCacheMedia(squareMedias);
                }
                break;
            case MSG_CLIENT_SHOW:
                startCalculateClientShow();
                break;
            case MSG_STOP_REFRESH:
                swipeRefreshLayout.setRefreshing(false);
                break;
            case MSG_REFRESH_DATA:
                // The forced refresh may be refused on an empty or logged-out follow page, but the
                // auto-refresh statistic is reported either way.
                tryAutoRefresh(true, false);
                if (isFollowPage()) {
                    app.statistics.StatisticsReporter.getInstance().reportRefreshAuto("257", 5);
                } else {
                    app.statistics.StatisticsReporter.getInstance().reportRefreshAuto("261", 1);
                }
                break;
            case 4614:
                app.download.component.DownloadManager2 manager = (app.download.component.DownloadManager2) service.ServiceLocator.getInstance()
                        .getService("component.bobo.download");
                if (manager != null) {
                    java.util.List<app.download.component.DownloadTask> allTaskList = manager.getAllTasks();
                    if (allTaskList != null) {
                        for (app.download.component.DownloadTask task : allTaskList) {
                            updateKgFeedAdDownloadCardView(task);
                        }
                    }
                }
                break;
            case 4613:
                app.download.component.DownloadTask task = (app.download.component.DownloadTask) msg.obj;
                updateKgFeedAdDownloadCardView(task);
                break;
        }
    }

    @Override
    public boolean allowRequestCardBannerAd(String adType) {
        return false;
    }

    @Override
    public int getPaddingSizeForPlayerView() {
        return 0;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setSquareCallback(FeedSquareHost squareCallback) {
        this.squareListener = squareCallback;
    }

    /**
     * Returns true when the id is already handled. That is the case when the current player card
     * shows it, or when it matches the item playing in the background; in that second case the
     * item is inserted at once with insertMode 2 instead of fetched. Returns false when there is
     * no current player card.
     */
    private boolean isMediaAlreadyShown(String checkMediaId) {

        if (currentPlayerView == null) {
            return false;
        }
        Object obj = currentPlayerView.getCardDataItem();
        if (obj != null) {
            CardDataItemForMain item = (CardDataItemForMain) obj;
            if (item.getMediaItem() != null) {
                if (TextUtils.equals(checkMediaId, item.getMediaItem().getMediaId())) {
                    DebugLog.i("InsertMedia", "checkIgnoreRequestInsertVideo 同一个视频 ");
                    return true;
                }
                BbMediaItem bgVideo = RemoteDataSource.Companion.getInstance().getCurrentPlayItem();
                if (bgVideo != null && TextUtils.equals(checkMediaId, bgVideo.getMediaId())) {
                    DebugLog.i("InsertMedia", "checkIgnoreRequestInsertVideo 后台播放其他视频 ");
                    List<BbMediaItem> list = new ArrayList<>();
                    list.add(bgVideo);
                    insertMode = 2;
                    onMediaItemsInserted(list);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requests an outside video to be inserted after the first visible card, ignoring empty ids
     * and ids already shown. The detail presenter is created on first use. pendingMediaId is
     * cleared right after the request, so onRequestRetry does not repeat it.
     */
    public void setInsertMediaId(String insertMediaId) {
        DebugLog.i("InsertMedia", "setInsertMediaId pushMediaId = " + insertMediaId);
        if (!TextUtils.isEmpty(insertMediaId) && !isMediaAlreadyShown(insertMediaId)) {
            insertMode = 2;
            pendingMediaId = insertMediaId;
            if (mediaPresent == null) {
                mediaPresent = new FriendsDataPresent(getContext(), this);
            }
            mediaPresent.requestVideoDetails(pendingMediaId);
            pendingMediaId = null;
        }
    }

    @Override
    public void onMediaItemsInserted(List<BbMediaItem> mediaItems) {
        if (!isAdded()) {
            return;
        }
        pendingMediaId = null;

        if (cardListType == 12) {
            List<CardDataItemForMain> list = cardDataAdapter.getItems();
            for (CardDataItemForMain item : list) {
                BbMediaItem mediaItem = item.getMediaItem();
                if (mediaItem == null) {
                    continue;
                }
                for (BbMediaItem fullMediaItem : mediaItems) {
                    if (TextUtils.equals(mediaItem.getMediaId(), fullMediaItem.getMediaId())) {
                        fullMediaItem.setLocalVideoPath(mediaItem.getLocalVideoPath());
                        fullMediaItem.setStatisticFromSource(mediaItem.getStatisticFromSource());
                        fullMediaItem.setStatisticOriginFromSource(mediaItem.getStatisticOriginFromSource());
                        item.setMediaItem(fullMediaItem);
                    }
                }
            }
            cardDataAdapter.notifyDataSetChanged();
        } else {
            CardDataItemForMain mediaCardDataItem = new CardDataItemForMain(CardType.Friends_Play);
            mediaCardDataItem.setMediaItem(mediaItems.get(0));
            // Feed pages tag the card with source 5 (follow) or 1 (home). Other pages get
            // statistic source 54 through StatisticsHelper.
            if (isFeedPage()) {
                if (isFollowPage()) {
                    mediaCardDataItem.getMediaItem().setStatisticFromSource(5);
                    mediaCardDataItem.setSource(5);
                } else {
                    mediaCardDataItem.getMediaItem().setStatisticFromSource(1);
                    mediaCardDataItem.setSource(1);
                }
            } else {
                app.statistics.StatisticsHelper.setCardStatisticSource(mediaCardDataItem, 54);
            }

            tips.showTip(Tips.TipType.HideTip);

            // insertMode 2 places the card right after the first visible one, or at 0 in an empty
            // list, and scrolls to it. Other modes insert through insertItem and then load more,
            // so the feed continues after the single video.
            if (insertMode == 2) {
                // 在数据页面插入数据
                int position;
                if (cardDataAdapter.getItems().size() == 0) {
                    position = 0;
                } else {
                    position = layoutManager.findFirstVisibleItemPosition() + 1;
                }
                cardDataAdapter.insertItemAt(mediaCardDataItem, position);
                recyclerView.scrollToPosition(position);
            } else {
                cardDataAdapter.insertItem(mediaCardDataItem, true);
                onLoadMore();
            }
            // The mode is reset, and snap and exposure are rescheduled so the new card can start
            // playing.
            insertMode = 0;
            mWorkerHandler.sendEmptyMessageDelayed(MSG_CALCULATE_SNAP, snapDelay);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_CLIENT_SHOW, clientShowDelay);
        }
    }

    @Override
    public void cmd(int type, Object... extras) {
        if (isFollowPage()) {
            if (type == 3) {
                app.user.UserHelper.getInstance().openUserMain(getActivity(), 1, 8, (String) null);
            } else if (type == 2) {
                playCmdState = 1;
                app.follow.ChannelListView.FollowTracker.trackFollowPage(getContext());
            }
        }
    }

    private void executePreCacheImage() {
        // Pre-loads the poster images FeedCardUtils reports for the visible area. Empty URLs are
        // skipped, and nothing loads once the fragment is detached.
        List<String> posterUrls = FeedCardUtils.getLastVisibleLogos(layoutManager, cardDataAdapter);
        executePreCacheImage(posterUrls);
    }

    private void executePreCacheImage(List<String> posterUrls) {
        if (posterUrls == null || posterUrls.isEmpty() || !isAdded()) {
            return;
        }
        for (String posterUrl : posterUrls) {
            if (TextUtils.isEmpty(posterUrl)) {
                continue;
            }
            imageloader.ImageLoader2.getInstance().preloadImage(this, posterUrl);
        }
    }

    /**
     * Registers one download listener per fragment instance under TAG plus hashCode, the same key
     * unregisterDownloadHandler uses. Registration is skipped when the manager already holds this
     * listener. Each new registration posts 4614, so current task states reach the ad cards.
     */
    private void registerDownloadHandler() {
        DebugLog.i(TAG, "registerDownloadHandler ： ");
        app.download.component.DownloadManager2 manager = (app.download.component.DownloadManager2) service.ServiceLocator.getInstance().getService("component.bobo.download");
        String key = TAG + hashCode();
        if (downloadHandler == null) {
            downloadHandler = new FriendsPlayFragment.DownloadCallback(this);
        }
        if (manager != null && !TextUtils.isEmpty(key) && mWorkerHandler != null && downloadHandler != null && !downloadHandler.equals(manager.getListenerFor(key))) {
            manager.replaceNotifier(key, downloadHandler);
            mWorkerHandler.sendEmptyMessage(4614);
        }
    }

    private void unregisterDownloadHandler() {
        DebugLog.i(TAG, "unregisterDownloadHandler");
        String key = TAG + hashCode();
        app.download.component.DownloadManager2 manager = (app.download.component.DownloadManager2) service.ServiceLocator.getInstance().getService("component.bobo.download");
        if (!TextUtils.isEmpty(key) && manager != null) {
            manager.markFinished(key);
        }
    }

    /**
     * Holds the fragment through a WeakReference, so the listener kept by the download manager
     * does not keep the fragment reachable. Events that arrive after the fragment is collected are
     * dropped, and the fragment also drops them while detached.
     */
    public static class DownloadCallback implements app.download.component.DownloadNotifier {
        public WeakReference<FriendsPlayFragment> fragmentRef;

        public DownloadCallback(FriendsPlayFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTaskProgress(app.download.component.DownloadTask task, int what) {
            FriendsPlayFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.notifyDownloadStatusChangedImpl(task, what);
            }
        }

        @Override
        public void onStatusChanged(int what) {
            FriendsPlayFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.notifyDownloadStatusChangedImpl(what);
            }
        }
    }

    @Override
    public void onCardListLoaded(List<CardDataItemForMain> cardList) {
        if (!isAdded()) {
            return;
        }
        app.download.dialog.DownloadManager2.getInstance().onBackground();
        if (cardList != null && isFeedPage()) {
            for (CardDataItemForMain item : cardList) {
                if (pageType == PageType.HOME && item.getMediaItem() != null) {
                    item.getMediaItem().setRefreshTimes(refreshPage);
                    item.getMediaItem().setLoadCount(loadMorePage);
                }
                item.setSource(isFollowPage() ? 5 : 1);
            }
        }
        tips.showTip(Tips.TipType.HideTip);
        if (swipeRefreshLayout.isRefreshing()) {
            if (pageType == PageType.HOME) {
                app.prefs3.ConfigManager.getInstance().putLong("261", System.currentTimeMillis());
            } else if (isFollowPage()) {
                isFollowEmptyState = false;
                app.prefs3.ConfigManager.getInstance().putLong("257", System.currentTimeMillis());
            } else if (cardListType == 256 && tabCategoryKey != null) {
                app.prefs3.ConfigManager.getInstance().putLong(tabCategoryKey, System.currentTimeMillis());
            }
            cardDataAdapter.replaceData(cardList);
            recyclerView.scrollToPosition(0);
        } else {
            cardDataAdapter.addData(cardList);
        }
        // Uses the same minimum spinner time as onLoadError, measured from refreshStartTime.
        if (swipeRefreshLayout.isRefreshing()) {
            long spare = System.currentTimeMillis() - refreshStartTime;
            long delay = Math.max(refreshMinDuration - spare, 0);
            delay = Math.min(delay, refreshMinDuration);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_STOP_REFRESH, delay);
        }
        rescheduleSnapCalc(true);
        // Pending pre-cache and exposure messages are replaced, not added to, so only one of each
        // runs for the new data.
        mWorkerHandler.removeMessages(MSG_PRE_CACHE_IMAGE);
        mWorkerHandler.removeMessages(MSG_CLIENT_SHOW);

        mWorkerHandler.sendEmptyMessageDelayed(MSG_PRE_CACHE_IMAGE, preCacheDelay);
        mWorkerHandler.sendEmptyMessageDelayed(MSG_CLIENT_SHOW, clientShowDelay);

        // Pages of list types 256 and 257 are also added to the shared category caches, whose
        // current card playSquareVideo sets.
        if (cardListType == 256 && cardList != null && cardList.size() > 0) {
            app.category.list.CardListCache.cachedCards.addAll(cardList);
        }

        if (cardListType == 257 && cardList != null && cardList.size() > 0) {
            app.category.list.MainCardCache.cards.addAll(cardList);
        }
    }

    /**
     * Cancels a pending snap calculation and, when asked, posts it again 500 ms later. Does
     * nothing while the list is empty.
     */
    public void rescheduleSnapCalc(boolean postIfRemoved) {
        if (mWorkerHandler != null && cardDataAdapter != null && !cardDataAdapter.isEmpty()) {
            mWorkerHandler.removeMessages(MSG_CALCULATE_SNAP);
            if (postIfRemoved) {
                mWorkerHandler.sendEmptyMessageDelayed(MSG_CALCULATE_SNAP, snapDelay);
            }
        }
    }

    /**
     * Forwards a download event to mWorkerHandler with the task as msg.obj, so handleMessageImpl
     * handles it. Dropped once detached.
     */
    private void notifyDownloadStatusChangedImpl(app.download.component.DownloadTask task, int what) {
        if (mWorkerHandler == null || !isAdded()) {
            return;
        }
        Message msg = new Message();
        msg.obj = task;
        msg.what = what;
        mWorkerHandler.sendMessage(msg);
    }

    private void notifyDownloadStatusChangedImpl(int what) {
        if (mWorkerHandler == null || !isAdded()) {
            return;
        }
        mWorkerHandler.sendEmptyMessage(what);
    }

    /**
     * Finds every ad card whose APK download id equals the task's file name. It updates that
     * card's ad bean and, if the card is on screen, refreshes it with action 5.
     */
    private void updateKgFeedAdDownloadCardView(app.download.component.DownloadTask task) {
        if (task == null || cardDataAdapter == null || cardDataAdapter.getItems() == null || cardDataAdapter.getItems().isEmpty()) {
            return;
        }
        DebugLog.i(TAG, "updateKgFeedAdDownloadCardView apk = " + task.getFileName() + " status : " + task.status);
        List<CardDataItemForMain> itemList = cardDataAdapter.getItems();
        for (CardDataItemForMain item : itemList) {
            if (item == null || item.getAdBean() == null) {
                continue;
            }
            String targetFileName = task.fileName;
            String downloadId = item.getAdBean().getApkDownloadId();
            if (TextUtils.equals(targetFileName, downloadId)) {
                item.getAdBean().updateDownloadCardView(getContext(), task);
                updateKgFeedAdDownloadStatus(item);
            }
        }
    }

    private void updateKgFeedAdDownloadStatus(CardDataItemForMain item) {
        CardItemHolder cardView = FeedCardUtils.findViewForCardInManager(layoutManager, item);
        if (cardView != null) {
            cardView.dispatchAction(5, item);
        }
    }

    /**
     * Sends a command to the card's holder if it is currently attached to recyclerView. Off-screen
     * cards only keep the updated data.
     */
    private void updateKgPlaySquareCardView(int cmdId, CardDataItemForMain item) {
        CardItemHolder cardView = app.follow.CardViewFinder.findCardView(recyclerView, item);
        if (cardView != null) {
            cardView.dispatchAction(cmdId, item);
        }
    }

    @Subscribe
    public void onDotMarkDeleteEvent(event.DotMarkDeleteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (event.getMark() != null && !TextUtils.isEmpty(event.getMark().getMediaId()) && !TextUtils.isEmpty(event.getMark().getMarkId())) {
            removeMarkFromCard(event.getMark().getMediaId(), event.getMark().getMarkId());
        }
    }

    @Subscribe
    public void onEventShareDelete(event.ShareDeleteEvent event) {
        if (isFeedPage()) {
            CardDataItemForMain item = findSquareCardByMediaId(event.getMediaId());
            if (item != null) {
                cardDataAdapter.removeCard(item);
            }
            if (cardDataAdapter.isEmpty()) {
                if (isFollowPage()) {
                    tips.showTip(Tips.TipType.NoDataTip_Follow_USER, getString(R.string.tip_follow_user_no_video_4_follow), "去关注");
                } else {
                    tips.showTip(Tips.TipType.NODataTip_common);
                }
            }
        }
    }

    private void removeMarkFromCard(String mediaId, String markId) {
        CardDataItemForMain item = cardDataAdapter.findItemById(mediaId);
        if (item != null && item.getMediaItem() != null) {
            BbMediaItem mediaItem = item.getMediaItem();
            List<BbMediaMark> marks = mediaItem.getBbMark();
            if (marks != null && !marks.isEmpty()) {
                for (BbMediaMark mark : marks) {
                    // Only the first matching mark is removed. The loop ends right away, so the
                    // for-each iterator never steps past a removal.
                    if (markId.equals(mark.getMarkId())) {
                        mediaItem.getBbMark().remove(mark);
                        break;
                    }
                }
            }
        }
    }

    @Subscribe
    public void onFavoriteEvent(event.FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (!TextUtils.isEmpty(event.getMediaId())) {
            updateFavoriteView(event.isFavorite(), event.getMediaId());
        } else if (event.getMediaIds() != null && !event.getMediaIds().isEmpty()) {
            boolean targetState = event.isFavorite();
            for (String mediaId : event.getMediaIds()) {
                updateFavoriteView(targetState, mediaId);
            }
        }
    }

    /**
     * Changes the stored favorite count by one and sets the relation flag; cards not in the
     * adapter are left alone. A count that cannot be parsed is read as 0, so adding a favorite
     * then stores "1".
     */
    private void updateFavoriteView(boolean isFavorite, String mediaId) {
        CardDataItemForMain item = cardDataAdapter.findItemById(mediaId);
        if (item != null && item.getMediaItem() != null) {
            BbMediaItem mediaItem = item.getMediaItem();
            BbMediaStat stat = mediaItem.getBbMediaStat();
            BbMediaRelation relation = mediaItem.getBbMediaRelation();
            if (stat != null) {
                int favoriteNum = 0;
                try {
                    favoriteNum = Integer.parseInt(stat.getFavoriteNum());
                } catch (Exception e) {

                }
                stat.setFavoriteNum(String.valueOf(favoriteNum + (isFavorite ? 1 : -1)));
            }
            if (relation != null) {
                relation.setFavorite(isFavorite);
            }
        }
    }

    @Subscribe
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        CardDataItemForMain item = cardDataAdapter.findItemById(event.getVideoId());
        if (item != null && item.getMediaItem() != null && item.getMediaItem().getBbMediaRelation() != null) {
            int targetState = event.getOp() == 1 ? 1 : 0;
            if (item.getMediaItem().getBbMediaRelation().getHaveLikeOrUnLike() != targetState) {
                item.getMediaItem().getBbMediaRelation().setHaveLikeOrUnLike(targetState);
                int upNum = StringUtils.toInt(item.getMediaItem().getBbMediaStat().getUpNum(), 0);
                item.getMediaItem().getBbMediaStat().setUpNum(String.valueOf(targetState == 1 ? upNum + 1 : upNum - 1));
                updateKgPlaySquareCardView(8, item);
            }
        }
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        isFollowEmptyState = false;
        if (isFollowPage() && playCmdState == 1) {
            playCmdState = 2;
            tips.showTip(Tips.TipType.LoadingTip);
        }
        String userId = event.uid;
        boolean isFollow = event.follow == 1;
        List<CardDataItemForMain> item = cardDataAdapter.getItemsByUserId(userId);
        if (item != null && !item.isEmpty()) {
            for (CardDataItemForMain i : item) {
                if (i != null && i.getMediaItem() != null && i.getMediaItem().getBbMediaRelation() != null) {
                    i.getMediaItem().getBbMediaRelation().setFollow(isFollow);
                    updateKgPlaySquareCardView(6, i);
                }
            }
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (firstVisible != -1) {
            if (firstVisible > 0) {
                cardDataAdapter.notifyItemChanged(firstVisible - 1);
            }
            if (firstVisible < cardDataAdapter.getItemCount() - 1) {
                cardDataAdapter.notifyItemChanged(firstVisible + 1);
            }
        }
    }

    @Subscribe
    public void onCommentEvent(CommentEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        boolean isAdd = event.isAdd();
        String videoId = event.getVideoId();
        if (TextUtils.isEmpty(videoId)) {
            if (event.getNewCommentBean() != null) {
                videoId = event.getNewCommentBean().getVideoId();
                event.getNewCommentBean().getComment();
                isAdd = true;
            }
        }

        if (!TextUtils.isEmpty(videoId)) {
            CardDataItemForMain item = cardDataAdapter.findItemById(videoId);
            if (item != null && item.getMediaItem() != null && item.getMediaItem().getBbMediaStat() != null) {
                if (!isAdd) {
                    CardItemHolder cardView = app.follow.CardViewFinder.findCardView(recyclerView, item);
                    if (cardView != null) {
                        cardView.dispatchAction(11, event.getCmtId());
                    }
                    updateKgPlaySquareCardView(9, item);
                } else {
                    if (event.isDanmu()) {
                        CardItemHolder cardView = app.follow.CardViewFinder.findCardView(recyclerView, item);
                        if (cardView != null) {
                            cardView.dispatchAction(10, event.getAddCommentContent(), event.getBarraTime());
                        }
                    } else {
                        updateKgPlaySquareCardView(9, item);
                    }
                }
            }
        }
    }

    /**
     * Toggles following of the card's author. The push dialog, playback stat and follow-click
     * report happen before the server answers. On success it shows a toast, broadcasts
     * UpdateFollow with source 6010, stores the flag and sends action 6 with the returned cards.
     * If the server needs login for a follow, it opens login and keeps the media id so onUserLogin
     * can retry.
     */
    private void executeSubscribe(CardDataItemForMain item, boolean fromLogin) {
        if (item == null) {
            return;
        }
        BbMediaItem mediaItem = item.getMediaItem();
        if (mediaItem != null && mediaItem.getBbMediaRelation() != null && mediaItem.getBbMediaUser() != null) {
            final boolean follow = !mediaItem.getBbMediaRelation().getFollow();
            if (follow) {
                tracker.ClickTracker.getInstance().showPushDialog(((Activity) getContext()), PushNotificationsDialog.Type.Flow, fromLogin, 1);
            }
            app.mine.SocialApi.followUser(mediaItem.getBbMediaUser().getUserId(),
                    follow,
                    new app.mine.SocialApi.ResultCallback2<List<app.card.click.SimpleCardAdapter>, api.RelateResponse>() {
                        @Override
                        public void onSuccess10(
                                List<app.card.click.SimpleCardAdapter> snsCardList) {
                            if (!isAdded()) {
                                return;
                            }
                            String newFollowTip = follow ? getResources().getString(R.string.kg_tips_follow_someone, mediaItem.getBbMediaUser().getNickName()) : getResources().getString(R.string.kg_tips_unfollow);
                            app.toast.PromptHolder.getInstance().showToast(getContext(), newFollowTip);
                            UpdateFollow event = new UpdateFollow(follow ? 1 : 2, mediaItem.getBbMediaUser().getUserId());
                            event.source = 6010;
                            EventBus.getDefault().post(event);
                            if (mediaItem != null && mediaItem.getBbMediaRelation() != null) {
                                mediaItem.getBbMediaRelation().setFollow(follow);
                            }

                            CardItemHolder holder = app.follow.CardViewFinder.findCardView(recyclerView, item);
                            if (holder != null) {
                                holder.dispatchAction(6, item, follow, snsCardList);
                            }
                        }

                        @Override
                        public List<app.card.click.SimpleCardAdapter> getData() {
                            return null;
                        }

                        @Override
                        public void onFailure6(api.RelateResponse relateResponse) {
                            if (!isAdded()) {
                                return;
                            }
                            if (follow) {
                                if (relateResponse != null && relateResponse.isNeedLogin()) {
                                    if (isAdded() && getActivity() != null) {
                                        FollowLoginActivity.startLogin(getActivity(), String.valueOf(relateResponse.getNum()), 54);
                                        pendingFollowLogin = true;
                                        if (mediaItem != null) {
                                            pendingFollowMediaId = mediaItem.getMediaId();
                                        }
                                    }
                                } else {
                                    String tip = getResources().getString(R.string.kg_tips_follow_error);
                                    app.toast.PromptHolder.getInstance().showToast(getContext(), tip);
                                }
                            } else {
                                String tip = getResources().getString(R.string.kg_tips_unfollow_error);
                                app.toast.PromptHolder.getInstance().showToast(getContext(), tip);
                            }
                        }
                    });
            app.config.store.PlaybackStats.getInstance().setSubscribed(follow);
            app.statistics.StatisticsReporter.getInstance().reportFollowClick(mediaItem, null, 54, follow);
        }
    }

    /**
     * Returns the first square-type card with the given media id, or null when none matches or the
     * id is null.
     */
    private CardDataItemForMain findSquareCardByMediaId(String eventMediaId) {
        CardDataItemForMain target = null;
        if (cardDataAdapter != null && eventMediaId != null) {
            List<CardDataItemForMain> cardList = cardDataAdapter.getItems();
            if (cardList != null) {
                for (CardDataItemForMain card : cardList) {
                    if (CardType.isSquareCardType(card.getCardType())
                            && card.getMediaItem() != null
                            && TextUtils.equals(eventMediaId, card.getMediaItem().getMediaId())) {
                        target = card;
                        break;
                    }
                }
            }
        }
        return target;
    }

    @Subscribe
    public void onUserLogin(UserLoginEvent2 event) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onUserLogin = " + event);
        }
        if (isFollowPage()) {
            requestData();
            if (event.getLoginType() == UserLoginEvent2.TYPE_LOGOUT) {
                cardDataAdapter.clear();
            }
        } else {
            if (event.getLoginType() == UserLoginEvent2.TYPE_LOGIN && pendingFollowLogin) {
                CardDataItemForMain item = findSquareCardByMediaId(pendingFollowMediaId);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, " onUserLogin targetCardDataItem = " + item);
                }
                executeSubscribe(item, true);
            } else if (event.getLoginType() == UserLoginEvent2.TYPE_LOGOUT) {
                List<CardDataItemForMain> items = cardDataAdapter.getItems();
                if (items != null) {
                    for (CardDataItemForMain item : items) {
                        if (CardType.isSquareCardType(item.getCardType()) && item.getMediaItem().getBbMediaRelation().getFollow()) {
                            item.getMediaItem().getBbMediaRelation().setFollow(false);
                            updateKgPlaySquareCardView(12, item);
                        }
                    }
                }
            }
            pendingFollowLogin = false;
            pendingFollowMediaId = null;
        }
    }

    /**
     * Runs on the main thread. Once a dialog closes, the scroll guide is tried again for the
     * current card if the owner is alive and the card has a play URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogCloseEvent(DialogCloseEvent event) {
        if (SafeMessageHandler.isOwnerAlive(this) && currentPlayerView != null
                && cardDataAdapter != null && cardDataAdapter.getItemCount() > 0) {
            CardDataItemForMain item = currentPlayerView.getCardDataItem();
            if (item != null && item.getMediaItem() != null
                    && item.getMediaItem().getBbFriendVideoWrapper() != null
                    && item.getMediaItem().getBbFriendVideoWrapper().getBbVideoPlayUrl() != null
                    && !item.getMediaItem().getBbFriendVideoWrapper().getBbVideoPlayUrl().isEmpty()) {
                showPlayLandscapeGuide();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            dismissGuideDialog();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showPlayLandscapeGuide();
            }
        }

        int pos = layoutManager.findFirstVisibleItemPosition();
        if (pos > 0) {
            cardDataAdapter.notifyItemRangeChanged(0, pos);
        }
        if (pos < cardDataAdapter.getDataCount() - 1) {
            wrapperAdapter.notifyItemRangeChanged(pos + 1, cardDataAdapter.getDataCount() - pos - 1);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(pageSaveKey, pageType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Routes card clicks to the host PlayerCallback, the outer player controller or follow
     * handling. Most actions are dropped when no callback is set.
     */
    public class FriendsCardListener extends app.card.click.CardItemClickHandler {
        public FriendsCardListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onAudioDot(CardDataItemForMain item, CardViewData viewData) {
            if (playerCallback != null) {
                playerCallback.onPlayRequest(2, false, null, item.getPosition(), null);
            }
        }

        @Override
        public void onDot(CardDataItemForMain item, CardViewData viewData) {
            if (playerCallback != null) {
                Point point = (viewData.getTag() instanceof Point) ? ((Point) viewData.getTag()) : null;
                playerCallback.onPlayRequest(1, viewData.getPosition() == -2052, point, item.getPosition(), null);
                int scene = viewData.getPosition() == -2052 ? 2 : 1;
                app.statistics.StatisticsReporter.reportCreateLabelClick(item.getMediaItem().getMediaId(), 0, scene, -1);
            }
        }

        @Override
        public void onImageDot(CardDataItemForMain item, CardViewData viewData) {
            if (playerCallback != null) {
                playerCallback.onPlayRequest(3, false, null, item.getPosition(), item.getMediaItem() != null ? item.getMediaItem().getMediaId() : null);
            }
        }

        @Override
        public void showUserInfo(CardDataItemForMain item, CardViewData viewData) {
            if (playerCallback == null || item.getMediaItem() == null || item.getMediaItem().getBbMediaUser() == null) {
                return;
            }
            if (KgUserInfo.getInstance().isActive() && TextUtils.equals(KgUserInfo.getInstance().getUserId(), item.getMediaItem().getBbMediaUser().getUserId()) && getActivity() != null && !app.video.PlayerCallbackProxy.getInstance().isAvailable(getActivity())) {
                getActivity().finish();
                return;
            }
            BbMediaUser bbMediaUser = item.getMediaItem().getBbMediaUser();
            if (bbMediaUser != null && !TextUtils.isEmpty(bbMediaUser.getUserId()) && ActivityStack.popIfSecondMatches(bbMediaUser.getUserId())) {
                boolean isFollow = item.getMediaItem().getBbMediaRelation() != null && item.getMediaItem().getBbMediaRelation().getFollow();
                UserBaseSwipeActivity.openUserProfileNoBundle(activity, bbMediaUser, isFollow, false, false);
            }
        }

        @Override
        public void playSquareVideo(CardDataItemForMain item, CardViewData viewData) {
            if (outerSquareCooperation != null) {
                outerSquareCooperation.squarePlay(item, viewData, FriendsPlayFragment.this, null);
            }
            if (cardListType == 256) {
                app.category.list.CardListCache.currentCard = item;
            }
            if (cardListType == 257) {
                app.category.list.MainCardCache.currentCard = item;
            }
        }

        @Override
        public void onCommentShow(CardDataItemForMain cardData) {
            if (playerCallback != null) {
                playerCallback.onMarkClick(cardData.getMediaItem(), null);
            }
        }

        @Override
        public void onCommentMarkShow(CardDataItemForMain cardData, CardViewData viewData) {
            if (playerCallback != null) {
                playerCallback.onMarkClick(cardData.getMediaItem(), viewData.getMediaMark());
            }
        }

        @Override
        public void onUnhandledEvent(CardDataItemForMain item, CardViewData viewData) {
            if (viewData.getEvent() == CardEvent.CardEvent_close) {
                if (playerCallback != null) {
                    playerCallback.onCloseRequest();
                } else {
                    getActivity().finish();
                }
            } else if (viewData.getEvent() == CardEvent.CardEvent_forceClose) {
                getActivity().finish();
            }
        }

        @Override
        public void onFollowUser(CardDataItemForMain item, CardViewData viewData) {
            executeSubscribe(item, false);
        }

        @Override
        public void onAdVideoEvent(CardDataItemForMain card, CardViewData viewData) {
            if (!coinreward.CoinsConfig.getInstance().isPlayerSettingOn() || !coinreward.CoinRewardManager.getInstance().isFriendsStyle(PlayStyle.BbFriends)) {
                return;
            }
            switch (viewData.getEvent()) {
                case CardEvent_Ad_Video_Start:
                case CardEvent_Ad_Video_Resume:
                    AdBean adBean = card.getAdBean();
                    coinreward.CoinRewardManager.getInstance().startMediaReward(adBean.getCreative_id(), 1);
                    coinreward.CoinRewardManager.getInstance().refreshCountReward(true);
                    break;
                case CardEvent_Ad_Video_Complete:
                case CardEvent_Ad_Video_Pause:
                    coinreward.CoinRewardManager.getInstance().refreshCountReward(false);
                    break;
            }
        }
    }

    /**
     * Values for pageType. HOME and FOLLOW are feed pages; any other value, including the default
     * -1, is neither a feed nor the follow page.
     */
    private static class PageType {
        static final int HOME = 0;
        static final int FOLLOW = 3;
        static final int DOT_DETAIL = 2;
    }

    /**
     * Interface the host implements. isPageShowing gates playback and auto refresh, and
     * onItemFocus(null) is sent when the snapped card is not a player card.
     */
    public interface PlayerCallback {

        void onPlayRequest(int type, boolean fillScreen, Point point, int position, String imageId);

        void onMarkClick(BbMediaItem mediaItem, BbMediaMark mediaMark);

        void onUserClick(BbMediaUser user);

        void onItemFocus(@Nullable BbMediaItem player);

        void onItemRemove(BbMediaItem player);

        void onCloseRequest();

        boolean isPageShowing();
    }
}
