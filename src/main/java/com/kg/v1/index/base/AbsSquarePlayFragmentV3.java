/*
 * Drives inline video playback inside a card feed list. RecyclerView scroll and child-detach
 * events become delayed auto-play checks, sent as message 768 on mWorkerHandler, and
 * SquarePlayHelper makes the play decision together with an outer FloatPlayerController that owns
 * the floating player. The same scroll-idle path schedules client-show exposure tracking, image
 * pre-cache and media pre-cache. Card clicks arrive through SquareCardEventListener, which starts
 * square play, sends comments or support votes, and records the playing row in mCurrentPlayIndex.
 * Subclasses supply the statistics category id and the client-show switch, and may override the
 * empty hooks. The list listeners are attached only when onCreateViewForPlayer runs.
 */
package com.kg.v1.index.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import annotation.NonNull;
import annotation.Nullable;

import app.account.ClientShowHelper;
import app.account.PlayerHelper;
import app.ad.AdCardLifecycle;
import cardbase.CardEventListener;
import app.card.click.CardAdapter;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.cardlist.AbsCardFragment;
import player.detail.FeedCardUtils;
import app.detail.DetailCardPresenter;
import app.device.util.FeedUiConfig;
import screen.ScreenSize;
import app.download.dialog.DownloadManager2;
import feed.FeedItemAnimator;
import feed.FeedPageCallback;
import player.FloatPlayerController;
import feed.SquarePlayHelper;
import app.dallavo.DallaVoManager;
import app.home.feed.CardItemView;
import app.home.feed.CardViewFactory;
import imageloader.ImageLoader2;
import cache.AdCache;
import app.mine.SocialApi;
import app.precache4.PreCacheController;
import app.statistics.StatisticsReporter;

import ad.model.AdBean;

import app.toast.PromptHolder;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.card.AbsCardItemView;
import com.daldevik.simpleplayer.AbsPlayerActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.player.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.thread.UIHandlerUtils;

/**
 * 信息流 广场播放功能
 */
public abstract class AbsSquarePlayFragmentV3 extends AbsCardFragment implements IBasePageFragment, FeedItemAnimator.Callback, FeedPageCallback {

    /**
     * Log tag for most DebugLog calls in this class; stopPlay writes one line under a different
     * tag.
     */
    public final String TAG = "AbsSquarePlayFragmentV2";

    /**
     * Worker-handler message codes handled in handleMessageImpl. The client-show code restarts
     * exposure tracking and image pre-cache, and the TS code runs media pre-cache.
     */
    public static final int MSG_CLIENT_SHOW_ON_SCROLL_IDLE = 0x601;
    public static final int MSG_TS_ON_SCROLL_IDLE = 0x602;
    /**
     * Delay in milliseconds before media pre-cache runs after the list goes idle or a refresh
     * finishes. The message is removed before each re-send, so another idle within 1000 ms pushes
     * the pre-cache back by a full second.
     */
    public static final int TIME_TS_ON_SCROLL_IDLE = 1000;

    /**
     * 列表滚动状态
     */
    public int mCurrentListScrollStatus = 0;

    /**
     * Replaced each time getCardRecyclerViewAdapter builds a presenter. Most code that can run
     * before that checks it for null.
     */
    public CardAdapter mCardAdapter;

    /**
     * Not assigned in this class. Every use here checks it for null and also checks
     * isNeedClientShow().
     */
    public ClientShowHelper mClientShowHelper;

    //当前索引
    public int mCurrentPlayIndex = -1;

    /**
     * Cleared whenever autoPlayDelay takes its 1000 ms branch, including for flag 5, so it
     * stretches at most one check.
     */
    public boolean mEntryPublish;//为true时，入口触发的自动播放检查延迟1000毫秒

    /**
     * Created in onCreate with mode 1 for a follow feed and 2 otherwise. checkAutoPlay hands each
     * scheduling decision to it.
     */
    public SquarePlayHelper mSquarePlayFragmentHelper;
    /**
     * Set from outside through setOuterSquarePlayCooperation. While it is null, the status getters
     * fall back to view status 3, not playing and a null id, and click-to-play starts nothing.
     */
    public FloatPlayerController mOuterSquarePlayCooperation;

    /**
     * Set by moveVideoInScreenCenter before its programmatic smoothScrollBy, so the idle at the
     * end of that scroll starts no new auto-play check. autoPlayDelayOnScroll consumes it once,
     * and a user drag clears it.
     */
    public boolean ignoreThisScrollCheckAutoPlay = false;


    /**
     * Marks the fragment created, builds the play helper with the feed mode, and resets the
     * DallaVoManager play position for this category to 1 with no item.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsCreated = true;
        mSquarePlayFragmentHelper = new SquarePlayHelper(isFollowFeed() ? 1 : 2);
        DallaVoManager.getInstance(getCategoryIdForStatistics()).setPlayPosition(1, null);
    }

    /**
     * Only this method attaches the scroll and child-detach listeners, so it must run after
     * mListView exists. RecyclerView keeps every added listener, so a second call would register
     * both listeners twice.
     */
    public final void onCreateViewForPlayer() {
        initViewForFloat();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The animator receives this fragment as its Callback. The removal hooks near the end of
        // the class keep the floating player aligned while rows animate out.
        mListView.setItemAnimator(new FeedItemAnimator(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending message type this class posts, so no auto-play check, exposure or
        // pre-cache run touches a destroyed view. The DallaVoManager instance for this category is
        // then released.
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
            mWorkerHandler.removeMessages(768);
        }

        DallaVoManager.getInstance(getCategoryIdForStatistics()).release();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Exposure tracking pauses in landscape and resumes in portrait. Nothing changes when
        // PlayerHelper.isAlwaysDisabled() is true.
        if (!PlayerHelper.isAlwaysDisabled()) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                stopCalculateClientShow();
            } else {
                startCalculateClientShow();
            }
        }
    }

    /**
     * Updates the helper's page name (debug builds only) and channel id before super.onResume. If
     * the floating player holds data in play, AdCardLifecycle.onHide is applied to the list first.
     */
    public void onResume() {
        if (DebugLog.isDebug() && mClientShowHelper != null && isNeedClientShow()) {
            mClientShowHelper.setPageName(getCategoryTitle());
        }
        if (mClientShowHelper != null && isNeedClientShow()) {
            mClientShowHelper.setChannelId(getCategoryIdForStatistics());
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " onResume \uff1a " + isInPlayStatus());
        }
        if (isInPlayStatus() && mListView != null) {
            AdCardLifecycle.onHide(mListView);
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a floating controller is attached, key events go only to it and the superclass
        // never sees them.
        if (mOuterSquarePlayCooperation != null) {
            return mOuterSquarePlayCooperation.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageVisibleForUser(int flag, boolean enableDelay) {
        // Forwards to the four-argument autoPlayDelay with arg2 = 2 and no media id.
        autoPlayDelay(flag, enableDelay);
    }

    @Override
    public boolean clickToPullDownRefresh(boolean fromUser) {
        // Marks the next scroll as user-caused, so a detach of the playing card can stop playback
        // even in landscape. Always returns false.
        scrollReason = 1;
        return false;
    }

    private void initViewForFloat() {
        ScrollListener scrollListener = new ScrollListener();
        mListView.addOnScrollListener(scrollListener);
        ChildAttachListener childAttachListener = new ChildAttachListener();
        mListView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void handleMessageImpl(Message msg) {
        switch (msg.what) {
            // checkAutoPlay receives the message's arg2 as its flag. The arg1 flag set by
            // autoPlayDelay stays only on the message.
            case 768:
                checkAutoPlay(msg.arg2, (String) msg.obj);
                break;
            case MSG_CLIENT_SHOW_ON_SCROLL_IDLE:
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow list scroll");
                }
                startCalculateClientShow();
                executePreCacheImage();
                break;
            case MSG_TS_ON_SCROLL_IDLE:
                // Media pre-cache is skipped when getFromSource() returns 240. Otherwise the
                // superclass supplies the items currently on screen.
                if (getFromSource() != 240) {
                    List<BbMediaItem> curList = super.findCurrentDisplayItemIdsForPreCache();
                    PreCacheController.getInstance().preCacheMedia(curList);
                }
                break;
            default:
                super.handleMessageImpl(msg);
                break;
        }
    }

    /**
     * 真正的播放判断方法入口
     */
    private void checkAutoPlay(int flag, String verifyId) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "checkAutoPlay", getCategoryTitle());
        }
        // The check runs only when the fragment is not hidden, is in the foreground, is visible to
        // the user and has at least one card. An empty adapter just logs and drops the request. On
        // success the helper schedules play against the cached vertical helper, and DallaVoManager
        // is told the list scrolled, passing false.
        if (!mIsHidden && isForeground && mIsVisibleToUser && null != mCardAdapter && mCardAdapter.getDataCount() > 0) {
            RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
            OrientationHelper verticalHelper = getVerticalHelper(layoutManager);
            mSquarePlayFragmentHelper.schedule(mOuterSquarePlayCooperation, verticalHelper, mListView, flag, verifyId);
            DallaVoManager.getInstance(getCategoryIdForStatistics()).onScrolled(mListView, false);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "checkAutoPlay", getCategoryTitle() + " checkAutoPlay ignore");
            }
        }
    }

    /**
     * The first OrientationHelper is cached in mOrientationHelper. Later calls ignore their
     * argument, so a layout manager swapped in afterwards would still be measured through the old
     * helper.
     */
    public OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (null == mOrientationHelper) {
            mOrientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mOrientationHelper;
    }

    public OrientationHelper mOrientationHelper;

    /**
     * Forwards state changes to the fragment. On each scroll step, if a row is playing and the
     * player view status is 1, the floating player follows the list. DallaVoManager's flag is set
     * to true here and reset to false at idle.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            AbsSquarePlayFragmentV3.this.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mCurrentPlayIndex != -1 && getPlayerViewStatus() == 1) {
                //列表滚动掉，浮层同步滚动
                syncLocation();
            }
            DallaVoManager.getInstance(getCategoryIdForStatistics()).setFlag(true);
            DallaVoManager.getInstance(getCategoryIdForStatistics()).stopInvisibleGifs();
        }
    }

    public class ChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {

        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Acts only while a row is playing, the detached view is a player card and the player
            // view status is 1.
            if (mCurrentPlayIndex != -1 && view instanceof AbsPlayerCardItemView && getPlayerViewStatus() == 1) {
                AbsCardItemView playerCardItem = (AbsPlayerCardItemView) view;
                // The card data is cast to CardDataItemForMain, so a player card holding another
                // data type would throw ClassCastException here.
                BbMediaItem mediaItem = ((CardDataItemForMain) playerCardItem.getCardDataItem()).getMediaItem();
                AdBean adBean = ((CardDataItemForMain) playerCardItem.getCardDataItem()).getAdBean();
                // The playing id may be a media id or an ad creative id, so both are compared.
                boolean check1 = mediaItem != null && TextUtils.equals(mediaItem.getMediaId(), getCurrentPlayVideoId());
                boolean check2 = adBean != null && TextUtils.equals(adBean.getCreative_id(), getCurrentPlayVideoId());
                if (check1 || check2) {
                    // Playback stops when the scroll was user-caused or the device is in portrait.
                    // In landscape with a scroll not marked as user-caused, playback continues and
                    // only a debug warning is logged.
                    boolean can = scrollReason == 1 || view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    if (can) {
                        safeStopPlay(1);
                    } else {
                        if (DebugLog.isDebug()) {
                            DebugLog.w(TAG, "not isScrollByUser , so ignore stop play !!!");
                        }
                    }
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////////  浮层相关  ////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * 实现该接口，参与浮层管控
     */
    @Override
    public void setOuterSquarePlayCooperation(FloatPlayerController outerSquarePlayCooperation) {
        mOuterSquarePlayCooperation = outerSquarePlayCooperation;
    }

    /**
     * 浮层播放管理
     */
    @Override
    public void simpleCmdFromOuterSquare(int cmd, Bundle args) {
        // Commands are handled only when PlayerHelper.isAlwaysDisabled() is true. Command 3 reads
        // "_viewStatus", defaulting to 3; status 1 starts exposure tracking and anything else
        // stops it. Command 0x901 scrolls the playing card into view, by centring when
        // FeedUiConfig.isFeatureDisabled() is true and by the half-in/half-out rule otherwise.
        // Command 0x902 hides ad cards in the list.
        if (PlayerHelper.isAlwaysDisabled()) {
            if (cmd == 3) {
                int status = args != null ? args.getInt("_viewStatus", 3) : 3;
                if (status == 1) {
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
            } else if (cmd == 0x901) {
                if (FeedUiConfig.isFeatureDisabled()) {
                    moveVideoInScreenCenter();
                } else {
                    moveVideoInScreen(false);
                }
            } else if (cmd == 0x902) {
                if (mListView != null) {
                    AdCardLifecycle.onHide(mListView);
                }
            }
        }
    }

    /**
     * 视频一半进出屏幕上下移动
     */
    public void moveVideoInScreen(boolean hasInputMethod) {
        // Does nothing unless a controller is attached and it exposes a player card view.
        View playView = mOuterSquarePlayCooperation != null && mOuterSquarePlayCooperation.getPlayerCardItemView() != null ? mOuterSquarePlayCooperation.getPlayerCardItemView().getView() : null;
        if (playView == null) {
            return;
        }
        int[] pos = new int[2];
        playView.getLocationOnScreen(pos);
        // Top limit = tab strip height + status bar height. A card whose on-screen top is above it
        // gets scrolled down into view.
        float pannelBarHeight = mOuterSquarePlayCooperation.getViewPagerTabStripHeight() + SystemProperty.getStatusBarHeight(getContext());
        // Without a keyboard the bottom value is top y + top offset + margin_43 + main tab height.
        // With a keyboard it is top y + top offset + margin_45 − status bar + keyboard height.
        float bootomBarHeight = pos[1] + ScreenSize.getTopOffset() + (hasInputMethod ? 0 : getContext().getResources().getDimension(R.dimen.margin_43)) + (hasInputMethod ? 0 : getContext().getResources().getDimension(R.dimen.kg_main_tab_height)) +
                (hasInputMethod ? getContext().getResources().getDimension(R.dimen.margin_45) : 0) - (hasInputMethod ? SystemProperty.getStatusBarHeight(getContext()) : 0) + (hasInputMethod ? SystemProperty.getKeyboardHeight(getContext()) : 0);
        // Example without a keyboard: top y 100 and top limit 150 give smoothScrollBy(0, -50),
        // moving the card down 50 px to the limit. If instead the bottom value is 2000 on a 1920
        // px screen, the list scrolls up by 80.
        if (pos[1] < pannelBarHeight) {
            if (hasInputMethod) {
                mListView.smoothScrollBy(0, pos[1] + ScreenSize.getTopOffset() + SystemProperty.getKeyboardHeight(getContext()) - ScreenSize.getScreenHeight() + (int) getContext().getResources().getDimension(R.dimen.margin_45) - SystemProperty.getStatusBarHeight(getContext()));
            } else {
                mListView.smoothScrollBy(0, (int) (pos[1] - pannelBarHeight));
            }
        } else if (bootomBarHeight > ScreenSize.getScreenHeight()) {
            //底部移动引起的向上
            mListView.smoothScrollBy(0, (int) (bootomBarHeight - ScreenSize.getScreenHeight()));
        }
    }

    /**
     * 视频进入焦点框
     */
    public void moveVideoInScreenCenter() {
        View playView = mOuterSquarePlayCooperation != null && mOuterSquarePlayCooperation.getPlayerCardItemView() != null ? mOuterSquarePlayCooperation.getPlayerCardItemView().getView() : null;
        if (playView == null) {
            return;
        }
        int[] pos = new int[2];
        playView.getLocationOnScreen(pos);
        float pannelBarHeight = mOuterSquarePlayCooperation.getViewPagerTabStripHeight() + SystemProperty.getStatusBarHeight(getContext());
        // h is a quarter of the player view height and serves as the tolerance. For a 400 px view,
        // h = 100.
        int h = playView.getHeight() >> 2;
        // No scroll is needed when the view's top is below (top limit − h) and its bottom is above
        // (screen height − bottom offset + h). Otherwise the card is centred in the list.
        if (!(pos[1] > pannelBarHeight - h && pos[1] + playView.getHeight() < ScreenSize.getScreenHeight() - ScreenSize.getBottomOffset(getContext()) + h)) {

            RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
            OrientationHelper verticalHelper = getVerticalHelper(layoutManager);

            int totalLength = verticalHelper.getTotalSpace();
            // With clipToPadding the measured length is the start padding plus the usable space,
            // which equals the end before bottom padding. Without it, the full end is used.
            // Halving this gives the list's midpoint.
            final int paddingLength = layoutManager.getClipToPadding() ? verticalHelper.getStartAfterPadding() + totalLength : verticalHelper.getEnd();
            final int parentMid = paddingLength >> 1;

            int viewStart = verticalHelper.getDecoratedStart(playView);
            int viewMid = viewStart + (verticalHelper.getDecoratedMeasurement(playView) >> 1);
            // Example: a padded length of 1600 gives a midpoint of 800. A view starting at 1000
            // with a 400 px decorated height has its middle at 1200, so offset = 400 and the list
            // scrolls up 400 px.
            int offset = viewMid - parentMid;
            if (offset != 0) {
                // Set before scrolling so the idle at the end of this scroll does not trigger
                // another auto-play check.
                ignoreThisScrollCheckAutoPlay = true;
                mListView.smoothScrollBy(0, offset);
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "no need scroll card");
            }
        }
    }

    public int getPlayerViewStatus() {
        // Returns 3 without a controller. The debug log in simpleCmdFromOuterSquare labels status
        // 1 as the player showing in the list view.
        return mOuterSquarePlayCooperation != null ? mOuterSquarePlayCooperation.getCurrentViewStatus() : 3;
    }

    public boolean isInPlayStatus() {
        return mOuterSquarePlayCooperation != null && mOuterSquarePlayCooperation.isDataInPlayStatus();
    }

    public String getCurrentPlayVideoId() {
        return mOuterSquarePlayCooperation != null ? mOuterSquarePlayCooperation.getCurrentPlayVideoId() : null;
    }

    /**
     * 1 means the current scroll is user-caused. It is set by a drag, by clickToPullDownRefresh
     * and by setScrollByUser(true), and cleared to 0 at idle after autoPlayDelayOnScroll has read
     * it.
     */
    public int scrollReason = 0;

    /**
     * Passing false leaves scrollReason unchanged. Only the idle state clears it.
     */
    public final void setScrollByUser(boolean isScrollByUser) {
        if (isScrollByUser) {
            scrollReason = 1;
        }
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", "on listView status change " + newState);
        }
        mCurrentListScrollStatus = newState;
        //滚动停止时，统计
        mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
        // Pending media pre-cache and auto-play messages are dropped first, so a new state never
        // stacks duplicate delayed work.
        mWorkerHandler.removeMessages(768);
        // Exposure tracking restarts on both idle and settling. Only idle also clears the
        // DallaVoManager flag, queues an auto-play check (arg2 0 for a user scroll, 1 otherwise)
        // and schedules media pre-cache 1000 ms later.
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                DallaVoManager.getInstance(getCategoryIdForStatistics()).setFlag(false);
                autoPlayDelayOnScroll(scrollReason == 1);
                mWorkerHandler.sendEmptyMessageDelayed(MSG_TS_ON_SCROLL_IDLE, TIME_TS_ON_SCROLL_IDLE);
            }
        }

        // This runs after the idle branch above on purpose: that branch must read scrollReason
        // before it is reset to 0 here.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            setScrollByUser(true);
            ignoreThisScrollCheckAutoPlay = false;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrollReason = 0;
        }
    }

    @Override
    public CardEventListener getCardEventListener() {
        // Returns a new listener on every call. getCardRecyclerViewAdapter keeps the first one in
        // mEventListener.
        return new SquareCardEventListener(getActivity());
    }

    /**
     * Keys the DallaVoManager instance and the client-show channel, and is compared in isBbFriend.
     */
    public abstract String getCategoryIdForStatistics();

    public abstract boolean isNeedClientShow();

    @Override
    public CardAdapter getCardRecyclerViewAdapter() {
        // Builds a new DetailCardPresenter on every call and overwrites mCardAdapter with it,
        // reusing the first event listener.
        if (mEventListener == null) {
            mEventListener = getCardEventListener();
        }
        DetailCardPresenter presenter = new DetailCardPresenter(getContext(), mEventListener, CardViewFactory.getInstance());
        mCardAdapter = presenter;
        return presenter;
    }

    public class SquareCardEventListener extends CardItemClickHandler {

        public SquareCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onRemoveMe(CardDataItemForMain data, CardViewData viewData) {
            // Removes the feed's top card before the clicked item. Both hooks are empty here.
            AbsSquarePlayFragmentV3.this.removeFeedTopCard();
            AbsSquarePlayFragmentV3.this.removeCardItem(data, viewData.getCardView());
        }

        @Override
        public void playVideo(CardDataItemForMain data, CardViewData viewData) {
            // Any pending auto-play is cancelled through the controller first, so it cannot
            // override the user's click.
            onCancelAutoPlay();
            if (PlayerHelper.isAlwaysEnabled() && AdCache.getInstance().isEnabled()) {
                if (data.getMediaItem() != null && data.getMediaItem().getBbMediaBasic() != null) {
                    AdCache.getInstance().addMediaId(data.getMediaItem().getMediaId());
                }
                AdCache.getInstance().clear();
            }

            // Square play is used for card types allowed by CardType, for a KgSquareAd card not at
            // position 1, or for a friend-article media item. Every other card falls back to the
            // superclass player.
            boolean showSquare = CardType.isCanSquarePlayMedia(data.getCardType()) || ((data.getCardType() == CardType.KgSquareAd && viewData.getPosition() != 1)
                    || (data.getMediaItem() != null && data.getMediaItem().getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE));
            if (showSquare) {
                if (mOuterSquarePlayCooperation != null) {
                    // indexOf yields -1 if the data is no longer in the adapter.
                    mCurrentPlayIndex = mCardAdapter.getItems().indexOf(data);

                    mOuterSquarePlayCooperation.outerSquarePlayChannel("updateTopHeight", getFeedType(), null, getOutSqaurePlayExtraMessage());

                    Bundle bundle = new Bundle();
                    bundle.putInt("_index", mCurrentPlayIndex);
                    //点击全屏播放之前的数据准备
                    preparePlayDataForEnterFullScreenPlay(data);
                    // The index travels to the controller in the bundle under "_index".
                    mOuterSquarePlayCooperation.play(data, viewData, AbsSquarePlayFragmentV3.this, bundle);
                }
            } else {
                super.playVideo(data, viewData);
            }
        }

        @Override
        public void onSendComment(CardDataItemForMain cardItem, CardViewData viewData) {
            // Returns silently unless there is card data, view data and a String tag, which holds
            // the comment text, and the card has a media item.
            if (cardItem == null || viewData == null || viewData.getTag() == null) {
                return;
            }
            if (!(viewData.getTag() instanceof String)) {
                return;
            }
            BbMediaItem mediaItem = cardItem.getMediaItem();
            if (mediaItem == null) {
                return;
            }
            String content = (String) viewData.getTag();
            // The recommendation type is copied only when both the reason and its type are
            // present.
            VideoModel videoModel = new VideoModel(VideoType.FriendVideo);
            videoModel.setVideoId(mediaItem.getMediaId());
            videoModel.setImpressionId(mediaItem.getImpressionId());
            videoModel.setChannelId(mediaItem.getChannelId());
            if (mediaItem.getReason() != null && mediaItem.getReason().getRecType() != null) {
                videoModel.setRecType(mediaItem.getReason().getRecType());
            }
            // On success a toast shows the localized send-ok text. On failure the returned error
            // message is shown as the toast.
            SocialApi.ResultCallback2<String, String> mCallback = new SocialApi.ResultCallback2<String, String>() {

                @Override
                public void onSuccess10(String result) {
                    PromptHolder.getInstance().show(AbsSquarePlayFragmentV3.this.getContext(), AbsSquarePlayFragmentV3.this.getString(R.string.kg_send_comment_ok));
                }

                @Override
                public void onFailure6(String errMsg) {
                    PromptHolder.getInstance().show(AbsSquarePlayFragmentV3.this.getContext(), errMsg);
                }

                @Override
                public String getData() {
                    return null;
                }
            };
            SocialApi.sendComment(content, videoModel, null, null, mCallback);
        }

        @Override
        public void onCommentSupport(CardDataItemForMain cardItem, CardViewData viewData) {
            AbsCommentBean commentBean = viewData.getComment();
            if (commentBean != null) {
                String mediaId = commentBean.getVideoId();
                String cmtId = commentBean.getCmtId();
                String contentId = commentBean.getContentId();
                // Sends "1" when the comment is currently marked supported and "-1" otherwise. The
                // call is made only when both the video id and the comment id are non-empty.
                int flag = commentBean.isSupport() ? 1 : -1;
                if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(cmtId)) {
                    SocialApi.supportComment(cmtId, flag + "", mediaId, contentId);
                }
            }
        }

        @Override
        public void onShowAnswerLayer(CardDataItemForMain cardItem, CardViewData viewData) {
            if (mOuterSquarePlayCooperation != null) {
                mOuterSquarePlayCooperation.outerSquarePlayChannel("showAnswerInteractiveLayer"
                        , 0, null, getOutSqaurePlayExtraMessage());
            }
        }

        @Override
        public void showUserInfo(CardDataItemForMain cardItem, CardViewData viewData) {
            onCancelAutoPlay();
            BbMediaItem mediaItem = cardItem == null ? null : cardItem.getMediaItem();
            BbMediaUser user = mediaItem == null ? cardItem.getMediaUser() : mediaItem.getBbMediaUser();
            if (user != null) {
                // The head-click report type is 3 when getFeedType() is 2 and 4 otherwise. The
                // default feed type here is 1, so 4 is sent unless a subclass overrides it.
                StatisticsReporter.getInstance().reportHeadClick(user.getUserId(), getFeedType() == 2 ? 3 : 4, mediaItem);
            }
            super.showUserInfo(cardItem, viewData);
        }

        @Override
        public void playSquareVideo(CardDataItemForMain data, CardViewData viewData) {
            onCancelAutoPlay();
            // When both flags are on, a Friends_PlaySquare card clears AdCache and goes on to
            // play. Any other card type is added to AdCache and the method returns without
            // playing.
            if (PlayerHelper.isAlwaysEnabled() && AdCache.getInstance().isEnabled()) {
                if (data.getCardType() == CardType.Friends_PlaySquare) {
                    AdCache.getInstance().clear();
                } else {
                    AdCache.getInstance().addMedia(data.getMediaItem());
                    return;
                }
            }
            if (mOuterSquarePlayCooperation != null) {
                mCurrentPlayIndex = mCardAdapter.getItems().indexOf(data);
                mOuterSquarePlayCooperation.outerSquarePlayChannel("updateTopHeight", getFeedType(), null, getOutSqaurePlayExtraMessage());
                Bundle bundle = new Bundle();
                try {
                    bundle.putInt("_index", mCurrentPlayIndex);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                mOuterSquarePlayCooperation.squarePlay(data, viewData, AbsSquarePlayFragmentV3.this, bundle);
                // Posted to the list so the floating player syncs with the card after the current
                // frame's work. By then the view status may have changed, which is why it is
                // re-checked.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOuterSquarePlayCooperation != null && getPlayerViewStatus() == 1) {
                            mOuterSquarePlayCooperation.syncLocation();
                        }
                    }
                });
                // Exposure tracking restarts so the new play state is reflected in what is counted
                // as shown.
                AbsSquarePlayFragmentV3.this.startCalculateClientShow();
            }
        }

        @Override
        public void onCancelAutoPlay() {
            if (mOuterSquarePlayCooperation != null) {
                mOuterSquarePlayCooperation.outerSquarePlayChannel("cancelAutoPlay"
                        , 0, null, null);
            }
        }

        @Override
        public void onAdVideoStart(CardDataItemForMain data, CardViewData viewData) {
            super.onAdVideoStart(data, viewData);
            if (isInPlayStatus() && mListView != null) {
                AdCardLifecycle.onHide(mListView);
            }
        }
    }

    /**
     * Default feed type 1. It is sent with every "updateTopHeight" command, and 2 switches the
     * head-click report type.
     */
    public int getFeedType() {
        return 1;
    }

    public Message getOutSqaurePlayExtraMessage() {
        return null;
    }

    public void autoPlayDelay(int flag, boolean enableDelay) {
        // Uses arg2 = 2 and no media id. The flag decides only the delay.
        autoPlayDelay(flag, enableDelay, 2, null);
    }

    public void autoPlayDelayOnScroll(boolean isScrollByUser) {
        // A programmatic centring scroll consumes this flag once and skips exactly one check.
        if (ignoreThisScrollCheckAutoPlay) {
            ignoreThisScrollCheckAutoPlay = false;
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "ignoreThisScrollCheckAutoPlay !!!");
            }
            return;
        }
        // Flag 4 gives a 100 ms delay. arg2 is 0 for a user scroll and 1 otherwise.
        autoPlayDelay(4, true, isScrollByUser ? 0 : 1, null);
    }

    public void autoPlayDelayOnDataChange(boolean isNeedCache) {
        // Flag 5 always takes the 1000 ms delay. arg2 is 1 when caching is requested.
        autoPlayDelay(5, true, isNeedCache ? 1 : 0, null);
    }

    /**
     * autoPlay之前延迟检查，默认延迟100毫秒
     */
    public void autoPlayDelay(int flag, boolean enableDelay, int arg2, String mediaId) {
        // Removing any queued message 768 first keeps only the latest check. Calling with
        // enableDelay false cancels the pending check and posts nothing.
        if (mWorkerHandler != null && isAllowAutoPlay()) {
            mWorkerHandler.removeMessages(768);
            if (enableDelay) {
                Message msg = mWorkerHandler.obtainMessage(768);
                msg.arg1 = flag;
                msg.arg2 = arg2;
                msg.obj = mediaId;
                // Example: flag 1 after setCheckAutoPlayTime waits 1000 ms and clears
                // mEntryPublish, while a later flag 1 waits 100 ms. Flag 5 always waits 1000 ms
                // and also clears mEntryPublish.
                if (flag == 5 || (flag == 1 && mEntryPublish)) {
                    mWorkerHandler.sendMessageDelayed(msg, 1000);
                    mEntryPublish = false;
                } else {
                    mWorkerHandler.sendMessageDelayed(msg, 100);
                }
            }
        }
    }

    /**
     * Makes the next flag-1 or flag-5 check wait 1000 ms instead of 100.
     */
    public void setCheckAutoPlayTime() {
        mEntryPublish = true;
    }

    /**
     * 是否允许自动播放
     */
    public boolean isAllowAutoPlay() {
        // When a subclass returns false, autoPlayDelay neither cancels nor posts a check.
        return true;
    }

    public void pushAutoPlay() {
    }

    public void safeAutoPlay() {
        autoPlayDelay(4, true);
    }

    @Override
    public void safeStopPlay(int stopControl) {
        // Stops playback, then passes false to CommonTools.changeScreenOrientation for the host
        // activity.
        stopPlay(stopControl);
        CommonTools.changeScreenOrientation(getActivity(), false);
    }

    public void stopPlay(int stopControl) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "stopPlay mCurrentPlayIndex = " + mCurrentPlayIndex);
        }
        if (mWorkerHandler != null) {
            // A queued check is dropped so it cannot restart playback right after the stop.
            mWorkerHandler.removeMessages(768);
        }
        if (mCardAdapter != null) {
            // Looks up the playing card by the controller's current id and sets its media item to
            // null.
            CardDataItemForMain cardDataItemForMain = mCardAdapter.findItemById(getCurrentPlayVideoId());
            if (DebugLog.isDebug()) {
                DebugLog.d("CardDataItemForMain", "square stop " + cardDataItemForMain);
            }
            if (cardDataItemForMain != null) {
                cardDataItemForMain.setMediaItem((BbMediaItem) null);
            }
        }
        // The index is reset before the controller is told to stop and to update its top height,
        // so scroll and detach handlers stop syncing at once.
        mCurrentPlayIndex = -1;
        if (mOuterSquarePlayCooperation != null) {
            mOuterSquarePlayCooperation.stopPlay(stopControl);
            mOuterSquarePlayCooperation.outerSquarePlayChannel("updateTopHeight", getFeedType(), null, getOutSqaurePlayExtraMessage());
        }
    }

    /**
     * Read only in onCreate to pick the helper mode. A different answer later does not change the
     * helper already built.
     */
    public boolean isFollowFeed() {
        return false;
    }

    /**
     * 将浮动播放器同步到列表的真实位置
     */
    public void syncLocation() {
        if (mOuterSquarePlayCooperation != null) {
            mOuterSquarePlayCooperation.syncLocation();
        }
    }

    @Override
    public void startCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow dataCount = " + (mCardAdapter == null ? -1 : mCardAdapter.getDataCount()));
        }
        // The page-visible hook and the true ClientShowEvent fire whenever the page is visible,
        // even if the tracking conditions below fail.
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            pageStartVisible();
            EventBus.getDefault().post(new ClientShowEvent(1, true));
        }
        // Tracking also needs a helper, client-show enabled and cards present, plus one of:
        // nothing playing, the player view status is 1, or the status is 3 while AbsPlayerActivity
        // is not visible.
        if (mClientShowHelper != null && isNeedClientShow() && !mIsHidden && isForeground && mIsVisibleToUser
                && mCardAdapter != null && mCardAdapter.getDataCount() > 0
                && (-1 == mCurrentPlayIndex || getPlayerViewStatus() == 1 || getPlayerViewStatus() == 3 && !AbsPlayerActivity.sActivityVisible)) {
            // The controller's current play id is passed to the superclass lookup together with
            // the request for the rows on screen.
            List<CardItemView> items = super.findCurrentDisplayItemForClientShow(mOuterSquarePlayCooperation != null ? mOuterSquarePlayCooperation.getCurrentPlayVideoId() : null);
            mClientShowHelper.startMediaShowByCards(items);
            List<CardItemView> adItems = super.findCurrentDisplayAdItemForClientShow();
            mClientShowHelper.startAdShowTracking(adItems);
            onStartCalculateClientShow();
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow ignore");
        }
    }

    @Override
    public void stopCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " stopCalculateClientShow ");
        }
        pageStopVisible();
        // pageStopVisible and the false ClientShowEvent always run. The helper's trackers are
        // stopped only when client-show applies and cards exist.
        if (mClientShowHelper != null && isNeedClientShow() && mCardAdapter != null && mCardAdapter.getDataCount() > 0) {
            mClientShowHelper.stopMediaShowTracking();
            mClientShowHelper.stopAdDurationTracking();
        }
        EventBus.getDefault().post(new ClientShowEvent(1, false));
    }

    public void onStartCalculateClientShow() {
        //空实现
    }

    @Override
    public void onRequestDataStart() {
        // Outstanding image pre-cache from the previous page is cancelled when a new request
        // starts.
        cancelPreCacheImage();
    }

    @Override
    public void onRequestDataFinish(List list) {
        if (list != null && !list.isEmpty()) {
            // 只取前5条数据做图片预缓存
            List<CardDataItemForMain> firstItems = new ArrayList<>();
            // Only the first five items are collected. A 12-item page yields five and a 3-item
            // page yields all three. Each element is cast to CardDataItemForMain.
            int count = 5;
            for (CardDataItemForMain item : (List<CardDataItemForMain>) list) {
                firstItems.add(item);
                if (--count <= 0) {
                    break;
                }
            }
            final List<String> ids = FeedCardUtils.getLogoUrls(firstItems);
            if (ids != null && !ids.isEmpty()) {
                // The logo URLs are pre-cached on the main thread.
                UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AbsSquarePlayFragmentV3.this.executePreCacheImage(ids);
                    }
                });
            }
        }
    }

    @Override
    public void onRefreshDataFinishForPreCache() {
        // DownloadManager2.onBackground runs on every refresh. The rest runs only when the list is
        // idle.
        DownloadManager2.getInstance().onBackground();
        if (mCurrentListScrollStatus == RecyclerView.SCROLL_STATE_IDLE) {//仅在列表静止时触发
            mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
            // Re-queues media pre-cache after 1000 ms and exposure at once, then a flag-5
            // auto-play check after 1000 ms.
            mWorkerHandler.sendEmptyMessageDelayed(MSG_TS_ON_SCROLL_IDLE, TIME_TS_ON_SCROLL_IDLE);

            mWorkerHandler.removeMessages(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);

            autoPlayDelayOnDataChange(true);
        }
    }

    @Override
    public void onRecycleViewItemRemoving() {
        // Keeps the floating player aligned with its card while removed rows animate.
        syncLocation();
    }

    @Override
    public void onRecycleViewItemRemoveFinished() {
        onRemove();
    }

    private void onRemove() {
        // After a removal the playing card may sit at a new row. The index is recomputed and the
        // controller is re-bound to the card's view. Nothing changes when the card or its view
        // cannot be found.
        CardDataItemForMain cardDataItemForMain = mCardAdapter.findItemById(getCurrentPlayVideoId());
        CardItemView itemView = findSpecialCardItemView(cardDataItemForMain);
        if (itemView != null) {
            mCurrentPlayIndex = mCardAdapter.getItems().indexOf(cardDataItemForMain);
            if (mOuterSquarePlayCooperation != null) {
                mOuterSquarePlayCooperation.updateSyncView(cardDataItemForMain, itemView);
            }
        }
    }

    public boolean isBbFriend(){
        return TextUtils.equals(getCategoryIdForStatistics(), "262");
    }

    private void executePreCacheImage(){
        // The superclass supplies the image ids of the rows currently shown.
        List<String> ids = super.findCurrentDisplayItemIdsForImagePreCache();
        executePreCacheImage(ids);
    }

    private void executePreCacheImage(List<String> ids){
        // Skipped when the list is null or empty or the fragment is not added. Empty ids are
        // passed over one by one.
        if(ids !=null && !ids.isEmpty() && isAdded()){
            for (String id:ids){
                if(!TextUtils.isEmpty(id)){
                    ImageLoader2.getInstance().preCache(this, id);
                }
            }
        }
    }

    private void cancelPreCacheImage(){
        ImageLoader2.getInstance().cancelPreCache();
    }

    /**
     * Hook run just before a clicked card starts square play. Empty here.
     */
    public void preparePlayDataForEnterFullScreenPlay(CardDataItemForMain cardData){
        //空实现
    }

    public void removeCardItem(CardDataItemForMain cardData, CardItemView itemView){
        //空实现
    }

    public void removeFeedTopCard(){
        //空实现
    }

    public String getCategoryTitle(){
        return null;
    }

    /**
     * Hook fired from startCalculateClientShow whenever the page is visible; empty here, with
     * pageStopVisible as its stop counterpart.
     */
    public void pageStartVisible(){
        //空实现
    }

    public void pageStopVisible(){
        //空实现
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public int getPaddingSizeForPlayerView() {
        return 0;
    }

    @Override
    public boolean isCanLoadMore() {
        return true;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    public boolean isPullModeBoth() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
