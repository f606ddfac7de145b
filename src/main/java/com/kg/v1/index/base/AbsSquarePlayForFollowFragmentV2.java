/*
 * Base fragment for a pull-to-refresh card feed that plays videos inline through an outer player
 * reached via OuterSquarePlayCooperation. It also tracks which cards are shown, schedules
 * auto-play and pre-caches images and items. List scroll-state changes post messages to
 * mWorkerHandler, and handleMessageImpl turns them into a delayed auto-play check, a client-show
 * recalculation with image pre-caching, or a one-second-delayed item pre-cache; refreshes that
 * finish while the list is idle post the same messages. Card clicks reach CardEventListenerImpl,
 * which stops the current play, records the item's data index in mCurrentPlayIndex and asks the
 * outer player to start; a user scroll that moves that index off screen stops it again. EventBus
 * registration in onCreate is undone in onDestroy.
 */
package com.kg.v1.index.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;

import com.lanveto.player.R;
import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v1.model.RecommendUserModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.card.CardEventListenerApi;
import com.pelteno.pulltorefresh.PullToRefreshAdapterViewBase;
import com.daldevik.miniplayer.MiniPlayerManager;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.BaseCardEventListener;
import app.card.click.CardAdapter;
import com.kg.v1.card.CardClickParam;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.follow.FollowCardView;
import app.home.feed.CardItemView;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.KeyboardActionEvent;
import app.account.ClientShowHelper;
import feature.FeatureSwitch;
import com.kg.v1.mine.CommentManager;
import com.kg.v1.player.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

import screen.AdScreenMetrics;
import report.ActionReporter;
import app.util6.ToastUtils;
import ed.DisplayItemPreCacheManager;
import ha.ConfigStore;
import lh.ImagePreCacheManager;

/**
 * Abstract fragment that is its own list scroll listener and is also the SquarePlayCallback handed
 * to the outer player by the play and squarePlay calls below.
 */
public abstract class AbsSquarePlayForFollowFragmentV2 extends AbsCardFragmentDefaultPullToRefreshForMain implements AbsListView.OnScrollListener, IBasePageFragment, SquarePlayCallback {

    /**
     * Sent on idle or touch-scroll to recompute client-show tracking and start image pre-caching;
     * handleMessageImpl dispatches it.
     */
    private static final int MSG_CLIENT_SHOW_ON_SCROLL_IDLE = 1537;//客户显示消息
    /**
     * Sent with a TIME_TS_ON_SCROLL_IDLE delay once the list settles, to pre-cache the items on
     * screen; every sender removes a pending copy first, so only the latest settle runs it.
     */
    private static final int MSG_TS_ON_SCROLL_IDLE = 1538;//滑动停止消息
    /**
     * Delay in milliseconds for MSG_TS_ON_SCROLL_IDLE, so a list that starts moving again within
     * one second cancels the item pre-cache.
     */
    private static final int TIME_TS_ON_SCROLL_IDLE = 1000;//停止时间


    private final String TAG = "AbsSquarePlayForFollowFragmentV2";

    /**
     * Created only in float play mode by initViewForFloat; it forwards pull-to-refresh scroll
     * changes to syncLocation while the play status is 1.
     */
    protected ScrollChangeListener mOnScrollChangeListner;//滑动监听

    private CardEventListenerImpl mCardEventListenerSquareImpl;
    private SquarePlayFragmentHelper mSquarePlayFragmentHelper;
    private ClientShowHelper mClientShowHelper;
    /**
     * Last state passed to onScrollStateChanged, starting at 0, which is SCROLL_STATE_IDLE;
     * onRefreshDataFinishForPreCache reads it to decide whether to pre-cache and auto-play right
     * after new data arrives.
     */
    private int mCurrentListScrollStatus = 0;//当前列表滑动状态
    /**
     * Bridge to the player that lives outside this fragment; it stays null until
     * setOuterSquarePlayCooperation injects it.
     */
    private OuterSquarePlayCooperation mOuterSquarePlayCooperation;
    /**
     * Adapter data-list index of the item last started by onPlay or onSquarePlay, or -1 when
     * stopPlay has reset it; onScrollForFloat compares it against the visible range.
     */
    private int mCurrentPlayIndex = -1;//当前播放索引

    /**
     * True from a touch-scroll start, or a clickToPullDownRefresh call, until the list goes idle;
     * only while it is true can scrolling the playing item out of view stop playback.
     */
    private boolean isScrollByUser = false;//是否正在滑动列表

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //客户端显示
        mClientShowHelper = new ClientShowHelper("5");
        // Helper built with true; checkAutoPlay uses it to choose and start the auto-play card
        // among the visible square-play views.
        mSquarePlayFragmentHelper = new SquarePlayFragmentHelper(true);
        // Paired with unregister in onDestroy; this registration is what delivers
        // onKeyboardActionEvent on the main thread.
        EventBus.getDefault().register(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Category name and page source are refreshed on every resume on the helper created in
        // onCreate.
        mClientShowHelper.setCategoryName(getCategoryTitle());
        mClientShowHelper.setPageSource("257");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only when float play mode is off: landscape stops client-show tracking, and any other
        // orientation restarts it.
        if (!FeatureSwitch.isFloatPlayMode()) {//和播放器合作
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                stopCalculateClientShow();
            } else {
                startCalculateClientShow();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every message this class sends, including the pending auto-play check 768, so none
        // of them runs after the view is gone.
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
            mWorkerHandler.removeMessages(768);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Only the SHOW action is handled; it scrolls the list so the playing card's video sits above
     * the keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardActionEvent(KeyboardActionEvent keyboardActionEvent) {
        if (keyboardActionEvent == KeyboardActionEvent.SHOW) {//显示
            moveVideoInScreen(true);
        }
    }


    /**
     * Subclasses call this once their list view exists, because initViewForFloat attaches the
     * scroll-change listener to mListView.
     */
    protected final void onCreateViewForPlayer() {
        initViewForFloat();
    }

    /**
     * Returns null when no outer player is attached; stopPlay and startCalculateClientShow use
     * this id to find the playing card.
     */
    protected String getCurrentPlayVideoId() {
        String feedId = null;
        if (mOuterSquarePlayCooperation != null) {
            feedId = mOuterSquarePlayCooperation.getCurrentPlayVideoId();
        }
        return feedId;
    }


    private void moveVideoInScreen() {
        moveVideoInScreen(false);
    }

    /**
     * Measures the playing card view's screen Y and compares it with the visible band between the
     * tab strip plus status bar and the screen bottom, then smooth-scrolls the list over 300 ms to
     * bring the video back inside that band.
     */
    private void moveVideoInScreen(boolean isKeyBoardIn) {
        View videoView = null;
        if (mOuterSquarePlayCooperation != null && mOuterSquarePlayCooperation.getPlayerCardItemView() != null) {
            videoView = mOuterSquarePlayCooperation.getPlayerCardItemView().getView();
        }
        // Nothing is moved when there is no player card view or the fragment has no context,
        // meaning it is not attached.
        if (videoView == null || getContext() == null) {
            return;
        }
        int[] location = new int[2];
        videoView.getLocationOnScreen(location);
        float tabStrip = mOuterSquarePlayCooperation.getViewPagerTabStripHeight();
        // Smallest screen Y at which the video's top is below both the tab strip and the status
        // bar.
        float videoViewCanSeeMinHeight = tabStrip + SystemProperty.getStatusBarHeight(getContext());
        // Screen Y of the video's bottom edge; without the keyboard, the margin_43 dimension is
        // added below it.
        float videoMinHeight = AdScreenMetrics.getVideoHeight() + location[1] + (isKeyBoardIn ? 0 : getContext().getResources().getDimension(R.dimen.margin_43));
        // Without the keyboard, the bottom main-tab height is added; with it, margin_45 is added
        // and the status bar height is subtracted instead.
        float videoMaxHeight =
                videoMinHeight + (isKeyBoardIn ? 0 : getContext().getResources().getDimension(R.dimen.kg_main_tab_height))
                        + (isKeyBoardIn ?
                        getContext().getResources().getDimension(R.dimen.margin_45) : 0)
                        - (isKeyBoardIn ? SystemProperty.getStatusBarHeight(getContext()) : 0);
        // Keyboard height counts only when the keyboard is in, so the screen-height comparison
        // below also covers the area the keyboard hides.
        float videoMaxHeightWithKeyBoard = (isKeyBoardIn ? SystemProperty.getKeyboardHeight(getContext()) : 0) + videoMaxHeight;
        // Top hidden: with the keyboard in, the distance lines up the video bottom plus margin_45
        // with the keyboard top; otherwise it moves the top to the visible minimum.
        if (location[1] < videoViewCanSeeMinHeight) {
            if (isKeyBoardIn) {
                baseListView.smoothScrollBy(
                        location[1] + AdScreenMetrics.getVideoHeight() + SystemProperty.getKeyboardHeight(getContext()) - AdScreenMetrics.getScreenHeight() + (int) getContext().getResources().getDimension(R.dimen.margin_45) - SystemProperty.getStatusBarHeight(getContext())
                        , 300);//键盘弹出唯一到与键盘齐平的位置
            } else {
                // The distance is negative here; for example, a minimum of 160 with the top at 40
                // gives -120, which moves the content down by 120 pixels.
                baseListView.smoothScrollBy((int) (location[1] - videoViewCanSeeMinHeight), 300);
            }
        } else if (videoMaxHeightWithKeyBoard > AdScreenMetrics.getScreenHeight()) {
            // Bottom hidden: the content scrolls up by the overflow; for example, 2000 against a
            // 1920-pixel screen scrolls by 80.
            baseListView.smoothScrollBy((int) ((videoMaxHeightWithKeyBoard - AdScreenMetrics.getScreenHeight())), 300);
        }

    }

    protected boolean isInPlayStatus() {
        if (mOuterSquarePlayCooperation != null) {
            return mOuterSquarePlayCooperation.isInPlayStatus();
        }
        return false;
    }

    @Override
    public boolean clickToPullDownRefresh(boolean fromPlayClick) {
        // Marks the coming scroll as user-driven, so the refresh scroll can stop a video that
        // leaves the visible range.
        isScrollByUser = true;
        return false;
    }

    @Override
    protected View createHeaderView() {
        // There is no list header, although onScroll still subtracts getHeaderViewsCount so
        // indexes stay data-list indexes.
        return null;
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

    @Override
    protected CardEventListenerApi getCardEventListener() {
        // Created lazily on the first call, bound to the activity at that moment, and then reused
        // for every card.
        if (mCardEventListenerSquareImpl == null) {
            mCardEventListenerSquareImpl = new CardEventListenerImpl(getActivity());
        }
        return mCardEventListenerSquareImpl;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Subtracting the header count makes firstVisibleItem a data-list index comparable with
        // mCurrentPlayIndex.
        onScrollForFloat(view, firstVisibleItem - baseListView.getHeaderViewsCount(), visibleItemCount, totalItemCount);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setOuterSquarePlayCooperation(OuterSquarePlayCooperation outerSquarePlayCooperation) {
        mOuterSquarePlayCooperation = outerSquarePlayCooperation;
    }

    @Override
    public void simpleCmdFromOuterSquare(int cmd) {
        // Handled only in float play mode. Command 3 restarts client-show tracking when the play
        // status is 1 and stops it otherwise, and command 2305 scrolls the playing video into
        // view; other commands do nothing.
        if (FeatureSwitch.isFloatPlayMode()) {//浮层播放器
            if (cmd == 3) {
                if (PlayStatusManager.getInstance().getPlayStatus() == 1) {
                    startCalculateClientShow();
                } else {
                    stopCalculateClientShow();
                }
            } else if (cmd == 2305) {
                moveVideoInScreen();
            }
        }
    }

    @Override
    public int getPaddingSizeForPlayerView() {
        // The outer player uses the follow-card top user row height as its padding.
        return (int) getResources().getDimension(R.dimen.follow_feed_top_user_ui_height);
    }

    @Override
    public void safeStopPlay(int exitType) {
        // Clears the play state first, then calls changeScreenOrientation with false on the
        // activity.
        stopPlay(exitType);
        CommonTools.changeScreenOrientation(getActivity(), false);
    }

    @Override
    public void loadData(boolean isLoadingMore) {

    }

    @Override
    public void setPageDataModel(PageDataModel pageDataModel) {

    }

    /**
     * Finds the playing card through the outer player's current video id and clears its
     * square-play item, resets mCurrentPlayIndex, and then tells the outer player to stop and sets
     * its tab strip height with 1; the id is read before the stop call.
     */
    protected void stopPlay(int exitType) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "stopPlay mCurrentPlayIndex = " + mCurrentPlayIndex);
        }
        if (mCardAdapter != null) {
            CardDataItemForMain dataItemForMain = null;
            dataItemForMain = mCardAdapter.getItemByVideoId(getCurrentPlayVideoId());
            if (DebugLog.isDebug()) {
                DebugLog.d("CardDataItemForMain", "square stop " + dataItemForMain);
            }
            if (dataItemForMain != null) {
                dataItemForMain.setSquarePlayItem((BbMediaItem) null);
            }
        }
        mCurrentPlayIndex = -1;
        if (mOuterSquarePlayCooperation != null) {
            mOuterSquarePlayCooperation.stopPlay(exitType);
            mOuterSquarePlayCooperation.updateViewPagerTabStripHeight(1);
        }

    }

    private void initViewForFloat() {
        // The scroll-change listener is attached only in float play mode; in other modes, only
        // onScroll reaches onScrollForFloat.
        if (FeatureSwitch.isFloatPlayMode()) {//和播放器合作
            mOnScrollChangeListner = new ScrollChangeListener(this);//滑动监听
            mListView.setOnScrollChangeListener(mOnScrollChangeListner);
        }
    }

    protected void syncLocation() {
        if (mOuterSquarePlayCooperation != null) {
            mOuterSquarePlayCooperation.syncLocation();
        }
    }

    /**
     * 滑动过程中监听
     *
     * @param view
     * @param firstVisibleItem （第一个能显示的item索引）
     * @param visibleItemCount （显示的items总数，滑动的过程中方便统计该页面的显示量）
     * @param totalItemCount   （item总数）
     */
    private void onScrollForFloat(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isScrollByUser) {
            // Example: a first visible index of 4 with 3 visible items covers 4 to 6, so a playing
            // index of 3 or 7 stops play with exit type 1; scrolls that are not user-driven never
            // stop it.
            if (mCurrentPlayIndex != -1 && (mCurrentPlayIndex < firstVisibleItem || (mCurrentPlayIndex >= firstVisibleItem + visibleItemCount))) {//用户滑动页面
                safeStopPlay(1);
            }
        }
        // In float mode with play status 1, the floating player is repositioned on every scroll
        // callback.
        if (FeatureSwitch.isFloatPlayMode()) {//和播放器合作
            if (PlayStatusManager.getInstance().getPlayStatus() == 1) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onScrollForFloat ");
                }
                syncLocation();
            }
        }
    }


    /**
     * 滚动状态改变
     *
     * @param view
     * @param scrollState SCROLL_STATE_IDLE = 0;
     *                    SCROLL_STATE_TOUCH_SCROLL = 1;
     *                    SCROLL_STATE_FLING = 2;
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch-scroll sets the user flag and idle clears it; fling leaves the flag unchanged, so
        // a fling that follows a drag still counts as user-driven.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//手指在滑动
            isScrollByUser = true;//手动滑动
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//滑动停止
            isScrollByUser = false;
        }
        // Stored for onRefreshDataFinishForPreCache, which acts only when this is idle.
        mCurrentListScrollStatus = scrollState;
        {
            // Any pending item pre-cache and auto-play check are dropped on every state change, so
            // they run only after the final settle.
            mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
            //删除自动播放的回调
            mWorkerHandler.removeMessages(768);
        }
        // Idle and touch-scroll both recompute client show immediately; fling does not.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                {
                    //滑动停止自动播放
                    autoPlayDelay(4, true);
                    // The auto-play check with position 4 runs after 100 ms and the item pre-cache
                    // after 1000 ms; both are cancelled if scrolling resumes first.
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_TS_ON_SCROLL_IDLE, TIME_TS_ON_SCROLL_IDLE);
                }
            }
        }
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // The auto-play message carries the position that autoPlayDelay placed in arg1; any other
        // code goes to the base class.
        if (msg.what == 768) {
            int position = msg.arg1;
            checkAutoPlay(position);
        } else if (msg.what == MSG_CLIENT_SHOW_ON_SCROLL_IDLE) {
            startCalculateClientShow();
            executePreCacheImage();
        } else if (msg.what == MSG_TS_ON_SCROLL_IDLE) {
            // The base class collects the media items on screen and hands them to the shared
            // pre-cache manager.
            List<BbMediaItem> ids = super.findCurrentDisplayItemIdsForPreCache();
            DisplayItemPreCacheManager.getInstance().preCache(ids);
        } else {
            super.handleMessageImpl(msg);
        }
    }


    @Override
    protected void onRefreshDataFinishForPreCache() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "on refresh data finish");
        }
        // Acts only when the list is idle after a refresh or load-more; if the list is moving,
        // onScrollStateChanged sends these once it stops.
        if (mCurrentListScrollStatus == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 当滑动停止的时候下拉刷新或上拉加载后当前用户可见的item，进行预取
            mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_TS_ON_SCROLL_IDLE, TIME_TS_ON_SCROLL_IDLE);
        }

        // Client show is recomputed at once, and auto-play is checked with position 5 after the
        // usual 100 ms.
        if (mCurrentListScrollStatus == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mWorkerHandler.removeMessages(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);

            autoPlayDelay(5, true);
        }
    }

    /**
     * 滚动监听类
     */
    public static class ScrollChangeListener implements PullToRefreshAdapterViewBase.OnScrollChangeListener {

        /**
         * Fragment whose syncLocation is called; the constructor sets it once.
         */
        AbsSquarePlayForFollowFragmentV2 fragment;

        public ScrollChangeListener(AbsSquarePlayForFollowFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollChange() {
            // Same check as onScrollForFloat, but driven by pull-to-refresh scroll-change events
            // rather than the list's own onScroll.
            if (FeatureSwitch.isFloatPlayMode()) {//和播放器合作
                if (PlayStatusManager.getInstance().getPlayStatus() == 1) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d("AbsSquarePlayForFollowFragmentV2", "onScrollChange ");
                    }
                    fragment.syncLocation();
                }
            }
        }
    }

    /**
     * 获取Tab的标题，用于客户显示
     *
     * @return
     */
    private String getCategoryTitle() {
        // Fixed tab title used as the tracking helper's category name and in debug logs.
        return "关注";
    }

    /**
     * tab逻辑退出计算客户显示
     */
    @Override
    protected void stopCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " stopCalculateClientShow ");
        }
        // Tracking stops and a ClientShowEvent with 5 and false is posted only when the adapter
        // holds at least one card; with an empty list nothing happens.
        if (mClientShowHelper != null && mCardAdapter != null && mCardAdapter.getCount() > 0) {
            mClientShowHelper.stopMediaShowTracking();
            EventBus.getDefault().post(new ClientShowEvent(5, false));
        }

    }


    /**
     * 从后台到前台或者页面滑动后需要重新计算客户端显示
     */
    @Override
    protected void startCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow ");
        }
        // Runs only when the fragment is not hidden, is in the foreground, is visible to the user
        // and holds cards; otherwise it just logs and skips.
        if (mClientShowHelper != null && !mIsHidden && isForeground && mIsVisibleToUser && mCardAdapter != null && mCardAdapter.getCount() > 0) {
            String currentPlayVedioId = null;
            if (mOuterSquarePlayCooperation != null) {
                currentPlayVedioId = mOuterSquarePlayCooperation.getCurrentPlayVideoId();
            }
            // The lookup receives the current play video id together with the request, which may
            // be null when no outer player is attached.
            List<CardItemView> items = super.findCurrentDisplayItemForClientShow(currentPlayVedioId);
            mClientShowHelper.calculateClientShow(items);
            // Only the first on-screen follow card's recommended-user group is examined.
            List<CardItemView> itemsRec = findCurrentDisplayRecUserItemForClientShow();
            if (!CollectionUtil.empty(itemsRec)) {
                CardItemView cardItemView = itemsRec.get(0);
                CardDataItemForMain cardDataItemForMain = cardItemView.getCardDataItem();
                if (cardDataItemForMain != null) {
                    RecommendUserModel recommendUserModel = cardDataItemForMain.getRecommendUserModel();
                    if (recommendUserModel != null && !CollectionUtil.empty(recommendUserModel.getUserList())) {
                        String value = ConfigStore.getInstance().getString("FollowFeedIsShow", null);
                        // Reports once per recommendation id. The last reported id is kept under
                        // FollowFeedIsShow, so scrolling over the same group again reports
                        // nothing, while a new id reports action 2 and replaces the stored one.
                        if (value == null || !TextUtils.equals(value, recommendUserModel.getRecommendId())) {
                            if (DebugLog.isDebug()) {
                                DebugLog.d("onClickFollowRecommentShow", "======");
                            }
                            ConfigStore.getInstance().putString("FollowFeedIsShow", recommendUserModel.getRecommendId());
                            ActionReporter.getInstance().reportAction(2);
                        }
                    }
                }
            }
            // Posted after every accepted calculation, whether or not a recommendation was
            // reported.
            EventBus.getDefault().post(new ClientShowEvent(5, true));
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow ignore");
            }
        }
    }


    /**
     * 条目对用户可见或隐藏
     *
     * @param position
     * @param userVisible
     */
    @Override
    protected void onPageVisibleForUser(int position, boolean userVisible) {
        // Becoming visible schedules an auto-play check for this position; becoming hidden only
        // cancels a pending one.
        autoPlayDelay(position, userVisible);
    }


    /**
     * 延时检测自动播放过程
     *
     * @param position
     * @param visibleToUser
     */
    protected void autoPlayDelay(int position, boolean visibleToUser) {
        // Does nothing before the handler exists. A pending check is always removed, so a burst of
        // calls collapses into one check 100 ms after the last visible call.
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(768);
            if (visibleToUser) {
                Message msg = mWorkerHandler.obtainMessage(768);
                msg.arg1 = position;
                mWorkerHandler.sendMessageDelayed(msg, 100L);
            }
        }
    }


    /**
     * 当前界面是否允许自动播放
     *
     * @return
     */
    protected boolean currentUiAllowAutoPlay() {
        // Hook for subclasses; returning false makes checkAutoPlay skip.
        return true;
    }


    /**
     * 检测自动播放过程
     */
    private void checkAutoPlay(int position) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "checkAutoPlay", getCategoryTitle());
        }
        // Same visibility gate as client show, plus currentUiAllowAutoPlay; the helper then scans
        // the list's visible square-play card views and plays through the outer cooperation.
        if (!mIsHidden && isForeground && mIsVisibleToUser && currentUiAllowAutoPlay() && mCardAdapter != null && mCardAdapter.getCount() > 0) {
            List<CardItemView> views = SquarePlayFragmentHelper.findSquarePlayItemViews(baseListView);
            mSquarePlayFragmentHelper.autoPlay(mOuterSquarePlayCooperation, views, false);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "checkAutoPlay", getCategoryTitle() + " startCalculateClientShow ignore");
            }
        }
    }

    @Override
    protected void onRequestDataStart() {
        // A new request cancels all outstanding image pre-caches before its results arrive.
        cancelPreCacheImage();
    }


    /**
     * 图片预加载
     */
    @Override
    protected void onRequestDataFinish(List<CardDataItemForMain> dataList) {
        // Null or empty results leave nothing to pre-cache.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // 只取前5条数据进行图片预加载
        List<CardDataItemForMain> realItems = new ArrayList<CardDataItemForMain>();
        // The counter stops the copy after five items; with three results, all three are kept.
        int realItemCount = 5;
        for (CardDataItemForMain item : dataList) {
            realItems.add(item);
            realItemCount--;
            if (realItemCount <= 0) {
                break;
            }
        }
        // The base lookup turns those items into image keys, and the pre-cache itself is posted to
        // run on the main thread.
        final List<String> preCacheIds = super.findCurrentDisplayItemIdsForImagePreCache(realItems);

        if (preCacheIds != null && !preCacheIds.isEmpty()) {
            UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    executePreCacheImage(preCacheIds);
                }
            });

        }

    }

    /**
     * Scroll-idle variant that pre-caches images for whatever is currently on screen.
     */
    private void executePreCacheImage() {
        List<String> preCacheImageUrlList = super.findCurrentDisplayItemIdsForImagePreCache();
        executePreCacheImage(preCacheImageUrlList);
    }

    private void executePreCacheImage(List<String> preCacheImageUrlList) {
        // Skips while the fragment is not added, because the manager receives this fragment; empty
        // strings are skipped one by one.
        if (preCacheImageUrlList != null && !preCacheImageUrlList.isEmpty() && isAdded()) {
            for (String string : preCacheImageUrlList) {
                if (!TextUtils.isEmpty(string)) {
                    ImagePreCacheManager.getInstance().preCache(this, string);
                }
            }
        }
    }

    private void cancelPreCacheImage() {
        ImagePreCacheManager.getInstance().cancelAll();
    }


    /**
     * 查找当前屏幕内的推荐用户数据项（不带视频播放）
     *
     * @return
     */
    protected List<CardItemView> findCurrentDisplayRecUserItemForClientShow() {
        // Walks child views 0 to the last visible position minus the first and keeps only
        // FollowCardView children; for example, positions 10 to 13 check children 0 to 3.
        int firstVisibleItemIndex = baseListView.getFirstVisiblePosition();
        int lastVisiblePostion = baseListView.getLastVisiblePosition();
        //搜索过滤后的所有cardItem
        List<CardItemView> cardItemViews = new ArrayList<CardItemView>();
        View child = null;
        for (int i = 0; i <= lastVisiblePostion - firstVisibleItemIndex; i++) {
            child = baseListView.getChildAt(i);
            if (child instanceof CardItemView) {
                if (child instanceof FollowCardView) {
                    CardItemView cardItemView = (CardItemView) child;
                    if (child != null) {
                        cardItemViews.add(cardItemView);
                    }
                }
            }
        }
        return cardItemViews;
    }


    /**
     * 查找当前屏幕内的广告数据项（不带视频播放）
     *
     * @return
     */
    protected List<CardItemView> findCurrentDisplayAdItemForClientShow() {
        // Keeps ad cards that carry ad data and whose top edge on screen lies between minHeight
        // and maxHeight, adding each view at most once.
        int firstVisibleItemIndex = baseListView.getFirstVisiblePosition();
        int lastVisiblePostion = baseListView.getLastVisiblePosition();
        //搜索过滤后的所有cardItem
        List<CardItemView> cardItemViews = new ArrayList<CardItemView>();
        View child = null;
        int[] location = new int[2];
        // The lower bound lets a card start up to 9/32 of the screen width above the screen top,
        // offset by the tab strip height; for example, a width of 1080 gives -303 plus the strip.
        int minHeight = -AdScreenMetrics.getScreenWidth() * 9 / 32 + (int) getResources().getDimension(R.dimen.kg_pager_sliding_tab_strip_height);
        // The upper bound is the screen height minus the same 9/32 of width and the main-tab
        // height; for example, 1920 by 1080 gives 1617 minus the tab.
        int maxHeight = AdScreenMetrics.getScreenHeight() - AdScreenMetrics.getScreenWidth() * 9 / 32 - (int) getResources().getDimension(R.dimen.kg_main_tab_height);
        for (int i = 0; i <= lastVisiblePostion - firstVisibleItemIndex; i++) {
            child = baseListView.getChildAt(i);
            if (child instanceof CardItemView) {
                CardItemView cardItemView = (CardItemView) child;
                child.getLocationOnScreen(location);
                if (location[1] >= minHeight && location[1] < maxHeight) {
                    if (CardType.isAd(cardItemView.getCardDataItem().getCardType())
                            && cardItemView.getCardDataItem().getAdData() != null) {
                        if (!cardItemViews.contains(cardItemView)) {
                            cardItemViews.add(cardItemView);
                        }
                    }
                }
            }
        }
        return cardItemViews;
    }


    /**
     * Inner class so its click handlers can reach the fragment's outer player, adapter and play
     * index.
     */
    private class CardEventListenerImpl extends BaseCardEventListener {


        CardEventListenerImpl(Activity activity) {
            super(activity);
        }

        /**
         * 用户头像点击
         *
         * @param cardDataItemForMain
         * @param cardClickParam
         */
        @Override
        protected void onUserAvatarClick(CardDataItemForMain cardDataItemForMain, CardClickParam cardClickParam) {
            // Any running inline play is stopped before the base class handles the click; the
            // reported user comes from the video's user, or from the card's own user when it has
            // no video.
            stopSquarePlay();
            if (cardDataItemForMain != null) {
                BbMediaItem videoInfo = cardDataItemForMain.getMediaItem();
                BbMediaUser userInfo = null;
                if (videoInfo == null) {
                    userInfo = cardDataItemForMain.getMediaUser();
                } else {
                    userInfo = videoInfo.getUser();
                }
                if (userInfo != null) {
                    ActionReporter.getInstance().reportUserAction(userInfo.getUserId(), 3);
                }
            }
            super.onUserAvatarClick(cardDataItemForMain, cardClickParam);
        }



        @Override
        protected void stopSquarePlay() {
            if (mOuterSquarePlayCooperation != null) {
                mOuterSquarePlayCooperation.simpleCmd(0);
            }
        }


        @Override
        protected void onPlay(CardDataItemForMain itemForMain, CardClickParam clickParam) {
            stopSquarePlay();
            // An open mini player is closed before the outer player starts the new video.
            if (FeatureSwitch.isMiniPlayerEnabled()) {//小窗口
                if (MiniPlayerManager.getInstance().isShowing()) {
                    MiniPlayerManager.getInstance().close();
                }
            }
            if (mOuterSquarePlayCooperation != null) {
                // Index in the adapter data list, or -1 from indexOf if the item is absent, which
                // leaves the scroll-out check inactive.
                mCurrentPlayIndex = ((CardAdapter) mCardAdapter).getDataList().indexOf(itemForMain);
                mOuterSquarePlayCooperation.updateViewPagerTabStripHeight(3);
                mOuterSquarePlayCooperation.play(itemForMain, clickParam, null, AbsSquarePlayForFollowFragmentV2.this);
            }
        }

        @Override
        protected void onSquarePlay(CardDataItemForMain cardDataItemForMain, CardClickParam cardClickParam) {
            stopSquarePlay();
            // When the mini player is showing, the video goes to it instead, and no inline play or
            // index update happens.
            if (FeatureSwitch.isMiniPlayerEnabled()) {//小窗口
                if (MiniPlayerManager.getInstance().isShowing()) {
                    MiniPlayerManager.getInstance().play(cardDataItemForMain.getMediaItem());
                    return;
                }
            }

            if (mOuterSquarePlayCooperation != null) {
                mCurrentPlayIndex = ((CardAdapter) mCardAdapter).getDataList().indexOf(cardDataItemForMain);
                mOuterSquarePlayCooperation.updateViewPagerTabStripHeight(3);
                mOuterSquarePlayCooperation.squarePlay(cardDataItemForMain, cardClickParam, null, AbsSquarePlayForFollowFragmentV2.this);
                // Only the two simplified square-play card types scroll the video into view after
                // play starts, and only when the click flag is not -2049.
                if ((cardDataItemForMain.getCardType() == CardType.SimplifySquarePlay1 || cardDataItemForMain.getCardType() == CardType.SimplifySquarePlayFollow) && cardClickParam.getClickFlag() != -2049) {
                    moveVideoInScreen();
                }
            }
        }


        @Override
        protected void onPausePlay(CardDataItemForMain cardDataItemForMain, CardClickParam cardClickParam) {
            if (mOuterSquarePlayCooperation != null) {
                // Pause is forwarded to the outer player as command 3; mCurrentPlayIndex is kept.
                mOuterSquarePlayCooperation.simpleCmd(3);
            }
        }

        @Override
        protected void onSendComment(CardDataItemForMain cardDataItemForMain, CardClickParam cardClickParam) {
            if (cardDataItemForMain != null && cardClickParam != null) {
                // Requires the click extra to be a String, used as the track id for sendComment;
                // an online VideoModel is built from the media item's ids, statistics source and,
                // if present, its title.
                if (cardClickParam.getExtra() != null) {
                    if (cardClickParam.getExtra() instanceof String) {
                        String xmdtrackid = (String) cardClickParam.getExtra();
                        BbMediaItem v3VideoModel = cardDataItemForMain.getMediaItem();
                        if (v3VideoModel != null) {
                            VideoModel videoModel = new VideoModel(VideoType.OnlineVideo);
                            videoModel.setVideoId(v3VideoModel.getVideoId());
                            videoModel.setContentId(v3VideoModel.getContentId());
                            videoModel.setStatisticsSource(v3VideoModel.getStatisticsSource());
                            if (v3VideoModel.getBasic() != null && v3VideoModel.getBasic().getTitle() != null) {
                                videoModel.setTitle(v3VideoModel.getBasic().getTitle());
                            }
                            CommentManager.CommentCallback commentCallback = new CommentManager.CommentCallback() {
                                @Override
                                public void onFail(Object o) {
                                    // The failure payload is cast to String and shown as the toast
                                    // text.
                                    showCommentError((String) o);
                                }

                                @Override
                                public Object getDefaultValue() {
                                    return getDefaultComment();
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    showCommentSuccess((String) o);
                                }

                                public void showCommentSuccess(String message) {
                                    // Success shows fixed text, whatever message was passed in.
                                    ToastUtils.getInstance().showToast(AbsSquarePlayForFollowFragmentV2.this.getContext(), "评论成功");
                                }

                                public void showCommentError(String message) {
                                    ToastUtils.getInstance().showToast(AbsSquarePlayForFollowFragmentV2.this.getContext(), message);
                                }

                                public String getDefaultComment() {
                                    return null;
                                }
                            };
                            CommentManager.sendComment(xmdtrackid, videoModel, null, null, commentCallback);
                        }
                    }
                }
            }
        }
    }
}
