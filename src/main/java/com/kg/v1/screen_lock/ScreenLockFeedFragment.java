package com.kg.v1.screen_lock;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.kg.v1.index.base.BasePageFragmentV3;
import com.mirovex.v1.model.PageDataModel;

import app.api2.WebUrls;
import app.prefs.BoboConfig;

/**
 * The lock screen's drawer list: the feed of the channel that the global config names for the lock screen
 * (bobo_screen_lock_channel_id), paged as a home channel page is, under business type 74, whose cards are
 * the lock-screen cards (KgPlaySquareCardViewImplSimplify1ForScreenLock).
 */
public class ScreenLockFeedFragment extends BasePageFragmentV3 {

    /** the lock screen's channel from the global config; empty when the config names none */
    public static String getChannelId() {
        return BoboConfig.getInstance().getString(BoboConfig.BOBO_SCREEN_LOCK_CHANNEL_ID, "");
    }

    @Override
    public void initParams() {
        super.initParams();
        if (pageDataModel == null) {
            pageDataModel = new PageDataModel();
            pageDataModel.id = getChannelId();
            pageDataModel.cateId = pageDataModel.id;
            pageDataModel.setUrl(WebUrls.VideoApiPaths.recommendIndex);
        }
    }

    @Override
    public int getFromSource() {
        return 74;
    }

    @Override
    public int getStaticFromSource() {
        return 74;
    }

    /**
     * Shown at once, not as a pager's page: it loads its cached cards when created, and asks for the channel's
     * newest once in front when its time since the last visit has passed (as the home pages do).
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(true);
        clickToPullDownRefresh(false);
    }
}
