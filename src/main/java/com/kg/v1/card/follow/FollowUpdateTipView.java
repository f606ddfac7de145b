/*
 * Renders a feed card tip that opens the follow tracker when tapped and then reports a statistics
 * event. bindData only shows or hides the tip layout from the item's hidden flag. The tip text
 * comes from the layout unless setSecondStyle swaps it. Skin attributes are set on the tip
 * background on attach and cleared on detach.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.follow.ChannelListView;
import app.statistics.StatisticsReporter;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * feed流里面的关注tips样式
 */
public class FollowUpdateTipView extends AbsCardItemViewForMain {

    public RelativeLayout tipLayout;
    public TextView tipText;
    /**
     * Set by setSecondStyle; it defaults to false, which keeps the layout's own tip text.
     */
    public boolean noMoreRec = false;

    public Context context;

    public FollowUpdateTipView(Context context) {
        this(context, null);
    }

    public FollowUpdateTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowUpdateTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }

    @Override
    public void onClick2(View v) {
        // Only the tip layout's id is handled, and the tracker is opened before the statistics
        // report is sent.
        if (v.getId() == R.id.view_tip_layout) {
            //关注点击
            ChannelListView.FollowTracker.open(getContext(), false);

            StatisticsReporter.getInstance().reportTopicHintShowVid("5", null, null,
                    10);
        }
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        DebugLog.i("CommonUpdateTipView", "CommonUpdateTipView displayDataOnView");
        // The listener is set on each bind rather than in initViews, so onClick2 only receives
        // taps on the tip layout once data has been bound.
        tipLayout.setOnClickListener(this);
        if (data.isTipHidden()) {
            tipLayout.setVisibility(GONE);
        } else {
            tipLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void initViews() {
        tipLayout = (RelativeLayout) findViewById(R.id.view_tip_layout);
        tipText = (TextView) findViewById(R.id.view_tip_tx);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.follow_update_tip_view;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The background skin is registered again on every attach, after onDetachedFromWindow has
        // cleared skin attributes on the previous detach.
        SkinManager.with(tipLayout).setViewAttrs("background", R.drawable.kg_v1_home_update_tip_selector_dmodel).applySkin(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears skin attributes through this view with the flag set to true; onAttachedToWindow
        // registers the background again on the next attach.
        SkinManager.with(this).cleanAttrs(true);
    }

    /**
     * Records the flag and returns this for chaining. The text is replaced only when noMoreRec is
     * true and tipText has already been looked up. Otherwise only the flag changes.
     */
    public FollowUpdateTipView setSecondStyle(boolean noMoreRec) {
        this.noMoreRec = noMoreRec;
        if (tipText != null && noMoreRec) {
            tipText.setText(R.string.follow_feed_no_more_rec_tip2);
        }
        return this;
    }
}
