/*
 * Runs one category page of a video feed, filling a pull-to-refresh card list from pages cached in
 * a local database and from the server, and keeping shown cards in step with app-wide events.
 * loadData posts MSG_REQUEST_DATA. A first load reads a cached page on a thread pool via
 * CacheLoadTask, which returns it as MSG_GET_CACHE_DATA to loadDataFromCache, and a pull-down
 * refresh follows once canLoadData finds the last refresh older than the configured interval.
 * parse caches server JSON, stamps counters on cards and schedules tip and playback messages.
 * EventBus handlers and a weakly held download callback patch matching cards and redraw them.
 */
package com.kg.v1.index.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import analytics.UmengEventAgent;
import analytics.UmengPageAgent;
import app.prefs3.ConfigManager;
import app.AppContext;
import cacheconfig.CacheSizeConfig;
import service.ServiceLocator;
import debugswitch.DebugSwitch;
import event.FavoriteEvent;
import events.ListNotifyEvent;
import event.UserLoginEvent;
import feedparser.FeedParser;
import report.ActionReporter;
import statistics.AdLandingUrlResolver;
import storage.ConfigStore;
import storage.DefaultPreferences;
import app.util6.ToastUtils;

import com.lanveto.player.R;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.commponent.download.DownloadListener2;
import com.mirovex.commponent.download.DownloadManager;
import com.download.v1.bean.DownloadObject;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.zalrezo.ZalreZoManager;
import app.db2.FeedSeeAgainModel;
import com.mirovex.v1.databases.model.FeedSeeAgainTable;
import app.db2.IndexCategoryModel;
import com.mirovex.v1.databases.model.IndexCategoryTable;
import com.mirovex.v1.model.FollowResult;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.pelteno.view.PushNotificationsDialog;
import com.pelteno.view.Tips;
import com.daldevik.miniplayer.MiniPlayerManager;
import com.kg.v1.MainActivity;
import com.pelteno.card.CardDataItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import app.home.feed.CardItemView;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.BasePageEvent;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.DislikeEvent;
import com.kg.v1.eventbus.FeedFollowToLogin;
import com.kg.v1.eventbus.FeedRequestSendEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.HomeUpdateEvent;
import com.kg.v1.eventbus.KeyboardActionEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.index.IndexConfig;
import com.kg.v1.index.follow.FollowLoginActivity;
import app.account.ClientShowHelper;
import com.kg.v1.mine.CommentManager;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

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

import tv.yixia.component.third.net.model.NetException;

import com.thirdlib.v1.net.ApiUrls;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;

public class BasePageFragmentV2 extends AbsSquarePlayFragmentV2 {
    private final String TAG = "BasePageFragmentV2";

    /**
     * Worker-handler message codes consumed in handleMessageImpl. They must stay distinct from one
     * another, from the codes declared beside handleMessageImpl and from the download codes 4613,
     * 4614 and 4616 handled there, because any code not matched there goes on to the superclass.
     */
    private static final int MSG_REFRESH_STOP_PLAY = 4097;
    private static final int MSG_GET_CACHE_DATA = 4101;
    private static final int MSG_REQUEST_DATA = 4102;
    // 生产一个假的刷新，用来恢复自动下拉效果
    private static final int MSG_RESUME_REFRESH_DATA = 4103;
    private static final int MSG_REMOVE_INNER_TIP_VIEW = 4104;
    private static final int MSG_NIGHET_MODE_GUIDE_SHOW = 4105;
    // 请求缓存数据超时
    private static final int MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT = 4112;

    /**
     * Delay in milliseconds before MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT fires. CacheLoadTask
     * removes that message once its database read finishes, so the timeout case runs only when the
     * read takes longer than 3000 ms.
     */
    private static final int TIME_REQUEST_DATA_FROM_CACHE_TIMEOUT = 3000;

    /**
     * Created in onCreate and registered with the download manager under this page's cateId in
     * onCreateView. It must exist before registerDownloadHandler runs, which checks it for null.
     */
    private WeakDownloadCallback apkDownloadStatusCallback;
    private boolean isShowTip = false;
    private int innerViewTipIndex = -1;
    /**
     * Set and cleared within clickToPullDownRefresh and cleared again by requestCateData; it is
     * true only during a single click-driven refresh.
     */
    private boolean isNeedUpdatePullDown = false;
    private String updateTipMsg = "";
    /**
     * Item count for the pull-down label. -1 means no result is pending, 0 means a refresh brought
     * nothing new, and a positive value is the number of non-ad cards received.
     * MSG_SHOW_REFRESH_TIP resets it to -1 after use.
     */
    private int updateSize = -1;
    protected Map<String, Object> seeAgainMap;
    /**
     * True while no cached or built-in data has been shown. A later successful refresh only
     * removes Home_tip_item cards when this was already false.
     */
    private boolean isCacheDataEmpty = true;
    /**
     * Fallback text reported by onRequestFailEmpty when a request fails without a NetException.
     */
    protected String errorMsg = "unkown";
    /**
     * Together with isNeedSubscribeAfterLogin, remembers which video's author to follow once a
     * login started from the follow flow succeeds. onUserLogin and onResume both clear the pair.
     */
    protected String subscribeVideoId;
    protected boolean isNeedSubscribeAfterLogin;
    /**
     * Pairs the analytics start and end calls, so each page start is matched by at most one end
     * and a second start without an end is skipped.
     */
    private boolean umengToggle = false;
    /**
     * While true, loadData posts MSG_REQUEST_DATA without checking the refresh interval. It is set
     * again by fragmentNotAdded and by an empty refresh on an empty list.
     */
    protected boolean fragmentNotAdd = true;
    /**
     * Taken in onRequestDataStart and subtracted in parse to report how long the request took.
     */
    protected long requestStartTime;
    /**
     * Last successful refresh time, in milliseconds, read from ConfigStore under the page's cache
     * key; 0 when none is stored.
     */
    private long lastOutActionTime = 0;
    /**
     * Set by clickToPullDownRefresh(false) when the page has been away too long and is not
     * playing. The next onResume consumes it by scheduling MSG_RESUME_REFRESH_DATA.
     */
    private boolean isResumeAutoRefresh = false;
    /**
     * Set when the page becomes visible before it is created, so onCreate posts the BasePageEvent
     * that setUserVisibleHint could not post yet.
     */
    protected boolean mIsNeedRequestDataOnCreate = false;

    /**
     * Holds the first card of every cached page accepted by loadDataFromCache. A new cached page
     * that shares any video id with these cards is treated as already shown and dropped.
     */
    private List<CardDataItemForMain> cacheDataList = new ArrayList<CardDataItemForMain>();

    /**
     * Forces a pull-down refresh only when this page is visible, the event code is 257 and the
     * event's message equals this page's cateId, so other category pages ignore the same
     * broadcast.
     */
    @Subscribe
    public void onUpdateAction(HomeUpdateEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        int eventWhat = event.getEventWhat();
        String updateMsg = event.getUpdateMsg();
        if (mIsVisibleToUser && eventWhat == 257) {
            if (pageDataModel != null && !TextUtils.isEmpty(updateMsg)
                    && updateMsg.equals(pageDataModel.cateId)) {
                clickToPullDownRefresh(true);
                ActionReporter.getInstance().reportUpdateRefresh(pageDataModel.cateId,
                        getFromSource());
            }
        }
    }

    /**
     * A single video id takes precedence over the id list. When both are empty, nothing changes.
     */
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favorite) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + favorite);
        }
        if (!TextUtils.isEmpty(favorite.getVideoId())) {
            updateFavoriteView(favorite.isFavorite(), favorite.getVideoId());
        } else if (favorite.getVideoIds() != null && !favorite.getVideoIds().isEmpty()) {
            boolean isFavorite = favorite.isFavorite();
            for (String videoId : favorite.getVideoIds()) {
                updateFavoriteView(isFavorite, videoId);
            }
        }
    }

    /**
     * Adjusts the cached favorite count by one and the relation flag on the card holding the
     * video, then redraws it with command 7. For example, count "12" with favorite true becomes
     * "13".
     */
    private void updateFavoriteView(boolean favorite, String videoId) {
        CardDataItemForMain cardByVideoId = mCardAdapter
                .findCardByVideoId(videoId);
        if (cardByVideoId != null
                && cardByVideoId.getMediaItem() != null) {
            BbMediaItem mediaItem = cardByVideoId.getMediaItem();
            BbMediaStat stat = mediaItem.getStat();
            BbMediaRelation relation = mediaItem.getRelation();
            if (stat != null) {
                int num = 0;
                // A missing or non-numeric count is treated as 0, so favoriting such a card stores
                // "1".
                try {
                    num = Integer.parseInt(stat.getFavoriteCount());
                } catch (Exception e) {
                }
                stat.setFavoriteCount(String.valueOf(favorite ? (num + 1)
                        : (num - 1)));
            }
            if (relation != null) {
                relation.setFavorite(favorite);
            }
            updateKgPlaySquareCardView(7, cardByVideoId);
        }
    }

    /**
     * Delivered on the main thread because moving the playing video changes views. Only the SHOW
     * action is handled.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onKeyboardActionEvent(KeyboardActionEvent event) {
        if (event == KeyboardActionEvent.SHOW) {
            moveVideoInScreen(true);
        }

    }

    /**
     * Reacts only while visible. Playback stops first if the disliked video is the one playing,
     * and then the card collapses through smoothScrollTo, which removes it from the adapter when
     * the animation ends.
     */
    @Subscribe
    public void dislikeEvent(DislikeEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (mIsVisibleToUser && !TextUtils.isEmpty(event.getExtraId())) {
            if (!TextUtils.isEmpty(getCurrentPlayVideoId()) && TextUtils.equals(event.getExtraId(), getCurrentPlayVideoId())) {
                stopPlay(5);
            }
            CardDataItemForMain cardDataItem = mCardAdapter.findCardByVideoId(event.getExtraId());
            if (cardDataItem != null) {
                // Every dislike type except 3 also deletes the video's rows from the see-again
                // table, so it is not offered there again.
                if (event.getDislikeType() != 3) {
                    // 屏蔽
                    SQLite.delete().a(FeedSeeAgainModel.class)
                            .a(new SQLOperator[]{FeedSeeAgainTable.videoId
                                    .b(event.getExtraId())})
                            .i().c();
                }
                // A card without a bound view on screen stays in the list, because removal happens
                // only at the end of the collapse animation.
                CardItemView cardItemView = findSpecialCardItemView(cardDataItem);
                if (cardItemView != null) {
                    smoothScrollTo(cardDataItem, cardItemView);
                }
            }
        }
    }

    /**
     * Negative heights are clamped to 0 before being written into the card view's layout params.
     * The collapse animation calls this on every frame.
     */
    public void setDisLikeVisibleHeight(CardItemView cardItemView, int height) {
        if (height < 0) {
            height = 0;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "setDisLikeVisibleHeight = " + height);
        }
        ViewGroup.LayoutParams lp = cardItemView.getView().getLayoutParams();
        lp.height = height;
        cardItemView.getView().setLayoutParams(lp);
    }

    @Override
    protected void removeFeedTopCard() {
        // Persists a flag in ConfigManager instead of touching the list; the feed code reads that
        // flag elsewhere.
        ConfigManager.getInstance().putBoolean("bb_feed_stick_click_remove", true);
    }

    /**
     * Card removal always goes through the collapse animation, so the adapter entry is dropped
     * only after the view has shrunk to zero height.
     */
    @Override
    protected void removeCardItem(CardDataItemForMain cardDataItem, CardItemView cardItemView) {
        smoothScrollTo(cardDataItem, cardItemView);
    }

    /**
     * No extra listener is passed.
     */
    protected void smoothScrollTo(final CardDataItemForMain cardDataItem, final CardItemView cardItemView) {
        smoothScrollTo(cardDataItem, cardItemView, null);
    }

    /**
     * Animates the card's height from its measured value down to 0 over 300 ms. When the view has
     * not been laid out, its height is 0 and the animation runs from 0 to 0, still reaching
     * onAnimationEnd.
     */
    protected void smoothScrollTo(final CardDataItemForMain cardDataItem, final CardItemView cardItemView, AnimatorListenerAdapter listener) {
        final int viewHeight = cardItemView.getView().getHeight();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "viewHeight = " + viewHeight);
        }
        // Below Honeycomb no animator exists, so the card is neither animated nor removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ValueAnimator va = ValueAnimator.ofInt(viewHeight, 0);
            va.setDuration(300);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Frames arriving after the fragment is detached are skipped, so the view is
                    // not resized for a page that is gone.
                    if (isAdded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        setDisLikeVisibleHeight(cardItemView,
                                (Integer) animation.getAnimatedValue());
                        DebugLog.d("AbsSquarePlayFragment", "smoothScrollTo ");
                    }
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "onAnimationEnd targetCardDataItem = " + cardDataItem);
                    }
                    // Order matters: the card leaves the adapter before its view height is reset,
                    // and onRemove runs before autoplay is restarted for the cards that moved up.
                    removeDislikeCardItemView(cardDataItem);
                    setDisLikeVisibleHeight(cardItemView, 0);
                    onRemove();
                    // Posted to the list so that playback stops and autoplay restarts after the
                    // list has laid out without the removed card.
                    if (null != baseListView && mWorkerHandler != null) {
                        baseListView.post(new Runnable() {
                            @Override
                            public void run() {
                                safeStopPlay(5);
                                autoPlayDelay(5, true);
                            }
                        });
                    }
                }
            });
            va.start();
        }
    }

    /**
     * Events from sources 2 and 4 are ignored. Otherwise a single video id takes precedence over
     * the id list.
     */
    @Subscribe
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG,
                    "title = " + (pageDataModel == null ? " null"
                            : pageDataModel.title) + " ,event = " + event);
        }

        if (event.source != 2
                && event.source != 4) {
            if (!TextUtils.isEmpty(event.getVideoId())) {
                updateVideoUpDownView(event.getVideoId(), event.getOp());
            } else if (event.getVideoIds() != null && !event.getVideoIds().isEmpty()) {
                int op = event.getOp();
                for (String videoId : event.getVideoIds()) {
                    updateVideoUpDownView(videoId, op);
                }
            }
        }
    }

    // op: 1 赞, -1 取消赞, 2 踩, -2 取消踩
    private void updateVideoUpDownView(String videoId, int op) {
        // Works only on cards whose media item has both a relation and a stat object; any other
        // card is left alone and not redrawn.
        CardDataItemForMain cardByVideoId = mCardAdapter
                .findCardByVideoId(videoId);
        if (cardByVideoId == null
                || cardByVideoId.getMediaItem() == null
                || cardByVideoId.getMediaItem().getRelation() == null
                || cardByVideoId.getMediaItem().getStat() == null) {
            return;
        }
        BbMediaItem mediaItem = cardByVideoId.getMediaItem();
        BbMediaStat stat = mediaItem.getStat();
        BbMediaRelation relation = mediaItem.getRelation();
        // Voting up clears an earlier down vote. For example, up "5", down "3" and state 2 give up
        // "6", down "2" and state 1.
        if (op == 1) {
            if (relation.getVoteState() == 2) {
                String downCount = stat.getDownCount();
                try {
                    int num = Integer.parseInt(downCount);
                    stat.setDownCount(String.valueOf(num - 1));
                } catch (Exception e) {
                }
            }
            relation.setVoteState(1);
            String downCount = stat.getUpCount();
            try {
                int num = Integer.parseInt(downCount);
                downCount = String.valueOf(num + 1);
                cardByVideoId.getMediaItem().getStat()
                        .setUpCount(downCount);
            } catch (Exception e) {
            }

        } else if (op == -1) {
            // Cancelling an up vote floors the up count at 0, so "0" stays "0".
            relation.setVoteState(0);
            String downCount = stat.getUpCount();
            try {
                int num = Integer.parseInt(downCount);
                num = num - 1;
                stat.setUpCount(String
                        .valueOf(num >= 0 ? num : 0));
            } catch (Exception e) {
            }
        } else if (op == 2) {
            // Voting down clears an earlier up vote, flooring the up count at 0. For example, up
            // "4", down "1" and state 1 give up "3", down "2" and state 2.
            if (relation.getVoteState() == 1) {
                String up_count = stat.getUpCount();
                try {
                    int num = Integer.parseInt(up_count);
                    stat.setUpCount(String
                            .valueOf(num - 1 >= 0 ? num - 1 : 0));
                } catch (Exception e) {
                }
            }
            relation.setVoteState(2);
            String downCount = stat.getDownCount();
            try {
                int num = Integer.parseInt(downCount);
                stat.setDownCount(String.valueOf(num + 1));
            } catch (Exception e) {
            }
        } else if (op == -2) {
            // Cancelling a down vote floors the count at 0.
            relation.setVoteState(0);
            String downCount = stat.getDownCount();
            try {
                int num = Integer.parseInt(downCount);
                stat.setDownCount(String.valueOf(num - 1 < 0 ? 0 : num - 1));
            } catch (Exception e) {
            }
        } else {
            // An unknown op returns without redrawing the card.
            return;
        }
        // Unparsable counts are left unchanged by the empty catches, but the vote state still
        // changes, so the card is redrawn either way.
        updateKgPlaySquareCardView(8, cardByVideoId);
    }

    /**
     * Changes the card's comment count by one and redraws it with command 9. The count is read
     * with a floor of 0, so "-3" plus one comment stores "1", and "7" stores "8".
     */
    @Subscribe
    public void onCommentEvent(CommentEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        int num = 0;
        boolean add = event.isAdd();
        String videoId = event.getVideoId();
        // An event without a video id but with a new comment bean takes its video id from the bean
        // and always counts as an addition.
        if (TextUtils.isEmpty(videoId)) {
            if (event.getNewCommentBean() != null) {
                videoId = event.getNewCommentBean().getVideoId();
                add = true;
            }
        }
        if (!TextUtils.isEmpty(videoId)) {
            CardDataItemForMain cardByVideoId = mCardAdapter
                    .findCardByVideoId(videoId);
            if (cardByVideoId != null
                    && cardByVideoId.getMediaItem() != null
                    && cardByVideoId.getMediaItem().getStat() != null) {
                BbMediaStat stat = cardByVideoId.getMediaItem().getStat();
                try {
                    num = Math.max(Integer.parseInt(stat.getCommentCount()), 0);
                } catch (Exception e) {
                }
                num = add ? (num + 1) : (num - 1);
                stat.setCommentCount(String.valueOf(num));
                updateKgPlaySquareCardView(9, cardByVideoId);
            }
        }
    }

    /**
     * Handles install and uninstall broadcasts only while the fragment is attached and a package
     * name is present.
     */
    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG,
                    "title = " + (pageDataModel == null ? " null"
                            : pageDataModel.title) + " ,event = " + event);
        }
        if (this.isAdded() && event != null &&
                !TextUtils.isEmpty(event.packageName)) {
            DebugLog.d(TAG, "onApkInstallEvent = ");
            if (event.isInstall) {
                DownloadManager downloadManager =
                        (DownloadManager) ServiceLocator
                                .getInstance().getComponent("component.bobo.download");
                // On install, ad cards are updated only when the download manager accepts the
                // INSTALL status for that package. Uninstall updates them unconditionally.
                if (downloadManager != null
                        && downloadManager.applyInstallStatus(event.packageName, DownloadStatus.INSTALL)) {
                    updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.INSTALL);
                }
            } else {
                updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.UNINSTALL);
            }
        }
    }

    /**
     * Every ad card whose app package matches gets the new status and a refresh with command 5.
     * Several cards for one app are all updated.
     */
    private void updateKgFeedAdUninstallCardView(String packageName, DownloadStatus status) {
        if (mCardAdapter != null) {
            for (CardDataItemForMain cardDataItem : mCardAdapter
                    .getCardList()) {
                if (CardType.isAdType(
                        cardDataItem.getCardType())
                        && TextUtils.equals(packageName,
                        cardDataItem.getAdBean()
                                .getApp_package_name())) {
                    cardDataItem.getAdBean().setAppDownloadStatus(status);
                    updateKgFeedAdDownloadStatus(cardDataItem);
                }
            }
        }
    }

    /**
     * Matches cards to the download by creative id rather than package name, so each ad creative
     * follows its own download.
     */
    private void updateKgFeedAdDownloadCardView(DownloadObject downloadObject) {
        DebugLog.i(TAG, "updateKgFeedAdDownloadCardView apk = " + downloadObject);
        if (downloadObject != null && mCardAdapter != null
                && mCardAdapter.getCardList() != null && !mCardAdapter.getCardList().isEmpty()) {
            for (CardDataItemForMain cardDataItemForMain : mCardAdapter.getCardList()) {
                if (cardDataItemForMain != null && cardDataItemForMain.getAdBean() != null
                        && TextUtils.equals(downloadObject.creativeId, cardDataItemForMain.getAdBean().getCreative_id())) {
                    cardDataItemForMain.getAdBean().updateDownloadCardView(getContext(), downloadObject);
                    updateKgFeedAdDownloadStatus(cardDataItemForMain);
                }
            }
        }
    }

    /**
     * Redraws with command 5 only if the card is currently bound to a view.
     */
    private void updateKgFeedAdDownloadStatus(
            CardDataItemForMain cardDataItem) {
        CardItemView cardByVideoId = findSpecialCardItemView(cardDataItem);
        if (cardByVideoId != null) {
            cardByVideoId.refreshCard(5, cardDataItem);
        }
    }

    /**
     * Shared redraw path for card state changes. The handlers here pass 6 for follow, 7 for
     * favorite, 8 for votes, 9 for comments and 10 for logout. Cards without a bound view are
     * skipped; they pick up the patched data when bound later.
     */
    protected void updateKgPlaySquareCardView(int cmd, CardDataItemForMain targetCardDataItem) {
        CardItemView cardByVideoId = findSpecialCardItemView(targetCardDataItem);
        if (cardByVideoId != null) {
            cardByVideoId.refreshCard(cmd,
                    targetCardDataItem);
        }
    }

    /**
     * Searches only KgSquareFriend cards for a media item with the video id. It scans the whole
     * list without stopping, so when several cards match, the last one is returned.
     */
    private CardDataItemForMain findFriendVideoCardItem(String videoId) {
        if (mCardAdapter != null) {
            List<CardDataItemForMain> list = mCardAdapter
                    .getCardList();
            if (list != null) {
                CardDataItemForMain cardDataItemForMain = null;
                for (CardDataItemForMain cardDataItem : list) {
                    if (cardDataItem
                            .getCardType() == CardType.KgSquareFriend) {
                        List<BbMediaItem> mediaItems = cardDataItem.getMediaItems();
                        if (mediaItems != null) {
                            for (BbMediaItem item : mediaItems) {
                                if (TextUtils.equals(videoId, item.getVideoId())) {
                                    cardDataItemForMain = cardDataItem;
                                }
                            }
                        }
                    }
                }
                return cardDataItemForMain;
            }
        }
        return null;
    }

    /**
     * Sets the following flag on every card authored by the user and redraws them. Events with
     * source 1, which executeSubscribe posts after its own change, are skipped here because that
     * card is already updated.
     */
    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (event.source != 1) {
            String uid = event.uid;
            boolean f = event.follow == 1;
            List<CardDataItemForMain> list = mCardAdapter
                    .getCardList();
            if (list != null) {
                for (CardDataItemForMain cardDataItem : list) {
                    if (cardDataItem.getMediaItem() != null
                            && cardDataItem.getMediaItem().getUserInfo() != null
                            && TextUtils.equals(uid, cardDataItem.getMediaItem().getUserInfo().getUid())) {
                        if (cardDataItem != null
                                && cardDataItem.getMediaItem() != null
                                && cardDataItem.getMediaItem()
                                .getRelation() != null) {
                            cardDataItem.getMediaItem()
                                    .getRelation().setFollowing(f);
                            updateKgPlaySquareCardView(6, cardDataItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first media-type card whose video id matches, or null for a null id or no match.
     */
    private CardDataItemForMain findNeedSubscribeVideoCardItem(String videoId) {
        if (mCardAdapter != null && videoId != null) {
            List<CardDataItemForMain> list = mCardAdapter
                    .getCardList();
            if (list != null) {
                for (CardDataItemForMain cardDataItem : list) {
                    if (CardType.isMediaType(
                            cardDataItem.getCardType())) {
                        if (cardDataItem != null
                                && cardDataItem.getMediaItem() != null) {
                            if (TextUtils.equals(videoId, cardDataItem.getMediaItem().getVideoId())) {
                                return cardDataItem;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Toggles the follow state of the author of the named video. Passing false marks this as a
     * follow that did not come from a completed login.
     */
    @Subscribe
    public void onFeedFollowToLogin(FeedFollowToLogin event) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onFeedFollowToLogin = " + event);
        }
        if (event != null && !TextUtils.isEmpty(event.videoId)) {
            CardDataItemForMain targetCardDataItem = findNeedSubscribeVideoCardItem(event.videoId);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, " onFeedFollowToLogin targetCardDataItem = " + targetCardDataItem);
            }
            executeSubscribe(targetCardDataItem, false);
        }

    }

    /**
     * Login state 0 completes a follow deferred by executeSubscribe when login was required. State
     * 3 clears every following flag on media cards. The pending pair is cleared for every login
     * event, so a deferred follow is attempted at most once.
     */
    @Subscribe
    public void onUserLogin(UserLoginEvent event) {

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onUserLogin = " + event);
        }
        // 0: 登录成功, 3: 退出登录
        if (event.getLoginState() == 0
                && isNeedSubscribeAfterLogin) {
            CardDataItemForMain targetCardDataItem = findNeedSubscribeVideoCardItem(subscribeVideoId);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, " onUserLogin targetCardDataItem = " + targetCardDataItem);
            }
            ActionReporter.getInstance().reportLogin("login_from_feed");
            executeSubscribe(targetCardDataItem, true);
        } else if (event.getLoginState() == 3) {
            // Only cards whose flag actually changes are redrawn, avoiding needless card
            // refreshes.
            List<CardDataItemForMain> list = mCardAdapter
                    .getCardList();
            if (list != null) {
                for (CardDataItemForMain cardDataItem : list) {
                    BbMediaRelation relation = null;
                    if (cardDataItem != null
                            && cardDataItem.getMediaItem() != null) {
                        relation = cardDataItem.getMediaItem()
                                .getRelation();
                    }
                    if (relation != null
                            && CardType.isMediaType(
                            cardDataItem.getCardType())) {
                        if (relation.isFollowing()) {
                            relation.setFollowing(false);
                            updateKgPlaySquareCardView(10, cardDataItem);
                        }
                    }
                }
            }
        }
        // Cleared after both branches so that a later login event does not repeat the deferred
        // follow.
        isNeedSubscribeAfterLogin = false;
        subscribeVideoId = null;

    }

    /**
     * Toggles the follow relation with the card's author through CommentManager. The reports and
     * the ZalreZo state are updated at once, before the request completes, while the toast, the
     * flag and the broadcast wait for onListResult.
     */
    private void executeSubscribe(CardDataItemForMain targetCardDataItem, boolean isAfterLogin) {
        if (targetCardDataItem != null) {
            BbMediaItem mediaItem = targetCardDataItem.getMediaItem();
            if (mediaItem != null &&
                    mediaItem.getRelation() != null
                    && mediaItem.getUserInfo() != null) {
                boolean following = mediaItem.getRelation().isFollowing();
                // The request always asks for the opposite of the current flag.
                boolean followNow = !following;
                if (followNow) {
                    // The notification dialog is shown only when following, not when unfollowing.
                    // getContext() must be an Activity here because of the cast.
                    PlayStatusManager.getInstance().showNotificationDialog((Activity) getContext(), PushNotificationsDialog.Type.Flow, isAfterLogin, 1);
                }
                // CommentManager reports success through onListResult with a list and failure
                // through onResult with a FollowResult, so the two callbacks carry different
                // payload types.
                CommentManager.requestFollow(mediaItem.getUserInfo().getUid(), followNow, new CommentManager.CommentCallback() {
                    @Override
                    public Object getCachedData() {
                        return loadCachedList();
                    }

                    public List<CardDataItem> loadCachedList() {
                        return null;
                    }

                    @Override
                    public void onListResult(final Object resultList) {
                        onFollowSuccess((List<CardDataItem>) resultList);
                    }

                    public void onFollowSuccess(List<CardDataItem> resultList) {
                        if (isAdded()) {
                            ToastUtils.getInstance().showToast(
                                    getContext(),
                                    followNow ? getResources().getString(
                                            R.string.kg_tips_follow_someone, mediaItem.getUserInfo().getNickname())
                                            : getResources().getString(
                                            R.string.kg_tips_unfollow));
                            // The event uses follow value 1 or 2 and source 1. Other subscribers
                            // update, while onUpdateFollow in every instance of this class skips
                            // it.
                            UpdateFollow event = new UpdateFollow(followNow ? 1 : 2, mediaItem.getUserInfo().getUid());
                            event.source = 1;
                            EventBus.getDefault().post(event);
                            if (mediaItem != null && mediaItem.getRelation() != null) {
                                mediaItem.getRelation().setFollowing(followNow);
                            }
                            CardItemView cardByVideoId = findSpecialCardItemView(targetCardDataItem);
                            if (cardByVideoId != null) {
                                cardByVideoId.refreshCardWithPayload(6, targetCardDataItem, followNow, resultList);
                            }
                        }
                    }

                    @Override
                    public void onResult(Object r) {
                        FollowResult followResult = (FollowResult) r;
                        onFollowResult(followResult);
                    }

                    public void onFollowResult(FollowResult result) {
                        if (isAdded()) {
                            if (followNow) {
                                // A failed follow whose result asks for login opens
                                // FollowLoginActivity and stores the video id. onUserLogin retries
                                // the follow after a successful login. Any other failure only
                                // shows an error toast.
                                if (result == null || !result.needLogin()) {
                                    ToastUtils.getInstance().showToast(
                                            getContext(),
                                            getResources().getString(
                                                    R.string.kg_tips_follow_error));
                                } else {
                                    if (isAdded() && getActivity() != null) {
                                        FollowLoginActivity.launch(getActivity(), String.valueOf(result.getUserId()));
                                        isNeedSubscribeAfterLogin = true;
                                        if (mediaItem != null) {
                                            subscribeVideoId = mediaItem.getVideoId();
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.getInstance().showToast(
                                        getContext(),
                                        getResources().getString(
                                                R.string.kg_tips_unfollow_error));
                            }
                        }
                    }
                });
                ActionReporter.getInstance().reportFollow(mediaItem, null, getFromSource(), followNow);
                ZalreZoManager.getInstance().setFollowState(followNow);
            }
        }

    }


    /**
     * Redraws the whole list when the event code is 256 or 257; other codes are ignored.
     */
    @Subscribe
    public void onListNotified(ListNotifyEvent event) {
        if (event.getWhat() == 256
                || event.getWhat() == 257) {
            mCardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null when no page model is set. Parsers and reporters pass this null through as the
     * category.
     */
    @Override
    public String getCategoryIdForStatistics() {
        return pageDataModel == null ? null : pageDataModel.cateId;
    }


    @Override
    protected boolean isNeedClientShow() {
        return true;
    }

    /**
     * False here, so onResume may schedule the resume refresh and the download callback is
     * registered. A subclass returning true skips both.
     */
    @Override
    protected boolean isFeedSeeAgain() {
        return false;
    }

    @Override
    protected String getCategoryTitle() {
        return pageDataModel == null ? null : pageDataModel.title;
    }

    /**
     * Marks the start of visible time. pageStopVisible reports the difference.
     */
    @Override
    protected void pageStartVisible() {
        if (pageDataModel != null) {
            pageDataModel.visibleStartTime = System.currentTimeMillis();
        }
    }

    /**
     * A start time of 0 means no visible period is open. Resetting it after reporting keeps a
     * second stop from reporting the same period twice.
     */
    @Override
    protected void pageStopVisible() {
        if (pageDataModel != null && pageDataModel.visibleStartTime > 0) {
            ActionReporter.getInstance().reportPageDuration(pageDataModel.cateId, System.currentTimeMillis() - pageDataModel.visibleStartTime);
            pageDataModel.visibleStartTime = 0;
        }
    }

    /**
     * Starts the event and page analytics under "square-" plus the page title, or "square-" alone
     * without a model. The toggle skips a second start.
     */
    protected void umengPageStart() {
        if (!umengToggle) {
            UmengEventAgent.onEventStart("square-"
                    + (pageDataModel == null ? "" : pageDataModel.title));
            UmengPageAgent.onPageStart("square-"
                    + (pageDataModel == null ? "" : pageDataModel.title));
        }
        umengToggle = true;
    }

    /**
     * Ends only a period that umengPageStart opened, using the same label, so starts and ends stay
     * paired.
     */
    protected void umengPageEnd() {
        if (umengToggle) {
            UmengEventAgent.onEventEnd("square-"
                    + (pageDataModel == null ? "" : pageDataModel.title));
            UmengPageAgent.onPageEnd("square-"
                    + (pageDataModel == null ? "" : pageDataModel.title));
        }
        umengToggle = false;
    }

    /**
     * Bundle key under which onSaveInstanceState stores pageDataModel and onActivityCreated
     * restores it.
     */
    private String keySavePageModelData = "savePageModelData";

    /**
     * Builds the client-show helper and the weak download callback before any view exists.
     * fragmentNotAdd starts as true so the first loadData always requests.
     */
    @Override
    public void onCreate(@Nullable
                                 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClientShowHelper = new ClientShowHelper(getClientShowPage());
        apkDownloadStatusCallback = new WeakDownloadCallback(this);
        fragmentNotAdd = true;
        if (DebugLog.isDebug()) {
            DebugLog.i("IndexPager",
                    "----->BasePageFragment onCreate mIsNeedRequestDataOnCreate = "
                            + mIsNeedRequestDataOnCreate);
        }
        // Posts the BasePageEvent that setUserVisibleHint deferred because the fragment was not
        // yet created, and clears the flag so it is posted only once.
        if (mIsNeedRequestDataOnCreate) {
            mIsNeedRequestDataOnCreate = false;
            EventBus.getDefault().post(
                    new BasePageEvent(BasePageFragmentV2.this, pageDataModel,
                            4096));
        }
    }

    /**
     * Requires pageDataModel to be Parcelable. A null model is stored as null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onSaveInstanceState pageDataModel = " + (pageDataModel != null ? pageDataModel.toString() : pageDataModel));
        }
        outState.putParcelable(keySavePageModelData, pageDataModel);
    }

    @Override
    public void onActivityCreated(@Nullable
                                          Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the model only when none was set again through setPageDataModel, so a fresh
        // model takes precedence over the saved one.
        if (savedInstanceState != null && pageDataModel == null) {
            pageDataModel = savedInstanceState.getParcelable(keySavePageModelData);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "savedInstanceState pageDataModel = " + (pageDataModel != null ? pageDataModel.toString() : pageDataModel));
            }
        }
    }

    /**
     * Inflates and sets up the list only once per mView. A view kept across onDestroyView is
     * reused, while bus and download registration are repeated on every call.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull
                                     LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onCreateView savedInstanceState = " + (savedInstanceState == null));
        }
        super.onCreateView(inflater, container, savedInstanceState);
        // initParams runs only here. A subclass whose needSuperOnCreateView returns false must
        // create mRequestParams itself before getRequestParams is used.
        if (needSuperOnCreateView() && mView == null) {
            mView = inflater.inflate(R.layout.kg_float_player_square_fragment, container, false);
            initParams();
            setNeedRequest(false);
            setHomeRecommendPage(true);
            super.onCreateView();
            mListView.setOnScrollListener(this);
            super.onCreateViewForPlayer();
        }
        // Must be balanced by the unregister in onDestroyView, since EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault().register(this);
        if (!isFeedSeeAgain()) {
            registerDownloadHandler();
        }
        return mView;
    }

    /**
     * Hook for subclasses that supply their own view.
     */
    public boolean needSuperOnCreateView() {
        return true;
    }

    /**
     * Source code passed to parsers and reports. parse posts the home tab refresh event only for
     * source 1, and setUserVisibleHint treats source 51 specially.
     */
    public int getFromSource() {
        return 1;
    }

    /**
     * Analytics start only when this page is the visible one. Any follow deferred to login is
     * dropped here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG,
                    "onResume "
                            + mIsVisibleToUser
                            + " ,title = "
                            + (pageDataModel == null ? "empty!!"
                            : pageDataModel.title));
        }
        if (mIsVisibleToUser) {
            umengPageStart();
        }
        if (!isFeedSeeAgain()) {
            accessBaseFragment();
        }
        isNeedSubscribeAfterLogin = false;
        subscribeVideoId = null;
    }

    /**
     * Runs the auto refresh that clickToPullDownRefresh(false) armed, 200 ms after resume, and
     * disarms it so that each arming yields a single refresh.
     */
    private void accessBaseFragment() {
        if (this.isAdded()) {
        }
        if (isResumeAutoRefresh) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_RESUME_REFRESH_DATA, 200);
            isResumeAutoRefresh = false;
        }
    }

    /**
     * Ends analytics only for the visible page, matching onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG,
                    "onPause "
                            + mIsVisibleToUser
                            + " ,title = "
                            + (pageDataModel == null ? "empty!!"
                            : pageDataModel.title));
        }
        if (mIsVisibleToUser) {
            umengPageEnd();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Undoes the bus and download registration done in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (!isFeedSeeAgain()) {
            unregisterDownloadHandler();
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG,
                    "BasePageFragment onDestroyView for " + getCategoryTitle());
        }
    }

    /**
     * Page id handed to ClientShowHelper in onCreate.
     */
    protected String getClientShowPage() {
        return "1";
    }

    /**
     * Reused between requests, so each getRequestParams call overwrites the same keys instead of
     * building a new map.
     */
    public Map<String, Object> mRequestParams;
    /**
     * The category this page shows. Most methods accept it being null, but the cache task, the
     * download-change handler and the empty-adapter branch of loadDataFromCache read it directly.
     */
    public PageDataModel pageDataModel;

    /**
     * Fills the shared parameter map for the next request, using lastUpdateTime 0 when no model is
     * set.
     */
    @Override
    public Map<String, Object> getRequestParams() {
        int lastUpdateTime = 0;
        if (pageDataModel != null) {
            lastUpdateTime = pageDataModel.lastUpdateTime;
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "getRequestParams lastUpdateTime = " + lastUpdateTime);
        }
        mRequestParams.put("webViewUserAgent",
                CommonUtils.getUserAgent(AppContext.getContext()));
        // "up" for a pull-down refresh and "down" for a load-more request.
        mRequestParams.put("type", isRefreshData ? "up" : "down");
        mRequestParams.put("lastUpdateTime", lastUpdateTime);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "getRequestParams newinstall = " + ConfigStore.getInstance().
                    getBoolean("kgNewInstall", true));
        }
        // The first request after install sends newinstall 1 and stores the flag as false, so
        // every later request sends 0. MSG_REQUEST_DATA also reads this flag to skip the database
        // cache on a first launch.
        if (ConfigStore.getInstance().
                getBoolean("kgNewInstall", true)) {
            mRequestParams.put("newinstall", 1);
            ConfigStore.getInstance().
                    putBoolean("kgNewInstall", false);
        } else {
            mRequestParams.put("newinstall", 0);
        }
        if (pageDataModel != null) {
            // cateId must be numeric text, or Integer.valueOf throws NumberFormatException while
            // building the request.
            mRequestParams.put("cateId", Integer.valueOf(pageDataModel.cateId));
        }
        mRequestParams.put("debug", DebugSwitch.isEnabled() ? 1 : 0);
        return mRequestParams;
    }

    /**
     * Without a model the request goes to the default URI.
     */
    @Override
    public String getRequestUri() {
        return pageDataModel == null ? ApiUrls.ApiUrlMap.DEFAULT_URI
                : pageDataModel.getRequestUrl();
    }

    @Override
    public String getRequestCid() {
        return pageDataModel == null ? null : pageDataModel.cateId;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected boolean isPullModeBoth() {
        return true;
    }

    /**
     * True only for category "261" before any refresh has set firstEnterHasUpdate. loadData then
     * posts FeedRequestSendEvent when no request is due.
     */
    @Override
    protected boolean isFeedFirstRequest() {
        return pageDataModel != null
                && "261".equals(pageDataModel.cateId)
                && pageDataModel.firstEnterHasUpdate == 0;
    }

    /**
     * Prepares a fresh first load for a page that was not in the pager. loadCacheCount returns to
     * 1, so MSG_REQUEST_DATA reads the cache again, but only when no cached page has been accepted
     * yet.
     */
    @Override
    protected void fragmentNotAdded() {
        fragmentNotAdd = true;
        innerViewTipIndex = -1;
        if (cacheDataList != null && cacheDataList.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "loadData fragmentNotAdded() 缓存数据为空，将loadCacheCount重置为1 ");
            }
            loadCacheCount = 1;
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG,
                    "loadData fragmentNotAdded() = " + fragmentNotAdd
                            + " ,title = "
                            + (pageDataModel == null ? "empty!!"
                            : pageDataModel.title));
        }
    }

    /**
     * Start point for the load-cost report sent from parse.
     */
    @Override
    protected void onRequestDataStart() {
        requestStartTime = System.currentTimeMillis();
    }

    /**
     * Parses a server response into cards and updates paging, caching, tip and playback state. A
     * refresh and a load-more take different branches, and an empty refresh over existing cards
     * still shows a tip.
     */
    @Override
    protected List<CardDataItemForMain> parse(String result) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "parse isRefreshData = " + isRefreshData);
        }
        List<CardDataItemForMain> list = FeedParser.parseList(
                result, getFromSource(), getCategoryIdForStatistics());
        // Any non-empty response, from refresh or load-more, is written to the category cache on a
        // background thread, and its load time is reported.
        if (list != null && !list.isEmpty()) {
            doIndexCategoryDataAction(result, 1, isRefreshData);
            if (pageDataModel != null) {
                ActionReporter.getInstance().reportLoadCost(pageDataModel.cateId, mDataRequest != null ? mDataRequest.getRequestInfo() : null,
                        System.currentTimeMillis() - requestStartTime);
            }
        }
        // From here on only a non-empty pull-down refresh; category "261" also counts its
        // successful refreshes in ConfigStore.
        if (isRefreshData && list != null && !list.isEmpty()) {
            // 下拉刷新成功次数
            if (pageDataModel != null
                    && "261".equals(pageDataModel.cateId)) {
                ConfigStore.getInstance().putInt(
                        "kgNewStartPullDownRefresh",
                        ConfigStore.getInstance().getInt(
                                "kgNewStartPullDownRefresh", 0) + 1);
            }
            // Each successful refresh allows one more cached page to be read later, up to
            // CacheSizeConfig's maximum. A value above 1 also makes MSG_REQUEST_DATA refresh
            // instead of reading the cache.
            if (loadCacheCount < CacheSizeConfig.getMaxCacheSize()) {
                loadCacheCount++;
            }
            if (pageDataModel != null) {
                // This timestamp under the cache key is what canLoadData and
                // clickToPullDownRefresh compare with the refresh interval.
                ConfigStore.getInstance().putLong(
                        pageDataModel.getCacheKey(),
                        System.currentTimeMillis());
            }
            // Sent only before the first update is recorded. The handler shows the guide only for
            // category "201".
            if (pageDataModel != null && pageDataModel.firstEnterHasUpdate == 0) {
                mWorkerHandler.sendEmptyMessage(MSG_NIGHET_MODE_GUIDE_SHOW);
            }
            try {
                // A non-zero "time" field becomes lastUpdateTime for the next request and marks
                // the first update done. For example, time 12345 sets lastUpdateTime 12345 and
                // firstEnterHasUpdate 1. A missing field or bad JSON leaves both unchanged.
                int time = new JSONObject(result).optInt("time");
                if (time != 0 && pageDataModel != null) {
                    pageDataModel.lastUpdateTime = time;
                    pageDataModel.firstEnterHasUpdate = 1;
                }
            } catch (JSONException e) {
            }
            // Playback stops because the list content is about to be replaced.
            mWorkerHandler.sendEmptyMessage(MSG_REFRESH_STOP_PLAY);
            int adCount = 0;
            // Every ad and media card is stamped with the refresh number before the counter
            // advances; ads are counted so the tip leaves them out.
            for (CardDataItemForMain cardDataItem : list) {
                if (CardType.isAdType(cardDataItem.getCardType())) {
                    // 分类内刷新第几次
                    BbAdBean adBean = cardDataItem.getAdBean();
                    if (adBean != null) {
                        adBean.setRefreshTimes(pageDataModel.refreshTimes);
                    }
                    cardDataItem.setAdBean(adBean);
                    adCount++;
                } else if (CardType.isMediaType(cardDataItem.getCardType())) {
                    BbMediaItem mediaItem = cardDataItem.getMediaItem();
                    if (mediaItem != null) {
                        mediaItem.setRefreshTimes(pageDataModel.refreshTimes);
                    }
                    cardDataItem.setMediaItem(mediaItem);
                }
            }
            pageDataModel.refreshTimes++;
            // For example, 10 cards with 2 ads give updateSize 8, and the tip reports 8 new items.
            updateSize = list.size() - adCount;
            showUpdateTip();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "isCacheDataEmpty = " + isCacheDataEmpty);
            }
            // Home_tip_item cards are removed only when cached data had already been shown; the
            // first refresh after an empty cache keeps them.
            if (!isCacheDataEmpty) {
                mWorkerHandler
                        .sendEmptyMessage(MSG_REMOVE_INNER_TIP_VIEW);
            }
            isCacheDataEmpty = false;
            // Repeats the tip 30 ms later from the handler, which then resets updateSize to -1.
            mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_REFRESH_TIP, 30);
        } else {
            // A failed or empty refresh on an empty list, or an empty load-more on one, marks the
            // page as not added, so the next loadData requests again regardless of the interval.
            if (mCardAdapter.getCount() == 0) {
                //重置
                fragmentNotAdd = true;
            }
        }
        // Load-more cards get the request's page index minus one, and refreshTimes minus one
        // because the counter was already advanced after the refresh these items extend.
        if (!isRefreshData && list != null && !list.isEmpty()) {
            for (CardDataItemForMain cardDataItem : list) {
                if (CardType.isMediaType(cardDataItem.getCardType())) {
                    // 分类内刷新第几次
                    BbMediaItem mediaItem = cardDataItem.getMediaItem();
                    if (mediaItem != null && mDataRequest != null) {
                        mediaItem.setPageIndex(mDataRequest.getPageIndex() - 1);
                        mediaItem.setRefreshTimes(pageDataModel.refreshTimes - 1);
                    }
                    cardDataItem.setMediaItem(mediaItem);
                }
            }
        }
        if (mWorkerHandler != null) {
            // An empty refresh over cards already shown sets updateSize 0, so the label reads the
            // no-update text.
            if (isRefreshData && list != null && list.isEmpty() && mCardAdapter.getCount() > 0) {
                updateSize = 0;
                mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_REFRESH_TIP, 30);
            }
            // The completion event is posted after every parse, whatever the result.
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 0);
        }
        // Only the home feed source, with a model present, signals the tab bar after a successful
        // refresh.
        if (isRefreshData && list != null && !list.isEmpty()
                && pageDataModel != null
                && getFromSource() == 1) {
            EventBus.getDefault().post(HomeTabTipEvent.RECOMMEND_REFRESH_PAGE);
            notifyIndexTabToShowRedPoint();
        }
        // Runs on every parsed list, including null or empty ones, before it is returned.
        AdLandingUrlResolver.resolveCards(list, getFromSource());
        return list;
    }

    /**
     * Reports the failure with the NetException's text or, without one, with errorMsg, then clears
     * cacheErrorServerData so it is attached to one report only.
     */
    @Override
    protected void onRequestFailEmpty(NetException e, String result) {
        if (pageDataModel != null) {
            if (e != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "onRequestFailEmpty VolleyError = " + e.getMessage());
                }
                ActionReporter.getInstance().reportRequestFail(pageDataModel.cateId, mDataRequest == null ? "" : mDataRequest.getErrorText(e), cacheErrorServerData, result);
                cacheErrorServerData = null;
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "onRequestFailEmpty errorMsg = " + errorMsg);
                }
                ActionReporter.getInstance().reportRequestFail(pageDataModel.cateId, errorMsg, cacheErrorServerData, result);
                cacheErrorServerData = null;
            }
        }
    }

    /**
     * Further handler codes; they share the same namespace as the constants at the top of the
     * class.
     */
    private static final int MSG_REFRESH_COMPLETE = 4098;
    private static final int MSG_SHOW_REFRESH_TIP = 4099;
    private static final int MSG_HIDE_REFRESH_TIP = 4100;

    /**
     * Dispatches worker messages; unknown codes go to the superclass. Cache results, request
     * starts, tips and download updates all come through here, so each of those steps runs on the
     * handler's thread.
     */
    @Override
    protected void handleMessageImpl(Message msg) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG,
                    "handleMessageImpl pageTitle = "
                            + (pageDataModel == null ? "" : pageDataModel.title)
                            + " ,what = " + msg.what);
        }
        switch (msg.what) {
            case MSG_REFRESH_STOP_PLAY:
                safeStopPlay(1);
                break;
            case MSG_REFRESH_COMPLETE:
                EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_COMPLETE);
                break;
            // The tip is shown only when a result is pending. updateSize returns to -1 afterwards,
            // so a repeated message does nothing.
            case MSG_SHOW_REFRESH_TIP:
                if (isAdded() && updateSize != -1) {
                    showUpdateTip();
                }
                updateSize = -1;
                break;
            // obtainMessage leaves obj null, and TextUtils.isEmpty treats null as empty, so a
            // timed-out read falls through into loadDataFromCache as an empty cache.
            case MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT:
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "request data from cache timeout !!!");
                }
                // 超时后按无缓存数据继续处理
            case MSG_GET_CACHE_DATA:
                loadDataFromCache((String) msg.obj);
                break;
            case MSG_REQUEST_DATA:
                if (mListView != null) {
                    // loadCacheCount of 1 means no refresh has succeeded yet. On a first launch
                    // the database is skipped and loadDataFromCache("") goes straight to the
                    // built-in data; otherwise a loading tip appears on an empty list and the
                    // cached page is read.
                    if (loadCacheCount == 1) {
                        if (ConfigStore.getInstance().getBoolean(
                                "kgNewInstall", true)) {
                            loadDataFromCache("");
                        } else {
                            if (mCardAdapter != null && mCardAdapter.getCount() == 0) {
                                mTips.showTip(Tips.TipType.LoadingTip);
                            }
                            doIndexCategoryDataAction("", 2, false);
                        }
                    } else if (loadCacheCount > 1 && canLoadData()) {
                        // After at least one successful refresh, a new refresh starts only when
                        // the interval has passed; it scrolls to the top first so the pull-down
                        // header is visible.
                        if (mCardAdapter != null && mCardAdapter.getCount() == 0) {
                            mTips.showTip(Tips.TipType.LoadingTip);
                        }
                        resetListSelectionToFirst();
                        mListView.startPullDownRefresh();
                        if (pageDataModel != null) {
                            ActionReporter.getInstance().reportRefreshStart(pageDataModel.cateId, getFromSource());
                        }
                    }
                }
                break;
            // The refresh armed on resume runs without checking canLoadData, since
            // clickToPullDownRefresh already checked the interval.
            case MSG_RESUME_REFRESH_DATA:
                resetListSelectionToFirst();
                mListView.startPullDownRefresh();
                if (pageDataModel != null) {
                    ActionReporter.getInstance().reportRefreshStart(pageDataModel.cateId, getFromSource());
                }
                break;
            case MSG_REMOVE_INNER_TIP_VIEW:
                mCardAdapter.removeCardsOfType(CardType.Home_tip_item);
                break;
            // The night mode guide appears only on category "201".
            case MSG_NIGHET_MODE_GUIDE_SHOW:
                if (pageDataModel != null && pageDataModel.cateId.equals("201")) {
                    PlayStatusManager.getInstance().showNightModeGuide(
                            getActivity());
                }
                break;
            // A single download object changed: only ad cards with its creative id are updated.
            case 4613:
                updateKgFeedAdDownloadCardView((DownloadObject) msg.obj);
                break;
            // The whole download list changed: every download object is matched against the ad
            // cards. registerDownloadHandler sends this code once at registration to sync the
            // initial state.
            case 4614:
                //下载数据变化
                DownloadManager downloadManager =
                        (DownloadManager) ServiceLocator
                                .getInstance().getComponent("component.bobo.download");
                if (downloadManager != null) {
                    List<DownloadObject> downloadObjectList = downloadManager.getDownloadObjectList();
                    DebugLog.i(TAG, "handleMessageImpl pageTitle = " + pageDataModel.title
                            + " ,MSG_DOWNLOAD_DATA_SET_CHANGED downloadObjectList = " + downloadObjectList);
                    if (downloadObjectList != null) {
                        for (DownloadObject downloadObject : downloadObjectList) {
                            updateKgFeedAdDownloadCardView(downloadObject);
                        }
                    }
                }
                break;
            // This download code is received but deliberately left alone, so the superclass does
            // not handle it.
            case 4616:
                break;
            default:
                super.handleMessageImpl(msg);
                break;
        }
    }

    /**
     * Starts a pull-down refresh only when the interval has passed and the request is still on its
     * first page, so a user who has paged further is not reset to the top. The pending click flag
     * is cleared either way.
     */
    private void requestCateData() {
        if (canLoadData() && mDataRequest != null
                && (mDataRequest.getPageIndex() == 1)) {
            // 如果当前还在首页
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG,
                        " handleMessageImpl "
                                + (pageDataModel == null ? "empty" : pageDataModel.title)
                                + "离开时长超过15分钟，触发自动下拉更新操作 ");
            }
            resetListSelectionToFirst();
            mListView.startPullDownRefresh();
            if (pageDataModel != null) {
                ActionReporter.getInstance().reportRefreshStart(pageDataModel.cateId, getFromSource());
            }
        }
        isNeedUpdatePullDown = false;
    }

    /**
     * Shows one cached page, or the built-in asset data, and then lets requestCateData decide
     * whether a network refresh follows. An empty or null result means the cache has nothing more.
     */
    protected void loadDataFromCache(String result) {
        // Built-in data is used only when nothing has been shown yet, the adapter is empty and the
        // category is "261"; in every other case the page is marked as having no cache.
        if (TextUtils.isEmpty(result)) {
            if (isCacheDataEmpty
                    && mCardAdapter != null
                    && mCardAdapter.getCount() == 0
                    && pageDataModel != null
                    && "261".equals(pageDataModel.cateId)) {
                // 加载内置资源数据
                String jsonData = FileUtils.loadAssetDataForGson(
                        AppContext.getContext(), "videoCover.json");
                List<CardDataItemForMain> tmpCardDataItems = FeedParser
                        .parseList(jsonData, getFromSource(), getCategoryIdForStatistics());
                ActionReporter.getInstance().reportCacheLoad(pageDataModel.cateId);
                AdLandingUrlResolver.resolveCards(tmpCardDataItems, getFromSource());
                // 埋点
                if (tmpCardDataItems != null) {
                    // Records the built-in video ids joined with ";" in DefaultPreferences, for
                    // example "a;b;c" for three cards. Every card must carry a media item here.
                    StringBuilder sBuilder = new StringBuilder();
                    for (int i = 0; i < tmpCardDataItems.size(); i++) {
                        sBuilder.append(tmpCardDataItems.get(i).getMediaItem()
                                .getVideoId());
                        if (i < tmpCardDataItems.size() - 1) {
                            sBuilder.append(";");
                        }
                    }
                    DebugLog.i(TAG, "内置数据 " + sBuilder.toString());
                    // 保存普通内置数据源
                    DefaultPreferences.getInstance().putString(
                            "kg_feed_default_video_data",
                            sBuilder.toString());
                }
                isCacheDataEmpty = false;
                setPullUpRefreshComplete();
                cacheDataAfterDealWith(tmpCardDataItems);
                requestCateData();
            } else {
                isCacheDataEmpty = true;
                setPullUpRefreshComplete();
            }
        } else {
            // A non-empty cached page counts as shown even if it turns out to be a duplicate
            // below.
            isCacheDataEmpty = false;
            List<CardDataItemForMain> cardDataItems = FeedParser
                    .parseList(result, getFromSource(), getCategoryIdForStatistics());
            AdLandingUrlResolver.resolveCards(cardDataItems, getFromSource());
            if (cardDataItems != null && !cardDataItems.isEmpty()) {
                if (isRefreshData
                        && pageDataModel != null
                        && "257"
                        .equals(pageDataModel.cateId)) {
                    notifyIndexTabToShowRedPoint();
                }
                // Set when any new card shares a video id with a card already in cacheDataList.
                // For example, a remembered "a" and a new page "b","a","c" drop the whole page.
                boolean newFlag = false;
                if (cacheDataList != null && !cacheDataList.isEmpty()) {
                    for (CardDataItemForMain cardDataItem : cardDataItems) {
                        for (CardDataItemForMain c : cacheDataList) {
                            if (cardDataItem != null
                                    && cardDataItem.getMediaItem() != null
                                    && c != null
                                    && c.getMediaItem() != null) {
                                if (TextUtils.equals(c.getMediaItem().getVideoId(), cardDataItem.getMediaItem().getVideoId())) {
                                    newFlag = true;
                                }
                            }
                        }
                    }
                }
                if (newFlag) {
                    // 有相同数据
                    if (DebugLog.isDebug()) {
                        DebugLog.d(
                                TAG,
                                " handleMessageImpl "
                                        + (pageDataModel == null ? "empty"
                                        : pageDataModel.title) + "有相同数据");
                    }
                    setPullUpRefreshComplete();
                } else {
                    // Only the first card is remembered, which is enough for the overlap check
                    // against later pages.
                    cacheDataList.add(cardDataItems.get(0));
                    cacheDataAfterDealWith(cardDataItems);
                }
            }
            // The cache path also triggers the network refresh when it is due.
            requestCateData();
        }
        // A list still empty after the cache step has its stored refresh time reset to 0, which
        // makes canLoadData true and lets requestCateData fetch from the network.
        if (mCardAdapter != null && mCardAdapter.getCount() == 0) {
            // 重置离开时间，以便重新触发自动刷新
            ConfigStore.getInstance().putLong(pageDataModel.getCacheKey(), 0L);
            requestCateData();
        }
    }

    /**
     * Handles pager visibility changes: reports page views, pairs the analytics calls and posts
     * the BasePageEvent now or, before creation, through onCreate.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (DebugLog.isDebug()) {
            DebugLog.d(
                    TAG,
                    "isVisibleToUser = " + isVisibleToUser + "; isCreate = "
                            + mIsCreated + "; pageDataModel.cateId = "
                            + (pageDataModel != null ? pageDataModel.cateId : null));
        }
        // True only while the fragment is not yet created and is becoming visible.
        mIsNeedRequestDataOnCreate = !mIsCreated && isVisibleToUser;
        if (isVisibleToUser) {
            if (pageDataModel != null) {
                ActionReporter.getInstance().reportPageVisible(pageDataModel.cateId);
            } else if(getFromSource() == 51) {
                ActionReporter.getInstance().reportPageVisible("262");
            }
        }
        // After creation, becoming visible posts the BasePageEvent immediately and starts
        // analytics, and becoming hidden ends them.
        if (mIsCreated) {
            if (isVisibleToUser) {
                umengPageStart();
                EventBus.getDefault().post(
                        new BasePageEvent(BasePageFragmentV2.this, pageDataModel,
                                4096));
            } else {
                umengPageEnd();
            }
        }
        // Friend pages close the mini player when they become visible.
        if (mIsCreated && mIsVisibleToUser && isBbFriend()) {
            if (MiniPlayerManager.getInstance().isShowing()) {
                MiniPlayerManager.getInstance().close();
            }
        }
    }

    /**
     * Picks the label text from updateSize: a positive value gives the count text, 0 the no-update
     * text, and -1 the empty text.
     */
    private void showUpdateTip() {
        if (updateSize > 0) {
            updateTipMsg = AppContext
                    .getContext()
                    .getString(
                            R.string.kg_home_tab_main_item_index_refresh_tip,
                            "" + updateSize);
        } else {
            if (updateSize == 0) {
                updateTipMsg = AppContext
                        .getContext()
                        .getString(
                                R.string.kg_home_tab_main_item_index_refresh_no_refresh_tip);
            } else {
                updateTipMsg = AppContext
                        .getContext()
                        .getString(
                                R.string.kg_home_tab_main_item_index_refresh_empty_tip);
            }
        }
        // The text becomes the pull-to-refresh header's last-updated label, so it shows on the
        // next pull.
        mListView.setLastUpdatedLabel(updateTipMsg);
    }

    @Override
    public void setPageDataModel(PageDataModel pageDataModel) {
        this.pageDataModel = pageDataModel;
    }

    /**
     * Reports load-more only when the model has a cateId.
     */
    @Override
    protected void onLoadMore() {
        if (pageDataModel != null) {
            if (!TextUtils.isEmpty(pageDataModel.cateId)) {
                ActionReporter.getInstance().reportLoadMore(pageDataModel.cateId, getFromSource());
            }
        }
    }

    /**
     * A manual pull is reported for the category, and the tab bar is told the refresh was started
     * by hand.
     */
    @Override
    protected void onHandPullDownToRefresh() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG,
                    "--->onHandPullDownToRefresh 手动下拉更新操作 ");
        }
        if (pageDataModel != null) {
            if (!TextUtils.isEmpty(pageDataModel.cateId)) {
                ActionReporter.getInstance().reportPullDown(pageDataModel.cateId, getFromSource());
            }
        }
        EventBus.getDefault().post(
                HomeTabTipEvent.INDEX_REFRESH_COMPLETE_BY_HAND);
    }

    /**
     * Pulling up reads the next cached page from the database rather than the server.
     */
    @Override
    protected void onPullUpToLoadCacheData() {
        doIndexCategoryDataAction("", 2, false);
    }

    /**
     * Creates the request parameter map. onCreateView calls it before the list is built.
     */
    protected void initParams() {
        mRequestParams = new HashMap<String, Object>();
    }

    /**
     * Queues MSG_REQUEST_DATA 50 ms later. A page that was not added always queues it, while an
     * added page queues it only when the refresh interval has passed. After this call the page
     * counts as added.
     */
    @Override
    public void loadData(boolean mainActivityNoRecycle) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG,
                    "loadData fragmentNotAdd = " + fragmentNotAdd + " ,title = "
                            + (pageDataModel == null ? " null"
                            : pageDataModel.title));
        }
        if (mainActivityNoRecycle) {
            DebugLog.i("IndexPager", "Activity 被回收了");
            DebugLog.i("IndexPager",
                    "loadData fragmentNotAdd = " + fragmentNotAdd + " ,title = "
                            + (pageDataModel == null ? " null"
                            : pageDataModel.title) + " ,loadCacheCount = " + loadCacheCount);
        }
        // Evaluated once here because it also decides whether FeedRequestSendEvent("3") is posted
        // for a first feed request that is not being sent.
        boolean isCanLoadData = canLoadData();
        if (fragmentNotAdd) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 50);
        } else {
            if (isCanLoadData) {
                mWorkerHandler.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 50);
            }
        }
        if (!isCanLoadData && isFeedFirstRequest()) {
            EventBus.getDefault().post(new FeedRequestSendEvent("3"));
        }
        fragmentNotAdd = false;
    }

    /**
     * Scrolls the inner list to the first row, caching the ListView from the pull-to-refresh
     * wrapper the first time it is needed.
     */
    protected void resetListSelectionToFirst() {
        if (baseListView == null
                && mListView != null) {
            baseListView = (ListView) mListView.getRefreshableView();
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(
                    "MainActivity",
                    "clickToPullDownRefresh baseListView = "
                            + baseListView + " ,mListView = "
                            + mListView);
        }
        if (baseListView != null) {
            baseListView.setSelection(0);
        }
    }

    /**
     * Decides whether a refresh is due by comparing now with the last refresh stored under the
     * cache key. With the default interval of 3600000 ms, a refresh two hours ago gives 7200000 >
     * 3600000, so it is true; no stored time reads as 0, which is always due. MainActivity can
     * veto it.
     */
    private boolean canLoadData() {
        if (pageDataModel != null) {
            lastOutActionTime = ConfigStore.getInstance().getLong(pageDataModel.getCacheKey(), 0L);
            DebugLog.d((TAG),
                    "loadData pageTitle = "
                            + pageDataModel.title
                            + " ,firstEnterHasUpdate = "
                            + pageDataModel.firstEnterHasUpdate
                            + " ,currentTime = "
                            + System.currentTimeMillis());
        }
        if (MainActivity.isIgnoreRefresh()) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "外部要求忽略刷新请求数据");
            }
            return false;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "loadData 策略1 lastOutActionTime = " + lastOutActionTime + " ,currentTime = " +
                    System.currentTimeMillis());
        }
        // The interval comes from ConfigStore and falls back to 3600000 ms.
        long rl = ConfigStore.getInstance().getLong("kg_feed_home_refresh_time", 3600000L);
        if (System.currentTimeMillis() - lastOutActionTime > rl) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG,
                        (pageDataModel == null ? "empty" : pageDataModel.title)
                                + "离开时长超过15分钟，触发自动下拉更新操作 ");
            }
            return true;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG,
                    (pageDataModel == null ? "empty" : pageDataModel.title)
                            + "离开时长未超过15分钟，不触发自动下拉更新 ");
        }
        return false;
    }

    /**
     * With load true, starts an immediate pull-down refresh and returns its result. With load
     * false, the call only arms isResumeAutoRefresh when the interval has passed and nothing is
     * playing, leaving the refresh to the next onResume; that path returns true.
     */
    @Override
    public boolean clickToPullDownRefresh(boolean load) {
        super.clickToPullDownRefresh(load);
        boolean isRefresh = true;
        // Set right before the checks below, so the load branch always runs its refresh.
        isNeedUpdatePullDown = true;
        if (mListView != null) {
            if (load) {
                if (isNeedUpdatePullDown) {
                    hideTipTx(true);
                    resetListSelectionToFirst();
                    isRefresh = mListView.startPullDownRefresh();
                    isNeedUpdatePullDown = false;
                }
            } else {
                // Re-reads the stored refresh time, since another path may have written it since
                // canLoadData last ran.
                if (pageDataModel != null) {
                    lastOutActionTime = ConfigStore.getInstance().getLong(pageDataModel.getCacheKey(), 0L);
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "clickToPullDownRefresh onResume lastOutActionTime = " + lastOutActionTime + " ,currentTime = " +
                            System.currentTimeMillis());
                }
                long rl = ConfigStore.getInstance().getLong("kg_feed_home_refresh_time", 3600000L);
                if (System.currentTimeMillis() - lastOutActionTime > rl) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "--->onResume " + pageDataModel.title + " 离开时长超过15分钟，触发自动下拉更新操作 ");
                    }
                    // An ongoing playback blocks the armed refresh, so the player is not
                    // interrupted on resume.
                    if (isInPlayStatus()) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "--->onResume " + pageDataModel.title + " 处于播放状态，不自动更新");
                        }
                    } else {
                        // 手动触发一次刷新
                        isResumeAutoRefresh = true;
                    }
                }
                isNeedUpdatePullDown = false;
            }
        }
        return isRefresh;
    }

    /**
     * Posts the tab-bar event that shows the index tab's red point.
     */
    private void notifyIndexTabToShowRedPoint() {
        EventBus.getDefault().post(
                HomeTabTipEvent.NOTIFY_INDEX_TAB_POINT_TO_SHOW);
    }

    @Override
    public void cancelRecommendTimer() {

    }

    // requestType: 1 保存分类数据, 2 读取缓存数据, 3 清理缓存数据
    private void doIndexCategoryDataAction(String data, int requestType,
                                           boolean isRefresh) {
        // A cache read starts the 3000 ms timeout before the task is queued. arg1 records 1 for a
        // refresh and 2 otherwise.
        if (requestType == 2) {
            Message message = mWorkerHandler.obtainMessage(MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT);
            message.arg1 = (isRefresh ? 1 : 2);
            mWorkerHandler.sendMessageDelayed(message, TIME_REQUEST_DATA_FROM_CACHE_TIMEOUT);
        }
        // The database work runs on the shared thread pool; results come back only through
        // mWorkerHandler messages.
        ThreadPools.getInstance().post(
                new CacheLoadTask(data, requestType, isRefresh));
    }

    /**
     * Background database task for the category cache. Type 1 stores a normalized response, type 2
     * reads the newest cached page and posts it as MSG_GET_CACHE_DATA, and type 3 prunes rows to
     * the cache size. pageDataModel must be set before it runs.
     */
    private class CacheLoadTask implements Runnable {

        String data; // 分类数据
        int requestType = 0;// 请求类型
        boolean isRefresh;

        CacheLoadTask(String data, int requestType, boolean isRefresh) {
            this.data = data;
            this.requestType = requestType;
            this.isRefresh = isRefresh;
        }

        @Override
        public void run() {
            // Responses are normalized by FeedParser before saving, so stored JSON is what later
            // cache reads parse.
            if (requestType == 1) {
                data = FeedParser.normalize(data);
                IndexCategoryModel.saveNewData(pageDataModel.getCacheKey(), data);
            } else if (requestType == 2) {
                // The first cache read of a load prunes old rows to the configured cache size
                // before counting and reading.
                if (loadCacheCount == 1) {
                    // 首次加载缓存操作执行删除操作
                    IndexCategoryModel.deleteDataByCacheSize(pageDataModel.getCacheKey(), false);
                }
                // Counts cached pages only while cacheDataSize is 0, so the count happens once and
                // is reused by later reads.
                if (cacheDataSize == 0) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "updateCategory +++++++ ");
                    }
                    // Ad rows are deleted only before the first update, and only when the shared
                    // IndexConfig.adDataCleared flag is already set. The flag is then set for
                    // every fragment, so each category after the first run deletes its stale ad
                    // rows.
                    if (pageDataModel.firstEnterHasUpdate == 0) {
                        if (IndexConfig.adDataCleared) {
                            IndexCategoryModel.deleteAdData(pageDataModel.getCacheKey());
                        }
                    }
                    IndexConfig
                            .adDataCleared = true;
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "updateCategory ------");
                    }
                    // Counts the stored rows for this cache key, ordered by updateTime, that carry
                    // non-empty data. Any such row allows cache loading.
                    List<IndexCategoryModel> categoryModel = SQLite
                            .select(new fp.a_2[0])
                            .a(IndexCategoryModel.class)
                            .a(new SQLOperator[]{IndexCategoryTable.cateId
                                    .a(pageDataModel.getCacheKey())}).a(IndexCategoryTable.updateTime, false).d();
                    for (IndexCategoryModel model : categoryModel) {
                        String cateData = model.getCateData();
                        if (!TextUtils.isEmpty(cateData)) {
                            cacheDataSize++;
                        }
                    }
                    if (cacheDataSize > 0) {
                        canLoadCacheData = true;
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG,
                                "canLoadCacheData = " + canLoadCacheData
                                        + " ,cacheDataSize = " + cacheDataSize);
                    }
                }
                // Reads one stored row for this cache key; a missing row or empty data leaves
                // jsonStr empty, which loadDataFromCache treats as no cache.
                IndexCategoryModel categoryModel = SQLite
                        .select(new fp.a_2[0])
                        .a(IndexCategoryModel.class)
                        .a(new SQLOperator[]{IndexCategoryTable.cateId
                                .a(pageDataModel.getCacheKey())})
                        .e();
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "loadCacheCount = " + loadCacheCount);
                    DebugLog.i(TAG, "categoryModel = " + categoryModel);
                }
                String jsonStr = "";
                if (categoryModel != null
                        && !TextUtils.isEmpty(categoryModel
                        .getCateData())) {
                    jsonStr = categoryModel.getCateData();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "cateId = " + categoryModel.getCateId());
                        DebugLog.i(TAG, "cateData = " + jsonStr);
                    }
                }
                // The timeout is removed before the result is sent, so the read is not handled
                // twice when it finishes in time.
                mWorkerHandler.removeMessages(MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT);
                Message msg = mWorkerHandler.obtainMessage();
                msg.what = MSG_GET_CACHE_DATA;
                msg.obj = jsonStr;
                msg.sendToTarget();
                // Once as many pages have been loaded as exist, further cache loading stops. For
                // example, cacheDataSize 3 and loadCacheCount 3 turn canLoadCacheData off.
                if (loadCacheCount >= cacheDataSize) // 直到缓存取完为止
                {
                    canLoadCacheData = false;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "canLoadCacheData = " + canLoadCacheData
                            + " ,cacheDataSize = " + cacheDataSize
                            + " ,loadCacheCount = " + loadCacheCount);
                }
            } else if (requestType == 3) {
                // Prunes this category's rows to the cache size without reading anything.
                IndexCategoryModel.deleteDataByCacheSize(
                        pageDataModel.getCacheKey(), false);
            }
        }
    }

    /**
     * Registers the weak callback under this page's cateId, skipping the step when the same
     * callback is already registered, so repeated view creation does not register it twice.
     */
    private void registerDownloadHandler() {
        DownloadManager downloadManager = (DownloadManager) ServiceLocator.
                getInstance().getComponent("component.bobo.download");
        if (downloadManager != null &&
                pageDataModel != null &&
                mWorkerHandler != null &&
                apkDownloadStatusCallback != null &&
                !apkDownloadStatusCallback.equals(downloadManager.getCallback(pageDataModel.cateId))) {
            downloadManager.registerCallback(pageDataModel.cateId, apkDownloadStatusCallback);
            // 首次通知列表数据，并更新状态
            mWorkerHandler.sendEmptyMessage(4614);
        }
    }

    /**
     * Removes this category's callback; nothing happens without a model or download manager.
     */
    private void unregisterDownloadHandler() {
        DownloadManager downloadManager = (DownloadManager) ServiceLocator.
                getInstance().getComponent("component.bobo.download");
        if (pageDataModel != null && downloadManager != null) {
            downloadManager.unregisterCallback(pageDataModel.cateId);
        }
    }

    /**
     * Moves a download callback onto the worker handler, carrying the object and the manager's
     * code unchanged. Callbacks after the fragment is detached are dropped.
     */
    private void notifyDownloadStatusChangedImpl(DownloadObject downloadObject, int what) {
        if (mWorkerHandler != null && isAdded()) {
            Message message = new Message();
            message.obj = downloadObject;
            message.what = what;
            mWorkerHandler.sendMessage(message);
        }
    }

    /**
     * Same as above for list-wide changes without an object; code 4614 makes the handler resync
     * every ad card.
     */
    private void notifyDownloadStatusChangedImpl(int what) {
        if (mWorkerHandler != null && isAdded()) {
            mWorkerHandler.sendEmptyMessage(what);
        }
    }

    /**
     * Held by the download manager in place of the fragment, so that registration does not keep a
     * destroyed fragment reachable. Once the fragment is collected, callbacks are ignored.
     */
    private static class WeakDownloadCallback implements DownloadListener2 {

        /**
         * Cleared by the garbage collector when no other reference holds the fragment; each
         * callback checks it before use.
         */
        WeakReference<BasePageFragmentV2> fragmentRef;

        WeakDownloadCallback(BasePageFragmentV2 fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onDownloadItemChanged(DownloadObject downloadObject, int what) {
            BasePageFragmentV2 fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.notifyDownloadStatusChangedImpl(downloadObject, what);
            }
        }

        @Override
        public void onDownloadStatusChanged(int what) {
            BasePageFragmentV2 fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.notifyDownloadStatusChangedImpl(what);
            }
        }
    }

}
