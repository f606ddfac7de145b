/*
 * Shows a small corner ad image over the player and hides it again on a timer. onAdError stores
 * the ad and starts a Glide load of its logo. When the image is ready, the view turns visible,
 * reports an impression and starts a one-second tick on CornerAdHandler; onTick hides the view
 * once displayCount reaches maxDisplayTime. onAdVisibilityChanged hides a showing ad and later
 * brings it back with the count kept, while onAdStart resets all of this. onTouch records tap
 * positions and timing, which onClick hands to the ad before opening it or closing the view.
 */
package com.daldevik.module.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ad.model.AdBean;

import ads.jump.AdJumpHandler;

import annotation.Nullable;

import app.AppContext;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.daldevik.module.primaryplayer.PlayStyle;

import com.bumptech.glide.load.resource.gif.GifOptions;

import imageloader.ImageLoaderFactory;

import ad.paster.AdPlayCallback;

import app.player2.PlayerUiLogicManager;

import com.bumptech.glide.request.RequestListener;
import imageload.ImageLoadOptions;

import app.statistics.StatisticsReporter;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;

public class CornerAdView extends FrameLayout implements AdPlayCallback, View.OnClickListener, RequestListener<Drawable>, View.OnTouchListener {

    /**
     * The only message id sent to handler; each message stands for one second of display time.
     */
    public static final int                      MSG_TICK       = 1;
    public               CornerAdHandler         handler;
    public               ImageLoadOptions        requestOptions;
    /**
     * Ticks allowed before the view hides itself; with 10 the ad stays about ten seconds. A value
     * of 0 or less still hides it on the first tick.
     */
    public               int                     maxDisplayTime = 10;
    /**
     * Ticks counted so far. onAdStart, onAdEnd and the close button reset it, but a visibility
     * hide keeps it, so the remaining time carries on.
     */
    public               int                     displayCount;
    public               ImageView               contentImage;
    public               ImageView               closeButton;
    /**
     * Set by the caller; onClick maps 74 to 115, 77 to 117 and anything else to 103 before opening
     * the ad.
     */
    public               int                     fromSource;
    public               CornerAdListener        listener;
    public               int                     pageDef;
    public               PlayStyle               playStyle;
    public               AdBean                  adBean;
    public               String                  sourceId;
    /**
     * True only while an ad that was showing is hidden because it became invisible to the user;
     * the next visible call shows it again.
     */
    public               boolean                 pendingShow    = false;
    /**
     * Time of the last accepted click, used by the 200 ms repeat guard in onClick.
     */
    public               long                    lastClickTime;
    /**
     * The touch fields below are filled by onTouch on the content image and read by onClick for
     * click tracking.
     */
    public               long                    downTime;
    public               int                     touchDuration;
    public               int                     downRawX;
    public               int                     downRawY;
    public               int                     upRawX;
    public               int                     upRawY;

    public CornerAdView(Context context) {
        this(context, null);
    }

    public CornerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDefaults();
    }

    /**
     * Makes the content image square: 80 dp in landscape and 50 dp in portrait. It does nothing
     * while the image has not been found yet.
     */
    private void updateIconSize() {
        if (contentImage == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentImage.getLayoutParams();
        int value = CommonTools.isLandscape(getContext()) ? 80 : 50;
        layoutParams.width = UIUtils.dipToPx(getContext(), value);
        layoutParams.height = UIUtils.dipToPx(getContext(), value);
        contentImage.setLayoutParams(layoutParams);
    }

    private void setupDefaults() {
        // Decodes in full colour, keeps GIFs on one frame, bypasses the memory cache, caches on
        // disk and scales to 80 dp, which is the landscape icon size.
        requestOptions = new ImageLoadOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .set(GifOptions.DISABLE_ANIMATION, true)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(UIUtils.dipToPx(AppContext.getContext(), 80));
        handler = new CornerAdHandler(this);
        // Starts the view hidden. isAuto is false, so no auto-close report is filed, and no
        // listener is set yet to be told.
        hide(false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        closeButton = (ImageView) findViewById(R.id.id_player_module_ad_corner_close_img);
        contentImage = (ImageView) findViewById(R.id.id_player_module_ad_corner_content_img);
        // Only the content image gets the touch listener, so tap positions come from content
        // touches alone.
        closeButton.setOnClickListener(this);
        contentImage.setOnClickListener(this);
        contentImage.setOnTouchListener(this);
        updateIconSize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateIconSize();
    }

    @Override
    public void onAdStart() {
        // A new ad run clears the count, any pending reshow and the source, then stops the tick
        // and hides the view. hide(true) files an auto-close report if an earlier ad was still
        // showing, because adBean is not cleared here.
        displayCount = 0;
        pendingShow = false;
        sourceId = null;
        cancelAutoClose();
        hide(true);
        ImageLoaderFactory.with(getContext()).clear(contentImage);
    }

    /**
     * Passed as the last argument of every report; subclasses override it.
     */
    public int getFromSource() {
        return 103;
    }

    @Override
    public void onAdEnd() {
        // Leaves the view and the tick as they are and only restarts the count, so a showing ad
        // gets a full maxDisplayTime again.
        displayCount = 0;
        pendingShow = false;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onAdError(String sourceId, AdBean adBean) {
        this.sourceId = sourceId;
        this.adBean = adBean;
        ImageLoaderFactory.with(getContext()).clear(contentImage);
        ImageLoaderFactory.with(getContext())
                .load(adBean.getLogo())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(this)
                .into(new DrawableImageViewTarget(contentImage));
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // A failed load leaves the view hidden because showAd never runs; returning false lets
        // Glide handle the target as usual.
        if (DebugLog.isDebug()) {
            DebugLog.d("cornerAd", "e:" + e);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide still put the drawable into the image with its cross-fade.
        showAd();
        scheduleAutoClose();
        return false;
    }

    private void showAd() {
        // Acts only on the change from hidden to visible, so repeated calls report a single
        // impression. A reshow after a visibility hide reports again.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (adBean != null) {
                AdJumpHandler.recordImpression3(this, adBean);
                StatisticsReporter.getInstance().report("play_ad_corner_show", PlayerUiLogicManager.resolvePlayType(getContext(), playStyle, pageDef), sourceId, adBean.getCreative_id(), fromSource, getFromSource());
            }
            if (listener != null) {
                listener.onShown();
            }
        }
    }

    @Override
    public void onAdVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Example: with maxDisplayTime 10, an ad hidden after 6 ticks comes back here and
            // stays about 4 more seconds.
            if (pendingShow) {
                pendingShow = false;
                showAd();
                scheduleAutoClose();
            }
        } else {
            // hide(false) avoids the auto-close report; the tick is stopped even when nothing was
            // showing.
            if (isShowing()) {
                hide(false);
                pendingShow = true;
            }
            cancelAutoClose();
        }
    }

    private void scheduleAutoClose() {
        // Removing any pending tick first keeps at most one queued.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
    }

    public void cancelAutoClose() {
        handler.removeMessages(MSG_TICK);
    }


    @Override
    public void onClick(View v) {
        // Drops a click that comes within 200 ms of the previous one: clicks at t and t+150 give
        // one action, and one at t+250 passes. If the clock reads earlier than lastClickTime, the
        // guard is skipped.
        if (System.currentTimeMillis() > lastClickTime && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (adBean == null) {
            return;
        }
        // Hands the last touch data and this view's size to the ad before any action.
        adBean.setTrackReplaceForXy(touchDuration, downRawX, downRawY, upRawX, upRawY, getWidth(), getHeight());
        String actionType = null;
        if (v.getId() == R.id.id_player_module_ad_corner_content_img) {
            actionType = "play_ad_corner_click";
            AdJumpHandler.handleClick2(this, getContext(), adBean, 109, fromSource == 74 ? 115 : fromSource == 77 ? 117 : 103);
        } else if (v.getId() == R.id.id_player_module_ad_corner_close_img) {
            actionType = "play_ad_corner_close";
            // Close resets the count and hides without the auto-close report; the close report
            // follows below.
            displayCount = 0;
            cancelAutoClose();
            hide(false);
        }
        if (actionType != null) {
            StatisticsReporter.getInstance().report(actionType, PlayerUiLogicManager.resolvePlayType(getContext(), playStyle, pageDef), sourceId, adBean.getCreative_id(), fromSource, getFromSource());
        }

    }

    /**
     * Only a visible view is hidden. The listener hears onHidden before the change, and
     * play_ad_corner_auto_close is filed only when isAuto is true and an ad is set.
     */
    public void hide(boolean isAuto) {
        if (getVisibility() == View.VISIBLE) {
            if (listener != null) {
                listener.onHidden();
            }
            setVisibility(GONE);
            if (isAuto && adBean != null) {
                StatisticsReporter.getInstance().report("play_ad_corner_auto_close", PlayerUiLogicManager.resolvePlayType(getContext(), playStyle, pageDef), sourceId, adBean.getCreative_id(), fromSource, getFromSource());
            }
        }
    }

    public void setOnCornerAdChangeListener(CornerAdListener listener) {
        this.listener = listener;
    }

    public interface CornerAdListener {
        void onShown();

        void onHidden();

        /**
         * Called by DisplayWindowCornerAdview when its content is tapped.
         */
        void onAdsSelected(List<AdBean> ads);
    }

    /**
     * Bound to the looper of the thread that builds the view; ticks for a view that has been
     * collected are ignored.
     */
    public static class CornerAdHandler extends Handler {

        /**
         * Weak, so a pending delayed tick does not keep the view alive after it is dropped.
         */
        public WeakReference<CornerAdView> viewRef;

        public CornerAdHandler(CornerAdView adView) {
            this.viewRef = new WeakReference<>(adView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CornerAdView adView = this.viewRef.get();
            if (adView == null) {
                return;
            }
            adView.onTick(msg);
        }
    }

    private void onTick(Message msg) {
        if (msg.what == MSG_TICK) {
            displayCount++;
            // With maxDisplayTime 10, the tenth tick hides the view about ten seconds after it
            // appeared; each earlier tick queues the next one.
            if (displayCount >= maxDisplayTime) {
                hide(true);
            } else {
                scheduleAutoClose();
            }
        }
    }

    public void setPageDef(int pageDef) {
        this.pageDef = pageDef;
    }

    public void setPlayStyle(PlayStyle playStyle) {
        this.playStyle = playStyle;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                touchDuration = (int) (System.currentTimeMillis() - downTime);
                break;
        }
        // Returning false lets the event go on, so the click listener still fires.
        return false;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }
}
