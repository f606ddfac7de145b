package com.kg.v1.redpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.ads.sdk.outer.BbAdParamsObj;
import com.kg.v1.model.TreasureAdsNode;

import java.util.HashMap;
import java.util.Map;

import app.statistics.StatisticsReporter;
import app.video.PlayerCallbackProxy;
import video.yixia.tv.bbfeedplayer.R;

/**
 * The index pages' "watch a video for coins" button: shown while the red-packet configuration
 * holds a switched-on treasure video and the page is in front; a click plays the reward video.
 */
public class IndexVideoActionButton extends TextView implements View.OnClickListener {

    /** The reward video's ad type (the treasure videos'). */
    private static final int SHOW_AD_TYPE_REWARD_VIDEO = 1000;

    private int moduleType;
    private int fromSource = 134;
    private boolean pageHidden;

    public IndexVideoActionButton(Context context) {
        this(context, null);
    }

    public IndexVideoActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        refreshRedPacket();
    }

    /** Which index the button sits on (reported with its clicks). */
    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    /** Where the reward video is played from (sent with the ad request). */
    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    /** The page was hidden or shown again. */
    public void onHiddenChanged(boolean hidden, boolean ignoreChange) {
        pageHidden = hidden;
        if (!ignoreChange) {
            refreshRedPacket();
        }
    }

    public void onResume() {
        pageHidden = false;
        refreshRedPacket();
    }

    public void onPause() {
        pageHidden = true;
    }

    /** Shows the button (and the coins the video gives) while the treasure video is on. */
    public void refreshRedPacket() {
        TreasureAdsNode node = RedPacketConfiguration.getInstance().getTreasureAds();
        boolean on = node != null && node.onOff == 1;
        if (on) {
            setText(getResources().getString(R.string.index_video_action, node.getCoin()));
        }
        setVisibility(on && !pageHidden ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>();
        params.put("module", String.valueOf(moduleType));
        params.put("from", String.valueOf(fromSource));
        StatisticsReporter.sendStatistic("index_video_action_click", params);
        PlayerCallbackProxy.getInstance().tryShowAdWithParams(getContext(),
                new BbAdParamsObj(fromSource, SHOW_AD_TYPE_REWARD_VIDEO));
    }
}
