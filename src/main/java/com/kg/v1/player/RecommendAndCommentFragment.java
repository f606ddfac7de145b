/*
 * Loads and merges three data sources for a video detail page: recommended videos through
 * MediaRecommendPresenter, comments through the inherited comment presenter, and one feed ad
 * through AdRequest, all into the shared card adapter. requestData clears the UI and fires the
 * requests; each result callback then adds its cards, and commentDataRequestStatus,
 * isRecommendSuccess and cardDataAdItem let the second result to arrive insert what the first one
 * had to hold back. Scroll and lifecycle callbacks drive ad exposure reports kept in
 * mAdClientShow, recommendation exposure reports and comment-area dwell timing in PlaybackStats.
 * Ad app download progress reaches a weakly held notifier, is passed to mWorkerHandler, and
 * handleMessageImpl refreshes the matching ad cards.
 */
package com.kg.v1.player;

import adrequest.AdRequest;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import ad.model.AdBean;

import adolescent.AdolescentModeHelper;

import app.ad.AdManager;

import app.api2.WebUrls;

import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;

import app.home.feed.CardItemView;

import com.lanveto.util.Unobfuscatable;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.pelteno.view.Tips;
import com.daldevik.view.RefreshListView;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.DislikeEvent;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.recommend.MediaRecommendPresenter;
import com.kg.v1.share.ShareBean;

import commentlist.CommentListResult;

import app.comment.BaseCommentFragment;
import app.comment.CommentDetailFragment;

import service.ServiceLocator;

import app.prefs.BoboConfig;

import app.download.component.DownloadManager2;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;

import event.FavoriteEvent;

import ad.download.FastInstallManager;

import app.AppContext;
import app.config.store.PlaybackStats;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.solvetra.qskinloader.SkinManager;

import player.detail.FeedCardUtils;
import player.detail.StaticValue;

import app.prefs3.AppPreferences;

import app.toast.PromptHolder;

import recommend.RecommendListener;

import app.share.ShareUtils;

import app.statistics.AdMonitorTracker;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 播放详情页面UI结构模板
 * 此类负责推荐和评论的请求
 */
public abstract class RecommendAndCommentFragment extends BaseCommentFragment implements RefreshListView.PullUpListener,
        View.OnClickListener, Unobfuscatable, RecommendListener, AbsListView.OnScrollListener {


    /**
     * What-codes for the outcome of adding or removing a favorite; handleMessageImpl turns each
     * into its toast.
     */
    public static final int ADD_FAVORITE_SUCCESS = 512;
    public static final int ADD_FAVORITE_FAILED = 513;
    public static final int DEL_FAVORITE_SUCCESS = 514;
    public static final int DEL_FAVORITE_FAILED = 515;
    public static final String TAG = "RecommendAndCommentFragment";

    //请求推荐视频数据的类
    public MediaRecommendPresenter mMediaRecommendPresenter;
    /**
     * Set true once a recommendation result, success or failure, has been handled, and set false
     * when a new ad request starts; dealWithAdResult inserts its card at once only when this is
     * true, otherwise the card waits in cardDataAdItem.
     */
    public boolean isRecommendSuccess;

    /**
     * Values passed to requestData: OnViewCreate and RetryParent make the footer show the no-more
     * state, while ResetData hides the footer.
     */
    public final int DataRequestFrom_OnViewCreate = 0;
    public final int DataRequestFrom_ResetData = 1;
    public final int DataRequestFrom_RetryParent = 2;
    /**
     * Created in onCreateView with adRequestCallBack as its listener, so a loaded ad always goes
     * through that callback.
     */
    public AdRequest bbCommonAdPresent;
    public CardItemClickHandler cardEventImplForMain;
    /**
     * When true, the next recommendation result schedules a scroll to the comments, provided the
     * comment status is no longer the 256 set at request start; the flag is cleared once the
     * scroll is scheduled.
     */
    public boolean needScrollToCommentAreaToPos = false;
    /**
     * Latest scroll state recorded by onScrollStateChanged.
     */
    public int laseScrollState = SCROLL_STATE_IDLE;

    /**
     * Created once in onCreateView and handed to the download manager for the current media id by
     * registerDownloadHandler.
     */
    public ApkDownloadStatusCallback apkDownloadStatusCallback;
    public CommentDetailFragment commentDetailsFragment;
    /**
     * Number of recommended cards shown before a "more" footer card; onCreateView overwrites it
     * from config with a floor of 1, and the rest wait as temp items.
     */
    public int defaultShowMax = 8;
    ////////////////////////// Handler Messages /////////////////////////////
    public static final int MSG_AFTER_DEAL_WITH_DATA = 9;
    public static final int MSG_AFTER_DEAL_WITH_HISTORY_DATA = 10;
    public static final int MSG_AFTER_DEAL_WITH_FAVORITE_DATA = 11;
    public static final int MSG_SHOW_TIPS = 12;
    public static final int MSG_SCROLL_TO_COMMENT = 13;
    public static final int MSG_SHOW_COMMENT_INPUT_DIALOG = 14;
    public static final int DOWNLOAD_LIKE_TIPS = 15;

    @Override
    public String getRequestCommentUrl() {
        return WebUrls.CommentApiPaths.commentList;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        if (!TextUtils.isEmpty(getMediaId())) {
            Map<String, Object> mPostData = new HashMap<>();
            mPostData.put("videoId", TextUtils.isEmpty(getMediaId()) ? "" : getMediaId());
            mPostData.put("source", String.valueOf(mBbMediaItem == null ? "0" : mBbMediaItem.getStatisticFromSource()));
            return mPostData;
        } else {
            return null;
        }
    }

    /**
     * 是否支持请求数据
     *
     * @return
     */
    @Override
    public boolean canRequestData() {
        return false;
    }
    @Override
    public void onLoadRecommendSuccess(@Nullable List<CardDataItemForMain> bbMediaList) {
        if(bbMediaList != null && !bbMediaList.isEmpty())
            showRecommendTip();
        dealWithRecommendResult(true, bbMediaList);
    }

    /**
     * 需要显示推荐局部标题时，这里重载实现
     */
    public void showRecommendTip() {

    }

    @Override
    public void onLoadRecommendFailure() {
        // A failure goes through the same path with a null list, so the pending ad card, the retry
        // footer and the adolescent-mode hiding still run.
        dealWithRecommendResult(false, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAdClientShow();
        endCommentAreaStatistic(); //评论页面停留时长埋点

    }

    @Override
    public void onResume() {
        super.onResume();
        // MSG_SHOW_TIPS is posted 800 ms after every resume.
        mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_TIPS, 800);
        // Exposure and dwell timing start only in portrait and not when the page is in a feed with
        // from-source 2; while the keyguard restricts input, only the ad exposure start is held
        // back.
        if ((mListView != null && !CommonTools.isLandscape(getActivity())) &&
                !(getFromSource() == 2 && isInFeed())) {
            if (!shouldWaitUserPresent()) { //锁屏过程中回来
                startAdClientShow(FeedCardUtils.getVisibleCardViews(mListView));
            }
            beginCommentAreaStatistic();  //评论页面停留时长埋点
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.with(mView).cleanAttrs(true);
        if(comment_input_area != null) {
            comment_input_area.resetCommentDialog();
        }
        // Clears the shared auto-scroll flag so a later page does not inherit a pending scroll to
        // comments.
        StaticValue.Companion.setEnabled(false);
        cancelRequestAll();
        mWorkerHandler.removeCallbacksAndMessages(null);
        unregisterDownloadHandler();
    }

    /***
     * 结束评论区停留时长统计
     */
    private void endCommentAreaStatistic() {
        if (PlaybackStats.getInstance().getElapsedTime() > 0 && mBbMediaItem != null) {
            StatisticsReporter.reportCommentVViewDuration(mBbMediaItem, String.valueOf(getCommentSource()), PlaybackStats.getInstance().getElapsedTime());
            PlaybackStats.getInstance().resetStartTime();
        }
    }

    /***
     * 开始评论区停留时长统计
     */
    private void beginCommentAreaStatistic() {
        if (mListView == null)
            return;
        int statePosition = PlaybackStats.getInstance().getPlaybackState();
        if (statePosition > 0 && mListView.getLastVisiblePosition() > statePosition) {
            PlaybackStats.getInstance().startCommentView();
        }
    }


    /**
     * Public entry; result should be one of the DataRequestFrom_* values.
     */
    public void requestData(final int result) {
        requestRecommendAndCommentData(result);
    }

    /**
     * 重置请求推荐和评论数据
     */
    private void requestRecommendAndCommentData(final int result) {
        // Status 256 is set before any request goes out; dealWithRecommendResult reads it to add
        // the split line and to hold back the auto-scroll until comments have returned.
        commentDataRequestStatus = 256;
        final boolean needShowNoMore = result == DataRequestFrom_RetryParent || result == DataRequestFrom_OnViewCreate;
        cleanRecommendAndCommentUi(needShowNoMore);
        // When a subclass supplies an ad bean, no request is sent at all and the comment input is
        // hidden, though the UI has already been cleared above.
        if (getBbAdBean() != null) {
            if (comment_input_area != null) {
                comment_input_area.setVisibility(View.GONE);
            }
        } else {
            VideoModel videoModel = getVideoModel();
            // Each value prefers the VideoModel, then the media item, then an empty string or 0.
            String topicId = (videoModel == null ? (mBbMediaItem == null ? "" : mBbMediaItem.getTopicId()) : videoModel.getTopicId());
            int statisticFromSource = videoModel == null ? (mBbMediaItem == null ? 0 : mBbMediaItem.getStatisticFromSource()) : videoModel.getStatisticFromSource();
            String channelId = videoModel == null ? (mBbMediaItem == null ? "" : mBbMediaItem.getChannelId()) : videoModel.getChannelId();
            if (isNeedAd() && bbCommonAdPresent != null) {
                // Clearing these first keeps an old ad card from being re-added and makes a new ad
                // wait for the recommendation result before it is inserted.
                isRecommendSuccess = false;
                cardDataAdItem = null;
                // AdManager is asked for the ad first, and its ad JSON for the same value 122 is
                // then attached to the request together with the media and topic ids.
                AdManager.getInstance().postRequest(122, topicId, getActivity());
                bbCommonAdPresent.setMediaId(getMediaId());
                bbCommonAdPresent.setTopicId(topicId);
                bbCommonAdPresent.setAdJson(AdManager.getInstance().getAdJson(122));
                bbCommonAdPresent.request();
            }
            if (isNeedRecommend() && mMediaRecommendPresenter != null) {
                mMediaRecommendPresenter.requestRecommend(getMediaId(), statisticFromSource, channelId, topicId, null, getActivity());
            }
            if (mCommentPresenter != null) {
                // A non-null requestHook switches the comment request to the replies call with the
                // same url and params.
                if (requestHook != null) {
                    mCommentPresenter.requestReplies(getRequestCommentUrl(), getRequestParams());
                } else {
                    mCommentPresenter.requestComments(getRequestCommentUrl(), getRequestParams());
                }
            }
            if (comment_input_area != null) {
                // The input area shows the favorite state and counts supplied by the base class
                // for the new media.
                comment_input_area.setLikeState(isFav(), favNum());
                comment_input_area.setCommentCount(commentNum());
            }
        }
    }

    /**
     * Hook run after the base class handles a comment-details request and before the detail
     * fragment is shown; empty here.
     */
    public void onShowDetailCommentFragment() {

    }

    @Override
    public void detailsShowCommentDetails(CardDataItemForMain cardDataItem, CommentBeanMsg msg, boolean showEditInput){
        // While in the background the request is dropped, so no child fragment is shown behind the
        // user.
        if (isInBackground) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "in background,so we ignore show comment details command");
            }
            return;
        }
        if (mBbMediaItem == null || cardDataItem == null || cardDataItem.getCommentBean() == null) return;
        super.detailsShowCommentDetails(cardDataItem, msg, showEditInput);
        onShowDetailCommentFragment();
        // showInFragment gets the previous detail fragment and returns the one now in use; keeping
        // it lets back handling, cleanup and auto-play checks hide it.
        commentDetailsFragment = CommentDetailFragment.showInFragment(R.id.player_detail_comment_container,
                cardDataItem.getCommentBean() != null ? cardDataItem.getCommentBean().getCmtId() : "",
                this,
                commentDetailsFragment,
                mBbMediaItem,
                this, msg, showEditInput);
    }
    public void resetListView(boolean smoothScroll) {
        // The smoothScroll flag does not change the jump; the position comes from
        // getFirstVisiblePosition and getLastScrollY, which are 0 and 0 in the base, so the list
        // returns to its top.
        if (mListView == null)
            return;
        mListView.setSelectionFromTop(getFirstVisiblePosition(), getLastScrollY());
        isCommentAreaScroll = false;
    }


    /**
     * Subclasses override these two to restore a saved row and pixel offset in resetListView.
     */
    public int getFirstVisiblePosition() {
        return 0;
    }
    public int getLastScrollY() {
        return 0;
    }

    /**
     * 清理推荐和评论的ui
     *
     * @param needShowNoMore 是否需要显示到底的提示
     */
    private void cleanRecommendAndCommentUi(boolean needShowNoMore) {
        if (mMediaRecommendPresenter != null)
            mMediaRecommendPresenter.cancel();
        if (mCommentPresenter != null) {
            mCommentPresenter.reset();
        }
        if(comment_input_area != null)
            comment_input_area.clearInput();
        if (mCommentSendCacheList != null)
            mCommentSendCacheList.clear();
        if (mListView != null) {
            // Clearing no-more and finishing the load lets pull-up loading fire again for the new
            // media.
            mListView.setNoMoreData(false);
            mListView.onLoadFinished();
            // The no-more footer appears only when asked for and no ad bean is set; otherwise the
            // footer is hidden.
            if (needShowNoMore && getBbAdBean() == null)
                mListView.getFooterRefreshView().showNoMoreData();
            else
                mListView.getFooterRefreshView().hide();
        }
        if (commentDetailsFragment != null && !commentDetailsFragment.isHidden()) {
            commentDetailsFragment.hideSelf();
        }
        if (null != comment_input_area) {
            comment_input_area.clearInput();
        }
        resetListView(false);
    }

    /**
     * 处理推荐数据
     *
     */
    private void dealWithRecommendResult(boolean isSuccess, List<CardDataItemForMain> bbMediaList) {
        // A result arriving after the fragment is detached is ignored, leaving isRecommendSuccess
        // unchanged.
        if (!isAdded()) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "处理顺序", "dealWithRecommendResult");
        }
        boolean hasData = false;
        List<CardDataItemForMain> tempItems = null;

        if (bbMediaList != null && !bbMediaList.isEmpty()) {
            int size = bbMediaList.size();
            List<CardDataItemForMain> displayList;
            List<CardDataItemForMain> moreItems;
            if (size > defaultShowMax) {
                displayList = new ArrayList<>(bbMediaList.subList(0, defaultShowMax));
                moreItems = new ArrayList<>(bbMediaList.subList(defaultShowMax, bbMediaList.size()));
                CardDataItemForMain item = new CardDataItemForMain(CardType.BlockFooter, BlockType.LocalVideo);
                item.setTitle(AppContext.getContext().getString(R.string.card_block_more));
                displayList.add(item);
            } else {
                // Without a split the shown list is the caller's own list, so the split line below
                // is appended to that same list object.
                displayList = bbMediaList;
                moreItems = null;
            }
            // A split line goes after the recommendations while comments are still at the 256
            // status or a comment card already exists.
            if (commentDataRequestStatus == 256 || mCardAdapter.getFirstItem(CardType.Comment) != null) {
                CardDataItemForMain item = new CardDataItemForMain(CardType.BlockHeader, BlockType.SplitLine);
                displayList.add(item);
            }


            // With status 258 and no comments, the whole original list is shown and no temp items
            // are kept: for 11 items all 11 show, with neither footer nor split line.
            if (commentDataRequestStatus == 258 && mCardAdapter != null && this.isNobodyCommented()) {
                displayList = bbMediaList; //无人评论时直接显示全部推荐
            } else {
                tempItems = moreItems;
            }

            // The scroll waits until the comment status is past 256; the 20 ms delay lets the
            // items added below reach the list first.
            if ((StaticValue.Companion.getEnabled() || needScrollToCommentAreaToPos) && commentDataRequestStatus != 256) {//自动滑动到评论位置，延迟滑动
                StaticValue.Companion.setEnabled(false);
                needScrollToCommentAreaToPos = false;
                Message msg = mWorkerHandler.obtainMessage();
                msg.what = MSG_SCROLL_TO_COMMENT;
                mWorkerHandler.sendMessageDelayed(msg, 20);
            }
            // Temp items are set before the cards are added, so the footer can insert them when
            // expanded.
            mCardAdapter.setTempItems(tempItems);
            mCardAdapter.addItems(displayList, true);
            onGetRecommendData(bbMediaList);
        }
        // Set even when the request failed, so an ad loading later is inserted straight away.
        isRecommendSuccess = true;
        // An ad card that loaded first is inserted here, but only if no ad card is already in the
        // adapter.
        if (cardDataAdItem != null) {
            if (mCardAdapter.getFirstItem(CardType.KgDetailsFeedAd) == null) {
                mCardAdapter.addItem(cardDataAdItem, true);
            }
        }
        hasData = (mCardAdapter != null && mCardAdapter.getCount() > 0);
        // Any card on screen hides the tip view unless a subclass controls the tips.
        if (hasData && mTips.isShown() && !isChildControlTipsUi()) {
            mTips.showTip(Tips.TipType.HideTip);
        }
        if (hasData)
            mListView.getFooterRefreshView().show(true);
        // On failure with comment status 259, a subclass-reported API failure gets the full retry
        // tip and a hidden footer; otherwise the footer offers retry.
        if (!isSuccess && commentDataRequestStatus == 259 && isChildApiRequestFailure()) {
            if (!isChildControlTipsUi())
                mTips.showTip(Tips.TipType.Retry);
            mListView.getFooterRefreshView().hide();
        } else if (!isSuccess && commentDataRequestStatus == 259)
            mListView.getFooterRefreshView().showRetry(this);

        StatisticsHelper.assignPositions(bbMediaList, 4);
        // Exposure reporting runs 500 ms later and only in portrait.
        if (!CommonTools.isLandscape(getActivity())) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deliverRecommendVideoDisplayStatistics(mListView);
                }
            }, 500);
        }
        // Runs after every result so adolescent mode keeps the input, tips and footer hidden.
        hideTipInAdolescentMode();
    }

    /**
     * Both hooks return false here; subclasses override them to take over the tip view or report
     * their own API failure.
     */
    public boolean isChildControlTipsUi() {
        return false;
    }
    public boolean isChildApiRequestFailure() {
        return false;
    }
    /**
     * 是否支持用户频道
     *
     * @return
     */
    public boolean isSupportUserChannel() {
        return false;
    }

    /**
     * Latest ad card; cleared at each request and inserted by whichever of the ad and
     * recommendation results arrives second.
     */
    public CardDataItemForMain cardDataAdItem;
    private void dealWithAdResult(AdBean adBeanFromSdk) {
        if (!isAdded()) {
            return;
        }
        // Always built from the new ad bean, replacing any earlier pending card.
        cardDataAdItem = new CardDataItemForMain(CardType.KgDetailsFeedAd, isSupportUserChannel() ? BlockType.SplitLine : null);
        cardDataAdItem.setAdBean(adBeanFromSdk);
        // Inserted only once recommendations are in and no ad card exists yet, so the ad never
        // lands before the recommended videos.
        if (isRecommendSuccess && mCardAdapter.getFirstItem(CardType.KgDetailsFeedAd) == null) {
            mCardAdapter.addItem(cardDataAdItem, true);
        }
    }

    /**
     * Hook given the recommendation list after its cards are added; with a short list that list
     * also holds the split line appended above.
     */
    public void onGetRecommendData(@NonNull List<CardDataItemForMain> recommendDataList) {

    }

    public final boolean isRecommendRequestFail() {
        // True only when the presenter reports status 259, the same value requestRetryGetVideoInfo
        // retries on.
        return mMediaRecommendPresenter != null && mMediaRecommendPresenter.getRequestStatus() == 259;
    }

    /**
     * 是否允许自动播放
     *
     * @return
     */
    public boolean isAllowAutoPlay() {
        if(shareDialog != null && shareDialog.isShowing()) {
            return false; //分享的时候不能自动播放
        }
        if(comment_input_area != null && comment_input_area.isDialogShown()) {
            return false;
        }
        if (commentDetailsFragment != null && !commentDetailsFragment.isHidden()) {
            return false;
        }
        if (!isTop())
            return false;
        return true;
    }

    private boolean isTop() {
        return true;
    }


    @Override
    public void scrollToComment(String commentId) {
        super.scrollToComment(commentId);
        showCommentDetailPage();
        PlaybackStats.getInstance().startCommentView();
    }


    /***
     * 显示待展示的评论详情页
     */
    public void showCommentDetailPage() {
        if (!TextUtils.isEmpty(mCommentDetailIdShowLater) && mBbMediaItem != null) {
            commentDetailsFragment = CommentDetailFragment.showInFragment(R.id.player_detail_comment_container,
                    mCommentDetailIdShowLater,
                    this,
                    commentDetailsFragment,
                    mBbMediaItem,
                    this, null, false);
            mCommentDetailIdShowLater = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // 评论详情显示时先予以隐藏
        if (commentDetailsFragment != null && !commentDetailsFragment.isHidden()) {
            commentDetailsFragment.hideSelf();
            return true;
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The card listener is created before super.onCreateView runs, so it already exists during
        // it.
        if (cardEventImplForMain == null) {
            cardEventImplForMain = new FragmentCardEventListener(getActivity());
        }
        super.onCreateView(inflater, container, savedInstanceState);
        if (mMediaRecommendPresenter == null)
            mMediaRecommendPresenter = new MediaRecommendPresenter(getActivity(), this);
        if (bbCommonAdPresent == null)
            bbCommonAdPresent = new AdRequest(122, adRequestCallBack);
        // The config value has a floor of 1: a configured 0 becomes 1, and a missing key gives 8.
        defaultShowMax = Math.max(1, defaultShowMax = BoboConfig.getInstance().getInt("BB_RECOMMNED_VIDEO_DEFAULT_SHOW_SIZE", 8));
        isCommentAreaScroll = false;
        // After a restore, a restored detail fragment is removed and the reference cleared, so
        // showInFragment later creates a new one; commitAllowingStateLoss avoids the exception a
        // normal commit throws after state is saved.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("CommentDetailFragmentInPlayerDetails");
            if (fragment instanceof CommentDetailFragment) {
                commentDetailsFragment = (CommentDetailFragment) fragment;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(commentDetailsFragment);
                transaction.commitAllowingStateLoss();
                commentDetailsFragment = null;
                Log.w("savedInstanceState", "remove comment details fragment");
            }
        }
        if (apkDownloadStatusCallback == null) {
            apkDownloadStatusCallback = new ApkDownloadStatusCallback(this);
        }
        // Registered after the callback exists, since registerDownloadHandler does nothing while
        // the callback is null.
        registerDownloadHandler(getMediaId());
        return mView;
    }

    /**
     * Clears the auto-scroll flag and puts the comment status back to 256, which blocks the
     * recommendation path's scroll; returning false lets the card listener play as usual.
     */
    public boolean overrideExecutePlay(CardDataItemForMain cardDataItemForMain) {
        StaticValue.Companion.setEnabled(false);
        commentDataRequestStatus = 256;
        return false;
    }

    /***
     * 子类可重载，显示广告详情
     * @param cardDataItemForMain
     */
    public void overrideShowPlayerAdWebViewDetails(CardDataItemForMain cardDataItemForMain) {

    }

    /**
     * Holds the fragment weakly, so the download manager keeping this notifier does not keep a
     * dead fragment alive; callbacks after collection are dropped.
     */
    public static class ApkDownloadStatusCallback implements DownloadNotifier {
        public WeakReference<RecommendAndCommentFragment> fragmentRef;

        public ApkDownloadStatusCallback(RecommendAndCommentFragment Fragment) {
            fragmentRef = new WeakReference<>(Fragment);
        }

        @Override
        public void onTaskProgress(DownloadTask task, int totalBytesWritten) {
            RecommendAndCommentFragment Fragment = fragmentRef.get();
            if (Fragment != null) {
                Fragment.notifyDownloadStatusChangedImpl(task, totalBytesWritten);
            }
        }

        @Override
        public void onStatusChanged(int status) {
            RecommendAndCommentFragment Fragment = fragmentRef.get();
            if (Fragment != null) {
                Fragment.notifyDownloadStatusChangedImpl(status);
            }
        }
    }

    /**
     * The status value itself is sent as the what-code, and only while the fragment is added.
     */
    private void notifyDownloadStatusChangedImpl(int status) {
        if (mWorkerHandler != null && isAdded()) {
            mWorkerHandler.sendEmptyMessage(status);
        }
    }

    /**
     * The byte count becomes the what-code and the task travels in obj.
     */
    private void notifyDownloadStatusChangedImpl(DownloadTask downloadObject, int totalBytesWritten) {
        if (mWorkerHandler != null && isAdded()) {
            Message m = new Message();
            m.obj = downloadObject;
            m.what = totalBytesWritten;
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * Replaces the notifier only when ours is not already the one for this id, then sends 4614 so
     * every ad card is refreshed from the current task list.
     */
    public void registerDownloadHandler(String mediaid) {
        DownloadManager2 downloadManager2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (downloadManager2 != null) {
            if (mWorkerHandler != null && mediaid != null && apkDownloadStatusCallback != null
                    && !apkDownloadStatusCallback.equals(downloadManager2.getListenerFor(mediaid))) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "registerDownloadHandler videoId = " + mediaid);
                }
                downloadManager2.replaceNotifier(mediaid, apkDownloadStatusCallback);
                mWorkerHandler.sendEmptyMessage(4614);
            }
        }
    }

    /**
     * Ad exposure is stopped first; the media id is then marked finished, which is skipped when
     * the id is empty.
     */
    public void unregisterDownloadHandler() {
        stopAdClientShow();
        DownloadManager2 downloadManager2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (!TextUtils.isEmpty(getMediaId()) && downloadManager2 != null) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "unregisterDownloadHandler videoId = " + getMediaId());
            }
            downloadManager2.markFinished(getMediaId());
        }
    }

    @Override
    public void handleMessageImpl(Message msg) {
        DebugLog.i(TAG, "handleMessageImpl msg.what = " + msg.what);
        switch (msg.what) {
            case MSG_SCROLL_TO_COMMENT: {
                // A null obj scrolls to the comment section rather than a specific comment.
                if (null != msg.obj) {
                    scrollToComment((String) msg.obj);
                } else {
                    scrollToComment(null);
                }
            }
            break;
            case MSG_SHOW_COMMENT_INPUT_DIALOG:
                showInputCommentDialogInternal(null, null);
                break;
            case ADD_FAVORITE_FAILED:
                PromptHolder.getInstance().showToast(getActivity(), "添加到稍后观看失败");
                break;
            case ADD_FAVORITE_SUCCESS:
                PromptHolder.getInstance().showToast(getActivity(), "已添加到稍后观看");
                break;
            case DEL_FAVORITE_FAILED:
                PromptHolder.getInstance().showToast(getActivity(), "移出稍后观看失败");
                break;
            case DEL_FAVORITE_SUCCESS:
                PromptHolder.getInstance().showToast(getActivity(), "已移出稍后观看");
                break;
            case DOWNLOAD_LIKE_TIPS:
                onDismissDownloadLikeTips();
                break;
            case 4614: // 下载数据集变化
                // Walks every task, since a notifier change may affect any ad card in the list.
                DownloadManager2 downloadManager2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                if (downloadManager2 != null) {
                    List<DownloadTask> downloadObjectList = downloadManager2.getAllTasks();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "handleMessageImpl ,MSG_DOWNLOAD_DATA_SET_CHANGED downloadObjectList = " + downloadObjectList);
                    }
                    if (downloadObjectList != null) {
                        for (DownloadTask downloadTask : downloadObjectList) {
                            updateKgFeedAdDownloadCardView(downloadTask);
                        }
                    }
                }
                break;
            case 4613: // 单个下载任务状态变化
                // The task is read from obj and matched against ad cards by its file name.
                DownloadTask downloadTask = (DownloadTask) msg.obj;
                updateKgFeedAdDownloadCardView(downloadTask);
                break;
        }

    }

    /**
     * Hook that closes the download-like tips float; subclasses may override it.
     */
    public void onDismissDownloadLikeTips() {
        BbDownloadLikeTips.dismissFloat();
    }


    /**
     * Uses the auto-scroll flag once: with no comments the input dialog opens, otherwise the list
     * scrolls to the comments.
     */
    public void checkCommentPosition() {
        if (StaticValue.Companion.getEnabled()) {
            StaticValue.Companion.setEnabled(false);
            if (isNobodyCommented()) {
                showInputCommentDialogInternal(null, null);
            } else {
                scrollToComment(null);
            }
        }
    }

    /**
     * 评论数据请求结果
     *
     * @param isSuccess   是否成功
     * @param resultType  请求类型
     * @param commentData 评论实体类
     */
    @Override
    public void dealWithCommentResult(boolean isSuccess, int resultType, CommentListResult commentData) {
        if (!isAdded()) {
            return;
        }
        super.dealWithCommentResult(isSuccess, resultType, commentData);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "处理顺序", "dealWithCommentResult");
        }
        List<CardDataItemForMain> bbMediaList = commentData != null ? commentData.getCardList() : null;
        boolean hasData = (mCardAdapter != null && mCardAdapter.getCount() > 0);
        // For resultType 1 the input shows, and an empty page removes the split line, expands the
        // hidden recommendations and, if asked to scroll, opens the input dialog after 20 ms
        // instead.
        if (resultType == 1) {
            comment_input_area.setVisibility(View.VISIBLE);
            if (bbMediaList == null || bbMediaList.isEmpty()) {
                CardDataItemForMain item = mCardAdapter.getFirstItem(CardType.BlockHeader);
                if (item != null) {
                    mCardAdapter.removeItem(item);
                }
                expandMoreRecommendVideos();
                if (StaticValue.Companion.getEnabled()) {
                    StaticValue.Companion.setEnabled(false);
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_COMMENT_INPUT_DIALOG, 20);
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "needScrollToCommentArea = " + StaticValue.Companion.getEnabled());
                }
                // When recommendations are still at 256 the flag stays set, so
                // dealWithRecommendResult performs the scroll once they arrive.
                if (StaticValue.Companion.getEnabled() && (!isNeedRecommend() || mMediaRecommendPresenter.getRequestStatus() != 256)) {//自动滑动到评论位置，延迟滑动
                    StaticValue.Companion.setEnabled(false);
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_COMMENT, 20);
                }
            }
        }
        if (bbMediaList != null && !bbMediaList.isEmpty() && resultType == 1) {
            CommentBeanMsg bbMediaMsg = mBbMediaItem != null ? mBbMediaItem.getCommentBeanMsg() : null;
            if (bbMediaMsg != null) {
                // The media item's message type decides the scroll: 3010 and 3020 need a video
                // comment, 3011 and 9000 scroll directly, any other type also scrolls; every case
                // waits until recommendation status is past 256.
                if (bbMediaMsg.msgType == 3010 || bbMediaMsg.msgType == 3020) {
                    if (bbMediaMsg.videoComment != null && mMediaRecommendPresenter.getRequestStatus() != 256)
                    {
                        needScrollToCommentAreaToPos = false;
                        mWorkerHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_COMMENT, 20);
                    }
                } else if (bbMediaMsg.msgType == 3011 || bbMediaMsg.msgType == 9000) {
                    if (mMediaRecommendPresenter.getRequestStatus() != 256) {
                        needScrollToCommentAreaToPos = false;
                        mWorkerHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_COMMENT, 20);
                    }
                } else if (mMediaRecommendPresenter.getRequestStatus() != 256) {
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_COMMENT, 20);
                }
            }
        }
        // The full retry tip appears only when the request failed, nothing is shown and no
        // recommendation is expected.
        if (!isSuccess && !hasData && !isNeedRecommend() && !isChildControlTipsUi()) {
            mTips.showTip(Tips.TipType.Retry);
            mListView.getFooterRefreshView().hide();
        } else if (hasData && mTips.isShown() && !isChildControlTipsUi()) {
            mTips.showTip(Tips.TipType.HideTip);
        }
        // resultType is handed on unchanged to PlaybackStats.
        PlaybackStats.getInstance().setViewCommentPages(resultType);
        hideTipInAdolescentMode();

    }

    @Override
    public void dealWithSendCommentResult(AbsCommentBean commentBean, NetException e) {
        // A sent comment scrolls the list to its own id.
        super.dealWithSendCommentResult(commentBean, e);
        if (commentBean != null) {
            scrollToComment(commentBean.getCmtId());
        }
    }


    /**
     * 取消请求
     */
    public void cancelRequestAll() {
        if(mMediaRecommendPresenter != null) {
            mMediaRecommendPresenter.cancel();
        }
        if(mCommentPresenter != null) {
            mCommentPresenter.reset();
        }
    }

    /***
     * 清理数据
     */
    public void clean() {
        cleanRecommendAndCommentUi(false);
        if(mTips != null) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        if(mCardAdapter != null) {
            mCardAdapter.clearItems();
        }
    }

    @Override
    public BbMediaItem getCurrentBbMediaItem() {
        // Returns the media item held by this fragment; the mark is always null here.
        return mBbMediaItem;
    }

    @Override
    public BbMediaMark getCurrentBbMediaMark() {
        return null;
    }

    /**
     * Null by default; a non-null bean makes requestData skip every request and hides the comment
     * input.
     */
    public AdBean getBbAdBean() {
        return null;
    }

    @Override
    public CardItemClickHandler getCardEventListener() {
        return cardEventImplForMain;
    }

    /**
     * Uses the input area, tips and list without null checks, so it needs a created view.
     */
    public void hideTipInAdolescentMode() {
        if (AdolescentModeHelper.getInstance().isActive()) {
            comment_input_area.setVisibility(View.GONE);
            mTips.showTip(Tips.TipType.HideTip);
            mListView.getFooterRefreshView().hide();
        }
    }

    /**
     * True while the keyguard restricts input, which holds back ad exposure in onResume.
     */
    private boolean shouldWaitUserPresent() {
        KeyguardManager km = getActivity() == null ? null : (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        return (km != null && km.inKeyguardRestrictedInputMode());
    }

    /**
     * Acts only when the new video id differs: the old id is marked finished before the notifier
     * moves to the new one.
     */
    public void playNewVideoRegisterDownloadHandler(VideoModel videoModel) {
        if (videoModel != null && !TextUtils.equals(getMediaId(), videoModel.getVideoId())) {
            unregisterDownloadHandler();
            registerDownloadHandler(videoModel.getVideoId());
        }
    }

    @Override
    public void onHideComment() {
        DebugLog.e(TAG, "onHideComment");
        beginCommentAreaStatistic();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (event.sourceHashCode == hashCode())
            return;
        if ((!TextUtils.isEmpty(event.getVideoId()) && TextUtils.equals(getMediaId(), event.getVideoId())) || (event.getVideoIds() != null && event.getVideoIds().contains(getMediaId()))) {
            int favCount = StringUtils.toInt(favNum(), 0);
            favCount += event.isFavorite() ? 1 : -1;
            comment_input_area.setLikeState(event.isFavorite(), favCount + "");
        }
    }


    @Subscribe
    public void dislikeEvent(final DislikeEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }

        if (mListView == null || TextUtils.isEmpty(event.getExtraId())) return;
        final String str_id = TextUtils.isEmpty(event.getView_id()) ? event.getExtraId() : event.getView_id();
        final CardDataItemForMain card = mCardAdapter.findItem(str_id);
        if (card == null) return;

        if (FeedCardUtils.findViewForCard(mListView, card) != null) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCardAdapter.removeItem(card);
                }
            }, 0L);
        }
    }

    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        if (!isAdded()) {
            return;
        }
        if (event == null || TextUtils.isEmpty(event.packageName)) return;
        if (event.isInstall) {
            DownloadManager2 downloadManager2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
            if (downloadManager2 != null && downloadManager2.matchesStatus(event.packageName, DownloadStatus.INSTALL)) {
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

    @Override
    public boolean onUserClickEvent(int eventType) {
        boolean ret = true;
        switch (eventType) {
            case 2:
                if (mCardAdapter.getFirstItem(CardType.Comment) == null) { //没有人发布过评论
                    showInputCommentDialogInternal(null, null);
                } else {
                    int commentInsertPos = FeedCardUtils.getCommentInsertPosition(mCardAdapter, false, null);
                    if ( isCommentAreaScroll || commentInsertPos < 0) {
                        resetListView(true);
                    } else {
                        scrollToComment(null);
                    }
                }
                break;
            default:
                ret = super.onUserClickEvent(eventType);
                break;
        }
        return ret;
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    ///分享相关
    //////////////////////////////////////////////////////////////////////////////////////////

    public void shareVideo(int id) {
        ShareBean mShareBean = buildShareBean();
        if (mShareBean == null) {
            return;
        }
        mShareBean.setShareWebUrl(ShareUtils.buildShareUrl(mShareBean));
        mShareBean.setSharePosition(3);

        int shareType = 1;
        int shareId;

        switch (id) {
            case 8:
                shareId = 322;
                mShareBean.setShareWay(2);
                ShareUtils.dispatchShare(getActivity(), mShareBean);
                shareType = 2;
                break;
            case 9:
                shareId = 323;
                mShareBean.setShareWay(1);
                ShareUtils.dispatchShare(getActivity(), mShareBean);
                break;
            case 10:
                shareType = 7;
                shareId = 324;
                mShareBean.setShareWay(5);
                ShareUtils.dispatchShare(getActivity(), mShareBean);
                break;
            default:
                shareType = 0;
                shareId = -1;
                break;
        }
        onShareExecute(mShareBean, shareType, shareId);
        StatisticsReporter.getInstance().reportShareWithStats(mShareBean, shareType);
    }

    /**
     * 分享执行后的回调，子类可重载
     */
    public void onShareExecute(@NonNull ShareBean bean, int shareType, int shareId) {
    }

    /**
     * Current media item; most readers fall back to empty strings or 0 when it is null.
     */
    public BbMediaItem mBbMediaItem;

    /**
     * Works only while a "more" footer exists; the comment position is reset to -1 because
     * inserted rows shift it, so onScroll records it again.
     */
    private void expandMoreRecommendVideos() {
        if (mCardAdapter != null && mCardAdapter.getFirstItem(CardType.BlockFooter) != null) {
            mCardAdapter.insertTempItems();
            PlaybackStats.getInstance().setPlaybackState(-1);//重置下位置
            if (mListView != null)
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListView != null) {
                            deliverRecommendVideoDisplayStatistics(mListView);
                        }
                    }
                }, 500);
        }
    }

    /**
     * 更新流ad的download card ui
     */
    private void updateKgFeedAdDownloadCardView(DownloadTask apk) {
        DebugLog.i(TAG, "updateKgFeedAdDownloadCardView apk = " + apk);
        if (apk == null || mCardAdapter == null || mCardAdapter.getItems() == null || mCardAdapter.getItems().isEmpty()) {
            return;
        }
        for (CardDataItemForMain cardDetail : mCardAdapter.getItems()) {
            if (cardDetail != null && cardDetail.getAdBean() != null && TextUtils.equals(apk.fileName, cardDetail.getAdBean().getApkDownloadId())) {
                cardDetail.getAdBean().updateDownloadCardView(getContext(), apk);
                updateKgFeedAdDownloadStatus(mListView,cardDetail);
            }
        }
    }

    /**
     * Matches by package name and updates every card whose ad has that package, reporting a click
     * and install for each when needReport is set.
     */
    private void updateKgFeedAdUninstallCardView(String packageName, DownloadStatus info, boolean needReport) {
        if (mCardAdapter == null) {
            return;
        }
        for (CardDataItemForMain cardDetail : mCardAdapter.getItems()) {
            if (cardDetail.getAdBean() != null && TextUtils.equals(packageName, cardDetail.getAdBean().getApp_package_name())) {
                cardDetail.getAdBean().setAppDownloadStatus(info);
                updateKgFeedAdDownloadStatus(mListView,cardDetail);
                if (needReport) {
                    StatisticsDeliver.reportClick(cardDetail.getAdBean(), 3, 320, cardDetail.getAdBean().getStatisticFromSource());
                    AdMonitorTracker.trackAppInstall(cardDetail.getAdBean());
                }
            }
        }
    }

    /**
     * Child index 0 to last minus first spans the visible rows: first 3 and last 7 give children 0
     * to 4. Only the first view holding this exact card object gets code 5.
     */
    private void updateKgFeedAdDownloadStatus(ListView listView, CardDataItemForMain cardDetail) {
        if (cardDetail != null && listView != null) {
            int first = listView.getFirstVisiblePosition();
            int count = listView.getLastVisiblePosition();
            for (int index = 0; index <= count - first; index++) {
                View itemView = listView.getChildAt(index);
                if (itemView instanceof CardItemView) {
                    CardItemView view = (CardItemView) itemView;
                    if (cardDetail == view.getCardDataItem()) {
                        view.onDeliver(5, cardDetail);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses only the first ad, and only while the fragment is added; unavailable ads are dropped,
     * and when AdManager knows the source the ad must get a third-party bean attached or it is
     * dropped.
     */
    public AdRequest.AdLoadCallback adRequestCallBack = new AdRequest.AdLoadCallback() {
        @Override
        public void onAdLoaded(List<AdBean> adBeanList, String remindIntervalTime) {
            AdBean data = (isAdded() && adBeanList != null && !adBeanList.isEmpty()) ? adBeanList.get(0) : null;
            if (data == null || !data.checkAvailable()) {
                return;
            }

            if (AdManager.getInstance().isValidAdId(data.getSource())) {
                data = AdManager.getInstance().attachAd(data, 122);
                if (data.getThridSdkAdBean() == null) return;
            }
            data.setIf_show_sponsor_icon(0);
            data.setVaildCreativeId();
            data.setStatisticFromSource(122);
            // The channel id is filled from the media item's topic id.
            data.setChannelId(mBbMediaItem == null ? "" : mBbMediaItem.getTopicId());
            dealWithAdResult(data);
            // The whole received list is stored as JSON, not only the ad that was used.
            AppPreferences.getInstance().putString("bb_ad_request_show_122", GsonUtils.toJson(adBeanList));
        }


        @Override
        public void onFailure(NetException e) {
            //暂时不需要处理
        }
    };

    /**
     * Ads already reported as shown, each with the time it was first seen; clearing it on pause,
     * hide or unregister makes visible ads report again.
     */
    public ArrayMap<AdBean, Long> mAdClientShow;

    /**
     * Returns null for a null or empty view list, otherwise the ad beans of the views that carry
     * one, possibly none.
     */
    private List<AdBean> queryCurrentDisplayAdItem(List<CardItemView> listView) {
        if (listView != null && !listView.isEmpty()) {
            List<AdBean> adBeanList = new ArrayList<>(listView.size());
            for (CardItemView view : listView) {
                CardDataItemForMain cardDataItem = view.getCardDataItem();
                AdBean item = cardDataItem == null ? null : view.getCardDataItem().getAdBean();
                if (item != null) {
                    adBeanList.add(item);
                }
            }
            return adBeanList;
        }
        return null;
    }

    /**
     * Hooks that default to requesting ads and recommendations and to not being in a feed;
     * subclasses override them.
     */
    public boolean isNeedAd() {
        return true;
    }

    public boolean isNeedRecommend() {
        return true;
    }

    public boolean isInFeed() {
        return false;
    }

    /**
     * Only requests whose status is 259 are re-sent; the recommendation retry takes its values
     * from the media item alone.
     */
    public void requestRetryGetVideoInfo() {
        if (mMediaRecommendPresenter.getRequestStatus() == 259) {
            int statisticFromSource = mBbMediaItem == null ? 0 : mBbMediaItem.getStatisticFromSource();
            String channelId = mBbMediaItem == null ? "" : mBbMediaItem.getChannelId();
            String topicId = mBbMediaItem == null ? "" : mBbMediaItem.getTopicId();
            mMediaRecommendPresenter.requestRecommend(getMediaId(), statisticFromSource, channelId, topicId, null, getActivity());
        }
        if (commentDataRequestStatus == 259) {
            if (requestHook != null) {
                mCommentPresenter.requestReplies(getRequestCommentUrl(), getRequestParams());
            } else {
                mCommentPresenter.requestComments(getRequestCommentUrl(), getRequestParams());
            }
        }
    }

    /**
     * Drops entries whose ad is no longer visible, then reports each newly visible ad once.
     * Example: map {A, B}, visible {B, C}: A is removed, B stays unreported, C is reported and
     * stored. No visible ads clears the map.
     */
    public void startAdClientShow(List<CardItemView> adBeans) {
        if (mAdClientShow == null) mAdClientShow = new ArrayMap<>();
        List<AdBean> feedAdList = queryCurrentDisplayAdItem(adBeans);
        if (feedAdList != null && !feedAdList.isEmpty()) {
            Iterator<Map.Entry<AdBean, Long>> iterator = mAdClientShow.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<AdBean, Long> pairs = iterator.next();
                boolean find = false;
                for (AdBean item : feedAdList) {
                    // Entries are matched by object identity, so a different bean with equal
                    // content counts as a new ad.
                    if (item == pairs.getKey()) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    iterator.remove();
                }
            }

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "startAdClientShowImpl feedAdList = " + feedAdList.size());
            }

            for (AdBean item : feedAdList) {
                if (mAdClientShow.containsKey(item)) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "startAdClientShowImpl containsKey item = " + item.getCreative_title());
                    }
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "startAdClientShowImpl sendAdClientShowStatistics item = " + item.getCreative_title());
                    }
                    item.setShowBoDanPlayList(isPlayListViewShow());
                    mAdClientShow.put(item, System.currentTimeMillis());
                    StatisticsDeliver.reportClientShow(item);
                }
            }

        } else {
            mAdClientShow.clear();
        }
    }

    /**
     * Hook that tags reported ads with whether the play list is showing; false here.
     */
    public boolean isPlayListViewShow() {
        return false;
    }

    public void stopAdClientShow() {
        if (mAdClientShow != null) {
            mAdClientShow.clear();
        }
    }

    @Override
    public void startCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.w("TAG", "clientShow", " startCalculateClientShow " + mIsHidden + " ： " + isForeground + " : " + mIsVisibleToUser);
        }
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            EventBus.getDefault().post(new ClientShowEvent(33, true));
        } else if (DebugLog.isDebug()) {
            DebugLog.w("TAG", "clientShow", " startCalculateClientShow ignore");
        }

        startCalculateCommentClientShow();
    }

    @Override
    public void stopCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.w("TAG", "clientShow", " stopCalculateClientShow");
        }
        EventBus.getDefault().post(new ClientShowEvent(33, false));
        stopCaculateCommentClientShow();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        laseScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            deliverRecommendVideoDisplayStatistics(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int i, int i2, int i3) {
        int positionCommentSection = PlaybackStats.getInstance().getPlaybackState();
        if (positionCommentSection < 0) {//为负表示尚未记录评论区位置
            positionCommentSection = FeedCardUtils.getFirstCommentPosition(mCardAdapter);
            if (positionCommentSection > 0 || isNobodyCommented()) //有评论或者无人评论的
                PlaybackStats.getInstance().setPlaybackState(positionCommentSection);
        }

        if (positionCommentSection > 0) {
            if (view.getLastVisiblePosition() >= positionCommentSection) {
                if (!PlaybackStats.getInstance().isViewCommented()) {
                    PlaybackStats.getInstance().startCommentView();
                }
            } else if (PlaybackStats.getInstance().getElapsedTime() > 0 && mBbMediaItem != null) {

                StatisticsReporter.reportCommentVViewDuration(mBbMediaItem, String.valueOf(getCommentSource()), PlaybackStats.getInstance().getElapsedTime());
                PlaybackStats.getInstance().resetStartTime();
                PlaybackStats.getInstance().setViewCommented(false);
            }
        }
        // Comment exposure is recalculated on every scroll callback.
        startCalculateCommentClientShow();
    }

    /**
     * Showing starts ad exposure, dwell timing and comment exposure; hiding stops all three.
     */
    public void onShowOrHidePlayerDetails(boolean isShow) {
        if (isShow) {
            startAdClientShow(FeedCardUtils.getVisibleCardViews(mListView));
            beginCommentAreaStatistic();  //评论页面停留时长埋点
            startCalculateCommentClientShow();
        } else {
            stopAdClientShow();
            endCommentAreaStatistic(); //评论页面停留时长埋点
            stopCaculateCommentClientShow();
        }
    }

    /**
     * 推荐视频展示统计
     *
     * @param listView
     */
    private void deliverRecommendVideoDisplayStatistics(AbsListView listView) {
        List<CardItemView> visibleCardItemViews = FeedCardUtils.getVisibleCardViews(listView);
        startAdClientShow(visibleCardItemViews);
        if (listView != null) {
            int first = listView.getFirstVisiblePosition();
            int count = listView.getLastVisiblePosition();
            for (int index = 0; index <= count - first; index++) {
                View itemView = listView.getChildAt(index);
                if (itemView instanceof CardItemView) {
                    CardItemView view = (CardItemView) itemView;
                    CardDataItemForMain item = view.getCardDataItem();
                    if (item != null && CardType.isDetailCardType((item.getCardType()))) {
                        BbMediaItem feedItem = item.getMediaItem();
                        if (feedItem != null) {
                            StatisticsReporter.getInstance().reportVideoClientShow(feedItem, "4", null,
                                    feedItem.getReason() == null ? null : feedItem.getReason().getRecType(), getMediaId(), item.getPosition() + "", null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inner class, so it reads this fragment's adapter and hooks: the more footer expands or
     * collapses temp items and resets the recorded comment position.
     */
    public class FragmentCardEventListener extends BaseCommentFragment.CommentCardEventListener {
        public FragmentCardEventListener(Activity act) {
            super(act);
        }

        @Override
        public void showBlockMoreMenu() {
            expandMoreRecommendVideos();
        }

        @Override
        public void hideBlockMoreMenu() {
            mCardAdapter.collapseTempItems();
            PlaybackStats.getInstance().setPlaybackState(-1);//重置下位置
        }

        @Override
        public void playVideo(CardDataItemForMain item, CardViewData cardViewData) {
            // In the base overrideExecutePlay returns false, so default play runs; a subclass
            // returning true takes over, and ad cards then build a video model from their ad bean.
            boolean isExecutedPlayer = overrideExecutePlay(item);
            if (!isExecutedPlayer) {
                super.playVideo(item, cardViewData);
            } else if (item.getAdBean() != null) {
                CardItemClickHandler.buildVideoModelFromSource(getContext(), true, item.getAdBean());
            }
        }

        // 显示广告web
        @Override
        public void onShowAdWebView(CardDataItemForMain itemForMain, CardViewData viewData) {
            // Ad web pages go to overrideShowPlayerAdWebViewDetails, which does nothing in the
            // base.
            overrideShowPlayerAdWebViewDetails(itemForMain);
        }


    }


}
