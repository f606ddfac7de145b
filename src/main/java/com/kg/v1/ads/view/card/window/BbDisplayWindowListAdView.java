package com.kg.v1.ads.view.card.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ad.model.AdBean;
import ads.jump.AdJumpHandler;
import app.image4.ImageOptions;
import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 橱窗广告: the row of small window ads a playing card shows above its info; each shows its
 * picture and title, a tap opens the ad, and each is reported shown once while the row is on
 * screen.
 */
public class BbDisplayWindowListAdView extends LinearLayout implements View.OnClickListener {

    /** The ads the row shows now. */
    public final List<AdBean> ads = new ArrayList<>();

    /** The ads already reported shown. */
    public final List<AdBean> reported = new ArrayList<>();

    /** The style the row was last shown in (1: above a playing card). */
    public int style;

    public BbDisplayWindowListAdView(Context context) {
        this(context, null);
    }

    public BbDisplayWindowListAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the ads of the list (entries that are not ads are left out); an empty or null list
     * hides the row.
     */
    public void showAdList(List list, int style) {
        this.style = style;
        removeAllViews();
        ads.clear();
        reported.clear();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof AdBean) {
                    ads.add((AdBean) item);
                }
            }
        }
        for (AdBean ad : ads) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.bb_display_window_ad_item, this, false);
            ImageLoader2.getInstance().loadImage(getContext(), (ImageView) itemView.findViewById(R.id.display_window_ad_img),
                    ad.getLogo(), ImageOptions.getPlaceholder());
            ((TextView) itemView.findViewById(R.id.display_window_ad_title_tx)).setText(ad.getCreative_title());
            itemView.setTag(ad);
            itemView.setOnClickListener(this);
            addView(itemView);
        }
        setVisibility(ads.isEmpty() ? GONE : VISIBLE);
        updateWindowFocus();
    }

    /** Reports each ad of the row shown once, when the row is visible on screen. */
    public void updateWindowFocus() {
        if (getVisibility() != VISIBLE || !getGlobalVisibleRect(new Rect())) {
            return;
        }
        for (AdBean ad : ads) {
            if (!reported.contains(ad)) {
                reported.add(ad);
                AdJumpHandler.recordImpression3(this, ad);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof AdBean) {
            AdBean ad = (AdBean) v.getTag();
            AdJumpHandler.handleClick2(v, getContext(), ad, 0, ad.getStatisticFromSource());
        }
    }
}
