/*
 * Square ad card that uses its own layout, shows the creative title, and hides the ad info and ad
 * name after the parent has bound them; its extra views are looked up after the parent's in
 * initAutoScroll.
 */
package com.kg.v1.ads.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ad.model.AdBean;

import com.kg.v1.card.CardDataItemForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 百度
 */
public class BbNewAdVideo4BaiDuCardViewImpl extends KgPlaySquareAdCardViewImpl implements View.OnTouchListener {
    public View topLine2;
    public TextView titleText;

    public BbNewAdVideo4BaiDuCardViewImpl(Context context) {
        this(context, null);
    }

    public BbNewAdVideo4BaiDuCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewAdVideo4BaiDuCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        // Runs before the ad null check, so the divider is set even when there is no ad; INVISIBLE
        // keeps its space on the first card, unlike GONE.
        topLine2.setVisibility(data.getPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
        super.bindData(data);
        AdBean ad = data.getAdBean();
        if (ad == null)
            return;
        titleText.setText(ad.getCreative_title());
        if (adInfoLayout != null) {
            // These hides come after super.bindData, so they override whatever visibility the
            // parent chose.
            adInfoLayout.setVisibility(GONE);
        }
        adNameText.setVisibility(GONE);
    }

    @Override
    public void initAutoScroll() {
        // Parent lookups run first; the two extra views are found only after them.
        super.initAutoScroll();
        topLine2 = findViewById(R.id.ad_top_line);
        titleText = (TextView) findViewById(R.id.ad_title_tx);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_play_square_card_item_ad_view_for_baidu;
    }
}
