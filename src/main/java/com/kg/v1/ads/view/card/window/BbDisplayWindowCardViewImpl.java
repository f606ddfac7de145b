/*
 * A feed card that hosts the BbDisplayWindowListAdView found in its layout. bindData hands the row
 * the card's data list, or a one-entry list built from the card's ad, with style 2. Each attach to
 * a window asks the row to report impressions again. A tap on the card itself does nothing; the
 * row handles taps on its items.
 */
package com.kg.v1.ads.view.card.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ad.model.AdBean;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 橱窗广告卡片: a feed card that shows the window ads of its item as a row; the card's list of
 * ads is its data, or its single ad.
 */
public class BbDisplayWindowCardViewImpl extends AbsCardItemViewForMain {

    /**
     * Null until initViews has run.
     */
    public BbDisplayWindowListAdView listAdView;

    public BbDisplayWindowCardViewImpl(Context context) {
        this(context, null);
    }

    public BbDisplayWindowCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbDisplayWindowCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        listAdView = (BbDisplayWindowListAdView) findViewById(R.id.display_window_ad_list_view);
    }

    @Override
    public void bindData(CardDataItemForMain cardItem) {
        // Data that is not a List counts as absent. A list is passed on as it is, and the row
        // keeps only its AdBean entries.
        List list = cardItem.getData() instanceof List ? (List) cardItem.getData() : null;
        // The single ad is used only when there is no list. With neither, null is passed and the
        // row hides.
        if (list == null && cardItem.getAdBean() != null) {
            List<AdBean> single = new ArrayList<>();
            single.add(cardItem.getAdBean());
            list = single;
        }
        listAdView.showAdList(list, 2);
    }

    @Override
    public void onClick2(View v) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After attaching, the row may now be on screen. If it is visible, it reports each ad it
        // has not reported yet.
        listAdView.updateWindowFocus();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_display_window_card_view;
    }
}
