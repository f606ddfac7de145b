/*
 * Shows one channel's card feed, described by pageDataModel. Cards come first from a per-channel
 * database cache and then from the network, and each successful reply is written back to that
 * cache. Work is sequenced through mWorkerHandler messages: loadData posts MSG_REQUEST_DATA, which
 * either starts a cache read (CategoryDataTask on a thread pool, guarded by a 3000 ms timeout
 * message) or forces a pull-down refresh; parse then queues the stop-play, refresh-tip and
 * refresh-complete messages. A media item fetched separately by id (insertMediaId) can be merged
 * into a refresh result or inserted into the shown list; the shared fields
 * insertMediaRequestState, isWaitingRequestInsertMedia, tempRefreshDataList and
 * tempInsertBbMediaItem coordinate the two replies, which can arrive in either order. EventBus
 * subscribers and weakly held download and count-timer callbacks keep favorite, follow, like,
 * comment and ad-download state on the cards in step.
 */
package com.kg.v1.index.base;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.AppContext;
import app.ad.AdCardLifecycle;
import app.ad.AdManager;
import ad.download.AdDownloadCountTimerTools;
import ad.download.FastInstallManager;
import ad.model.AdBean;
import adolescent.AdolescentModeHelper;
import analytics.MapEventSender;
import analytics.SessionTracker;
import app.common.AppConfig;
import cardbase.CardItemHolder;
import app.home.feed.CardItemView;
import app.account.ClientShowHelper;
import column.Column;
import cpu.CpuCardData;
import app.db2.FeedSeeAgainModel;
import app.db2.FeedSeeAgainModelAdapter;
import app.db2.IndexCategoryModel;
import app.db2.IndexCategoryModel_Table;
import debugconfig.DebugConfig;
import app.download.component.DownloadManager2;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;
import ixrovia.IxroViaSwitch;
import event.EngineerEvent;
import event.FavoriteEvent;
import event.FollowEvent;
import event.ShareDeleteEvent;
import event.UserLoginEvent2;
import feature.FeatureSwitch;
import player.detail.FeedCardUtils;
import app.dallavo.DallaVoManager;
import app.dallavo.IndexPagerFragment;
import tracker.ClickTracker;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.cards.CardTypeResolver;
import app.video.PlayerCallbackProxy;
import app.config.store.PlaybackStats;
import cache.AdCache;
import app.prefs.BoboConfig;
import service.ServiceLocator;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import yh.NumberParser;
import app.statistics.AdMonitorTracker;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;
import time.TimeUtils;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.MeidItemForStatistics;
import com.pelteno.view.PushNotificationsDialog;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.BasePageEvent;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.DislikeEvent;
import com.kg.v1.eventbus.FeedFollowToLogin;
import com.kg.v1.eventbus.FeedRefreshCompleteEvent;
import com.kg.v1.eventbus.FeedRequestSendEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.HomeUpdateEvent;
import com.kg.v1.eventbus.KeyboardActionEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.index.follow.HomeFollowFeedFragment;
import com.kg.v1.index.follow.IFollowPresent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.CollectionUtil;

public class BasePageFragmentV3 extends AbsSquarePlayFragmentV3 implements IFollowPresent.FollowView {

    /**
     * Message codes handled by handleMessageImpl on mWorkerHandler; any code not listed there
     * falls through to the superclass handler.
     */
    public static final int MSG_REFRESH_STOP_PLAY = 0x1001;
    public static final int MSG_REFRESH_COMPLETE = 0x1002;
    public static final int MSG_SHOW_REFRESH_TIP = 0x1003;
    public static final int MSG_HIDE_REFRESH_TIP = 0x1004;
    public static final int MSG_GET_CACHE_DATA = 0x1005;
    public static final int MSG_REQUEST_DATA = 0x1006;
    public static final int MSG_RESUME_REFRESH_DATA = 0x1007;
    public static final int MSG_REMOVE_INNER_TIP_VIEW = 0x1008;
    public static final int MSG_NIGHET_MODE_GUIDE_SHOW = 0x1009;
    /**
     * Delay in milliseconds after which a cache read started by doIndexCategoryDataAction counts
     * as timed out, so the page goes on with the empty-cache path.
     */
    public static final int TIME_REQUEST_DATA_FROM_CACHE_TIMEOUT = 3000;
    public static final int MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT = 0x1010;
    /**
     * Channel this page shows. It is saved in onSaveInstanceState under keySavePageModelData and
     * restored in onActivityCreated only when it is still null. Many getters tolerate null, but
     * loadDataFromCache, the load-more branch of parse and CategoryDataTask.run expect it to be
     * set.
     */
    public PageDataModel pageDataModel;
    public String keySavePageModelData = "savePageModelData";
    /**
     * Id of a media item to fetch and place in the feed; set by setInsertMediaId and cleared by
     * resetPushInnerFlag(true) or dealWithMediaInfo.
     */
    public String insertMediaId = null;
    public IFollowPresent mFollowPresent;
    /**
     * Created in initParams and filled again by every getRequestParams call; the same map is
     * reused, so a key put on an earlier call (such as bodanId or pageToken) stays until it is
     * overwritten.
     */
    public Map<String, Object> mRequestParams;
    public DownloadStatusCallback apkDownloadStatusCallback;
    public AdDownloadCountTimerTools.StatusListener conuntTimerStatusCallback;
    public final String TAG = "BasePageFragmentV3";
    public final String TAG_REQUEST_FEED_MEDIAITEM = "tag_request_feed_mediaitem";
    public boolean isShowTip = false;
    public int innerViewTipIndex = -1;
    public boolean isNeedUpdatePullDown = false;
    public String updateTipMsg = "";
    /**
     * Result size for the refresh tip: -200 means nothing to report, -1 a null result, 0 no new
     * cards, and a positive value the count of non-ad cards. MSG_SHOW_REFRESH_TIP shows a tip only
     * when it is not -200, then resets it to -200.
     */
    public int updateSize = -200;
    public int mLastTime;
    public String errorMsg = "unkown";
    /**
     * True while no cached or built-in data has been shown; loadDataFromCache loads the built-in
     * asset list only while it is still true.
     */
    public boolean isCacheDataEmpty = true;
    /**
     * Starts true so the first loadData always posts MSG_REQUEST_DATA. loadData clears it; parse,
     * parseCpu and fragmentNotAdded set it again when a refresh leaves the list empty, so the next
     * loadData retries.
     */
    public boolean fragmentNotAdd = true;
    /**
     * Keeps umengPageStart and umengPageEnd paired, so a second start or end in a row sends
     * nothing.
     */
    public boolean umengToggle = false;
    /**
     * Time of the last successful refresh, read from the ConfigManager key
     * pageDataModel.getOutActionTimeKey(); 0 means none is recorded.
     */
    public long lastOutActionTime = 0;
    /**
     * Set when a refresh is owed; accessBaseFragment consumes it in onResume by posting
     * MSG_RESUME_REFRESH_DATA.
     */
    public boolean isResumeAutoRefresh = false;
    /**
     * First card of each cache page already shown; loadDataFromCache compares new cache pages
     * against it by media id, so the same page is not shown twice.
     */
    public List<CardDataItemForMain> cacheDataList = new ArrayList<>();
    /**
     * Refresh result held back by parse while the insert-media request is still in flight;
     * innerInsertMediaDataWithRefresh later delivers it.
     */
    public List<CardDataItemForMain> tempRefreshDataList = new ArrayList<>();
    /**
     * Set by setUserVisibleHint when the page becomes visible before it is created; onCreate then
     * posts the deferred BasePageEvent.
     */
    public boolean mIsNeedRequestDataOnCreate = false;
    /**
     * Copy of an insert-media item that arrived before the refresh reply; parse adds it into that
     * reply and then clears it.
     */
    public BbMediaItem tempInsertBbMediaItem = null;
    public boolean insertMediaItemCreate = false;
    public boolean isNeedSubscribeAfterLogin;
    /**
     * 需要关注的视频id
     */
    public String subscribeVideoId;
    /**
     * Set in onRequestDataStart; parse reports the time elapsed since then when a reply is cached.
     */
    public long requestStartTime;
    public Map<String, Object> seeAgainMap;
    /**
     * Latches to true on the first parse or parseCpu run made during a refresh, and is never reset
     * here.
     */
    public boolean hasRefresh;

    /**
     * Download listener that holds the fragment only through a WeakReference, so a registration
     * kept by the download manager does not keep a destroyed fragment reachable. Each callback
     * turns into a handler message.
     */
    public static class DownloadStatusCallback implements DownloadNotifier {

        public WeakReference<BasePageFragmentV3> pageFragment;

        public DownloadStatusCallback(BasePageFragmentV3 pageFragment) {
            this.pageFragment = new WeakReference<>(pageFragment);
        }

        @Override
        public void onTaskProgress(DownloadTask task, int position) {
            BasePageFragmentV3 pageFragment = this.pageFragment.get();
            if (pageFragment != null) {
                pageFragment.notifyDownloadStatusChangedImpl(task, position);
            }
        }

        @Override
        public void onStatusChanged(int status) {
            BasePageFragmentV3 pageFragment = this.pageFragment.get();
            if (pageFragment != null) {
                pageFragment.notifyDownloadStatusChangedImpl(status);
            }
        }
    }

    /**
     * Count-timer listener kept weakly for the same reason. The status becomes the message code
     * and the AdBean travels in obj; case 20509 copies the timer state onto the matching ad card.
     */
    public static class CountTimerStatusCallback implements AdDownloadCountTimerTools.StatusListener {

        public WeakReference<BasePageFragmentV3> pageFragment;

        public CountTimerStatusCallback(BasePageFragmentV3 pageFragment) {
            this.pageFragment = new WeakReference<>(pageFragment);
        }

        @Override
        public void onStatusChanged(AdBean bean, int status) {
            BasePageFragmentV3 pageFragment = this.pageFragment.get();
            if (pageFragment != null) {
                pageFragment.notifyCountTimeChangedImpl(bean, status);
            }
        }
    }

    public BasePageFragmentV3() {
    }

    @Override
    public void handleMessageImpl(Message msg) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "handleMessageImpl pageTitle = " + (pageDataModel == null ? "" : pageDataModel.title) + " ,what = " + msg.what);
        }
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE:
                //刷新完成动作
                EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_COMPLETE);
                clearInsertFakeData();
                break;
            case MSG_REFRESH_STOP_PLAY:
                // Stops current playback before a refreshed list replaces the cards.
                safeStopPlay(1);
                break;
            case MSG_SHOW_REFRESH_TIP:
                // updateSize is reset even when the page is detached, so a stale count is never
                // shown on a later refresh.
                if (isAdded() && updateSize != -200) {
                    showUpdateTip();
                }
                updateSize = -200;
                break;
            case MSG_GET_CACHE_DATA:
                // obj holds the cache JSON posted by CategoryDataTask; an empty string means no
                // usable cached page.
                loadDataFromCache((String) msg.obj);
                break;
            case MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT:
                // The timeout message is built without obj, so loadDataFromCache receives null and
                // takes the empty-cache path. CategoryDataTask removes this message before posting
                // its result, so it fires only when the read has not posted within 3000 ms.
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "request data from cache timeout !!!");
                }
                loadDataFromCache((String) msg.obj);
                break;
            case MSG_REQUEST_DATA:
                // First load with cache allowed (loadCacheCount == 1) reads the cache. The else-if
                // parses as (loadCacheCount > 1 && canLoadData()) || !isAllowPageCache(): with
                // cache disabled it always refreshes, while with loadCacheCount 2 and
                // canLoadData() false nothing happens.
                if (mListView != null) {
                    if (loadCacheCount == 1 && isAllowPageCache()) {
                        // On a fresh install (flag default true) the database read is skipped and
                        // the empty-cache path runs at once; getRequestParams clears this flag on
                        // the first network request.
                        if (ConfigManager.getInstance().getBoolean("kgNewInstall", true)) {
                            loadDataFromCache("");
                        } else {
                            if (mCardAdapter != null && mCardAdapter.getDataCount() == 0) {
                                mTips.show(Tips.TipType.LoadingTip);
                            }

                            // For source 240 the cache read is also skipped and the empty-cache
                            // path runs directly; other sources read the database through a timed
                            // read.
                            if (getFromSource() == 240) {
                                loadDataFromCache("");
                            } else {
                                doIndexCategoryDataAction("", 2, false);
                            }
                        }
                    } else if (loadCacheCount > 1 && canLoadData() || !isAllowPageCache()) {
                        if (mCardAdapter != null && mCardAdapter.getDataCount() == 0) {
                            mTips.show(Tips.TipType.LoadingTip);
                        }
                        // Scroll to the top, ask for the pending insert item in refresh mode, then
                        // force the refresh so the two replies can be merged in parse.
                        resetListSelectionToFirst();
                        requestInsertMediaInfo(0, true);
                        mListView.forceToRefresh();
                        if (pageDataModel != null) {
                            StatisticsReporter.getInstance().reportRefreshAuto(pageDataModel.cateId, getFromSource());
                        }
                    }
                }
                break;
            case MSG_RESUME_REFRESH_DATA:
                // Posted 200 ms after onResume when isResumeAutoRefresh was set; same steps as the
                // refresh branch above, with insert request type 1.
                resetListSelectionToFirst();
                requestInsertMediaInfo(1, true);
                mListView.forceToRefresh();
                if (pageDataModel != null) {
                    StatisticsReporter.getInstance().reportRefreshAuto(pageDataModel.cateId, getFromSource());
                }
                break;
            case MSG_REMOVE_INNER_TIP_VIEW:
                mCardAdapter.removeItemByType(CardType.Home_tip_item);
                break;
            case MSG_NIGHET_MODE_GUIDE_SHOW:
                // The night-mode guide is shown only for channel "201"; parse posts this message
                // on the first update of a channel.
                if (null != pageDataModel && pageDataModel.cateId.equals("201")) {
                    ClickTracker.getInstance().showNightModeGuide(getActivity());
                }
                break;
            // Consumed with no action so it never reaches the superclass handler.
            case 4616:
                break;
            case 20509:
                // Codes 20509 and 4613 arrive as the status values from the count-timer and
                // download callbacks, with the AdBean or DownloadTask in obj.
                updateKgFeedAdCountTimeCardView((AdBean) msg.obj);
                break;
            case 4613:
                updateKgFeedAdDownloadCardView((DownloadTask) msg.obj);
                break;
            case 4614:
                // 4614 walks every download task and updates each matching ad card;
                // registerDownloadHandler also sends it after installing the listener, so existing
                // downloads show their state at once.
                DownloadManager2 manager2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                if (null != manager2) {
                    List<DownloadTask> tasks = manager2.getAllTasks();
                    if (null != tasks) {
                        for (DownloadTask task : tasks) {
                            updateKgFeedAdDownloadCardView(task);
                        }
                    }
                }
                break;
            default:
                super.handleMessageImpl(msg);
                break;
        }
    }

    /**
     * Decides whether a network refresh is due. It returns false whenever the list already has
     * cards and PlayerCallbackProxy reports ready. Otherwise it returns true only when the time
     * since the last refresh exceeds the configured interval (default 3600000 ms, one hour): last
     * refresh two hours ago gives true, ten minutes ago gives false. A stored time of 0 makes the
     * elapsed time equal the current epoch time, so it returns true.
     */
    private boolean canLoadData() {
        if (null != pageDataModel) {
            // Reloads lastOutActionTime as a side effect, so every caller sees the latest stored
            // refresh time.
            lastOutActionTime = ConfigManager.getInstance()
                    .getLong(pageDataModel.getOutActionTimeKey(), 0L);
            DebugLog.d(TAG, "loadData pageTitle = " + pageDataModel.title + " ,firstEnterHasUpdate = " + pageDataModel.firstEnterHasUpdate + " ,currentTime = " + System.currentTimeMillis());
        }
        if (mCardAdapter != null && mCardAdapter.getDataCount() > 0 && PlayerCallbackProxy.getInstance().isReady()) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "外部要求忽略刷新请求数据");
            }
            return false;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "loadData 策略1 lastOutActionTime = " + lastOutActionTime + " ," +
                        "currentTime = " + System.currentTimeMillis());
            }
            if (System.currentTimeMillis() - lastOutActionTime > ConfigManager.getInstance().getLong("kg_feed_home_refresh_time",
                    3600000L)) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, (pageDataModel != null ? pageDataModel.title : "empty") + "离开时长超过15分钟，触发自动下拉更新操作 ");
                }
                return true;
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, (pageDataModel != null ? pageDataModel.title : "empty") + "离开时长未超过15分钟，不触发自动下拉更新 ");
                }
                return false;
            }

        }

    }

    private void clearInsertFakeData() {
        // A single remaining card can only be the SimplifyFakeSquarePlay placeholder built by
        // dealWithMediaInfo; it is removed once the refresh completes. Lists with more cards are
        // left as they are.
        if (mCardAdapter.getDataCount() == 1) {
            mCardAdapter.removeItemByType(CardType.SimplifyFakeSquarePlay);
        }
    }

    private boolean isIxroVia() {
        // Channel type "14" switches request source, client-show page and pageToken paging to the
        // IxroVia variants.
        return pageDataModel != null && !TextUtils.isEmpty(pageDataModel.channelType) && "14".equals(pageDataModel.channelType);
    }

    @Override
    public boolean isFeedSeeAgain() {
        // Subclasses returning true skip download-listener registration and the resume
        // auto-refresh check.
        return false;
    }

    private void notifyIndexTabToShowRedPoint() {
        EventBus.getDefault().post(HomeTabTipEvent.NOTIFY_INDEX_TAB_POINT_TO_SHOW);
    }

    // requestType：1 保存数据到缓存，2 读取缓存数据（带超时）
    private void doIndexCategoryDataAction(String data, int requestType, boolean isRefreshType) {
        // For cache reads (type 2) the timeout is queued before the task is posted, so a slow
        // database read still ends in loadDataFromCache. arg1 records the refresh flag as 1 or 2.
        // The task captures getFromSource() now, on the posting thread.
        if (requestType == 2) {
            Message msg = mWorkerHandler.obtainMessage(MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT);
            msg.arg1 = isRefreshType ? 1 : 2;
            mWorkerHandler.sendMessageDelayed(msg, TIME_REQUEST_DATA_FROM_CACHE_TIMEOUT);
        }
        ThreadPools.getInstance().post(new CategoryDataTask(data, requestType, isRefreshType, getFromSource()));
    }

    @Override
    public String getRequestUri() {
        // Without a channel model the recommend index endpoint is used.
        return pageDataModel == null ? WebUrls.VideoApiPaths.recommendIndex : pageDataModel.getRequestUrl();
    }

    @Override
    public String getRequestCid() {
        return pageDataModel == null ? null : pageDataModel.cateId;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        long lastUpdateTime = pageDataModel != null ? pageDataModel.lastUpdateTime : 0;
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "getRequestParams lastUpdateTime = " + lastUpdateTime);
        }
        mRequestParams.put("webViewUserAgent", CommonUtils.getUserAgent(AppContext.getContext()));
        mRequestParams.put("sourceInCache", AdManager.getInstance().getAdJson(getFromSource()));
        mRequestParams.put("type", mIsRefresh ? "up" : "down");
        mRequestParams.put("lastUpdateTime", lastUpdateTime);
        mRequestParams.put("refreshTimes", pageDataModel == null ? 0 : (mIsRefresh ? pageDataModel.refreshTimes + 1 : pageDataModel.refreshTimes));
        mRequestParams.put("loadMoreTimes", pageDataModel == null ? 0 : (mIsRefresh ? pageDataModel.loadMoreTimes : pageDataModel.loadMoreTimes + 1));
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "getRequestParams newinstall = " + ConfigManager.getInstance().getBoolean("kgNewInstall", true));
        }
        // newinstall is 1 only on the first request after install; the flag is written false right
        // away, so later requests send 0 and MSG_REQUEST_DATA stops taking the fresh-install
        // branch.
        if (ConfigManager.getInstance().getBoolean("kgNewInstall", true)) {
            mRequestParams.put("newinstall", 1);
            ConfigManager.getInstance().putBoolean("kgNewInstall", false);
        } else {
            mRequestParams.put("newinstall", 0);
        }

        if (pageDataModel != null) {
            // cateId must be a decimal integer string here; Integer.valueOf throws
            // NumberFormatException otherwise.
            mRequestParams.put("cateId", Integer.valueOf(pageDataModel.cateId));
            mRequestParams.put("topicId", pageDataModel.topicId);
            if (!TextUtils.isEmpty(pageDataModel.getBodanId())) {
                mRequestParams.put("bodanId", pageDataModel.getBodanId());
            }
        }
        mRequestParams.put("source", getFromSource());
        if (isIxroVia()) {
            // IxroVia channels page with a token; parse stores the token from the first returned
            // card and clears it when a page comes back empty.
            mRequestParams.put("pageToken", TextUtils.isEmpty(pageDataModel.getPageToken()) ? "" : pageDataModel.getPageToken());
        }

        // Both debug flags come from DebugConfig; recdebug is 1 only when it is enabled and not
        // blocked.
        mRequestParams.put("debug", DebugConfig.isDebugEnabled() ? 1 : 0);
        mRequestParams.put("recdebug", DebugConfig.isRecDebugEnabled() && !DebugConfig.isRecDebugBlocked() ? 1 : 0);
        mRequestParams.put("youngModel", AdolescentModeHelper.getInstance().isActive() ? "1" : "0");
        return mRequestParams;
    }

    /**
     * 是否支持频道缓存功能
     *
     * @return
     */
    public boolean isAllowPageCache() {
        // Caching is allowed with no model, for single-page channels, and for multi-page channels
        // whose pageIndex FeatureSwitch permits.
        return pageDataModel == null ||
                !pageDataModel.isMultiPage() ||
                FeatureSwitch.isPageCacheAllowed(pageDataModel.pageIndex);
    }

    public String getCachePrefix() {
        // Prepended to the cache key in CategoryDataTask; empty here, so subclasses can override
        // it to keep a separate cache.
        return "";
    }

    public void smoothScrollTo(CardDataItemForMain cardDataItem,
                               CardItemView cardItemView) {
        // Convenience overload without an animator listener.
        smoothScrollTo(cardDataItem, cardItemView, null);
    }

    public void smoothScrollTo(final CardDataItemForMain cardDataItem,
                               final CardItemView cardItemView,
                               final AnimatorListenerAdapter listener) {

        // Removes the card and re-runs autoplay selection on the list view's next message turn,
        // not inside the current event or callback; the view and listener arguments are not read
        // here.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCardAdapter.removeCard(cardDataItem);
                autoPlayDelayOnDataChange(false);
            }
        }, 0);

    }

    public String getClientShowPage() {
        // Page id for ClientShowHelper: "240" for IxroVia with the SDK switch on, "238" for
        // IxroVia without it, "1" otherwise. onCreate and setPageDataModel both pass it on.
        if (isIxroVia()) {
            if (IxroViaSwitch.isUseSdk()) {
                return "240";
            }
            return "238";
        }
        return "1";
    }

    @Override
    public int getFromSource() {
        // IxroVia channels report the SDK type as their source; every other channel uses the
        // superclass source.
        if (isIxroVia()) {
            return IxroViaSwitch.getSdkType();
        }
        return super.getFromSource();
    }

    public void setDisLikeVisibleHeight(CardItemView cardItemView, int height) {

        // A negative height is clamped to 0, which hides the card's view.
        if (height < 0) {
            height = 0;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "setDisLikeVisibleHeight = " + height);
        }
        ViewGroup.LayoutParams layoutParams = cardItemView.getView().getLayoutParams();
        layoutParams.height = height;
        cardItemView.getView().setLayoutParams(layoutParams);
    }

    public CardItemView onDeletaCardItem(String mediaId) {
        // Finds the card by media id and removes it through smoothScrollTo only when its item view
        // can be found; returns that view or null. A card whose view is not found stays in the
        // adapter.
        CardDataItemForMain cardDataItemForMain = mCardAdapter.findItemById(mediaId);
        if (cardDataItemForMain == null) {
            return null;
        }
        CardItemView cardItemView = findSpecialCardItemView(cardDataItemForMain);
        if (cardItemView != null) {
            smoothScrollTo(cardDataItemForMain, cardItemView);
        }
        return cardItemView;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClientShowHelper = new ClientShowHelper(getClientShowPage());
        apkDownloadStatusCallback = new DownloadStatusCallback(this);
        conuntTimerStatusCallback = new CountTimerStatusCallback(this);
        fragmentNotAdd = true;
        if (DebugLog.isDebug()) {
            DebugLog.i("IndexPager", "----->BasePageFragment onCreate mIsNeedRequestDataOnCreate = " + mIsNeedRequestDataOnCreate);
        }
        if (mIsNeedRequestDataOnCreate) {
            mIsNeedRequestDataOnCreate = false;
            EventBus.getDefault().post(new BasePageEvent(this, pageDataModel, 4096));
        }

        if (mFollowPresent == null) {
            // Created once per fragment instance and detached in onDestroyView.
            mFollowPresent = new IFollowPresent(getContext(), this, 6000, getFromSource());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore, the model comes back only when no model was set after recreation. The
        // download listener is registered again because the call in onCreateView ran before the
        // model existed, when the channel id was empty and nothing was registered.
        if (savedInstanceState != null) {
            if (pageDataModel == null) {
                pageDataModel = (PageDataModel) savedInstanceState.getSerializable(keySavePageModelData);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "savedInstanceState pageDataModel = " + (pageDataModel != null ? pageDataModel.toString() : null));
                }
            }
            registerDownloadHandler();
            if (IxroViaSwitch.isUseSdk() && IxroViaSwitch.isSdkType(getFromSource())) {
                // SDK-type sources get a fresh data request built after restore.
                mDataRequest = null;
                createBbDataRequest();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onCreateView savedInstanceState = " + (savedInstanceState == null));
        }
        mView = super.onCreateView(inflater, container, savedInstanceState);
        // The guard keeps a second onCreateView from registering again, since EventBus rejects a
        // duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!isFeedSeeAgain()) {
            registerDownloadHandler();
        }
        return mView;
    }

    public void initParams() {
        // Called from onViewCreated before the superclass setup, which builds requests through
        // getRequestParams.
        mRequestParams = new HashMap<>();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (!isFeedSeeAgain()) {
            unregisterDownloadHandler();
        }
        if (mFollowPresent != null) {
            mFollowPresent.detach();
        }

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "BasePageFragment onDestroyView for " + getCategoryTitle());
        }
        if (null != mListView) {
            AdCardLifecycle.onDestroy(mListView);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onPause " + mIsVisibleToUser + " mIsHidden = " + mIsHidden + " ,title = " + (pageDataModel == null ? "empty!!" : pageDataModel.title));
        }
        if (isFollowFeed()) {
            return;
        }
        if (mIsVisibleToUser && !mIsHidden) {
            DallaVoManager.getInstance(getCategoryIdForStatistics()).onVisibilityChanged(false);
        }
        if (null != mListView) {
            AdCardLifecycle.onHide(mListView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onResume " + mIsVisibleToUser + "; mIsHidden " + mIsHidden + " ,title = " + (pageDataModel == null ? "empty!!" : pageDataModel.title));
        }
        if (isFollowFeed()) {
            return;
        }
        if (mIsVisibleToUser && !mIsHidden) {
            DallaVoManager.getInstance(getCategoryIdForStatistics()).onVisibilityChanged(true);
        }
        if (!isFeedSeeAgain()) {
            accessBaseFragment();
        }
        isNeedSubscribeAfterLogin = false;
        subscribeVideoId = null;
        if (null != mListView) {
            AdCardLifecycle.onCreate(mListView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onSaveInstanceState pageDataModel = " + (pageDataModel != null ? pageDataModel.toString() : null));
        }
        outState.putSerializable(keySavePageModelData, pageDataModel);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            cancelWheelCardBannerTimer(mListView);
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    FeedCardUtils.reportAdRequestShow(mListView, 1);
                }
            });
        }
    }

    /**
     * getChildAt indexes attached children, not adapter positions, so the loop walks children 0 to
     * last-first; first 4 and last 6 visit children 0, 1 and 2. With nothing visible both
     * positions are -1, so there is one pass whose child is null and fails the instanceof test.
     */
    private void cancelWheelCardBannerTimer(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView == null ?
                null : recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int lastItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            for (int i = 0; i <= lastItem - firstItem; i++) {
                View view = layoutManager.getChildAt(i);
                if (view instanceof CardItemView) {
                    ((CardItemView) view).onDeliver(25, new Object[0]);
                }
            }
        }
    }

    @Override
    public boolean isPullModeBoth() {
        return true;
    }

    @Override
    public boolean isCanLoadMore() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needSuperOnCreateView()) {
            initParams();
            setNeedRequest(false);
            setHomeRecommendPage(true);
            super.onCreateView();
            super.onCreateViewForPlayer();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "isVisibleToUser = " + isVisibleToUser + "; isCreate = " + mIsCreated + "; pageDataModel.cateId = " + (pageDataModel != null ? pageDataModel.cateId : null));
        }

        if (isFollowFeed()) {
            return;
        }
        mIsNeedRequestDataOnCreate = mIsCreated ? false : isVisibleToUser;
        if (isVisibleToUser) {
            if (pageDataModel != null) {
                StatisticsReporter.getInstance().reportCateListVisit(pageDataModel.cateId);
            } else if (getFromSource() == 51) {
                StatisticsReporter.getInstance().reportCateListVisit("262");
            }
        }
        if (mIsCreated && isVisibleToUser) {
            EventBus.getDefault().post(new BasePageEvent(this, pageDataModel, 4096));
        }

        //只有“可见”才需要进行预加载的处理
        if (mIsCreated && mIsVisibleToUser && isBbFriend()) {
            if (AdCache.getInstance().needPreload()) {
                AdCache.getInstance().preload();
            }
        }
    }

    @Override
    public void onPageVisibleForUser(int pageType, boolean isVisibleToUser) {
        super.onPageVisibleForUser(pageType, isVisibleToUser);
        if (pageType == 1 || pageType == 2 || pageType == 3) {
            if (isVisibleToUser) {
                if (isForeground && !mIsHidden && mIsVisibleToUser) {
                    umengPageStart();
                }
            } else {
                umengPageEnd();
            }
        }
    }

    /**
     * 如果是当前Fragment，用umeng统计
     */
    public void umengPageStart() {
        // Page name is "square-" plus the channel title, or plain "square-" with no model.
        if (!umengToggle) {
            MapEventSender.onPageStart("square-" + (pageDataModel == null ? "" : pageDataModel.title));
            SessionTracker.onPageStart("square-" + (pageDataModel != null ? pageDataModel.title : ""));
        }
        umengToggle = true;
    }

    public void umengPageEnd() {
        if (umengToggle) {
            MapEventSender.onPageEnd("square-" + (pageDataModel == null ? "" : pageDataModel.title));
            SessionTracker.onPageEnd("square-" + (pageDataModel != null ? pageDataModel.title : ""));
        }
        umengToggle = false;
    }

    public boolean needSuperOnCreateView() {
        return true;
    }


    @Override
    public void loadData(boolean isRefresh) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "loadData fragmentNotAdd = " + fragmentNotAdd + " ,title = " + (pageDataModel == null ? " null" : pageDataModel.title));
        }
        if (isRefresh) {
            if (DebugLog.isDebug()) {
                DebugLog.i("IndexPager", "Activity 被回收了");
                DebugLog.i("IndexPager", "loadData fragmentNotAdd = " + fragmentNotAdd + " ,title = " + (pageDataModel == null ? " null" : pageDataModel.title) + " ,loadCacheCount = " + loadCacheCount);
            }
        }
        boolean canLoadData = canLoadData();
        if (fragmentNotAdd || canLoadData) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 50);
        }
        if (!canLoadData && isFeedFirstRequest()) {
            EventBus.getDefault().post(new FeedRequestSendEvent("3"));
        }
        fragmentNotAdd = false;
    }

    @Override
    public boolean isFeedFirstRequest() {
        return pageDataModel != null
                && "261".equals(pageDataModel.cateId)
                && pageDataModel.firstEnterHasUpdate == 0;
    }

    public void loadDataFromCache(String cacheData) {
        // Empty input shows the built-in asset feed only for channel "261" while nothing has been
        // shown and the adapter is empty; every other empty case marks the cache empty and ends
        // the pull-up spinner.
        if (TextUtils.isEmpty(cacheData)) {
            if (isCacheDataEmpty) {
                if (mCardAdapter != null && mCardAdapter.getDataCount() == 0) {
                    if (pageDataModel != null && "261".equals(pageDataModel.cateId)) {

                        //内置数据的处理逻辑
                        String defaultCate = FileUtils.loadAssetDataForGson(AppContext.getContext(), "videoCover.json");
                        Map<String, Object> params = new HashMap<>();
                        params.put("pageIndex", pageDataModel == null ? 0 : pageDataModel.pageIndex);
                        if (pageDataModel != null) {
                            if (!TextUtils.isEmpty(pageDataModel.getBodanId()))
                                params.put("broadcastOrderId", pageDataModel.getBodanId());
                            params.put("channelUserId", pageDataModel.channelUserId);
                        }
                        List<CardDataItemForMain> cacheResult = CardFeedParser.parseFeedCards(defaultCate, getFromSource(), getCategoryIdForStatistics(), params);
                        StatisticsReporter.getInstance().reportCateLoadDefaultData(pageDataModel.cateId);
                        StatisticsHelper.assignPositions(cacheResult, getFromSource());
                        if (cacheResult != null) {
                            StringBuilder defaultDataId = new StringBuilder();
                            for (int i = 0; i < cacheResult.size(); i++) {
                                defaultDataId.append(cacheResult.get(i).getMediaItem().getMediaId());
                                if (i < (cacheResult.size() - 1)) {
                                    defaultDataId.append(";");
                                }
                            }
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, "内置数据 " + defaultDataId.toString());
                            }
                            AppPreferences.getInstance().putString("kg_feed_default_video_data",
                                    defaultDataId.toString());
                        }
                        isCacheDataEmpty = false;
                        setPullUpRefreshComplete();
                        cacheDataAfterDealWith(cacheResult);
                        // After the built-in cards are shown, a network refresh follows when one
                        // is due.
                        requestCateData();
                    } else {
                        isCacheDataEmpty = true;
                        setPullUpRefreshComplete();
                    }
                } else {
                    isCacheDataEmpty = true;
                    setPullUpRefreshComplete();
                }
            } else {
                isCacheDataEmpty = true;
                setPullUpRefreshComplete();
            }
        } else {
            // Parses the cached reply with the same page parameters that parse uses for network
            // replies.
            isCacheDataEmpty = false;
            Map<String, Object> params = new HashMap<>();
            params.put("pageIndex", pageDataModel == null ? 0 : pageDataModel.pageIndex);
            if (pageDataModel != null) {
                if (!TextUtils.isEmpty(pageDataModel.getBodanId())) {
                    params.put("broadcastOrderId", pageDataModel.getBodanId());
                }
                params.put("channelUserId", pageDataModel.channelUserId);
            }
            List<CardDataItemForMain> cacheResult = CardFeedParser.parseFeedCards(cacheData,
                    getFromSource(), getCategoryIdForStatistics(), params);
            StatisticsHelper.assignPositions(cacheResult, getFromSource());
            if (cacheResult != null && !cacheResult.isEmpty()) {
                if (mIsRefresh) {
                    // A refresh that restores the follow channel's cache asks the index tab to
                    // show its red point.
                    if (pageDataModel != null && HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID.equals(pageDataModel.cateId)) {
                        notifyIndexTabToShowRedPoint();
                    }
                }
                boolean isAddCacheBefore = false;
                // A cache page whose cards share any media id with an already-shown first card
                // counts as a repeat and is not added again; break leaves only the inner loop, so
                // the outer loop keeps checking.
                if (cacheDataList != null && !cacheDataList.isEmpty()) {
                    for (CardDataItemForMain cacheItem : cacheResult) {
                        for (CardDataItemForMain cacheDataItem : cacheDataList) {
                            if ((cacheItem != null && cacheItem.getMediaItem() != null && cacheDataItem != null && cacheDataItem.getMediaItem() != null)
                                    && TextUtils.equals(cacheDataItem.getMediaItem().getMediaId(), cacheItem.getMediaItem().getMediaId())) {
                                isAddCacheBefore = true;
                                break;
                            }
                        }
                    }
                }
                if (isAddCacheBefore) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, " handleMessageImpl " + (pageDataModel == null ? "empty" : pageDataModel.title) + "有相同数据");
                    }
                    setPullUpRefreshComplete();
                } else {
                    if (cacheDataList != null) {
                        // Only the first card of each accepted page is remembered for the repeat
                        // check.
                        cacheDataList.add(cacheResult.get(0));
                    }
                    List<CardDataItemForMain> realCacheData = new ArrayList<>();
                    //对广告数据的缓存配置过滤
                    for (CardDataItemForMain cacheItem : cacheResult) {
                        AdBean adBean = cacheItem.getAdBean();
                        if (null != adBean) {
                            if (adBean.getSource() == 0
                                    || AdManager.getInstance()
                                    .isValidAdId(adBean.getSource())) {
                                if (TimeUtils.now() < adBean.getEnd_time()) {
                                    realCacheData.add(cacheItem);
                                }
                            }
                        }
                        if (cacheItem.getMediaItem() != null) {
                            realCacheData.add(cacheItem);
                        }
                    }
                    cacheDataAfterDealWith(realCacheData);

                }
            }
            // Whether the cache page was shown or rejected, a network refresh or insert request
            // follows.
            requestCateData();
        }
        if (mCardAdapter != null && mCardAdapter.getDataCount() == 0) {
            // If the list is still empty, the stored refresh time is reset to 0 so canLoadData
            // returns true and requestCateData forces a network refresh; pageDataModel must be set
            // here.
            ConfigManager.getInstance().putLong(pageDataModel.getOutActionTimeKey(), 0L);
            requestCateData();
        }

    }

    private void requestCateData() {
        // Forces a refresh only when one is due and the data request has type 1; otherwise only
        // the pending insert item is requested, without refresh mode (type 3).
        if (canLoadData() && mDataRequest != null && mDataRequest.getRequestType() == 1) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, " handleMessageImpl " + (pageDataModel == null ? "empty" : pageDataModel.title) + "离开时长超过15分钟，触发自动下拉更新操作 ");
            }
            resetListSelectionToFirst();
            requestInsertMediaInfo(2, true);
            mListView.forceToRefresh();
            if (pageDataModel != null) {
                StatisticsReporter.getInstance().reportRefreshAuto(pageDataModel.cateId, getFromSource());
            }
        } else {
            requestInsertMediaInfo(3, false);
        }
        isNeedUpdatePullDown = false;
    }


    @Override
    public boolean allowRequestCardBannerAd(String mediaId) {
        // Banner ads are requested only for cards that are in the adapter and carry a media item.
        CardDataItemForMain data = mCardAdapter.findItemById(mediaId);
        if (data != null && data.getMediaItem() != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isNeedClientShow() {
        return true;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    public List<CardDataItemForMain> parse(String subject) {

        List<CardDataItemForMain> result = null;


        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "parse isRefreshData = " + mIsRefresh);
        }
        // hasRefresh latches on the first refresh reply.
        if (!hasRefresh) {
            hasRefresh = mIsRefresh;
        }

        // A refresh reply that arrives while the insert-item request is still in flight (state 1)
        // is held back, so both can be shown together.
        if (insertMediaRequestState == 1
                && !insertMediaItemCreate
                && mIsRefresh) {
            isWaitingRequestInsertMedia = true;
        }

        Map<String, Object> parseParams = new HashMap<>();
        // innerPush tells the parser whether this reply is delivered right away; it is false while
        // the insert item is awaited.
        parseParams.put("innerPush", !isWaitingRequestInsertMedia);
        parseParams.put("pageIndex", pageDataModel == null ? 0 : pageDataModel.pageIndex);
        if (pageDataModel != null) {
            if (!TextUtils.isEmpty(pageDataModel.getBodanId())) {
                parseParams.put("broadcastOrderId", pageDataModel.getBodanId());
            }
            parseParams.put("channelUserId", pageDataModel.channelUserId);
        }
        if (pageDataModel != null) {
            // loadTimes is the total number of refreshes and load-mores done so far in this
            // channel.
            parseParams.put("loadTimes", pageDataModel.loadMoreTimes + pageDataModel.refreshTimes);
        }
        // onHandlerParseData lets subclasses filter or reshape the parsed cards before they are
        // counted and cached.
        result = onHandlerParseData(CardFeedParser.parseFeedCards(subject, getFromSource(),
                getCategoryIdForStatistics(), parseParams), subject);
        // The held refresh list is a copy taken now; innerInsertMediaDataWithRefresh adds the
        // insert card to it and delivers it later.
        if (isWaitingRequestInsertMedia && result != null) {
            tempRefreshDataList.clear();
            tempRefreshDataList.addAll(result);
        }
        if (null != result
                && !result.isEmpty()) {
            if (isIxroVia()) {
                MeidItemForStatistics item = result.get(0).getMediaItem();
                if (null != pageDataModel
                        && null != item) {
                    pageDataModel.setPageToken(item.getPageToken());
                }
            }
            // Non-empty replies are saved to the cache (type 1) only for non-follow channels with
            // caching allowed, and the load is reported with the time elapsed since
            // onRequestDataStart.
            if (!isFollowFeed() && isAllowPageCache()) {
                doIndexCategoryDataAction(subject,
                        1, mIsRefresh);
                if (pageDataModel != null) {
                    StatisticsReporter.getInstance().reportCateLoadDataSuccess(pageDataModel, mDataRequest != null ? mDataRequest.getRequestUrl() : null, System.currentTimeMillis() - requestStartTime);
                }
            }

        }

        if (isIxroVia()) {
            if (result != null && result.isEmpty()) {
                if (null != pageDataModel) {
                    pageDataModel.setPageToken("");
                }
            }

        }


        // Refresh bookkeeping: channel "261" counts pull-downs, loadCacheCount grows up to
        // AppConfig.getDefaultMode(), and the refresh time is stored for canLoadData. The first
        // update of a channel posts the night-mode guide message.
        if (mIsRefresh && result != null && !result.isEmpty()) {
            if (!isFollowFeed() && null != pageDataModel && "261".equals(pageDataModel.cateId)) {
                int times = ConfigManager.getInstance().getInt("kgNewStartPullDownRefresh", 0);
                ConfigManager.getInstance().putInt("kgNewStartPullDownRefresh", times + 1);
            }

            if (!isFollowFeed()) {
                if (loadCacheCount < AppConfig.getDefaultMode()) {
                    loadCacheCount++;
                }
                if (pageDataModel != null) {
                    ConfigManager.getInstance().putLong(pageDataModel.getOutActionTimeKey(), System.currentTimeMillis());
                }
                if (null != pageDataModel && pageDataModel.firstEnterHasUpdate == 0) {
                    mWorkerHandler.sendEmptyMessage(MSG_NIGHET_MODE_GUIDE_SHOW);
                }
            }
            try {
                // A non-zero "time" field becomes lastUpdateTime for the next request and marks
                // the channel updated; a missing field or unparsable JSON keeps the previous
                // value.
                JSONObject object = new JSONObject(subject);
                int time = object.optInt("time");
                if (time != 0) {
                    mLastTime = time;

                    if (pageDataModel != null) {
                        pageDataModel.lastUpdateTime = time;
                        pageDataModel.firstEnterHasUpdate = 1;
                    }
                }
            } catch (JSONException e) {
            }
            // While a held refresh awaits its insert item, stopping playback is left to
            // innerInsertMediaDataWithRefresh.
            if (!isWaitingRequestInsertMedia) {
                mWorkerHandler.sendEmptyMessage(MSG_REFRESH_STOP_PLAY);
            }
            // Cards are stamped with refreshTimes before it is incremented, and ads are left out
            // of the tip count. For example, 10 cards including 2 ads with refreshTimes 3 stamp 3
            // on each card, raise refreshTimes to 4 and set updateSize to 8.
            int adNumber = 0;
            for (int i = 0; i < result.size(); i++) {
                CardDataItemForMain dataItem = result.get(i);
                if (CardType.isSquareAdCardType(dataItem.getCardType())) {
                    adNumber++;
                    AdBean adBean = dataItem.getAdBean();
                    if (adBean != null) {
                        adBean.setRefreshTimes(pageDataModel.refreshTimes);
                    }
                    dataItem.setAdBean(adBean);
                } else if (CardType.isSquareCardType(dataItem.getCardType())) {
                    BbMediaItem item = dataItem.getMediaItem();
                    if (item != null) {
                        item.setRefreshTimes(pageDataModel.refreshTimes);
                    }
                    dataItem.setMediaItem(item);
                }
            }
            if (pageDataModel != null) {
                pageDataModel.refreshTimes = pageDataModel.refreshTimes + 1;
            }
            updateSize = result.size() - adNumber;
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "isCacheDataEmpty = " + isCacheDataEmpty);
            }
            if (!isCacheDataEmpty) {
                mWorkerHandler.sendEmptyMessage(MSG_REMOVE_INNER_TIP_VIEW);
            }
            isCacheDataEmpty = false;
            // An insert item that arrived before this reply is added as a new card at
            // calculateInnerPushPosition, and the insert state is cleared.
            if (insertMediaItemCreate && tempInsertBbMediaItem != null) {
                CardDataItemForMain scrollToDataItem = new CardDataItemForMain(CardTypeResolver.resolveMediaCardType(getFromSource(), tempInsertBbMediaItem));
                BbMediaItem bbMediaItem = new BbMediaItem(tempInsertBbMediaItem);
                bbMediaItem.setStatisticFromSource(getFromSource());
                scrollToDataItem.setMediaItem(bbMediaItem);
                pushInnerSuccessWithRefreshPosition = calculateInnerPushPosition(result, false);
                result.add(pushInnerSuccessWithRefreshPosition, scrollToDataItem);
                resetPushInnerFlag(true);
            }
        } else if (mCardAdapter.getDataCount() == 0) {
            fragmentNotAdd = true;
        }
        //events : 加载更多次数
        if (!mIsRefresh && result != null && !result.isEmpty()) {
            pageDataModel.loadMoreTimes = pageDataModel.loadMoreTimes + 1;
            for (int i = 0; i < result.size(); i++) {
                CardDataItemForMain dataItem = result.get(i);
                if (CardType.isSquareCardType(dataItem.getCardType())) {
                    BbMediaItem item = dataItem.getMediaItem();
                    if (item != null && mDataRequest != null) {
                        item.setLoadCount(pageDataModel.loadMoreTimes - 1);
                        item.setRefreshTimes(pageDataModel.refreshTimes - 1);
                    }
                    dataItem.setMediaItem(item);
                }
            }
        }
        // updateSize for the tip: -1 for a null result, 0 for an empty result shown over existing
        // cards or in the follow feed. An empty result with an empty list outside the follow feed
        // keeps its earlier value. The tip runs 30 ms later, after the zero-delay completion
        // message; FeedRefreshCompleteEvent is posted only when updateSize is 0 or more.
        if (mWorkerHandler != null && mIsRefresh) {
            if (result == null) {
                updateSize = -1;
            } else if (result.isEmpty() && mCardAdapter.getDataCount() > 0) {
                updateSize = 0;
            } else if (isFollowFeed() && result.isEmpty()) {
                updateSize = 0;
            }
            if (!isWaitingRequestInsertMedia) {
                mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_REFRESH_TIP, 30);
                mWorkerHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 0);
                if (updateSize >= 0) {
                    EventBus.getDefault().post(new FeedRefreshCompleteEvent(getFromSource()));
                }
            }
        }
        // On the recommend source (1), a non-empty refresh that is not held back also posts the
        // recommend refresh event and the red-point request.
        if (!isFollowFeed() && mIsRefresh && result != null && !result.isEmpty() && pageDataModel != null) {
            if (getFromSource() == 1 && !isWaitingRequestInsertMedia) {
                EventBus.getDefault().post(HomeTabTipEvent.RECOMMEND_REFRESH_PAGE);
                notifyIndexTabToShowRedPoint();
            }
        }
        // Positions are assigned to the final list, after any inserted card is in place.
        StatisticsHelper.assignPositions(result, getFromSource());
        return result;
    }

    @Override
    public void onRequestDataStart() {
        requestStartTime = System.currentTimeMillis();
    }

    @Override
    public void onRequestDataStartEnd() {
        // Only multi-page channels pass their cateId along with the ad request.
        String cacheCateId = "";
        if (pageDataModel != null && pageDataModel.isMultiPage()) {
            cacheCateId = pageDataModel.cateId;
        }
        AdManager.getInstance().postRequest(getFromSource(), cacheCateId, getActivity());

    }

    @Override
    public void onRequestFailEmpty(NetException exception, String errorServerMsg) {
        if (pageDataModel != null) {
            if (exception != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "onRequestFailEmpty VolleyError = " + exception.getMessage());
                }
                StatisticsReporter.getInstance().reportCateLoadDataEmpty(pageDataModel, mDataRequest == null ? "" : mDataRequest.getErrorMessage(exception), cacheErrorServerData, errorServerMsg);
                cacheErrorServerData = null;
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "onRequestFailEmpty errorMsg = " + errorMsg);
                }
                StatisticsReporter.getInstance().reportCateLoadDataEmpty(pageDataModel, errorMsg, cacheErrorServerData, errorServerMsg);
                cacheErrorServerData = null;
            }

        }
    }

    @Override
    public List<CardDataItemForMain> parseCpu(CpuCardData subject) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "parseCpu isRefreshData = " + mIsRefresh);
        }
        if (!hasRefresh) {
            hasRefresh = mIsRefresh;
        }
        List<CardDataItemForMain> result = CardFeedParser.buildTopicCards(subject, getFromSource(), getCategoryIdForStatistics());

        if (mIsRefresh && result != null && !result.isEmpty()) {
            if (pageDataModel != null) {
                ConfigManager.getInstance().putLong(pageDataModel.getOutActionTimeKey(), System.currentTimeMillis());
                pageDataModel.lastUpdateTime = System.currentTimeMillis();
                pageDataModel.firstEnterHasUpdate = 1;
                for (int i = 0; i < result.size(); i++) {
                    CardDataItemForMain dataItem = result.get(i);
                    if (CardType.isSquareAdCardType(dataItem.getCardType())) {
                        AdBean adBean = dataItem.getAdBean();
                        if (adBean != null) {
                            adBean.setRefreshTimes(pageDataModel.refreshTimes);
                        }
                        dataItem.setAdBean(adBean);
                    } else if (CardType.isSquareCardType(dataItem.getCardType())) {
                        BbMediaItem item = dataItem.getMediaItem();
                        if (item != null) {
                            item.setRefreshTimes(pageDataModel.refreshTimes);
                        }
                        dataItem.setMediaItem(item);
                    }
                }
                pageDataModel.refreshTimes = pageDataModel.refreshTimes + 1;
            }

            updateSize = subject.getItems().size();
            mWorkerHandler.sendEmptyMessage(MSG_REFRESH_STOP_PLAY);
        } else if (mCardAdapter.getDataCount() == 0) {
            fragmentNotAdd = true;
        }
        //events : 加载更多次数
        if (!mIsRefresh && result != null && !result.isEmpty()) {
            pageDataModel.loadMoreTimes = pageDataModel.loadMoreTimes + 1;
            for (int i = 0; i < result.size(); i++) {
                CardDataItemForMain dataItem = result.get(i);
                if (CardType.isSquareCardType(dataItem.getCardType())) {
                    BbMediaItem item = dataItem.getMediaItem();
                    if (item != null && mDataRequest != null) {
                        item.setLoadCount(pageDataModel.loadMoreTimes - 1);
                        item.setRefreshTimes(pageDataModel.refreshTimes - 1);
                    }
                    dataItem.setMediaItem(item);
                }
            }
        }
        if (mWorkerHandler != null && mIsRefresh) {
            if (result == null) {
                updateSize = -1;
            } else if (result.isEmpty() && mCardAdapter.getDataCount() > 0) {
                updateSize = 0;
            } else if (isFollowFeed() && result.isEmpty()) {
                updateSize = 0;
            }
            mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_REFRESH_TIP, 30);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 0);
            if (updateSize >= 0) {
                EventBus.getDefault().post(new FeedRefreshCompleteEvent(getFromSource()));
            }
        }
        StatisticsHelper.assignPositions(result, getFromSource());
        return result;
    }

    public void resetPushInnerFlag(boolean cleanInsertId) {
        // Clears every piece of insert-media state; with cleanInsertId false the id survives, so
        // requestInsertMediaInfo can still send it.
        if (cleanInsertId) {
            insertMediaId = null;
        }
        insertMediaItemCreate = false;
        insertMediaRequestState = 0;
        isWaitingRequestInsertMedia = false;
        tempInsertBbMediaItem = null;
        if (null != tempRefreshDataList) {
            tempRefreshDataList.clear();
        }
    }

    @Override
    public void pushInnerSuccessScrollToPosition(int position, String mediaId) {
        // The scroll runs as a posted task on the list view, after the current message has
        // finished.
        mListView.post(new ScrollToPositionTask(this, position, mediaId));
    }

    @Override
    public void removeFeedTopCard() {
        // Only records the removal flag in BoboConfig; the card list is not changed here.
        BoboConfig.getInstance().putBoolean("bb_feed_stick_click_remove", true);
    }

    @Override
    public String getCategoryTitle() {
        return pageDataModel == null ? null : pageDataModel.title;
    }

    @Override
    public String getCategoryIdForStatistics() {
        return pageDataModel == null ? null : pageDataModel.cateId;
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return null;
    }

    /**
     * Subscribers here that declare no thread mode run on the poster's thread, following
     * EventBus's default mode.
     */
    @Subscribe
    public void onEventShareDelete(ShareDeleteEvent event) {
        onDeletaCardItem(event.getMediaId());
    }

    @Subscribe
    public void onListNotified(EngineerEvent event) {
        // Event types 256 and 257 redraw the whole adapter.
        if (event.getEventType() == 256 ||
                event.getEventType() == 257) {
            mCardAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow follow) {
    }

    public void resetListSelectionToFirst() {
        if (mListView != null) {
            mListView.scrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardActionEvent(KeyboardActionEvent keyboardActionEvent) {
        // When the keyboard opens, the playing video is moved back into view.
        if (keyboardActionEvent == KeyboardActionEvent.SHOW) {
            moveVideoInScreen(true);
        }
    }

    @Subscribe
    public void onUpdateAction(HomeUpdateEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        int eventId = event.getEventWhat();
        String msg = event.getUpdateMsg();
        if (mIsVisibleToUser && eventId == 257) {
            if (pageDataModel != null && !TextUtils.isEmpty(msg) && msg.equals(pageDataModel.cateId)) {
                clickToPullDownRefresh(true);
                StatisticsReporter.getInstance().reportRefreshLastTip(pageDataModel.cateId, getFromSource());
            }
        }
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // A single media id takes precedence; otherwise every id in the list is updated with the
        // same favorite flag.
        if (!TextUtils.isEmpty(event.getMediaId())) {
            boolean isFavorite = event.isFavorite();
            String mediaId = event.getMediaId();
            if (!TextUtils.isEmpty(mediaId)) {
                updateFavoriteView(isFavorite, mediaId);
            }
        } else if (event.getMediaIds() != null && !event.getMediaIds().isEmpty()) {
            boolean isFavorite = event.isFavorite();
            for (String mediaId : event.getMediaIds()) {
                updateFavoriteView(isFavorite, mediaId);
            }
        }
    }

    /**
     * 收藏状态改变时， 更新界面
     */
    private void updateFavoriteView(boolean isFavorite, String mediaId) {
        // A count that isn't a number counts as 0 before the change, so "abc" becomes 1 on
        // favorite and -1 on unfavorite. The card is redrawn with delivery code 7 only if its view
        // is found.
        CardDataItemForMain cardDataItem = mCardAdapter.findItemById(mediaId);
        if (cardDataItem != null && cardDataItem.getMediaItem() != null) {
            BbMediaItem item = cardDataItem.getMediaItem();
            BbMediaStat stat = item.getBbMediaStat();
            BbMediaRelation bbMediaRelation = item.getBbMediaRelation();
            if (stat != null) {
                int bfCount = 0;
                try {
                    bfCount = Integer.parseInt(stat.getFavoriteNum());
                } catch (Exception ex) {
                }
                bfCount = isFavorite ? (++bfCount) : (--bfCount);
                stat.setFavoriteNum(String.valueOf(bfCount));
            }
            if (bbMediaRelation != null) {
                bbMediaRelation.setFavorite(isFavorite);
            }
            updateKgPlaySquareCardView(7, cardDataItem);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // DallaVoManager is told only while the app is in front and this page is the selected one.
        if (isForeground && mIsVisibleToUser) {
            DallaVoManager.getInstance(getCategoryIdForStatistics()).onVisibilityChanged(!hidden);
        }
    }

    @Override
    public void setSuperUserVisibleHint(boolean isVisibleToUser) {
        super.setSuperUserVisibleHint(isVisibleToUser);
        // After creation, the visibility flag set by the superclass is forwarded to
        // DallaVoManager.
        if (mIsCreated) {
            DallaVoManager.getInstance(getCategoryIdForStatistics()).onVisibilityChanged
                    (mIsVisibleToUser);
        }
    }

    private void accessBaseFragment() {
        isAdded();
        // The 200 ms delay gives the resumed views time before the refresh starts; the flag is
        // cleared so it fires once.
        if (isResumeAutoRefresh) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_RESUME_REFRESH_DATA, 200);
            isResumeAutoRefresh = false;
        }

    }

    @Override
    public void setPageDataModel(PageDataModel pageDataModel) {
        // The client-show page depends on channelType, so the helper is updated whenever the model
        // changes.
        this.pageDataModel = pageDataModel;
        if (mClientShowHelper != null) {
            mClientShowHelper.setSource(getClientShowPage());
        }
    }

    public List<CardDataItemForMain> onHandlerParseData(List<CardDataItemForMain> dateList,
                                                        String jsonData) {
        return dateList;
    }

    @Override
    public void onHandPullDownToRefresh() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "--->onHandPullDownToRefresh 手动下拉更新操作 ");
        }
        if (pageDataModel != null && !TextUtils.isEmpty(pageDataModel.cateId)) {
            // Reports the manual pull-down, then posts the tab event for a hand-triggered refresh.
            StatisticsReporter.getInstance().reportRefreshPullDown(pageDataModel.cateId, getFromSource());
        }
        EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_COMPLETE_BY_HAND);
    }

    @Override
    public void onLoadMoreV1() {
        if (pageDataModel != null && !TextUtils.isEmpty(pageDataModel.cateId)) {
            StatisticsReporter.getInstance().reportRefreshPullUp(pageDataModel.cateId, getFromSource());
        }
    }

    @Override
    public void onPullUpToLoadCacheData() {
        // Same choice as MSG_REQUEST_DATA: source 240 goes to the empty-cache path directly,
        // others do a timed database read.
        if (getFromSource() == 240) {
            loadDataFromCache("");
        } else {
            doIndexCategoryDataAction("", 2, false);
        }
    }

    /**
     * A reply came while the page was not added: the next load starts over, reading the cache
     * again from its first page when no cached card was shown yet.
     */
    @Override
    public void fragmentNotAdded() {
        fragmentNotAdd = true;
        innerViewTipIndex = -1;
        // loadCacheCount 1 makes the next MSG_REQUEST_DATA take the cache branch and makes
        // CategoryDataTask trim the cache before reading.
        if (cacheDataList != null && cacheDataList.isEmpty()) {
            loadCacheCount = 1;
        }
    }

    @Override
    public void onLoadDataSucc(@NonNull ListPage page) {
    }

    @Override
    public boolean clickToPullDownRefresh(boolean isImmediate) {
        super.clickToPullDownRefresh(isImmediate);
        boolean isRefresh = true;
        isNeedUpdatePullDown = true;
        if (mListView != null) {
            if (!isImmediate) {
                if (pageDataModel != null) {
                    lastOutActionTime = ConfigManager.getInstance()
                            .getLong(pageDataModel.getOutActionTimeKey(), 0L);
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "clickToPullDownRefresh onResume lastOutActionTime = " + lastOutActionTime + " ," +
                            "currentTime = " + System.currentTimeMillis());
                }
                if (System.currentTimeMillis() - lastOutActionTime > ConfigManager.getInstance().getLong("kg_feed_home_refresh_time",
                        3600000L)) {


                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "--->onResume " + pageDataModel.title + " 离开时长超过15分钟，触发自动下拉更新操作 ");
                    }
                    boolean isPlaying = isInPlayStatus();
                    if (isPlaying) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "--->onResume " + pageDataModel.title + " 处于播放状态，不自动更新");
                        }
                    } else {
                        isResumeAutoRefresh = true;
                    }
                }
                isNeedUpdatePullDown = false;
            } else {
                hideTipTx(true);
                resetListSelectionToFirst();
                isRefresh = mListView.forceToRefresh();
                isNeedUpdatePullDown = false;
            }
        }
        return isRefresh;

    }

    @Override
    public String getRefreshTip() {
        // Tip text by updateSize: above 0 new content, 0 nothing new, negative an empty-result
        // text when a network is available and a no-connection text otherwise.
        if (updateSize > 0) {
            updateTipMsg = AppContext.getContext().getString(R.string.kg_home_tab_main_item_index_refresh_tip);
        } else if (updateSize == 0) {
            updateTipMsg = AppContext.getContext().getString(R.string.kg_home_tab_main_item_index_refresh_no_refresh_tip);
        } else if (NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            updateTipMsg = AppContext.getContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
        } else {
            updateTipMsg = AppContext.getContext().getString(R.string.net_tip_no_connect);
        }
        return updateTipMsg;
    }

    public void showUpdateTip() {
        // A positive count shows that count; otherwise the current card count is shown with the
        // second flag true.
        mListView.setRefreshTip(getRefreshTip());
        if (updateSize > 0) {
            mListView.showRefreshResult(updateSize, false);
        } else {
            mListView.showRefreshResult(mCardAdapter.getDataCount(), true);
        }
    }

    @Override
    public void pageStartVisible() {
        // visibleStartTime 0 means no open visit; pageStopVisible reports the elapsed time and
        // resets it, so a repeated stop reports nothing.
        if (pageDataModel != null) {
            pageDataModel.visibleStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void pageStopVisible() {
        if (pageDataModel != null && pageDataModel.visibleStartTime > 0L) {
            StatisticsReporter.getInstance().reportPageStayTime(pageDataModel.cateId, System.currentTimeMillis() - pageDataModel.visibleStartTime);
            pageDataModel.visibleStartTime = 0L;
        }
    }

    private void updateKgFeedAdCountTimeCardView(AdBean adBean) {
        // Cards are matched by apk download id; each match gets the bean's status and timer copied
        // onto its own AdBean and is then redrawn.
        if (adBean == null || mCardAdapter == null || mCardAdapter.getDataList() == null || mCardAdapter.getDataList().isEmpty()) {
            return;
        }
        DebugLog.i(TAG, "updateKgFeedAdCountTimeCardView apk = " + adBean.getCountTimer() + " status : " + adBean.getAppDownloadStatus());
        for (CardDataItemForMain cardDataItem : mCardAdapter.getDataList()) {
            if (cardDataItem != null && cardDataItem.getAdBean() != null && TextUtils
                    .equals(adBean.getApkDownloadId(),
                            cardDataItem.getAdBean().getApkDownloadId
                                    ())) {

                cardDataItem.getAdBean().setAppDownloadStatus(adBean.getAppDownloadStatus());
                cardDataItem.getAdBean().setCountTimer(adBean.getCountTimer());

                updateKgFeedAdDownloadStatus(cardDataItem);
            }
        }

    }

    private void updateKgFeedAdDownloadCardView(DownloadTask task) {

        if (task == null || mCardAdapter == null || mCardAdapter.getDataList() == null || mCardAdapter.getDataList().isEmpty()) {
            return;
        }
        DebugLog.i(TAG, "updateKgFeedAdDownloadCardView apk = " + task.getFileName() + " status : " + task.status);
        for (CardDataItemForMain cardDataItem : mCardAdapter.getDataList()) {
            if (cardDataItem != null && cardDataItem.getAdBean() != null && TextUtils
                    .equals(task.fileName,
                            cardDataItem.getAdBean().getApkDownloadId
                                    ())) {
                cardDataItem.getAdBean().updateDownloadCardView(getContext(), task);

                updateKgFeedAdDownloadStatus(cardDataItem);
            }
        }

    }

    private void updateKgFeedAdDownloadStatus(CardDataItemForMain dataItemForMain) {
        // Delivery code 5 reaches only cards whose holder can be found, so cards that are not
        // bound keep the new state without a redraw.
        CardItemHolder cardItemHolder = findSpecialCardItemView(dataItemForMain);
        if (null != cardItemHolder) {
            cardItemHolder.onDeliver(5, dataItemForMain);
        }
    }

    private void updateKgFeedAdUninstallCardView(String appPackage, DownloadStatus status, boolean isDislike) {
        // Cards are matched by package name. When isDislike is true, each match also reports a
        // dislike click and tracks an app install.
        if (mCardAdapter == null) {
            return;
        }
        for (CardDataItemForMain cardDataItem : mCardAdapter.getDataList()) {
            if (cardDataItem.getAdBean() != null && TextUtils
                    .equals(appPackage,
                            cardDataItem.getAdBean().getApp_package_name
                                    ())) {

                cardDataItem.getAdBean().setAppDownloadStatus(status);
                updateKgFeedAdDownloadStatus(cardDataItem);
                if (isDislike) {
                    StatisticsDeliver.reportDislikeClick(cardDataItem.getAdBean(), 3, 320, String.valueOf(cardDataItem.getAdBean().getStatisticFromSource()));
                    AdMonitorTracker.trackAppInstall(cardDataItem.getAdBean());
                }
            }
        }
    }

    private void notifyCountTimeChangedImpl(AdBean adBean, int what) {
        // Callbacks may arrive from download threads, so the update is handed to mWorkerHandler;
        // nothing is sent once the fragment is detached.
        if (mWorkerHandler != null && isAdded()) {
            Message msg = new Message();
            msg.obj = adBean;
            msg.what = what;
            mWorkerHandler.sendMessage(msg);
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

    private void notifyDownloadStatusChangedImpl(int status) {
        if (mWorkerHandler != null && isAdded()) {
            mWorkerHandler.sendEmptyMessage(status);
        }
    }

    private void registerDownloadHandler() {

        DebugLog.i(TAG, "registerDownloadHandler ： ");
        DownloadManager2 manager2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        String channelId = "";
        if (null != pageDataModel) {
            channelId = pageDataModel.cateId + "_" + pageDataModel.getBodanId();
        }
        if (manager2 != null && !TextUtils.isEmpty(channelId) && mWorkerHandler != null) {
            if (apkDownloadStatusCallback != null && !apkDownloadStatusCallback
                    .equals(manager2.getListenerFor(channelId))) {
                manager2.replaceNotifier(channelId, apkDownloadStatusCallback);
                mWorkerHandler.sendEmptyMessage(4614);
            }
        }

        if (!TextUtils.isEmpty(channelId) && mWorkerHandler != null) {
            if (conuntTimerStatusCallback != null && !conuntTimerStatusCallback.equals
                    (AdDownloadCountTimerTools.getInstance().getListener(channelId))) {
                AdDownloadCountTimerTools.getInstance().addListener(channelId, conuntTimerStatusCallback);
            }
        }
    }

    private void unregisterDownloadHandler() {
        // Uses the same key as registerDownloadHandler, so it must run while pageDataModel still
        // names the same channel.
        DebugLog.i(TAG, "unregisterDownloadHandler");

        String channelId = "";
        if (null != pageDataModel) {
            channelId = pageDataModel.cateId + "_" + pageDataModel.getBodanId();
        }

        DownloadManager2 manager2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (!TextUtils.isEmpty(channelId) && manager2 != null) {
            manager2.markFinished(channelId);
        }

        if (!TextUtils.isEmpty(channelId)) {
            AdDownloadCountTimerTools.getInstance().removeListener(channelId);
        }
    }

    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "title = " + (pageDataModel == null ? " null" : pageDataModel.title) + " ," + "event = " + event);
        }

        if (!isAdded()) {
            return;
        }

        if (event == null || TextUtils.isEmpty(event.packageName)) {
            return;
        }
        DebugLog.d(TAG, "onApkInstallEvent = ");
        if (event.isInstall) {
            DownloadManager2 manager2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
            if (null != manager2 && manager2.matchesStatus(event.packageName, DownloadStatus.INSTALL)) {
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


    }

    /**
     * Runs on ThreadPools and works through the outer fragment's fields (loadCacheCount,
     * cacheDataSize, canLoadCacheData), which the handler side also reads. Type 1 stores an
     * enriched reply; type 2 reads one cached page and posts it back as MSG_GET_CACHE_DATA.
     */
    public class CategoryDataTask implements Runnable {

        public int requestType = 0;
        public String data;
        public boolean isRefresh;
        public int fromSource;

        public CategoryDataTask(String data, int requestType, boolean isRefresh, int fromSource) {
            this.data = data;
            this.requestType = requestType;
            this.isRefresh = isRefresh;
            this.fromSource = fromSource;
        }

        @Override
        public void run() {
            IndexCategoryModel categoryModel = null;
            // Cache rows are keyed by getCachePrefix() plus the model's cache key.
            String cacheCid = getCachePrefix() + pageDataModel.getCacheKey();
            if (requestType == 1) {
                data = CardFeedParser.enrichPlayableJson(pageDataModel, data, fromSource);
                IndexCategoryModel.saveNewData(pageDataModel, data);
            } else if (requestType == 2) {
                // On the first load the channel's stored data is trimmed before it is read.
                if (loadCacheCount == 1) {
                    IndexCategoryModel.trimCategoryData(cacheCid, false);
                }
                List<IndexCategoryModel> categoryModels = NumberParser.select()
                        .from(IndexCategoryModel.class)
                        .where(IndexCategoryModel_Table.cateId.is(cacheCid))
                        .orderBy(IndexCategoryModel_Table.cacheIndex, false)
                        .queryList();
                // The first read counts rows with content into cacheDataSize and enables
                // canLoadCacheData when there is at least one; it also sets
                // IndexPagerFragment.sNeedRemoteRefresh.
                if (cacheDataSize == 0) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "updateCategory +++++++ ");
                    }
                    IndexPagerFragment.sNeedRemoteRefresh = true;
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "updateCategory ------");
                    }
                    for (IndexCategoryModel model : categoryModels) {
                        if (!TextUtils.isEmpty(model.getContent())) {
                            cacheDataSize++;
                        }
                    }
                    if (cacheDataSize > 0) {
                        canLoadCacheData = true;
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "canLoadCacheData = " + canLoadCacheData + " ,cacheDataSize = " + cacheDataSize);
                    }
                }
                // Rows come back ordered by cacheIndex with the ascending flag false. Single-page
                // channels take the first row; multi-page channels take the first row whose key id
                // matches the model's.
                for (IndexCategoryModel indexCategoryModel : categoryModels) {
                    if (pageDataModel == null || !pageDataModel.isMultiPage()) {
                        categoryModel = indexCategoryModel;
                        break;
                    } else if (TextUtils.equals(indexCategoryModel.getKeyId(), pageDataModel.getKeyId())) {
                        categoryModel = indexCategoryModel;
                        break;
                    }
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "loadCacheCount = " + loadCacheCount);
                    DebugLog.i(TAG, "categoryModel = " + categoryModel);
                }
                String cacheData = "";
                if (categoryModel != null && !TextUtils.isEmpty(categoryModel.getContent())) {
                    cacheData = categoryModel.getContent();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "cateId = " + categoryModel.getCateId());
                        DebugLog.i(TAG, "cateData = " + categoryModel.getContent());
                    }
                }
                // The timeout is removed before the result is posted, so loadDataFromCache runs
                // once with the real data instead of also getting the timeout's null.
                mWorkerHandler.removeMessages(MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT);
                Message message = mWorkerHandler.obtainMessage();
                message.what = MSG_GET_CACHE_DATA;
                message.obj = cacheData;
                message.sendToTarget();
                // Cache paging stops once loadCacheCount reaches the row count; with 3 stored rows
                // and loadCacheCount 3, canLoadCacheData becomes false.
                if (loadCacheCount >= cacheDataSize) {
                    canLoadCacheData = false;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "canLoadCacheData = " + canLoadCacheData + " ," +
                            "cacheDataSize = " + cacheDataSize + " ,loadCacheCount = " + loadCacheCount);
                }
            }
        }
    }

    /**
     * Success and failure both end in dealWithMediaInfoData; failure passes null data, so a held
     * refresh list is still delivered.
     */
    public class InsertMediaCallback extends StringCallback {

        public boolean refreshRequest;

        public InsertMediaCallback(boolean refreshRequest) {
            this.refreshRequest = refreshRequest;
        }

        @Override
        public void onSuccess(NetResponse<String> stringNetResponse) {
            dealWithMediaInfoData(stringNetResponse == null ? null : stringNetResponse.getBody(), refreshRequest);
        }

        @Override
        public void onFailure(NetException e) {
            dealWithMediaInfoData(null, refreshRequest);
        }
    }

    public void dealWithMediaInfo(BbMediaItem bbMediaItem, boolean refreshRequest) {
        // Builds a SimplifyFakeSquarePlay placeholder card for the item. With no held refresh list
        // it is inserted into the shown list at once. During a refresh it is merged now if the
        // refresh reply is waiting, or kept as a copy for parse to add.
        insertMediaId = null;
        CardDataItemForMain scrollToDataItem = new CardDataItemForMain(CardType.SimplifyFakeSquarePlay);
        //添加统计来源角标
        bbMediaItem.setStatisticFromSource(getFromSource());
        bbMediaItem.setStatisticOriginFromSource(getStaticFromSource());
        scrollToDataItem.setMediaItem(bbMediaItem);
        insertMediaRequestState = 2;
        if (tempRefreshDataList == null || tempRefreshDataList.isEmpty()) {
            innerInsertMediaDataWithoutRefresh(scrollToDataItem);
            mTips.setVisibility(View.GONE);
            return;
        } else if (mIsRefresh || refreshRequest) {
            DebugLog.d(TAG, "requestInsertMediaInfo dealWithMediaInfoData mIsRefresh feed数据已返回 = " + isWaitingRequestInsertMedia);
            insertMediaItemCreate = true;
            if (isWaitingRequestInsertMedia) {
                innerInsertMediaDataWithRefresh(scrollToDataItem);
            } else {
                tempInsertBbMediaItem = new BbMediaItem(bbMediaItem);
            }
        } else {
            DebugLog.d(TAG, "requestInsertMediaInfo dealWithMediaInfoData 缓存数据直接插入");

            innerInsertMediaDataWithoutRefresh(scrollToDataItem);

            mTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void setInsertMediaId(String mediaId, boolean refreshRequest) {
        // pageDataModel must be set: this first log line reads its title. An empty id changes
        // nothing.
        DebugLog.d(TAG, "requestInsertMediaInfo setInsertMediaId videoId = " + mediaId + " ，requestImmediate = " + refreshRequest + "loadData pageTitle = " + pageDataModel.title);
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        DebugLog.d(TAG, "requestInsertMediaInfo setInsertMediaId videoId = " + mediaId + " ，requestImmediate = " + refreshRequest);
        insertMediaId = mediaId;
        //立即发起请求
        if (refreshRequest && (isFeedSeeAgain() || !canLoadData())) {
            requestInsertMediaInfo(4, false);
        }
        if (canLoadData()) {
            isResumeAutoRefresh = true;
        }
    }

    @Override
    public void cancelRecommendTimer() {
    }

    @Override
    public CardDataItemForMain findNextPlayItem() {
        return null;
    }

    private void innerInsertMediaDataWithRefresh(CardDataItemForMain dataItem) {
        // Nothing held back means nothing to merge, so only the state is cleared.
        if (tempRefreshDataList == null || tempRefreshDataList.isEmpty()) {
            resetPushInnerFlag(true);
            return;
        }
        if (dataItem != null) {
            // With a null item (failed fetch) the held list is still delivered, just without the
            // extra card.
            tempRefreshDataList.add(calculateInnerPushPosition(tempRefreshDataList, false), dataItem);
        }
        // These are the steps parse skipped while the list was held: stop play, tip, and for
        // source 1 completion plus tab events.
        mWorkerHandler.sendEmptyMessage(MSG_REFRESH_STOP_PLAY);
        mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_REFRESH_TIP, 30);
        if (getFromSource() == 1) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 0);
            EventBus.getDefault().post(HomeTabTipEvent.RECOMMEND_REFRESH_PAGE);
            notifyIndexTabToShowRedPoint();
        }

        StatisticsHelper.assignPositions(tempRefreshDataList, getFromSource());
        String mediaId = "";
        if (dataItem != null && dataItem.getMediaItem() != null) {
            mediaId = dataItem.getMediaItem().getMediaId();
        }
        // The merged list goes to afterDealWithData, and then the view scrolls to the inserted
        // position.
        afterDealWithData(tempRefreshDataList, mediaId);
        pushInnerSuccessScrollToPosition(calculateInnerPushPosition(tempRefreshDataList, false), mediaId);
        resetPushInnerFlag(true);
    }

    private void innerInsertMediaDataWithoutRefresh(CardDataItemForMain dataItem) {
        // State is cleared first, then the card goes into the live adapter at the position
        // calculateInnerPushPosition gives with the true flag; dataItem must carry a media item
        // for the scroll.
        resetPushInnerFlag(true);
        setScrollByUser(true);
        if (mCardAdapter != null) {
            mCardAdapter.insertItem(dataItem, calculateInnerPushPosition(mCardAdapter.getDataList(), true));
            pushInnerSuccessScrollToPosition(calculateInnerPushPosition(mCardAdapter.getDataList(), true), dataItem.getMediaItem().getMediaId());
        }
    }

    public void dealWithMediaInfoData(String data, boolean refreshRequest) {
        // An empty or unparsable reply still releases a held refresh list through
        // innerInsertMediaDataWithRefresh(null).
        List<BbMediaItem> mediaItems = CardFeedParser.parseMediaItems(data);
        DebugLog.d(TAG, "requestInsertMediaInfo dealWithMediaInfoData = " + mediaItems);
        if (mediaItems == null || mediaItems.isEmpty()) {
            innerInsertMediaDataWithRefresh(null);
            return;
        } else {
            BbMediaItem mediaItem = mediaItems.get(0);
            // Unlike dealWithMediaInfo, the card type comes from CardTypeResolver for the item,
            // not a placeholder type; the refresh/merge branching is the same.
            CardDataItemForMain scrollToDataItem = new CardDataItemForMain(CardTypeResolver.resolveMediaCardType(getFromSource(), mediaItem));
            //添加统计来源角标
            mediaItem.setStatisticFromSource(getFromSource());
            mediaItem.setStatisticOriginFromSource(getStaticFromSource());
            scrollToDataItem.setMediaItem(mediaItem);
            insertMediaRequestState = 2;
            if (mIsRefresh || refreshRequest) {
                DebugLog.d(TAG, "requestInsertMediaInfo dealWithMediaInfoData mIsRefresh feed数据已返回 = " + isWaitingRequestInsertMedia);
                insertMediaItemCreate = true;
                if (isWaitingRequestInsertMedia) {
                    innerInsertMediaDataWithRefresh(scrollToDataItem);
                } else {
                    tempInsertBbMediaItem = new BbMediaItem(mediaItem);
                }
            } else {
                DebugLog.d(TAG, "requestInsertMediaInfo dealWithMediaInfoData 缓存数据直接插入");
                innerInsertMediaDataWithoutRefresh(scrollToDataItem);
            }

        }
    }

    private void requestInsertMediaInfo(int type, boolean refresh) {
        // Earlier insert state is cleared but the id is kept. With an id, state becomes 1 (in
        // flight), which parse checks to hold back the refresh reply. type appears only in the
        // log, to tell callers apart.
        resetPushInnerFlag(false);
        DebugLog.d(TAG, "requestInsertMediaInfo videoId = " + insertMediaId + " ，position = " + type);
        if (TextUtils.isEmpty(insertMediaId)) {
            return;
        }

        insertMediaRequestState = 1;
        HashMap<String, Object> params = new HashMap<>();
        String mediaId = TextUtils.isEmpty(insertMediaId) ? "" : insertMediaId;
        params.put("videoIds", mediaId);
        InsertMediaCallback insertMediaCallback = new InsertMediaCallback(refresh);
        NetGo.post(WebUrls.VideoApiPaths.videoInfos)
                .addObjectParams(params)
                .tag(TAG_REQUEST_FEED_MEDIAITEM)
                .requestType(0)
                .enqueue(insertMediaCallback);
    }

    public void updateKgPlaySquareCardView(int type, CardDataItemForMain cardDataItemForMain) {
        // Delivers the update code only to a card whose holder is found; the data change on other
        // cards shows when they are bound again.
        CardItemHolder cardItemHolder = findSpecialCardItemView(cardDataItemForMain);
        if (null != cardItemHolder) {
            cardItemHolder.onDeliver(type, cardDataItemForMain);
        }
    }

    public void updateKgPlaySquareCardView(int type,
                                           CardDataItemForMain cardDataItemForMain,
                                           boolean followRsp,
                                           List<CardDataItemForMain> others) {
        CardItemHolder cardItemHolder = findSpecialCardItemView
                (cardDataItemForMain);
        if (null != cardItemHolder) {
            cardItemHolder.onDeliver(type,
                    cardDataItemForMain,
                    followRsp,
                    others);
        }
    }

    /**
     * 当关注列表关注其他用户或者取消关注用户时
     *
     * @param rsp 关注信息
     */
    @Override
    public void onFollowSucc(BbMediaUser rsp,
                             @Nullable List<CardDataItemForMain>
                                     relatedOtherCardMedias) {
        // Follow success also passes the related cards for the holder to show; unfollow passes
        // none.
        updateFollowView(rsp.getUserId(), true, relatedOtherCardMedias);
    }

    @Override
    public void onUnFollowSucc(BbMediaUser rsp) {
        updateFollowView(rsp.getUserId(), false, null);
    }

    @Override
    public void onFollowErr(boolean isFollow, BbMediaUser rsp) {
    }

    /**
     * 关注事件
     */
    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        String userId = event.id;
        // The card is looked up by the event's user id; the follower count is updated only for a
        // positive value and only when the author and stats exist, with no redraw here.
        CardDataItemForMain cardDataItem = mCardAdapter.findItemById(userId);

        if (cardDataItem == null || cardDataItem.getMediaItem() == null) {
            return;
        }

        BbMediaItem item = cardDataItem.getMediaItem();
        if (item.getBbMediaUser() != null && item.getBbMediaUser().getStats() != null) {
            if (event.followerNum > 0) {
                item.getBbMediaUser().getStats().setFollowerNum(event.followerNum);
            }
        }
    }

    /**
     * 更新关注
     *
     * @param rspUserId 当前请求关注的用户id
     * @param isFollow  是否关注
     */
    private void updateFollowView(String rspUserId, boolean isFollow, @Nullable List<CardDataItemForMain> relatedOtherCardMedias) {
        // Every card by the same author gets the follow flag and a redraw with code 6, not just
        // the card that was tapped.
        if (mCardAdapter != null) {
            List<CardDataItemForMain> list = mCardAdapter.getDataList();
            if (list != null) {
                for (CardDataItemForMain cardDataItem : list) {
                    BbMediaUser bbMediaUser = null;
                    if (cardDataItem.getMediaItem() != null && cardDataItem.getMediaItem().getBbMediaUser() != null) {
                        bbMediaUser = cardDataItem.getMediaItem().getBbMediaUser();
                    }

                    if (bbMediaUser != null) {

                        if (TextUtils.equals(rspUserId, bbMediaUser.getUserId())) {
                            if (cardDataItem != null && cardDataItem.getMediaItem() != null && cardDataItem.getMediaItem().getBbMediaRelation() != null) {
                                BbMediaRelation bbMediaRelation = cardDataItem.getMediaItem().getBbMediaRelation();
                                bbMediaRelation.setFollow(isFollow);
                                updateKgPlaySquareCardView(6, cardDataItem, isFollow, relatedOtherCardMedias);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新点赞/踩
     *
     * @param videoId 当前请求点赞/踩的视频
     * @param op      状态值
     */
    private void updateVideoUpDownView(String videoId, int op) {
        // Ops: 1 up, 2 down, -1 cancel up, -2 cancel down. Switching a down vote to up moves, for
        // example, downNum 5 to 4 and upNum 10 to 11; cancels never go below 0. A count that isn't
        // a number is left unchanged, and an unknown op returns before the redraw.
        CardDataItemForMain cardData = mCardAdapter.findItemById(videoId);

        if (cardData == null || cardData.getMediaItem() == null || cardData.getMediaItem().getBbMediaRelation() == null || cardData.getMediaItem().getBbMediaStat() == null) {
            return;
        }
        BbMediaItem item = cardData.getMediaItem();
        BbMediaStat bbMediaStat = item.getBbMediaStat();
        BbMediaRelation bbMediaRelation = item.getBbMediaRelation();

        //1-点赞，2-踩，-1-取消点赞，-2 取消踩
        if (op == 1) {
            if (bbMediaRelation.getHaveLikeOrUnLike() == 2) {
                String tempStr = bbMediaStat.getDownNum();
                try {
                    bbMediaStat.setDownNum(String.valueOf((Integer.parseInt(tempStr) - 1)));
                } catch (Exception ex) {
                }
            }
            bbMediaRelation.setHaveLikeOrUnLike(1);
            String tempStr = bbMediaStat.getUpNum();
            try {
                tempStr = String.valueOf(Integer.parseInt(tempStr) + 1);
                item.getBbMediaStat().setUpNum(tempStr);
            } catch (Exception ex) {
            }
        } else if (op == -1) {
            bbMediaRelation.setHaveLikeOrUnLike(0);
            String tempStr = bbMediaStat.getUpNum();
            try {
                int n = Integer.parseInt(tempStr) - 1;
                bbMediaStat.setUpNum(String.valueOf(n >= 0 ? n : 0));
            } catch (Exception ex) {
            }
        } else if (op == 2) {
            if (bbMediaRelation.getHaveLikeOrUnLike() == 1) {
                String tempStr = bbMediaStat.getUpNum();
                try {
                    int n = Integer.parseInt(tempStr) - 1;
                    bbMediaStat
                            .setUpNum(String.valueOf(n >= 0 ? n
                                    : 0));
                } catch (Exception ex) {
                }
            }
            bbMediaRelation.setHaveLikeOrUnLike(2);
            String tempStr = bbMediaStat.getDownNum();
            try {
                tempStr = String.valueOf(Integer.parseInt(tempStr) + 1);
                bbMediaStat.setDownNum(tempStr);
            } catch (Exception ex) {
            }
        } else if (op == -2) {
            bbMediaRelation.setHaveLikeOrUnLike(0);
            String tempStr = bbMediaStat.getDownNum();
            try {
                int n = Integer.parseInt(tempStr) - 1;
                bbMediaStat.setDownNum(String.valueOf(n >= 0 ? n : 0));
            } catch (Exception ex) {
            }
        } else {
            return;
        }

        updateKgPlaySquareCardView(8, cardData);

    }

    /**
     * 点赞/踩事件
     *
     * @param event VideoUpDownEvent
     */
    @Subscribe
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "title = " + (pageDataModel == null ? " null" : pageDataModel.title) + " ," + "event = " + event);
        }

        // Events from sources 2, 4 and 5 are ignored by this page.
        if (event.source == 2 || event.source == 4 || event.source == 5) {
            return;
        }
        if (!TextUtils.isEmpty(event.getVideoId())) {
            updateVideoUpDownView(event.getVideoId(), event.getOp());
        } else if (event.getVideoIds() != null && !event.getVideoIds().isEmpty()) {
            int op = event.getOp();
            for (String videoId : event.getVideoIds()) {
                updateVideoUpDownView(videoId, op);
            }
        }
    }

    /**
     * 评论事件
     *
     * @param event CommentEvent
     */
    @Subscribe
    public void onCommentEvent(CommentEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }

        boolean isAdd = event.isAdd();
        String videoId = event.getVideoId();

        // An event without a video id but with a new comment bean takes its id from the bean and
        // counts as an add.
        if (TextUtils.isEmpty(videoId) && event.getNewCommentBean() != null) {
            videoId = event.getNewCommentBean().getVideoId();
            isAdd = true;
        }
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        CardDataItemForMain cardData = mCardAdapter.findItemById(videoId);
        if (cardData == null || cardData.getMediaItem() == null || cardData.getMediaItem().getBbMediaStat() == null) {
            return;
        }
        // The count changes only when the event's media hash differs from this card's item hash. A
        // stored count is clamped to at least 0 before the ±1, so "-3" becomes 1 on an add.
        if (event.getMediaHashCode() != cardData.getMediaItem().hashCode()) {
            BbMediaStat bbMediaStat = cardData.getMediaItem().getBbMediaStat();
            int tempCommentCount = 0;
            try {
                tempCommentCount = Math.max(Integer.parseInt(bbMediaStat.getCommentNum()), 0);
            } catch (Exception ex) {
            }
            tempCommentCount = isAdd ? tempCommentCount + 1 : tempCommentCount - 1;
            bbMediaStat.setCommentNum(String.valueOf(tempCommentCount));
        }
        updateKgPlaySquareCardView(9, cardData);
        // Code 10 with the comment text is delivered only when the event itself is an add, not
        // when the add was inferred from the comment bean.
        if (event.isAdd()) {
            CardItemHolder cardItemHolder = findSpecialCardItemView(cardData);
            if (null != cardItemHolder) {
                cardItemHolder.onDeliver(10, event.getAddCommentContent());
            }
        }
    }

    @Subscribe
    public void onFeedFollowToLogin(FeedFollowToLogin event) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onFeedFollowToLogin = " + event);
        }

        // Toggles the follow state of the author of the named video, without the fast-follow flag.
        if (event == null || (TextUtils.isEmpty(event.videoId))) {
            return;
        }
        CardDataItemForMain targetCardDataItem = findNeedSubscribeVideoCardItem(event.videoId);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onFeedFollowToLogin targetCardDataItem = " + targetCardDataItem);
        }
        executeSubscribe(targetCardDataItem, false);
    }

    private void executeSubscribe(CardDataItemForMain cardData, boolean isFastFollow) {
        if (cardData == null) {
            return;
        }
        BbMediaItem item = cardData.getMediaItem();
        if (item == null) {
            return;
        }
        if (item.getBbMediaRelation() == null || item.getBbMediaUser() == null) {
            return;
        }

        // followRsp is the new state, the opposite of the current one. Following also shows the
        // push-notification prompt, which needs getContext() to be an Activity because of the
        // cast.
        boolean followRsp = !item.getBbMediaRelation().getFollow();
        if (followRsp) {
            ClickTracker.getInstance()
                    .showPushNotificationsDialog((Activity) getContext(),
                            PushNotificationsDialog.Type.Flow,
                            isFastFollow,
                            1);
        }
        if (followRsp) {
            mFollowPresent.follow
                    (item.getBbMediaUser());
        } else {
            mFollowPresent.unfollow
                    (item.getBbMediaUser());
        }
        StatisticsReporter.getInstance().reportFollowClick(item, null, getFromSource(), followRsp);
        // The click is reported and the new state stored in PlaybackStats before the follow
        // presenter replies.
        PlaybackStats.getInstance().setSubscribed(followRsp);
    }

    private CardDataItemForMain findNeedSubscribeVideoCardItem(String videoId) {
        return mCardAdapter != null ? mCardAdapter.findItemById(videoId) : null;
    }

    private CardDataItemForMain findFriendVideoCardItem(String videoId) {
        // Searches friend cards for the video id; the last matching card wins because the loop
        // never breaks.
        CardDataItemForMain targetVideoCardItem = null;
        if (mCardAdapter == null) {
            return null;
        }
        List<CardDataItemForMain> list = mCardAdapter.getDataList();
        if (list != null) {
            for (CardDataItemForMain cardDataItem : list) {
                if (cardDataItem.getCardType() == CardType.KgSquareFriend) {
                    List<BbMediaItem> bbMediaItems = cardDataItem.getMediaItemList();
                    if (bbMediaItems != null) {
                        for (BbMediaItem bbMediaItem : bbMediaItems) {
                            if (TextUtils.equals(videoId, bbMediaItem.getMediaId())) {
                                targetVideoCardItem = cardDataItem;
                            }
                        }
                    }
                }
            }
        }
        return targetVideoCardItem;
    }

    @Subscribe
    public void dislikeEvent(DislikeEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // Only the visible page reacts. If the disliked video is playing it stops first, and the
        // card is found by view_id or else by extraId.
        if (!mIsVisibleToUser) {//非当前页面不操作
            return;
        }
        if (TextUtils.isEmpty(event.getExtraId())) {
            return;
        }
        if (!TextUtils.isEmpty(getCurrentPlayVideoId())
                && TextUtils.equals(event.getExtraId(), getCurrentPlayVideoId())) {
            stopPlay(5);
        }
        //获取到卡片
        String targetCardMediaId = event.getView_id();
        if (TextUtils.isEmpty(targetCardMediaId)) {
            targetCardMediaId = event.getExtraId();
        }
        CardDataItemForMain targetCardDataItem = mCardAdapter.findItemById(targetCardMediaId);
        if (targetCardDataItem == null) {
            return;
        }
        // With fewer than 3 cards left, more are loaded before this one is removed.
        if (mCardAdapter.getDataList() != null && mCardAdapter.getDataList().size() < 3) {
            onLoadMore();
        }
        // Except for dislike type 3, the video's see-again row is deleted asynchronously.
        if (event.getDislikeType() != 3) {
            NumberParser.delete()
                    .from(FeedSeeAgainModel.class)
                    .where(((Column) FeedSeeAgainModelAdapter.VIDEO_ID).eq(event.getExtraId()))
                    .async()
                    .execute();
        }

        CardItemView itemView = findSpecialCardItemView(targetCardDataItem);
        if (itemView != null) {
            smoothScrollTo(targetCardDataItem, itemView);
        }
    }

    @Subscribe
    public void onUserLogin(UserLoginEvent2 event) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onUserLogin = " + event);
        }
        CardDataItemForMain targetCardDataItem = null;
        List<CardDataItemForMain> cardDataList;
        // On login, every card with a bound holder gets code 14 with the event. A subscribe
        // waiting on login runs only after a real login, with the fast-follow flag.
        if (event.getCode() == UserLoginEvent2.TYPE_LOGIN) {
            cardDataList = mCardAdapter == null ? null : mCardAdapter.getDataList();
            if (!CollectionUtil.empty(cardDataList)) {
                for (CardDataItemForMain cardDataItemForMain : cardDataList) {
                    CardItemHolder cardItemView = findSpecialCardItemView(cardDataItemForMain);
                    if (cardItemView != null) {
                        cardItemView.onDeliver(14,
                                cardDataItemForMain,
                                event);
                    }
                }
            }
        }

        //登录成功才去尝试获取关联视频对应的CardDataItem（防止登录失败后，仍旧执行关联操作）
        if (event.getCode() == UserLoginEvent2.TYPE_LOGIN &&
                isNeedSubscribeAfterLogin) {
            targetCardDataItem = findNeedSubscribeVideoCardItem(subscribeVideoId);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, " onUserLogin targetCardDataItem = " + targetCardDataItem);
            }
            executeSubscribe(targetCardDataItem, true);
        } else if (event.getCode() == UserLoginEvent2.TYPE_LOGOUT) {
            // On logout, square cards lose their follow flag and are redrawn with code 12.
            cardDataList = mCardAdapter.getDataList();
            if (cardDataList != null) {
                for (CardDataItemForMain cardDataItem : cardDataList) {
                    BbMediaRelation mediaRelation = null;
                    if (cardDataItem != null && cardDataItem.getMediaItem() != null) {
                        mediaRelation = cardDataItem.getMediaItem().getBbMediaRelation();
                    }
                    if (mediaRelation != null && CardType.isSquareCardType(cardDataItem.getCardType())) {
                        if (mediaRelation.getFollow()) {
                            mediaRelation.setFollow(false);
                            updateKgPlaySquareCardView(12,
                                    cardDataItem);
                        }
                    }
                }
            }
        }

        // The pending subscribe request is cleared for every login event, successful or not.
        isNeedSubscribeAfterLogin = false;
        subscribeVideoId = null;
    }

    @Override
    public void removeCardItem(CardDataItemForMain cardDataItem,
                               CardItemView cardItemView) {
        // Removal goes through smoothScrollTo, which removes the card on the list view's next
        // message turn.
        smoothScrollTo(cardDataItem, cardItemView);
    }
}
