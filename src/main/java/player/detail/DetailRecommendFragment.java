/*
 * Shows the related-recommendation list under a video's detail header, together with at most one
 * feed ad card, and keeps that list's statistics and ad-app download states up to date.
 * onCreateView builds the header and list in initViews, creates the presenter, ad request and
 * download listener in initData, then asks the presenter for the first page. Results come back
 * through onLoadRecommendSuccess or onLoadRecommendFailure, and pageToken drives later load-more
 * pages. The bind and refresh methods swap mediaItem and videoModel and reset the list. Download
 * events reach the worker handler as messages, and install events arrive through EventBus; both
 * update the matching ad cards in place.
 */
package player.detail;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import adrequest.AdRequest;

import ad.model.AdBean;

import adolescent.AdolescentModeHelper;

import annotation.NonNull;
import annotation.Nullable;

import app.base.ClientShowFragment;

import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.card.click.SimpleCardAdapter;

import app.home.feed.CardItemView;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.view.PullUpCloseView;
import com.daldevik.view.RefreshListView;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.DetailPlayListVideosEvent;
import com.kg.v1.player.KgUIPlayerDetailsHeaderViewNewV2;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.recommend.MediaRecommendPresenter;

import app.download.component.DownloadManager2;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;

import event.ChannelSubscribeEvent;

import ad.download.FastInstallManager;

import feature.FeatureSwitch;

import app.zalrezo.PlayerUi;

import app.account.PlayerHelper;

import app.playlist.PlayListController;

import app.prefs3.AppPreferences;

import recommend.RecommendCallback;

import service.ServiceLocator;

import app.statistics.AdMonitorTracker;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;

import app.config.store.PlaybackStats;

import tab.DetailTabItem;

import app.ad.AdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

/**
 * 相关推荐列表
 */
public class DetailRecommendFragment extends ClientShowFragment implements AppContext,
        RecommendCallback, View.OnClickListener, RefreshListView.PullUpListener, AbsListView.OnScrollListener,
        CommandCallback, PullUpCloseView.PullUpJumpListener {

    public static final int AD_SOURCE_ID = 0x01;

    // 外部注册的监听器
    public RefreshListView.PullDownListener pullDownListener;
    // 详情页回调
    public DetailListener detailCallback;

    public View rootView;
    public View topPaddingView;
    public PullUpCloseView pullUpCloseView;
    public RefreshListView refreshListView;
    public KgUIPlayerDetailsHeaderViewNewV2 headerView;
    /**
     * Holds the recommendation cards and the ad card. A new adapter is created each time initViews
     * runs, so items from an earlier view are not carried over.
     */
    public SimpleCardAdapter recommendAdapter;

    public DetailTabItem detailModel;
    public MediaRecommendPresenter recommendPresenter;
    public AdRequest adRequest;
    public DownloadStatusListener downloadListener;
    /**
     * Media id last handed to replaceNotifier. updateDownloadHandler compares against it to skip
     * re-registration, and unregisterDownloadHandler falls back to the current media id while it
     * is empty.
     */
    private String downloadVideoId;
    public CardItemClickHandler adapterCallback;

    /**
     * Most recent ad card built by dealWithAdResult. It is added to the adapter right away if
     * recommendations are already loaded; otherwise dealWithRecommendResult adds it after the next
     * result.
     */
    public CardDataItemForMain adCardItem;
    /**
     * Is only ever set to true, at the end of dealWithRecommendResult, whether that result
     * succeeded or failed.
     */
    public boolean recommendLoaded;

    public int scrollState = SCROLL_STATE_IDLE;
    /**
     * True from requestExecuteLoadingMore until the next result arrives. While set, setData
     * appends instead of replacing, and the play list controller is told the items are an extra
     * page.
     */
    public boolean loadingMore = false;
    /**
     * Token for the next page, taken from the last non-empty result. It is reset to null by
     * refreshDetail so the first page is requested again, and an empty value stops load-more.
     */
    public String pageToken = null;

    /**
     * Set only by bindPlayListData. While it is null, notifyPlayListCards does nothing and
     * overrideExecutePlay does not start playback itself.
     */
    public PlayerUi playListController;

    /**
     * Taken from playListController's data center in onCreateView, so bindPlayListData must come
     * first for play-list requests and header binding to get it.
     */
    public PlayListController videoStatistics;

    @Nullable
    public BbMediaItem mediaItem;
    // 当前正在播放的视频数据
    public VideoModel videoModel;

    /**
     * Maps each ad whose exposure has been reported to the time it was first seen. An ad stays a
     * key only while it remains visible, so it is reported once per continuous appearance.
     */
    public ArrayMap<AdBean, Long> adShowTimes;
    /**
     * Reused buffers that disableSwipeBackEvent fills on each touch event instead of allocating
     * new ones.
     */
    public Rect visibleRect = new Rect();
    public int[] locationOnScreen = new int[2];

    /**
     * Returns the page token of the first card that has a media item, or null when none has one.
     * For example, [ad card without media, video with "t1", video with "t2"] gives "t1".
     */
    private String extractPageToken(List<CardDataItemForMain> recommendList) {
        String token = null;
        for (CardDataItemForMain item : recommendList) {
            if (item.getMediaItem() != null) {
                token = item.getMediaItem().getPageToken();
                break;
            }
        }
        return token;
    }

    /**
     * Uses only the first ad in the response and drops it if it is not available. Ads whose source
     * AdManager recognizes are passed through attachAd and dropped when no third-party ad object
     * is attached. The ad then gets its display and statistics fields before being turned into a
     * card.
     */
    public AdRequest.AdLoadCallback adLoadCallback = new AdRequest.AdLoadCallback() {
        @Override
        public void onAdLoaded(List<AdBean> ads, String adSource) {
            // A detached fragment has no list to put the ad into, so the response is ignored.
            if (!isAdded()) {
                return;
            }

            AdBean item = null;
            if (ads != null && !ads.isEmpty()) {
                //取一个广告就可以了
                item = ads.get(0);
            }
            if (item == null || !item.checkAvailable()) {
                return;
            }

            if (AdManager.getInstance().isValidAdId(item.getSource())) {
                item = AdManager.getInstance().attachAd(item, 122);
                if (item.getThridSdkAdBean() == null) {
                    // 第三方广告SDK没有得到广告信息，丢弃
                    return ;
                }
            }
            item.setIf_show_sponsor_icon(0);
            item.setVaildCreativeId();
            item.setStatisticFromSource(122);
            // Channel id is the current media's topic id, or empty when there is no media item.
            item.setChannelId(mediaItem != null ? mediaItem.getTopicId() : "");
            dealWithAdResult(item);

            // Stores the whole response list as JSON, not just the ad that was chosen.
            AppPreferences.getInstance().putString("bb_ad_request_show_122", GsonUtils.toJson(ads));
        }

        @Override
        public void onFailure(NetException exception) {
        }
    };

    /**
     * Can run again on the same rootView, because rootView is inflated only once. For that reason
     * any previous header is removed before a new one is added, and a new adapter replaces the old
     * one.
     */
    private void initViews() {
        // 初始化回调
        if (adapterCallback == null) {
            adapterCallback = new RecommendCardCallback(getActivity());
        }

        // 补充空白页面
        topPaddingView = rootView.findViewById(R.id.player_details_top_padding);

        // 初始化拉上关闭显示列表按钮
        pullUpCloseView = (PullUpCloseView)rootView.findViewById(R.id.player_details_pull_up_layout);
        pullUpCloseView.setPullUpJumpListener(this);
        // Pull-up stays disabled until a recommendation result turns it on.
        pullUpCloseView.setRecommendPullUpDisable(true);

        // 初始化相关推荐视频列表
        refreshListView = (RefreshListView) rootView.findViewById(R.id.player_details_refresh_list_view);
        // A listener registered before the view existed is applied here;
        // bindRefreshListPullListener covers listeners registered later.
        if (null != pullDownListener) {
            refreshListView.setPullDownListener(pullDownListener);
        }

        if (null != headerView) {
            refreshListView.removeHeaderView(headerView);
        }
        // createHeaderView also assigns headerView and binds adapterCallback and videoStatistics
        // into it, so it must run after adapterCallback is created and after onCreateView has
        // fetched videoStatistics.
        View v = createHeaderView();
        if (null != v) {
            refreshListView.addHeaderView(v, null, true);
        }

        // 相关推荐视频
        recommendAdapter = new SimpleCardAdapter(getActivity(), adapterCallback);
        refreshListView.setAdapter(recommendAdapter);
        refreshListView.setPullUpListener(this);
        refreshListView.setOnScrollListener(this);
        refreshListView.setActive(true);

        // 界面的统一显示
        boolean a = (videoModel != null && videoModel.getVideoType() == VideoType.ADVideo);
        boolean b = AdolescentModeHelper.getInstance().isActive();
        boolean isAd = a || b;
        topPaddingView.setVisibility(isAd ? View.GONE : View.VISIBLE);
        if (isAd) {
            if (a) {
                headerView.bindAd(videoModel);
            }
            refreshListView.getFooterRefreshView().hide();
        } else {
            refreshListView.getFooterRefreshView().showLoading();
        }
    }

    private View createHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; init must run before the callback and controllers are bound.
        headerView = (KgUIPlayerDetailsHeaderViewNewV2) inflater.inflate(R.layout.kg_v1_player_details_header_view_new_v2, null);
        headerView.init();
        headerView.setCallback(this);
        headerView.bindControllers(adapterCallback, videoStatistics);
        return headerView;
    }

    /**
     * Replaces adCardItem on every call. The card is added to the adapter only once
     * recommendations have loaded and no ad card is already in it, so at most one ad card is
     * shown.
     */
    private void dealWithAdResult(AdBean item) {
        if (!isAdded()) {
            return;
        }

        // The split-line block is used only when isSupportUserChannel returns true, and here it
        // returns false.
        adCardItem = new CardDataItemForMain(CardType.KgDetailsFeedAd,
                isSupportUserChannel() ? BlockType.SplitLine : null);
        adCardItem.setAdBean(item);

        if (recommendLoaded && recommendAdapter.findItemByType(CardType.KgDetailsFeedAd) == null) {
            recommendAdapter.addItem(adCardItem, true);
        }
    }

    /**
     * Merges one recommendation page into the list and updates paging and footer state. An empty
     * or failed result leaves pageToken unchanged, so a retry asks for the same page. A page whose
     * cards have no media item sets the token to null, which ends paging.
     */
    private void dealWithRecommendResult(boolean success, List<CardDataItemForMain> dataList) {
        if (!isAdded()) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "处理顺序", "dealWithRecommendResult");
        }

        //取第一个播放视频的pageToken
        if (dataList != null && !dataList.isEmpty()) {
            this.pageToken = extractPageToken(dataList);
            // The second argument clears existing items only for a first page, so load-more
            // results are appended.
            recommendAdapter.setData(dataList, !loadingMore); // 在加载更多的时候，不需要清理列表数据
            notifyPlayListCards(dataList, loadingMore);
        } else {
            // 禁用上拉显示列表选项
            pullUpCloseView.setRecommendPullUpDisable(true);
        }
        // When there is no next-page token but the list is not empty, pull-up close is enabled and
        // load-more is turned off. For example, a first page of 10 videos with an empty token gets
        // exactly this state.
        if (TextUtils.isEmpty(pageToken) && null != recommendAdapter && recommendAdapter.getCount() > 0) {
            pullUpCloseView.setRecommendPullUpDisable(false);

            // 如果没有 pageToken 就禁用上拉加载的功能吧
            refreshListView.setNoMoreData(true);
        }
        if (loadingMore) {
            refreshListView.finishLoadMore();
        }
        // Cleared on both success and failure, so a later requestExecuteLoadingMore can start
        // another page.
        loadingMore = false;
        recommendLoaded = true;

        // The ad received before the recommendations is inserted here, once the list has content.
        // The type check keeps a second ad card out.
        if (adCardItem != null && recommendAdapter.findItemByType(CardType.KgDetailsFeedAd) == null) {
            recommendAdapter.addItem(adCardItem, true);
        }
        if (success) {
            refreshListView.getFooterRefreshView().hide();
            refreshListView.getFooterRefreshView().showNormal();
        } else {
            refreshListView.getFooterRefreshView().showError(this);
        }

        StatisticsHelper.reportCardList(dataList, 4);
        // 竖屏的时候
        if (!CommonTools.isLandscape(getActivity())) {
            // Exposure is reported 500 ms later, after the list has had time to lay out the new
            // rows. This only happens in portrait.
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    forwardDisplayStatistics(DetailRecommendFragment.this, refreshListView);
                }
            }, 500);
        }
    }

    /**
     * Adolescent mode hides the footer and requests nothing. Otherwise the download notifier is
     * moved to the current media, and the next page is requested with pageToken, which is null for
     * a first page. Without a media id, the footer shows an error with retry instead. The play
     * list is requested on every call, load-more calls included, whenever isRequestPlayListVideo
     * allows it.
     */
    private void loadRecommendVideos() {
        boolean isForceActive = AdolescentModeHelper.getInstance().isActive();
        if (isForceActive) {
            // 强制隐藏列表
            refreshListView.getFooterRefreshView().hide();
            return;
        }

        updateDownloadHandler(mediaItem);

        int sourceId = mediaItem == null ? 0 : mediaItem.getStatisticFromSource();
        String mediaId = mediaItem == null ? "" : mediaItem.getMediaId();
        String channelId = mediaItem == null ? "" : mediaItem.getChannelId();
        String topicId = mediaItem == null ? "" : mediaItem.getTopicId();
        if (TextUtils.isEmpty(mediaId)) {
            refreshListView.getFooterRefreshView().showError(this);
        } else {
            recommendPresenter.requestRecommend(mediaId, sourceId, channelId, topicId, this.pageToken, getActivity());
        }

        if (isRequestPlayListVideo()) {
            videoStatistics.bindVideo(videoModel.getVideoId(), videoModel.getTopicId());
            videoStatistics.requestPlayList("both", PlayListController.FROM_SOURCE_2);
        }
    }

    /**
     * Requires an attached fragment with a built view, a play list controller, a current video
     * with a topic id, and the play-list feature switched on.
     */
    private boolean isRequestPlayListVideo() {
        return isAdded() && rootView != null && videoStatistics != null
                && videoModel != null  && FeatureSwitch.isPlayListEnabled() && !TextUtils.isEmpty(videoModel.getTopicId());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Acts only when the adapter contains a block-footer card. It inserts the adapter's held-back
     * items, then reports exposure for the newly shown rows after 500 ms. The runnable checks
     * refreshListView again in case the view is gone by then.
     */
    private void expandMoreRecommendVideos() {
        if (null != recommendAdapter && recommendAdapter.findItemByType(CardType.BlockFooter) != null) {
            recommendAdapter.insertTempItems();
            PlaybackStats.getInstance().setPlaybackState(-1);

            // 展开后，统计显示的视频
            if (refreshListView != null) {
                refreshListView.postDelayed(() -> {
                    if (refreshListView != null) {
                        deliverRecommendVideoDisplayStatistics(refreshListView);
                    }
                }, 500);
            }
        }
    }

    /**
     * Starts ad exposure for the visible card views, then reports a client show for each visible
     * detail or channel card that has a media item. Child index i corresponds to adapter position
     * first + i. Header rows are skipped because they are not CardItemView instances.
     */
    private void deliverRecommendVideoDisplayStatistics(AbsListView listView) {
        startAdClientShow(FeedCardUtils.getVisibleCardViews(listView));

        if (null != listView) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            for (int i = 0; i <= (last - first); i++) {
                View cardView = listView.getChildAt(i);
                if (cardView instanceof CardItemView) {
                    CardDataItemForMain item = ((CardItemView) cardView).getCardDataItem();
                    if (item == null) {
                        continue;
                    }
                    if (CardType.isDetailCardType(item.getCardType()) || item.getCardType() == CardType.DetailChannelCard) {
                        // 统计卡片曝光
                        BbMediaItem mediaItem = item.getMediaItem();
                        if (null != mediaItem) {
                            int sourceId = 4;
                            // The recommendation type comes from the item's reason, and is null
                            // when the item has no reason.
                            String rcToken = mediaItem.getReason() == null ? null : mediaItem.getReason().getRecType();
                            String playlistUUid = null;
                            int positionId = item.getPosition();
                            String playerUUID = null;
                            StatisticsReporter.getInstance().reportVideoClientShow(mediaItem, "" + sourceId, playlistUUid,
                                    rcToken, getMediaId(), "" + positionId,
                                    playerUUID);
                        }
                    }
                }
            }

        }
    }

    /* =========================== 处理回调 =================================== */

    public boolean disableSwipeBackEvent(MotionEvent ev) {
        // Returns true when a touch falls within the vertical span of the header's visible channel
        // play-list view, so that the swipe-back gesture is not triggered there. For example, with
        // the view's top at 300 px on screen and a visible rect bottom of 200, touches with Y
        // between 300 and 500 return true. A top at or above 0 never matches.
        if (null == headerView) {
            return false;
        }

        boolean result = false;
        LinearLayout v = headerView.getChannelPlayListView();
        if (null != v && View.VISIBLE == v.getVisibility()) {
            v.getLocalVisibleRect(visibleRect);
            v.getLocationOnScreen(locationOnScreen);
            if (locationOnScreen[1] > 0 && ev.getY() < (locationOnScreen[1] + visibleRect.bottom)
                    && ev.getY() > locationOnScreen[1]) {
                // 在列表点上，无需响应滑动后退手势
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onAdVisibilityChanged(boolean visible, int from) {
        if (from != 0) {
            return;
        }
        if (visible) {
            startAdClientShow(FeedCardUtils.getVisibleCardViews(refreshListView));
        } else {
            stopAdClientShow();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;

        if (SCROLL_STATE_IDLE == scrollState) {
            deliverRecommendVideoDisplayStatistics(view);
        }

        if (null != detailCallback) {
            detailCallback.onListScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onLoadRecommendSuccess(@Nullable List<CardDataItemForMain> recommendList) {
        dealWithRecommendResult(true, recommendList);
    }

    @Override
    public void onLoadRecommendFailure() {
        dealWithRecommendResult(false, null);
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag(R.id.refresh_list_view_footer_view_tag);
        if (null != obj && obj instanceof String) {
            String tag = (String)obj;
            if (TextUtils.equals("retry", tag)) {
                refreshListView.getFooterRefreshView().showLoading();
                loadRecommendVideos();
            }
        }
    }

    @Override
    public void bindDetailData(DetailTabItem item) {
        detailModel = item;
        mediaItem = detailModel.getMediaItem();
        videoModel = detailModel.getVideoModel();

        // 广告或者青少年模式
        boolean isAd = AdolescentModeHelper.getInstance().isActive()
                || (videoModel != null && videoModel.getVideoType() == VideoType.ADVideo);
        topPaddingView.setVisibility(isAd ? View.GONE : View.VISIBLE);
        if (videoModel != null && videoModel.getVideoType() == VideoType.ADVideo) {
            headerView.bindAd(videoModel);
            refreshListView.getFooterRefreshView().hide();
        } else {
            headerView.bindVideoContent(mediaItem, videoModel);
        }
        if (isAd && recommendAdapter != null && recommendAdapter.getCount() > 0) {
            recommendAdapter.clearItems();
        }

        if (isAd && refreshListView != null) {
            refreshListView.getFooterRefreshView().hide();
        }
    }

    @Override
    public void bindPlayListData(DetailTabItem item) {
        detailModel = item;
        mediaItem = detailModel.getMediaItem();
        videoModel = detailModel.getVideoModel();
        playListController = detailModel.getPlayerUi();
    }

    @Override
    public void refreshDetail(DetailTabItem item) {
        detailModel = item;
        mediaItem = detailModel.getMediaItem();
        videoModel = detailModel.getVideoModel();
        if (mediaItem != null) {
            recommendAdapter.clearItems();
            if (refreshListView != null) {
                refreshListView.getFooterRefreshView().showLoading();
                refreshListView.setNoMoreData(false);
            }

            pageToken = null;

            if (headerView != null) {
                headerView.bindVideoContent(mediaItem, videoModel);
            }

            boolean isAd = AdolescentModeHelper.getInstance().isActive()
                    || (videoModel != null && videoModel.getVideoType() == VideoType.ADVideo);
            topPaddingView.setVisibility(isAd ? View.GONE : View.VISIBLE);
            loadRecommendVideos();
        } else {
            if (refreshListView != null) {
                refreshListView.getFooterRefreshView().hide();
            }
        }
    }

    @Override
    public void setDetailCallback(DetailListener callback) {
        this.detailCallback = callback;
    }

    /**
     * Passes only detail-type cards to the player UI, and first copies the current video's rec
     * type onto each card. isLoadMore lets the controller tell an extra page apart from a
     * replacement.
     */
    private void notifyPlayListCards(@NonNull List<CardDataItemForMain> dataList, boolean isLoadMore) {
        if (playListController == null) {
            return;
        }

        List<BbMediaItem> result = new ArrayList<>();
        for (CardDataItemForMain data : dataList) {
            if (!CardType.isDetailCardType(data.getCardType())) {
                continue;
            }

            if (videoModel != null) {
                data.setRecType(videoModel.getRecType());
            }
            result.add(data.getMediaItem());
        }
        playListController.setMediaItems(result, isLoadMore);
    }

    public void setPullUpDisabled(boolean banned) {
        if (null != pullUpCloseView) {
            pullUpCloseView.setRecommendPullUpDisable(banned);
        }
    }

    @Override
    public void bindRefreshListPullListener(RefreshListView.PullDownListener listener) {
        this.pullDownListener = listener;
        if (null != refreshListView) {
            refreshListView.setPullDownListener(listener);
        }
    }

    @Override
    public void requestExecuteLoadingMore() {
        if (!TextUtils.isEmpty(pageToken)) {
            loadingMore = true;
            loadRecommendVideos();
        }
    }

    @Override
    public void onPullUpJump(boolean isOpen) {
        DebugLog.i(TAG, "pullUp jump = " + isOpen);
        if (detailCallback != null) {
            if (isOpen) {
                detailCallback.onPullUpOpen();
            }
        }
    }

    public int getLastScrollY() {
        return 0;
    }

    /* ************************* 超类钩子函数 *********************************** */

    public int getFirstVisiblePosition() {
        return 0;
    }

    /**
     * Each of these overridable defaults is used elsewhere in this class. For example, onResume's
     * in-feed exclusion applies only when getFromSource returns 2 and isInFeed returns true, which
     * never happens with these values.
     */
    public boolean isSupportUserChannel() {
        return false;
    }

    public boolean isInFeed() {
        return false;
    }

    public int getFromSource() {
        return 2;
    }

    /***
     * 播放器内部点击信息流卡片事件拦截器
     * @return true 使用内部播放器，false 调用外部播放逻辑
     */
    public boolean overrideExecutePlay(CardDataItemForMain item) {
        BbMediaItem mediaItem = item.getMediaItem();
        if (mediaItem == null) {
            return true;
        }

        boolean isAllow = PlayerHelper.checkNetwork();
        if (!isAllow) {
            return true;
        }

        // 构建模型参数，可能失败
        VideoModel videoModel = CardItemClickHandler.buildVideoModel(getActivity(), false, mediaItem);
        if (videoModel == null) {
            return true;
        }
        if (this.videoModel != null) {
            videoModel.setRecType(this.videoModel.getRecType());
            videoModel.setRealRecType(mediaItem.getReason() == null ? "" : mediaItem.getReason().getRecType());
            videoModel.setDetailsRecommendVideoIndex(item.getPosition());
        }

        // 跳过这一次网络提示
        AbsUiPlayerTipLayer.skipNetTip = true;
        // 处理具体播放事件
        if (playListController != null) {
            playListController.playVideo(mediaItem, videoModel);
        }

        if (detailCallback != null) {
            detailCallback.onRecommendVideoPlay();
        }

        return true;
    }

    /* ************************* 内部小工具类 *********************************** */

    public class RecommendCardCallback extends CardItemClickHandler {

        public RecommendCardCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void playVideo(CardDataItemForMain data, CardViewData viewData) {
            // When the fragment handled the click and the card carries an ad,
            // buildVideoModelFromSource is also called with the ad bean.
            boolean override = overrideExecutePlay(data);
            if (!override) {
                super.playVideo(data, viewData);
            } else if (data.getAdBean() != null) {
                CardItemClickHandler.buildVideoModelFromSource(DetailRecommendFragment.this.getContext(), true, data.getAdBean());
            }
        }

        @Override
        public void onShowAdWebView(CardDataItemForMain item, CardViewData viewData) {
            overrideShowPlayerAdWebViewDetails(item);
        }

        @Override
        public void hideBlockMoreMenu() {
            // Collapsing the held-back items also resets the playback state, the same way
            // expanding does.
            recommendAdapter.collapseItems();
            PlaybackStats.getInstance().setPlaybackState(-1);
        }

        @Override
        public void showBlockMoreMenu() {
            // 相关推荐下，使用加载更多
            expandMoreRecommendVideos();
        }
    }

    public void overrideShowPlayerAdWebViewDetails(CardDataItemForMain item) {
    }

    // 下载监听器
    public static class DownloadStatusListener implements DownloadNotifier {
        public WeakReference<DetailRecommendFragment> host;

        public DownloadStatusListener(DetailRecommendFragment host) {
            this.host = new WeakReference<DetailRecommendFragment>(host);
        }

        @Override
        public void onTaskProgress(DownloadTask task, int what) {
            DetailRecommendFragment source = host.get();
            if (null != source) {
                forwardDownloadStatus(source, task, what);
            }
        }

        @Override
        public void onStatusChanged(int status) {
            DetailRecommendFragment source = host.get();
            if (null != source) {
                forwardDownloadStatusCode(source, status);
            }
        }
    }

    /**
     * Posts only while the fragment is added and mWorkerHandler exists; the message is handled in
     * handleMessageImpl.
     */
    private void notifyDownloadStatusChangedImpl(int what) {
        if (mWorkerHandler != null && isAdded()) {
            mWorkerHandler.sendEmptyMessage(what);
        }
    }

    private void notifyDownloadStatusChangedImpl(DownloadTask task, int what) {
        if (mWorkerHandler != null && isAdded()) {
            Message msg = new Message();
            msg.obj = task;
            msg.what = what;
            mWorkerHandler.sendMessage(msg);
        }
    }

    /**
     * These static forwarders let the static listener and posted runnables call the fragment's
     * private methods.
     */
    public static void forwardDownloadStatus(DetailRecommendFragment source, DownloadTask task, int what) {
        source.notifyDownloadStatusChangedImpl(task, what);
    }

    public static void forwardDownloadStatusCode(DetailRecommendFragment source, int what) {
        source.notifyDownloadStatusChangedImpl(what);
    }

    public static void forwardAdResult(DetailRecommendFragment source, AdBean item) {
        source.dealWithAdResult(item);
    }

    public static RefreshListView getRefreshListView(DetailRecommendFragment source) {
        return source.refreshListView;
    }

    public static void forwardDisplayStatistics(DetailRecommendFragment source, AbsListView listView) {
        source.deliverRecommendVideoDisplayStatistics(listView);
    }

    public static void triggerExpandMore(DetailRecommendFragment source) {
        source.expandMoreRecommendVideos();
    }

    public BbMediaItem getCurrentBbMediaItem() {
        return mediaItem;
    }

    public String getMediaId() {
        return getCurrentBbMediaItem() != null ? getCurrentBbMediaItem().getMediaId() : "";
    }

    @Override
    public void handleMessageImpl(Message msg) {
        if (msg.what == 4613) {
            DownloadTask apk = (DownloadTask) msg.obj;
            updateKgFeedAdDownloadCardView(apk);
        } else if (msg.what == 4614) {
            DownloadManager2 instance = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
            if (instance != null) {
                List<DownloadTask> downloadObjectList = instance.getAllTasks();
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "handleMessageImpl ,MSG_DOWNLOAD_DATA_SET_CHANGED downloadObjectList = " + downloadObjectList);
                }
                if (downloadObjectList != null) {
                    for (DownloadTask o : downloadObjectList) {
                        updateKgFeedAdDownloadCardView(o);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        if (!isAdded()) {
            return;
        }

        if (event != null && !TextUtils.isEmpty(event.packageName)) {
            if (event.isInstall) {
                DownloadManager2 instance = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
                if (instance != null && instance.matchesStatus(event.packageName, DownloadStatus.INSTALL)) {
                    updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.INSTALL, false);
                } else if (FastInstallManager.hasPendingSource(event.packageName)) {
                    DebugLog.d(TAG, "onApkInstallEvent = isFastInstallDownLoad ");
                    updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.INSTALL, false);
                } else {
                    updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.INSTALL, true);
                }
            } else {
                updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.UNINSTALL, false);
            }

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "title = " + (mediaItem == null ? " null" : mediaItem.getBbMediaBasic().getTitle()) + " ,event = " + event);
            }

            if (!isAdded()) {
                return;
            }

            if (event != null && !TextUtils.isEmpty(event.packageName)) {
                if (event.isInstall) {
                    if (headerView != null) {
                        headerView.updateAppStatus(event.packageName, DownloadStatus.INSTALL);
                    }
                } else {
                    if (headerView != null) {
                        headerView.updateAppStatus(event.packageName, DownloadStatus.UNINSTALL);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onChannelSubscribeEvent(ChannelSubscribeEvent event) {
        if (headerView != null) {
            headerView.onChannelSubscribe(event);
        }
    }

    /**
     * False when there is no header, or when the header has no channel play-list view.
     */
    private boolean isPlayListViewShow() {
        LinearLayout channelPlayListView = headerView != null ? headerView.getChannelPlayListView() : null;
        return channelPlayListView != null ? channelPlayListView.getVisibility() == View.VISIBLE : false;
    }

    /**
     * Refreshes the row only if the item is on screen, finding it by object identity among the
     * visible children and stopping at the first match.
     */
    private void updateKgFeedAdDownloadStatus(ListView listView, CardDataItemForMain item) {
        if (item == null || listView == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int i = 0; i <= (last - first); i++) {
            View cardView = listView.getChildAt(i);
            if (cardView instanceof CardItemView) {
                final CardItemView cardItemView = (CardItemView) cardView;
                final CardDataItemForMain cardDataItem = cardItemView.getCardDataItem();
                if (item == cardDataItem) {
                    cardItemView.refreshView(5, item);
                    break;
                }
            }

        }
    }

    /**
     * Ad cards are matched by the task's file name against the ad's APK download id, and every
     * matching card is updated.
     */
    private void updateKgFeedAdDownloadCardView(DownloadTask apk) {
        DebugLog.i(TAG, "updateKgFeedAdDownloadCardView apk = " + apk);
        if (apk != null && recommendAdapter != null) {
            List<CardDataItemForMain> temp = recommendAdapter.getItems();
            if (temp != null && !temp.isEmpty()) {
                for (CardDataItemForMain item : temp) {
                    if (item != null && item.getAdBean() != null && TextUtils.equals(apk.fileName, item.getAdBean().getApkDownloadId())) {
                        item.getAdBean().updateDownloadCardView(getContext(), apk);
                        updateKgFeedAdDownloadStatus(refreshListView, item);
                    }
                }
            }
        }

    }

    /**
     * Ad cards are matched by package name. Each match gets the new status, and a report as well
     * when isReport is set.
     */
    private void updateKgFeedAdUninstallCardView(String packageName, DownloadStatus downloadStatus, boolean isReport) {
        if (null != recommendAdapter && recommendAdapter != null) {
            List<CardDataItemForMain> temp = recommendAdapter.getItems();
            for (CardDataItemForMain item : temp) {
                if (item.getAdBean() != null && TextUtils.equals(packageName, item.getAdBean().getApp_package_name())) {
                    item.getAdBean().setAppDownloadStatus(downloadStatus);
                    updateKgFeedAdDownloadStatus(refreshListView, item);
                    if (isReport) {
                        StatisticsDeliver.reportClick(item.getAdBean(), 3, 320, item.getAdBean().getStatisticFromSource());
                        AdMonitorTracker.trackAppInstall(item.getAdBean());
                    }
                }
            }
        }
    }

    /**
     * Replaces the notifier only when a different listener is registered for this id, so a second
     * call with the same id does nothing. After a replacement it records the id and posts 4614, so
     * existing tasks are reflected in the cards.
     */
    public void registerDownloadHandler(String videoId) {
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
        if (downloadManager != null && mWorkerHandler != null && videoId != null
                && downloadListener != null && !downloadListener.equals(downloadManager.getListenerFor(videoId))) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "registerDownloadHandler videoId = " + videoId);
            }
            downloadManager.replaceNotifier(videoId, downloadListener);
            downloadVideoId = videoId;
            mWorkerHandler.sendEmptyMessage(4614);
        }
    }

    /**
     * Stops ad exposure first. Then the registered media id, or else the current one, is marked
     * finished with the download manager.
     */
    public void unregisterDownloadHandler() {
        stopAdClientShow();

        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
        // downloadVideoId is not cleared here. It changes only when registerDownloadHandler goes
        // through.
        String videoId = TextUtils.isEmpty(downloadVideoId) ? getMediaId() : downloadVideoId;
        if (!TextUtils.isEmpty(videoId) && downloadManager != null) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "unregisterDownloadHandler videoId = " + videoId);
            }
            downloadManager.markFinished(videoId);
        }
    }

    /**
     * For example, with "A" registered and a media item whose id is "B", A is marked finished and
     * B is registered. A null item or the same id does nothing.
     */
    public void updateDownloadHandler(BbMediaItem mediaModel) {
        if (mediaModel != null && !TextUtils.equals(downloadVideoId, mediaModel.getMediaId())) {
            unregisterDownloadHandler();
            registerDownloadHandler(mediaModel.getMediaId());
        }
    }


    // ----------------------- 初始化流程 --------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions follow onCreate and onDestroy, not the view, so events can arrive while no
        // view exists; the handlers guard with isAdded or null checks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // rootView survives onDestroyView, so later calls reuse the same inflated layout.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_v1_play_details_recommend_fragment, null);
        }

        if (playListController != null) {
            videoStatistics = playListController.getDataCenter().getPlayListController();
        }

        // initViews must come first because loading touches the list and footer. initData must
        // come before loading because it creates recommendPresenter.
        initViews();
        initData();

        // Without a media item nothing is requested, and the footer keeps the loading state set by
        // initViews.
        if (mediaItem != null) {
            if (videoModel != null) {
                headerView.bindVideoContent(mediaItem, videoModel);
            }
            loadRecommendVideos();
        }

        return rootView;
    }

    /**
     * Each object is created only once across view recreations. Registration uses the current
     * media id, which is empty when there is no media item.
     */
    private void initData() {
        if (null == recommendPresenter) {
            recommendPresenter = new MediaRecommendPresenter(getActivity(), this);
        }

        if (null == adRequest) {
            adRequest = new AdRequest(122, adLoadCallback);
        }

        if (downloadListener == null) {
            downloadListener = new DownloadStatusListener(this);
        }

        registerDownloadHandler(getMediaId());
    }

    @Override
    public void onDestroyView() {
        // Releases the header, clears skin attributes on the root, and cancels requests. Passing
        // null to removeCallbacksAndMessages drops every pending message and runnable on
        // mWorkerHandler before the download notifier is released.
        super.onDestroyView();

        // 释放资源
        if (null != headerView) {
            headerView.release();
        }
        if (null != headerView) {
            headerView.detach();
        }
        SkinManager.with(rootView).cleanAttrs(true);

        // 取消所有网络请求
        cancelRequestAll();
        mWorkerHandler.removeCallbacksAndMessages(null);
        unregisterDownloadHandler();
    }

    public void cancelRequestAll() {
        if (null != recommendPresenter) {
            recommendPresenter.cancelAll();
        }
    }

    @Subscribe
    public void onDetailPlayListRefresh(DetailPlayListVideosEvent event) {
        if (playListController != null) {
            // 强制刷新数据
            playListController.getDataCenter().refreshPlayList();
        }
        if (headerView != null) {
            headerView.onPlayListRefresh(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mWorkerHandler.sendEmptyMessageDelayed(1, 800);
        boolean exposeAds = refreshListView != null && !CommonTools.isLandscape(getActivity())
                && !(getFromSource() == 2 && isInFeed());
        if (exposeAds && !shouldWaitUserPresent()) {
            startAdClientShow(FeedCardUtils.getVisibleCardViews(refreshListView));
        }
    }

    private boolean shouldWaitUserPresent() {
        KeyguardManager km = getActivity() == null ? null : (KeyguardManager) getActivity()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // True while the lock screen blocks input, so exposure waits until the user is present.
        return km != null && km.inKeyguardRestrictedInputMode(); // 当前处于锁屏状态
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the shown-ads map means any ads still visible after resume are reported again.
        stopAdClientShow();
    }

    /**
     * Drops map entries whose ad is no longer visible, comparing by reference, then reports and
     * timestamps each visible ad not already in the map. For example, with {A, B} recorded and [B,
     * C] visible, A is removed, B is skipped, and C is reported. When no ads are visible, the map
     * is emptied.
     */
    public void startAdClientShow(List<CardItemView> visibleItems) {
        if (adShowTimes == null) {
            adShowTimes = new ArrayMap<>();
        }
        List<AdBean> feedAdList = queryCurrentDisplayAdItem(visibleItems);
        if (feedAdList == null || feedAdList.isEmpty()) {
            adShowTimes.clear();
            return;
        }

        Iterator<Map.Entry<AdBean, Long>> iterator = adShowTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AdBean, Long> entry = iterator.next();
            boolean contains = false;
            for (AdBean item : feedAdList) {
                if (item == entry.getKey()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                iterator.remove();
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "startAdClientShowImpl feedAdList = " + feedAdList.size());
        }

        for (AdBean item : feedAdList) {
            if (adShowTimes.containsKey(item)) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "startAdClientShowImpl containsKey item = " + item.getCreative_title());
                }
                continue;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "startAdClientShowImpl sendAdClientShowStatistics item = " + item.getCreative_title());
            }
            // Records whether the channel play-list view was showing when the exposure was
            // reported.
            item.setShowBoDanPlayList(isPlayListViewShow());
            adShowTimes.put(item, System.currentTimeMillis());
            StatisticsDeliver.reportClientShow(item);
        }
    }

    /**
     * After clearing, the next startAdClientShow reports every visible ad again.
     */
    public void stopAdClientShow() {
        if (adShowTimes != null) {
            adShowTimes.clear();
        }
    }

    /**
     * Returns null for a null or empty input. Otherwise it returns the ads of the given card
     * views, which can be an empty list.
     */
    private List<AdBean> queryCurrentDisplayAdItem(List<CardItemView> childViews) {
        if (childViews == null || childViews.isEmpty()) {
            return null;
        }
        List<AdBean> list = new ArrayList<>(childViews.size());
        for (CardItemView childView : childViews) {
            final AdBean extAd = childView.getCardDataItem() == null
                    ? null : childView.getCardDataItem().getAdBean();
            if (null != extAd) {
                list.add(extAd);
            }
        }
        return list;
    }

    @Override
    public void releaseResource() {
        if (null != recommendAdapter) {
            recommendAdapter.clearItems();
        }
    }

    /**
     * Needs the adapter, header and list to exist. pageToken and the no-more state are left
     * unchanged, and the footer shows loading only when a remote reload will follow.
     */
    public void reloadRecommend(boolean remoteReload) {
        recommendAdapter.clearItems();
        headerView.reset();
        if (remoteReload) {
            refreshListView.getFooterRefreshView().showLoading();
        } else {
            refreshListView.getFooterRefreshView().hide();
        }
    }

    @Override
    public int simpleCommand(int what) {
        if (what == 7 && detailCallback != null) {
            detailCallback.requestRetryGetVideoInfo();
        }
        return 0;
    }

}
