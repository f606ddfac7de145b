/*
 * Corner ad for a display window. Its time limit comes from app config, its reports carry 124, and
 * a content tap hands the remaining ads to the listener instead of opening the ad. playingInList
 * decides whether a loaded ad shows at once and when a watch is recorded.
 */
package com.daldevik.module.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import ad.model.AdBean;

import prefs.AppConfig;

import ad.paster.PasterAdHelper;

import app.player2.PlayerUiLogicManager;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.request.target.Target;

import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;

import app.statistics.AdMonitorTracker;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;

public class DisplayWindowCornerAdview extends CornerAdView {


    /**
     * Ads handed to onAdsSelected; only setBbCommonAdBeans sets them.
     */
    public List<AdBean> adBeans;

    public boolean playingInList;

    public DisplayWindowCornerAdview(Context context) {
        this(context, null);
    }

    public DisplayWindowCornerAdview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayWindowCornerAdview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once at construction, falling back to 10 ticks.
        maxDisplayTime = AppConfig.getInstance().getInt("bobo_display_window_ad_display_time", 10);
    }

    @Override
    public int getFromSource() {
        return 124;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() > lastClickTime && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (adBean == null) {
            return;
        }
        adBean.setTrackReplaceForXy(touchDuration, downRawX, downRawY, upRawX, upRawY, getWidth(), getHeight());
        String actionType = null;
        if (v.getId() == R.id.id_player_module_ad_corner_content_img) {
            // Without a listener or ads, this tap does nothing and files no report. Otherwise the
            // view closes, and the click is reported and tracked in addition to the shared report
            // below.
            if (listener != null && !CollectionUtil.empty(adBeans)) {
                actionType = "play_ad_corner_click";
                listener.onAdsSelected(adBeans);
                displayCount = 0;
                cancelAutoClose();
                hide(false);
                StatisticsDeliver.reportClick(adBean, 1, 118, adBean.getStatisticFromSource());
                AdMonitorTracker.trackClick(adBean);
            }
        } else if (v.getId() == R.id.id_player_module_ad_corner_close_img) {
            actionType = "play_ad_corner_close";
            displayCount = 0;
            cancelAutoClose();
            hide(false);
        }
        if (actionType != null) {
            StatisticsReporter.getInstance().report(actionType, PlayerUiLogicManager.resolvePlayType(getContext(), playStyle, pageDef), sourceId, adBean.getCreative_id(), fromSource, getFromSource());
        }
    }

    /**
     * Keeps the given ads without their first entry, only when more than one is given.
     */
    public void setBbCommonAdBeans(List<AdBean> adBeans) {
        // Shortens the caller's own list: [A, B, C] becomes [B, C] and is kept by reference. A
        // null, empty or one-item list leaves the earlier ads in place.
        if (adBeans != null && adBeans.size() > 1) {
            adBeans.remove(0);
            this.adBeans = adBeans;
        }
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The base call shows the ad, reports the impression and starts the tick.
        super.onResourceReady(resource, model, target, dataSource, isFirstResource);
        if (playingInList) {
            PasterAdHelper.recordBoboDisplayWindowAdWatch();
        } else {
            // playingInList is false here, so this hides the ad at once with pendingShow set; it
            // reappears on handleListVisibility(true).
            super.onAdVisibilityChanged(playingInList);
        }
        return false;
    }

    public void handleListVisibility(boolean visibility) {//列表可见性监听
        super.onAdVisibilityChanged(visibility);
        // Outside list play, every visible call records a watch, whether or not an ad was pending.
        if (!playingInList && visibility) {
            PasterAdHelper.recordBoboDisplayWindowAdWatch();
        }
    }

    public void setPlayViewStatusInListView(boolean playViewStatusInListView) {
        this.playingInList = playViewStatusInListView;
    }

}
