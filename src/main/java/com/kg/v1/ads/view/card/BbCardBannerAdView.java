/*
 * Shows one ad as a collapsible card inside a horizontal, page-snapping RecyclerView that it
 * builds lazily, and can rotate to a new ad on a countdown. bindAd and setAdData store the ad and
 * call showCard, which picks a card type and height, appends the card, then either slides to it
 * and drops the old card or grows the view's height from zero. When wheeling is on, a timer keeps
 * the remaining time in lastShowTime, pauses with focus or on-screen position, and on finishing
 * loads a replacement ad whose callback feeds back into setAdData. Becoming GONE stops the timer
 * and posts a message that tears down the list, so the next showCard rebuilds it.
 */
package com.kg.v1.ads.view.card;

import ads.jump.AdJumpHandler;

import app.ad.AdManager;

import ad.model.AdBean;

import adrequest.AdRequest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import annotation.NonNullArg;

import app.AppContext;

import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;

import app.home.feed.CardItemView;

import com.pelteno.card.CardDataItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import app.device.util.FeedUiConfig;

import java.lang.ref.WeakReference;
import java.util.List;

import lab.com.commonview.view.SmoothScrollLayoutManager;

import app.layout.util.NewsUtils;

import ad.paster.PasterAdHelper;

import prefs.AppConfig;

import screen.ScreenSize;

import tv.yixia.component.third.net.model.NetException;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.utils.CountDownTimerUtils;

/**
 * 卡片广告
 */
public class BbCardBannerAdView extends FrameLayout {
    public static final String TAG = "BbCardBannerAdView";

    /**
     * Built together with recyclerView in showCard and set to null by release or message 1; if
     * either is null, the next showCard creates both anew.
     */
    public app.card.click.CardAdapter adapter;

    public RecyclerView recyclerView;

    /**
     * Created in the constructor; it carries message 1, which tears down the list after the view
     * becomes GONE.
     */
    public WeakHandler2 handler = null;

    public AdBean adItem;

    public boolean wheelEnabled; // 卡片轮播

    /**
     * Created on the first countdown finish and reused for every later load, with the source
     * fields refreshed each time.
     */
    public AdRequest adPresenter;
    public String sourceId;
    public String sourceExtra;
    public CountDownTimerUtils.KgCountDownTimer wheelTimer; // 卡片轮询计时器
    /**
     * Remaining countdown in milliseconds, or -1 when none is pending; setHasWindowFocus only
     * resumes or pauses while this is above zero.
     */
    public long lastShowTime = -1; // 剩余的轮播时间

    /**
     * Called with each replacement ad after a successful load, and with null when the view becomes
     * GONE.
     */
    public AdShowListener showListener;

    public BbCardBannerAdView(Context context) {
        this(context, null);
    }

    public BbCardBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbCardBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Messages reach this view through a weak reference, so a pending message does not keep it
        // alive.
        handler = new WeakHandler2(this);
    }

    /**
     * 绑定数据
     *
     * @param canWheel 是否卡片轮播
     */
    public void bindAd(@NonNullArg AdBean adBean, boolean canWheel, String sourceId, String sourceExtra, AdShowListener listener) {
        // A countdown started for the previous ad must not keep running for the new one.
        if (null != wheelTimer) {
            wheelTimer.cancel();
            wheelTimer = null;
        }
        this.showListener = listener;
        this.wheelEnabled = canWheel;
        // A wheeling ad starts at position 0, and replacement ads copy this position in
        // CardAdLoadCallback.
        if (canWheel) {
            adBean.setPosition(0);
        }
        setAdData(adBean, sourceId, sourceExtra);
    }

    /**
     * 绑定数据
     */
    public void setAdData(@NonNullArg AdBean adBean, String sourceId, String sourceExtra) {
        this.sourceId = sourceId;
        this.sourceExtra = sourceExtra;
        this.adItem = adBean;
        showCard();
    }

    /**
     * 隐藏
     */
    public void hideCard() {
        // Only a visible card collapses; the animation sets GONE when it ends or is cancelled.
        if (getVisibility() == VISIBLE) {
            animateVisibility(false);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Unlike message 1, this also cancels the countdown; the next showCard rebuilds the list.
        if (null != wheelTimer) {
            wheelTimer.cancel();
            wheelTimer = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (recyclerView != null) {
            removeView(recyclerView);
            recyclerView = null;
        }
    }

    @Override
    public void onVisibilityChanged(@NonNullArg View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor's visibility changes, so hiding a parent stops
        // the wheel here as well.
        if (visibility == GONE) {
            if (null != wheelTimer) {
                wheelTimer.cancel();
                wheelTimer = null;
            }
            if (handler != null) {
                // The teardown is posted rather than done in place, so it runs after this callback
                // returns.
                handler.sendEmptyMessage(1);
            }
            // With the remainder cleared, the next showCard starts or parks a full interval.
            lastShowTime = -1;
            if (null != showListener) {
                showListener.onAdShown(null);
            }
        }
    }

    /**
     * 有焦点时继续轮播倒计时，失去焦点时暂停
     */
    public void setHasWindowFocus(boolean hasWindowFocus) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "setHasWindowFocus hasWindowFocus : " + hasWindowFocus + " lastShowTime : " + lastShowTime);
        }
        // With wheeling off or no time left, focus changes do nothing, so a finished or
        // never-started countdown is not resumed here.
        if (wheelEnabled && lastShowTime > 0) {
            if (hasWindowFocus) {
                startCountDown();
            } else {
                // The timer is cancelled but kept, so a later resume goes through setCountDownTime
                // with the remaining lastShowTime.
                if (null != wheelTimer) {
                    wheelTimer.cancel();
                }
            }
        }
    }

    /**
     * 根据是否在屏幕可见区域内继续或暂停轮播
     */
    public void checkWheelVisible() {
        setHasWindowFocus(isVisibleOnScreen());
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onWheelCountDownTimer lastShowTime : " + lastShowTime);
        }
        // Resumes with the remaining time when there is some, otherwise uses the full configured
        // interval.
        long displayTime = lastShowTime > 0 ? lastShowTime : getWheelCardBannerDisplayTime();
        if (null == wheelTimer) {
            wheelTimer = new CountDownTimerUtils()
                    .setMillisInFuture(displayTime)
                    .setCountDownInterval(1000)
                    .setTickDelegate(new CountDownTimerUtils.TickDelegate() {
                        @Override
                        public void onTick(String tag, long millisUntilFinished) {
                            // Recorded on every one-second tick, so a pause can resume from about
                            // where it stopped.
                            lastShowTime = millisUntilFinished;
                        }
                    })
                    .setFinishDelegate(new CountDownTimerUtils.FinishDelegate() {
                        @Override
                        public void onFinish(String tag) {
                            // Reset before requesting, so focus changes cannot restart this
                            // countdown while the replacement ad loads.
                            lastShowTime = -1;
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, "onFinish : " + tag);
                            }
                            requestAd();
                        }
                    })
                    .create();
            wheelTimer.start();
        } else {
            // An existing timer, cancelled or finished, is reused with the new duration and the
            // same one-second interval.
            wheelTimer.setCountDownTime(displayTime, 1000);
        }
    }

    /**
     * 获取卡片轮播的间隔时间
     *
     * @return ms
     */
    private long getWheelCardBannerDisplayTime() {
        // Source 129 reads its own config key; both keys default to 60 seconds, so a missing key
        // gives 60 * 1000 = 60000 ms.
        int time = adItem.getStatisticFromSource() == 129 // 焦点图来源的卡片轮播
                ? AppConfig.getInstance().getInt("screen_card_wheel_banner_display_time", 60)
                : AppConfig.getInstance().getInt("card_wheel_banner_display_time", 60);
        return time * 1000;
    }

    private CardType resolveCardType() {
        // Default card height; only the three-image variants below replace it.
        int height = (int) getResources().getDimension(R.dimen.margin_60);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "parseCardTypeForAd height = " + height);
        }
        CardType cardType = CardType.CardBannerAdItem;
        //来源是焦点图就仅展示为焦点图卡片
        if (adItem.getStatisticFromSource() == 129) {
            // Source 129 always yields a screen card type: SDK type 22 picks the Gdt variant, 41
            // the TT variant, and any other type or a missing SDK bean the plain screen type.
            if (adItem.getThridSdkAdBean() != null) {
                if (adItem.getThridSdkAdBean().getSdkAdType() == 22) {
                    cardType = CardType.GdtScreenCardBannerAdItem;
                } else if (adItem.getThridSdkAdBean().getSdkAdType() == 41) {
                    cardType = CardType.TTScreenCardBannerAdItem;
                } else {
                    cardType = CardType.ScreenCardBannerAdItem;
                }
            } else {
                cardType = CardType.ScreenCardBannerAdItem;
            }
        } else {
            // Outside source 129, SDK types 22 and 41 choose a three-image card when more than two
            // image URLs exist, else a single-image card; anything else falls back to
            // CardBannerAdItem.
            if (adItem.getThridSdkAdBean() != null) {
                if (adItem.getThridSdkAdBean().getSdkAdType() == 22) {
                    // Three-image cards are taller: margin_180 when the title needs more than one
                    // line, otherwise margin_163.
                    if (adItem.getImg_url_arry() != null && adItem.getImg_url_arry().length > 2) {
                        cardType = CardType.GdtThreeCardBannerAdItem;
                        //小卡片判断是否超过1行
                        if (NewsUtils.isTitleOverOneLine(adItem.getCreative_title())) {
                            height = (int) getResources().getDimension(R.dimen.margin_180);
                        } else {
                            height = (int) getResources().getDimension(R.dimen.margin_163);
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "smoothScrollTo CardType.GdtThreeCardBannerAdItem = " + height);
                        }
                    } else {
                        cardType = CardType.GdtCardBannerAdItem;
                    }
                } else if (adItem.getThridSdkAdBean().getSdkAdType() == 41) {
                    if (adItem.getImg_url_arry() != null && adItem.getImg_url_arry().length > 2) {
                        cardType = CardType.TTThreeCardBannerAdItem;
                        //小卡片判断是否超过1行
                        if (NewsUtils.isTitleOverOneLine(adItem.getCreative_title())) {
                            height = (int) getResources().getDimension(R.dimen.margin_180);
                        } else {
                            height = (int) getResources().getDimension(R.dimen.margin_163);
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "smoothScrollTo CardType.TTThreeCardBannerAdItem = " + height);
                        }
                    } else {
                        cardType = CardType.TTCardBannerAdItem;
                    }
                } else {
                    cardType = CardType.CardBannerAdItem;
                }
            } else {
                cardType = CardType.CardBannerAdItem;
            }
        }

        // animateVisibility reads this height, so resolveCardType must run before the card is
        // animated in.
        bannerHeight = height; // 计算卡片的高度
        return cardType;
    }

    /**
     * Field initializers run after the FrameLayout constructor returns, so resources are already
     * available here.
     */
    public int bannerHeight = (int) getResources().getDimension(R.dimen.margin_60);

    public void showCard() {
        // If either piece is missing, as after release or message 1, both are rebuilt; the
        // Activity cast requires an Activity context.
        if (null == adapter || null == recyclerView) {
            recyclerView = new RecyclerView(getContext());
            LinearLayoutManager layoutManager = new SmoothScrollLayoutManager(getContext()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    // -1 is MATCH_PARENT in both directions, so each card fills the banner and
                    // paging moves one whole card.
                    return new RecyclerView.LayoutParams(-1, -1);
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new app.card.click.CardAdapter(getContext(), new CardAdapter((Activity) getContext()));
            recyclerView.setAdapter(adapter);

            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(recyclerView);

            addView(recyclerView);
        }

        CardDataItemForMain item = new CardDataItemForMain(resolveCardType());
        item.setAdBean(adItem);
        // Each call appends one card, so a replacement ad brings the count to two until the old
        // card is removed.
        adapter.addData(java.util.Collections.singletonList(item));

        // More than one card means a replacement: slide to the newest card and report its
        // impression at once, because no height animation runs.
        if (recyclerView.getLayoutManager().getItemCount() > 1) {
            recyclerView.smoothScrollToPosition(recyclerView.getLayoutManager().getItemCount() - 1);
            AdJumpHandler.recordImpression3(this, adItem); //上报展示
            // The first card is removed after 500 ms, giving the smooth scroll time to move; the
            // size check keeps a lone card from being removed.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && adapter.getItems().size() > 1) {
                        adapter.removeCard(adapter.getItems().get(0));
                    }
                }
            }, 500);
        } else {
            // For the first card the height grows from zero, and the impression is reported when
            // that animation ends.
            animateVisibility(true); //上报展示 animateVisibility 代替
        }

        // 开启卡片轮播
        if (wheelEnabled && PasterAdHelper.canShowCardWheelBannerAd()) {
            // Off screen, the full interval is parked in lastShowTime so a later checkWheelVisible
            // or focus gain can start it; an already paused remainder is kept.
            if (isVisibleOnScreen()) {
                startCountDown();
            } else if (lastShowTime < 0) {
                lastShowTime = getWheelCardBannerDisplayTime();
            }
        } else {
            // When wheeling is not allowed, any running countdown stops and is dropped.
            if (null != wheelTimer) {
                wheelTimer.cancel();
                wheelTimer = null;
            }
        }
    }

    private boolean isVisibleOnScreen() {
        int location[] = new int[2];
        getLocationOnScreen(location);

        int h = getHeight();
        // The view counts as visible while its top lies in [topBound - h/2, screenHeight - h/2 -
        // bottomMargin); for example h 200, topBound 150, screen 1920 and bottomMargin 120 give 50
        // <= top < 1700.
        int minViewTop = -h / 2 + topBound;
        int maxViewTop = ScreenSize.getScreenHeight() - h / 2 - bottomMargin;


        return location[1] >= minViewTop && location[1] < maxViewTop;
    }

    /**
     * 请求广告数据
     */
    private void requestAd() {
        // 123 is passed both to the request and as the callback's position, which attachAd later
        // receives.
        if (null == adPresenter) {
            adPresenter = new AdRequest(123, new CardAdLoadCallback(123));
        }
        adPresenter.setSourceId(sourceId);
        adPresenter.setSourceExtra(sourceExtra);
        adPresenter.load();
    }

    /**
     * 卡片高度动画
     */
    private void animateVisibility(final boolean appearing) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "smoothScrollTo height = " + bannerHeight);
        }
        // Grows from 0 to bannerHeight when appearing and shrinks back to 0 otherwise, over 300
        // ms.
        ValueAnimator animator = ValueAnimator.ofInt(appearing ? 0 : bannerHeight, appearing ? bannerHeight : 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Writes the layout params height on each frame, so the view must already have
                // layout params from its parent.
                getLayoutParams().height = value;
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Becoming VISIBLE at the start lets the growing height show, while hiding waits
                // for the end or a cancel.
                if (appearing) {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (!appearing) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (appearing) {
                    // Impressions from the appearing animation are reported only in portrait and
                    // only with an ad bound.
                    if (!CommonTools.isLandscape(getContext())) {
                        if (adItem != null) {
                            AdJumpHandler.recordImpression3(BbCardBannerAdView.this, adItem); //上报展示
                        }
                    }
                } else {
                    setVisibility(GONE);
                }
            }
        });
        animator.start();
    }


    public Object onCardEvent(int what, Object... args) {
        // Only event 5 with a CardDataItemForMain argument is handled; every call returns null.
        if (5 == what && null != args && args.length > 0 && args[0] instanceof CardDataItemForMain) {
            final CardDataItemForMain newItem = (CardDataItemForMain) args[0];
            if (null != adapter && adapter.getItemCount() > 0) {
                // Swaps the new ad into the card view at position 0 and redelivers event 5 to it
                // instead of appending a card; nothing happens if that view is not laid out.
                View child = recyclerView == null ? null : recyclerView.getLayoutManager().findViewByPosition(0);
                if (child instanceof CardItemView) {
                    CardItemView card = (CardItemView) child;
                    CardDataItemForMain cardDataItem = card.getCardDataItem();
                    cardDataItem.setAdBean(newItem.getAdBean());
                    card.onDeliver(5, cardDataItem);
                }
            }
        }
        return null;
    }

    public static class WeakHandler2 extends Handler {
        public WeakReference<BbCardBannerAdView> viewRef;

        public WeakHandler2(BbCardBannerAdView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the view has been collected, the message is dropped.
            final BbCardBannerAdView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.onUiMessage(msg);
        }
    }

    /**
     * Message 1 releases the adapter, and removes and clears recyclerView so the next showCard
     * builds a new one.
     */
    public void onUiMessage(Message msg) {
        if (msg.what == 1) {
            // The adapter is released only when it holds items, while the list view is always
            // detached and cleared.
            if (null != adapter && adapter.getItemCount() > 0) {
                adapter.release();
                adapter = null;
            }
            removeView(recyclerView);
            recyclerView = null;
        }
    }

    /**
     * Adds collapse-on-close to the shared click handling.
     */
    public class CardAdapter extends CardItemClickHandler {

        public CardAdapter(Activity mActivity) {
            super(mActivity);
        }

        @Override
        public void onBannerClose(CardDataItemForMain mDataItem, CardViewData e) {
            super.onBannerClose(mDataItem, e);
            // Closing the banner shrinks the view to height zero and then sets it GONE.
            animateVisibility(false);
        }
    }

    public class CardAdLoadCallback implements AdRequest.AdLoadCallback {
        public int position;

        public CardAdLoadCallback(int position) {
            this.position = position;
        }

        @Override
        public void onAdLoaded(List<AdBean> data, String errorMsg) {
            if (null != data && !data.isEmpty()) {
                // Only the first returned ad is used.
                AdBean adBean = data.get(0);
                // Ads whose source AdManager accepts are attached, and dropped when attaching
                // leaves no SDK bean.
                if (AdManager.getInstance().isValidAdId(adBean.getSource())) {
                    adBean = AdManager.getInstance().attachAd(adBean, position);
                    if (adBean.getThridSdkAdBean() == null) {
                        return;
                    }
                }

                // The replacement is applied only while visible and after an earlier ad, reusing
                // its position for reporting; setAdData then appends and slides to the new card
                // and may restart the countdown.
                if (getVisibility() == VISIBLE && null != adItem) { // 卡片轮播，用上一条卡片的位置进行上报
                    adBean.setPosition(adItem.getPosition());
                    setAdData(adBean, sourceId, sourceExtra);
                    if (null != showListener) {
                        showListener.onAdShown(adBean);
                    }
                }
            }
        }

        /**
         * Failures are ignored and no new countdown starts, so the current card stays until the
         * next bind.
         */
        @Override
        public void onFailure(NetException e) {

        }
    }

    /**
     * Receives the newly shown replacement ad, or null when the view becomes GONE.
     */
    public interface AdShowListener {
        void onAdShown(AdBean adBean);
    }

    /**
     * Both bounds are read once at construction and used only by isVisibleOnScreen.
     */
    public int bottomMargin = ScreenSize.getNavigationBarHeight(AppContext.getAppContext());
    public int topBound = FeedUiConfig.getTopHeight(AppContext.getAppContext()) + SystemProperty.getStatusBarHeight(AppContext.getAppContext());

}
