/*
 * Base list fragment that plays videos inline in its card feed through an external
 * FloatPlayerController, and ties list scrolling to playback, impression tracking, auto-play and
 * pre-caching. Scroll callbacks post messages to the worker handler, and handleMessageImpl
 * processes them: touch or idle states queue an impression recount, and idle also queues an
 * auto-play check and a delayed media pre-cache. Card clicks arrive through the inner
 * CardEventListener, which records mCurrentPlayIndex and hands the card to the controller. If the
 * user scrolls that card out of view, playback stops. mCurrentPlayIndex, isScrollByUser and the
 * controller form the shared state, and onCreateViewForPlayer must run for player position syncing
 * on scroll change to be installed.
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
import com.lanveto.util.Unobfuscatable;
import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.card.CardEventListenerApi;
import com.pelteno.pulltorefresh.PullToRefreshAdapterViewBase;
import com.daldevik.miniplayer.MiniPlayerManager;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.BaseCardEventListener;
import com.kg.v1.card.CardClickParam;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import app.home.feed.CardItemView;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.PlayControlEvent;
import app.account.ClientShowHelper;
import feature.FeatureSwitch;
import com.kg.v1.mine.CommentManager;
import com.kg.v1.player.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import screen.AdScreenMetrics;
import app.util6.ToastUtils;
import report.ActionReporter;
import app.precache4.PreCacheController;
import feed.FeedPageCallback;
import player.FloatPlayerController;
import lh.ImagePreCacheManager;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.thread.UIHandlerUtils;

public abstract class AbsSquarePlayFragmentV2 extends AbsCardFragmentDefaultPullToRefreshForMain implements AbsListView.OnScrollListener,
        Unobfuscatable, IBasePageFragment, FeedPageCallback {

    private final String TAG = "AbsSquarePlayFragmentV2";
    /**
     * Created lazily by getCardEventListener, so one listener instance serves the page for its
     * lifetime.
     */
    private CardEventListener mCardEventListenerSquareImpl;
    /**
     * This class reads the impression tracker but never assigns it, so it must be set from
     * outside; while it is null, the null checks skip all impression tracking.
     */
    public ClientShowHelper mClientShowHelper;
    /**
     * Controller that owns the actual playback; calls into it are guarded by null checks, so the
     * page behaves as a plain list until setOuterSquarePlayCooperation supplies one.
     */
    protected FloatPlayerController mOuterSquarePlayCooperation;
    /**
     * One-shot flag set by setCheckAutoPlayTime; the next type-1 auto-play request uses a 1500 ms
     * delay instead of 100 ms and clears it.
     */
    private boolean mEntryPublish;
    /**
     * Last state seen by onScrollStateChanged; onRefreshDataFinishForPreCache re-posts its idle
     * work only for SCROLL_STATE_IDLE. The initial 0 equals SCROLL_STATE_IDLE, so a refresh before
     * any scroll counts as idle.
     */
    private int mCurrentListScrollStatus = 0;
    /**
     * Index of the playing card in mCardAdapter's data list, or -1 when nothing plays;
     * onScrollForFloat compares it with header-adjusted visible positions.
     */
    protected int mCurrentPlayIndex = -1;

    /**
     * True while a touch scroll, or a fling that followed one, moves the list, or after
     * clickToPullDownRefresh; only then does scrolling the playing card off screen stop playback.
     */
    private boolean isScrollByUser = false;

    public AbsSquarePlayFragmentV2(){
    }

    /**
     * Auto-play chooser created in onCreate; checkAutoPlay uses it to pick a visible card to play.
     */
    private SquarePlayFragmentHelper mSquarePlayFragmentHelper;
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        mIsCreated = true;
        mSquarePlayFragmentHelper = new SquarePlayFragmentHelper(false);
    }

    /**
     * When the page tracks impressions, pushes the page name (debug builds only) and the
     * statistics channel id into the tracker before super.onResume() runs.
     */
    @Override
    public void onResume(){
        if (DebugLog.isDebug() && mClientShowHelper != null && isNeedClientShow()) {
            mClientShowHelper.setPageName(getCategoryTitle());
        }

        if (mClientShowHelper != null && isNeedClientShow()) {
            mClientShowHelper.setChannelId(getCategoryIdForStatistics());
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " onResume");
        }
        super.onResume();
    }

    /**
     * Arms mEntryPublish so the next type-1 autoPlayDelay waits 1500 ms instead of 100 ms; the
     * flag is cleared when used.
     */
    public void setCheckAutoPlayTime() {
        mEntryPublish = true;
    }

    /**
     * Rotation drives impression counting only when square play is disabled: landscape stops it,
     * any other orientation restarts it. With square play enabled, command 3 in
     * simpleCmdFromOuterSquare does this instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!FeatureSwitch.isSquarePlayEnabled()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                stopCalculateClientShow();
            } else {
                startCalculateClientShow();
            }
        }
    }

    /**
     * Drops queued impression, pre-cache and auto-play (768) messages so none reaches
     * handleMessageImpl after the list view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
            mWorkerHandler.removeMessages(768);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Used only in log text and in the debug-only page name; the default is null.
     */
    protected String getCategoryTitle(){
        return null;
    }

    /**
     * Empty hook; the card listener calls it before removeCardItem when a card is deleted.
     */
    protected void removeFeedTopCard() {}

    protected boolean isInPlayStatus(){
        return mOuterSquarePlayCooperation != null && mOuterSquarePlayCooperation.isDataInPlayStatus();
    }

    /**
     * Runs as a later message on the worker handler rather than inline. It re-finds the playing
     * card by video id, refreshes mCurrentPlayIndex from the data list and lets the controller
     * re-attach to the card's view; it does nothing when no view is found for the card.
     */
    protected void onRemove() {
        mWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CardDataItemForMain cardDataItem = mCardAdapter.findItemById(getCurrentPlayVideoId());
                CardItemView cardItemView = AbsSquarePlayFragmentV2.super.findSpecialCardItemView(cardDataItem);
                if (cardItemView != null) {
                    mCurrentPlayIndex = mCardAdapter.getDataList().indexOf(cardDataItem);
                    if (mOuterSquarePlayCooperation != null) {
                        mOuterSquarePlayCooperation.updateSyncView(cardDataItem, cardItemView);
                    }
                }
            }
        }, 0);
    }

    /**
     * Subclasses call this while creating their view; it is the only place the scroll-change
     * listener that keeps the player aligned with the list gets installed.
     */
    protected final void onCreateViewForPlayer() {
        initViewForFloat();
    }



    /**
     * Marks the list movement that follows as user-driven, so onScrollForFloat may stop a player
     * that ends up out of view.
     */
    @Override
    public boolean clickToPullDownRefresh(boolean smoothScrollFirst){
        isScrollByUser = true;
        return false;
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    public boolean isCanLoadMore() {
        return true;
    }

    @Override
    public boolean isPullModeBoth() {
        return true;
    }

    @Override
    public CardEventListenerApi getCardEventListener() {
        if (mCardEventListenerSquareImpl == null) {
            mCardEventListenerSquareImpl = new CardEventListener(getActivity());
        }
        return mCardEventListenerSquareImpl;
    }

    /**
     * Subtracts the header view count so positions match indexes in the adapter's data list, the
     * same space as mCurrentPlayIndex. For example, with one header and firstVisibleItem 4,
     * onScrollForFloat receives 3.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onScroll ");
        }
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
    public void setOuterSquarePlayCooperation(FloatPlayerController outerSquarePlayCooperation) {
        mOuterSquarePlayCooperation = outerSquarePlayCooperation;
    }

    /**
     * Stops playback, then calls CommonTools.changeScreenOrientation with false on the host
     * activity; onScrollForFloat uses this with reason 1.
     */
    @Override
    public void safeStopPlay(int reason) {
        stopPlay(reason);
        CommonTools.changeScreenOrientation(getActivity(), false);
    }

    /**
     * Acts only when square play is enabled. Command 3 starts impression counting if
     * PlayStatusManager reports status 1 and stops it otherwise; command 2305 scrolls the player
     * card into view; other commands are ignored.
     */
    @Override
    public void simpleCmdFromOuterSquare(int cmd, Bundle bundle) {
        if (FeatureSwitch.isSquarePlayEnabled()) {
            if (cmd == 3) {
                if (PlayStatusManager.getInstance().getStatus() == 1) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "clientShow", "simpleCmdFromOuterSquare PlayViewStatusInListView");
                    }
                    startCalculateClientShow();
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "clientShow", "simpleCmdFromOuterSquare not PlayViewStatusInListView");
                    }
                    stopCalculateClientShow();
                }
            } else if (cmd == 2305) {
                moveVideoInScreen();
            }
        }
    }

    @Override
    public int getPaddingSizeForPlayerView() {
        return 0;
    }

    /** The card after the playing one in this page's list (the playing one when it is last). */
    @Override
    public CardDataItemForMain findNextPlayItem() {
        return mCardAdapter != null ? mCardAdapter.getNextItemById(getCurrentPlayVideoId()) : null;
    }

    /** A card banner ad is requested only for a video card this page holds. */
    @Override
    public boolean allowRequestCardBannerAd(String mediaId) {
        CardDataItemForMain data = mCardAdapter != null ? mCardAdapter.findItemById(mediaId) : null;
        return data != null && data.getMediaItem() != null;
    }

    /**
     * The playing card is looked up before the controller is told to stop, because its id comes
     * from the controller. mCurrentPlayIndex is reset to -1 whether or not a card was found.
     */
    protected void stopPlay(int reason) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "stopPlay mCurrentPlayIndex = " + mCurrentPlayIndex);
        }
        if (mCardAdapter != null) {
            CardDataItemForMain cardDataItem = mCardAdapter.findItemById(getCurrentPlayVideoId());
            if (DebugLog.isDebug()) {
                DebugLog.d("CardDataItemForMain", "square stop " + cardDataItem);
            }
            if (cardDataItem != null) {
                cardDataItem.setPlayMediaItem((BbMediaItem) null);
            }
        }
        mCurrentPlayIndex = -1;
        if (mOuterSquarePlayCooperation != null) {
            mOuterSquarePlayCooperation.stopPlay(reason);
        }
    }

    /**
     * Null when no controller is attached; callers pass the result straight to adapter lookups by
     * id.
     */
    protected String getCurrentPlayVideoId(){
        return mOuterSquarePlayCooperation != null ? mOuterSquarePlayCooperation.getCurrentPlayVideoId() : null;
    }

    private void moveVideoInScreen() {
        moveVideoInScreen(false);
    }

    /**
     * 把小屏幕移动到屏幕内进行播放
     *
     * @param isShowKeyboardScene 是否为显示键盘的场景(将键盘高度考虑进去)
     */
    public void moveVideoInScreen(boolean isShowKeyboardScene) {
        // Needs the controller's player card view; without a controller or view, nothing scrolls.
        View itemView = mOuterSquarePlayCooperation != null && mOuterSquarePlayCooperation.getPlayerCardItemView() != null ? mOuterSquarePlayCooperation.getPlayerCardItemView().getView()
                : null;
        if (itemView != null) {
            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            // The tab strip and the status bar together cover the top of the screen, so a card
            // whose top is above their combined height is partly hidden.
            float tabHeight = mOuterSquarePlayCooperation.getViewPagerTabStripHeight();
            // item top 位置可见性
            float itemTopVisibility = location[1] - (tabHeight + SystemProperty.getStatusBarHeight(getContext()));
            // Example for the top check: card top at screen y 100, tab strip 120 and status bar 60
            // give itemTopVisibility 100 - 180 = -80. The list is then smooth-scrolled by -80 over
            // 300 ms, which moves the card down so its top sits just under the tab strip.
            float itemHeight = getContext().getResources().getDimension(R.dimen.margin_43);
            float bottomHeight = getContext().getResources().getDimension(R.dimen.kg_main_tab_height);
            // Without the keyboard, the card's bottom is estimated as
            // AdScreenMetrics.getTopHeight() plus the card's y plus margin_43, and the main tab
            // bar height is then added. With the keyboard, margin_43 and the tab bar are left out,
            // and margin_45 plus the keyboard height minus the status bar are added instead.
            float clientVisibility = AdScreenMetrics.getTopHeight() + location[1] + (isShowKeyboardScene ? 0 : itemHeight);
            // item 底部 位置可见性((在显示键盘的场景中会叠加键盘高度))
            float bottomVisibility = clientVisibility + (isShowKeyboardScene ? 0 : bottomHeight) + (isShowKeyboardScene ? getContext().getResources().getDimension(R.dimen.margin_45) : 0) - (isShowKeyboardScene ? SystemProperty.getStatusBarHeight(getContext()) : 0)
                    + (isShowKeyboardScene ? SystemProperty.getKeyboardHeight(getContext()) : 0);

            // A hidden top takes priority. Only when the top is visible is bottomVisibility
            // checked against AdScreenMetrics.getBottomHeight(), and the list scrolls by the
            // overshoot; for example, 2100 against 1920 scrolls by 180.
            if (itemTopVisibility < 0) {
                if (isShowKeyboardScene) {
                    // In the keyboard scene, this distance is the same sum as bottomVisibility
                    // minus AdScreenMetrics.getBottomHeight(), so the card is placed relative to
                    // the keyboard rather than below the tab strip.
                    baseListView.smoothScrollBy(location[1] + AdScreenMetrics.getTopHeight() + SystemProperty.getKeyboardHeight(getContext()) - AdScreenMetrics.getBottomHeight() + (int) getContext().getResources().getDimension(R.dimen.margin_45) - SystemProperty.getStatusBarHeight(getContext()), 300);
                } else {
                    baseListView.smoothScrollBy((int) itemTopVisibility, 300);
                }
            } else if (bottomVisibility > AdScreenMetrics.getBottomHeight()) {
                baseListView.smoothScrollBy((int) (bottomVisibility - AdScreenMetrics.getBottomHeight()), 300);
            }
        }
    }

    protected void removeCardItem(CardDataItemForMain cardDataItem, CardItemView cardItemView) {}

    /**
     * The listener is attached only when square play is enabled at view creation time; toggling
     * the switch later does not add or remove it.
     */
    private void initViewForFloat() {
        if (FeatureSwitch.isSquarePlayEnabled()) {
            mListView.setOnScrollChangeListener(new ScrollChangeListener());
        }
    }

    /**
     * Overridable hook; the default forwards to the controller so it can reposition the player
     * over its card.
     */
    protected void syncLocation() {
        if (mOuterSquarePlayCooperation != null) {
            mOuterSquarePlayCooperation.syncLocation();
        }

    }

    /**
     * Called on each scroll change of the pull-to-refresh list; it re-syncs the player position
     * only while square play is enabled and PlayStatusManager reports status 1.
     */
    private class ScrollChangeListener implements PullToRefreshAdapterViewBase.OnScrollChangeListener {

        @Override
        public void onScrollChange() {
            if (FeatureSwitch.isSquarePlayEnabled() && PlayStatusManager.getInstance().getStatus() == 1) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onScrollChange ");
                }
                syncLocation();
            }
        }
    }

    /**
     * Example: with first 3 and count 4, positions 3 to 6 are visible, so a user scroll while
     * index 7 or 2 plays calls safeStopPlay(1). Programmatic scrolls never stop playback here.
     * Separately, the player location is synced while the status is 1.
     */
    private void onScrollForFloat(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isScrollByUser && mCurrentPlayIndex != -1 && (mCurrentPlayIndex < firstVisibleItem || mCurrentPlayIndex >= (firstVisibleItem + visibleItemCount))) {
            safeStopPlay(1);
        }
        if (FeatureSwitch.isSquarePlayEnabled() && PlayStatusManager.getInstance().getStatus() == 1) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onScrollForFloat");
            }
            syncLocation();
        }
    }

    /**
     * Lets subclasses mark scrolls they start as user-driven or not, which decides whether
     * onScrollForFloat may stop playback.
     */
    protected final void setScrollByUser(boolean scrollByUser){
        this.isScrollByUser = scrollByUser;
    }

    /**
     * TOUCH_SCROLL sets the user flag and IDLE clears it, while FLING leaves it unchanged, so a
     * fling keeps the value from the touch that began it. Pending pre-cache and auto-play messages
     * are always dropped first so only the latest state schedules them, and during a fling nothing
     * is re-posted.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", "on listView status change " + scrollState);
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isScrollByUser = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrollByUser = false;
        }
        mCurrentListScrollStatus = scrollState;
        mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
        mWorkerHandler.removeMessages(768);
        // On touch or idle, impressions are recounted at once. On idle, an auto-play check of type
        // 4 is also queued after 100 ms, and media pre-cache after TIME_TS_ON_SCROLL_IDLE.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                autoPlayDelay(4, true);
                mWorkerHandler.sendEmptyMessageDelayed(MSG_TS_ON_SCROLL_IDLE, TIME_TS_ON_SCROLL_IDLE);
            }
        }
    }

    /**
     * 768 runs the auto-play check. The impression message recounts impressions and pre-caches
     * images of the visible cards. The pre-cache message hands the displayed media items to
     * PreCacheController. Anything else goes to the superclass.
     */
    @Override
    public void handleMessageImpl(Message msg) {
        if (msg.what == 768) {
            checkAutoPlay();
        } else if (msg.what == MSG_CLIENT_SHOW_ON_SCROLL_IDLE) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow list scroll");
            }
            startCalculateClientShow();
            executePreCacheImage();
        } else if (msg.what == MSG_TS_ON_SCROLL_IDLE) {
            List<BbMediaItem> dataList = super.findCurrentDisplayItemIdsForPreCache();
            PreCacheController.getInstance().preCacheMedia(dataList);
        } else {
            super.handleMessageImpl(msg);
        }
    }

    /**
     * After a refresh, PreCacheController's SD-card-full state is reset. If the list is idle, the
     * same idle work as in onScrollStateChanged is re-posted, except that auto-play uses type 5
     * and therefore a 1500 ms delay.
     */
    @Override
    public void onRefreshDataFinishForPreCache() {
        PreCacheController.resetSdCardFull();
        if (mCurrentListScrollStatus == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_TS_ON_SCROLL_IDLE, TIME_TS_ON_SCROLL_IDLE);
            mWorkerHandler.removeMessages(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            autoPlayDelay(5, true);
        }
    }

    /**
     * Always calls pageStopVisible and posts ClientShowEvent(1, false) on the default EventBus.
     * Tracking itself stops only when the helper exists, the page tracks impressions and the
     * adapter holds at least one card.
     */
    @Override
    public void stopCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " stopCalculateClientShow ");
        }
        pageStopVisible();
        if (mClientShowHelper != null && isNeedClientShow() && mCardAdapter != null && mCardAdapter.getCount() > 0) {
            mClientShowHelper.stopMediaShowTracking();
            mClientShowHelper.stopAdDurationTracking();
        }
        EventBus.getDefault().post(new ClientShowEvent(1, false));
    }


    /**
     * Hooks run when impression counting starts or stops for the page; empty here.
     */
    protected void pageStartVisible(){}
    protected void pageStopVisible(){}

    /**
     * There are two separate gates. The visibility event and pageStartVisible need the page to be
     * not hidden, in the foreground and visible to the user. Card and ad tracking also need a
     * helper, impression tracking switched on and a non-empty adapter, and then nothing playing,
     * status 1, or status 3 while PlayerActivityV2 is not showing.
     */
    @Override
    public void startCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow dataCount = " + mCardAdapter.getCount());
        }
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            pageStartVisible();
            EventBus.getDefault().post(new ClientShowEvent(1, true));
        }
        if (mClientShowHelper != null && isNeedClientShow() && !mIsHidden && isForeground && mIsVisibleToUser && mCardAdapter != null && mCardAdapter.getCount() > 0) {
            // 仅在未播放或播放状态允许时计算展示
            if (-1 == mCurrentPlayIndex
                    || PlayStatusManager.getInstance().getStatus() == 1
                    || (PlayStatusManager.getInstance().getStatus() == 3 && !PlayerActivityV2.isActivityShowing)) {
                // Displayed video cards and displayed ad cards are collected separately and handed
                // to media tracking and ad tracking respectively.
                List<CardItemView> cardItemViews = super.findCurrentDisplayItemForClientShow(mOuterSquarePlayCooperation != null ? mOuterSquarePlayCooperation.getCurrentPlayVideoId() : null);
                mClientShowHelper.startMediaShowByCards(cardItemViews);
                List<CardItemView> adList = super.findCurrentDisplayAdItemForClientShow();
                mClientShowHelper.startAdShowTracking(adList);
            } else if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow ignore");
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow ignore");
            }
        }
    }

    @Override
    public void onPageVisibleForUser(int type, boolean immediate) {
        autoPlayDelay(type, immediate);
    }

    /**
     * Only the latest request survives, because any queued 768 message is removed first; with
     * immediate false, the call just cancels. Delays are 1500 ms for type 1 right after
     * setCheckAutoPlayTime (once), 1500 ms for type 5, and 100 ms for everything else; the type
     * travels in arg1.
     */
    protected void autoPlayDelay(int type, boolean immediate) {
        if (mWorkerHandler == null) {
            return;
        }
        mWorkerHandler.removeMessages(768);
        if (immediate) {
            Message message = mWorkerHandler.obtainMessage(768);
            message.arg1 = type;
            if (type == 1 && mEntryPublish) {
                mWorkerHandler.sendMessageDelayed(message, 1500);
                mEntryPublish = false;
            } else if (type == 5) {
                mWorkerHandler.sendMessageDelayed(message, 1500);
            } else {
                mWorkerHandler.sendMessageDelayed(message, 100);
            }
        }
    }

    /**
     * Uses the same visibility gate as impressions, plus a non-empty adapter. The helper chooses
     * among the card views currently visible in baseListView and receives the isBbFriend result.
     */
    private void checkAutoPlay() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "checkAutoPlay", getCategoryTitle());
        }
        if (!mIsHidden && isForeground && mIsVisibleToUser && mCardAdapter != null && mCardAdapter.getCount() > 0) {
            List<CardItemView> visibleViews = SquarePlayFragmentHelper.findVisibleCardItemViews(baseListView);
            mSquarePlayFragmentHelper.checkPlay(mOuterSquarePlayCooperation, visibleViews, isBbFriend());
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "checkAutoPlay", getCategoryTitle() + " checkAutoPlay ignore");
            }
        }
    }

    /**
     * True when the statistics category id equals the fixed id "262"; checkAutoPlay passes the
     * result to the auto-play helper.
     */
    protected boolean isBbFriend() {
        return TextUtils.equals(getCategoryIdForStatistics(), "262");
    }

    /**
     * Subclasses decide whether impressions are tracked and supply the channel id used by onResume
     * and isBbFriend.
     */
    protected abstract boolean isNeedClientShow();
    protected abstract String getCategoryIdForStatistics();

    /**
     * Starting a request calls cancelAll on the shared ImagePreCacheManager instance.
     */
    @Override
    public void onRequestDataStart() {
        cancelPreCacheImage();
    }

    /**
     * Pre-caches images for at most the first five returned cards: with eight cards the loop stops
     * after the fifth, and with three all three are used. The ids are computed on the calling
     * thread, and the caching is posted to the main thread.
     */
    @Override
    public void onRequestDataFinish(List<CardDataItemForMain> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        final List<String> imageIds;
        List<CardDataItemForMain> newDataList = new ArrayList<>();
        int count = 5;
        for (CardDataItemForMain dataItemForMain : dataList) {
            newDataList.add(dataItemForMain);
            count--;
            if (count <= 0) {
                break;
            }
        }
        imageIds = super.findCurrentDisplayItemIdsForImagePreCache(newDataList);
        if (imageIds == null || imageIds.isEmpty()) {
            return;
        }
        UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                executePreCacheImage(imageIds);
            }
        });
    }

    /**
     * Uses the image ids of the cards the superclass reports as currently displayed.
     */
    private void executePreCacheImage() {
        List<String> imageIds = super.findCurrentDisplayItemIdsForImagePreCache();
        executePreCacheImage(imageIds);
    }

    private void executePreCacheImage(List<String> imageIds) {
        if (imageIds == null || imageIds.isEmpty()) {
            return;
        }
        // Skipped while the fragment is not attached. Each non-empty id is cached with this
        // fragment passed as the owner.
        if (isAdded() ) {
            for (String imageId : imageIds) {
                if (!TextUtils.isEmpty(imageId)) {
                    ImagePreCacheManager.getInstance().cacheImage(this, imageId);
                }
            }
        }
    }

    private void cancelPreCacheImage() {
        ImagePreCacheManager.getInstance().cancelAll();
    }

    /**
     * EventBus handler: event 1 stops the controller directly with reason 5, so unlike stopPlay it
     * leaves mCurrentPlayIndex and the card's play item unchanged. Exceptions from the stop are
     * caught and printed.
     */
    @Subscribe
    public void subscribePlayControlEvent(PlayControlEvent playControlEvent){
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "receive play control event " + playControlEvent);
        }
        if (playControlEvent.eventWhat == 1 && mOuterSquarePlayCooperation != null){
            try {
                mOuterSquarePlayCooperation.stopPlay(5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Worker-handler message codes. They must differ from 768, which the auto-play check uses, and
     * because handleMessageImpl tests them before delegating, an equal superclass code would be
     * captured here.
     */
    private static final int MSG_CLIENT_SHOW_ON_SCROLL_IDLE = 0x601;
    private static final int MSG_TS_ON_SCROLL_IDLE = 0x602;
    /**
     * Delay in milliseconds before displayed media are pre-cached once the list goes idle or a
     * refresh ends.
     */
    private static final int TIME_TS_ON_SCROLL_IDLE = 1000;

    /**
     * Routes card interactions to this page; user, play and square-play clicks first cancel the
     * controller's auto-play through sendCardAction.
     */
    private class CardEventListener extends BaseCardEventListener {

        CardEventListener(Activity activity) {
            super(activity);
        }

        /**
         * Both hooks are empty in this class, so deleting a card removes nothing unless a subclass
         * overrides them.
         */
        @Override
        protected void onDeleteCard(CardDataItemForMain dataItem, CardClickParam cardParam) {
            removeFeedTopCard();
            removeCardItem(dataItem, cardParam.getItemView());
        }

        /**
         * Reports the author with action code 4 before the default handling. The author comes from
         * the card's media item, or from the card's own user when there is no media item.
         */
        @Override
        protected void onClickUser(CardDataItemForMain dataItem, CardClickParam cardParam) {
            sendCardAction();
            if (dataItem != null) {
                BbMediaUser user;
                BbMediaItem item = dataItem.getMediaItem();
                if (item == null) {
                    user = dataItem.getMediaUser();
                } else {
                    user = item.getBbMediaUser();
                }
                if (user != null) {
                    ActionReporter.getInstance().reportUserAction(user.getUserId(), 4);
                }
            }
            super.onClickUser(dataItem, cardParam);
        }

        /**
         * Asks the controller to cancel auto-play through its command channel with the name
         * "cancelAutoPlay".
         */
        @Override
        protected void sendCardAction() {
            if (mOuterSquarePlayCooperation != null) {
                mOuterSquarePlayCooperation.outerSquarePlayChannel("cancelAutoPlay", 0, null, null);
            }
        }

        /**
         * When the mini player is showing, it is given this card's media id (if the item has
         * extension data) and then hidden. Square-play card types are played inline by the
         * controller after mCurrentPlayIndex is recorded; other types fall back to the default
         * play handling.
         */
        @Override
        protected void onClickPlay(final CardDataItemForMain dataItem, CardClickParam cardParam) {
            sendCardAction();
            if (FeatureSwitch.isMiniPlayEnabled() && MiniPlayerManager.getInstance().isShowing()) {
                if (dataItem.getMediaItem() != null && dataItem.getMediaItem().getBbMediaExt() != null) {
                    MiniPlayerManager.getInstance().show(dataItem.getMediaItem().getMediaId());
                }
                MiniPlayerManager.getInstance().hide();
            }
            if (CardType.isSquarePlayType(dataItem.getCardType())) {
                if (mOuterSquarePlayCooperation != null) {
                    mCurrentPlayIndex = mCardAdapter.getDataList().indexOf(dataItem);
                    mOuterSquarePlayCooperation.play(dataItem, cardParam, AbsSquarePlayFragmentV2.this, null);
                }
            } else {
                super.onClickPlay(dataItem, cardParam);
            }
        }

        /**
         * A Friends_PlaySquare card clicked while the mini player is showing goes to the mini
         * player, and nothing plays inline. Otherwise the mini player is hidden, the card is
         * square-played and impressions are recounted. A SimplifySquarePlay1 card is then scrolled
         * into view unless the click flags equal -2049.
         */
        @Override
        protected void onSquarePlay(CardDataItemForMain dataItem, CardClickParam cardParam) {
            sendCardAction();
            if (FeatureSwitch.isMiniPlayEnabled() && MiniPlayerManager.getInstance().isShowing()) {
                if (dataItem.getCardType() == CardType.Friends_PlaySquare) {
                    MiniPlayerManager.getInstance().show(dataItem.getMediaItem());
                    return;
                }
                MiniPlayerManager.getInstance().hide();
            }
            if (mOuterSquarePlayCooperation != null) {
                mCurrentPlayIndex = mCardAdapter.getDataList().indexOf(dataItem);
                mOuterSquarePlayCooperation.squarePlay(dataItem, cardParam, AbsSquarePlayFragmentV2.this, null);
                startCalculateClientShow();
                if (dataItem.getCardType() == CardType.SimplifySquarePlay1 && cardParam.getFlags() != -2049) {
                    moveVideoInScreen();
                }
            }
        }

        /**
         * Only re-aligns the player with its card; play state itself is left to the controller.
         */
        @Override
        protected void onSyncPlayStatus(CardDataItemForMain dataItem ,CardClickParam cardParam){
            if (mOuterSquarePlayCooperation != null) {
                mOuterSquarePlayCooperation.syncLocation();
            }
        }

        /**
         * Only a String extra is accepted as comment text. The video model carries the id, title,
         * logo and, when present, the play URL. Success shows a fixed toast, and failure shows the
         * String the callback receives.
         */
        @Override
        protected void onSendComment(CardDataItemForMain dataItem, CardClickParam cardParam) {
            if (dataItem == null || cardParam == null || cardParam.getExtra() == null || !(cardParam.getExtra() instanceof String)) {
                return;
            }

            final BbMediaItem item = dataItem.getMediaItem();
            if (item != null) {
                String comment = (String) cardParam.getExtra();

                VideoModel model = new VideoModel(VideoType.FriendVideo);
                model.setVideoId(item.getMediaId());
                model.setVideoName(item.getTitle());
                model.setVideoImg(item.getLogo());
                if (item.getBbVideoPlayUrl() != null && item.getBbVideoPlayUrl().getUrl() != null) {
                    model.setVideoPath(item.getBbVideoPlayUrl().getUrl());
                }

                CommentManager.sendComment(comment, model, null, null, new CommentManager.CommentCallback() {
                    @Override
                    public void handleSuccess(Object result) {
                        showSuccess((String)result);
                    }

                    @Override
                    public Object getResult() {
                        return getDefaultResult();
                    }

                    @Override
                    public void handleError(Object result) {
                        showError((String)result);
                    }

                    public void showSuccess(String errMsg) {
                        ToastUtils.getInstance().show(getContext(), "评论成功");
                    }

                    public void showError(String errMsg) {
                        ToastUtils.getInstance().show(getContext(), errMsg);
                    }

                    public String getDefaultResult() {
                        return null;
                    }
                });

            }

        }
    }
}
