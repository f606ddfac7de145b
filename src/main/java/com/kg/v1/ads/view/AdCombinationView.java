/*
 * Fills a horizontal row holding a 24dp square icon and a name label from an AdBean. bindAd picks
 * the sponsor's name and icon, falling back to the app's, and loads the icon with Glide only when
 * the ad asks for one. reset clears both children and hides the icon; bindAd also calls it for a
 * null ad.
 */
package com.kg.v1.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ad.model.AdBean;

/**
 * The sponsor line of an ad card: the sponsor's icon (when the ad asks for it) and name (the app's
 * name when the ad names no sponsor).
 */
public class AdCombinationView extends LinearLayout {

    private final ImageView portraitImg;
    private final TextView nameTxt;

    public AdCombinationView(Context context) {
        this(context, null);
    }

    public AdCombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 24 density-independent pixels to pixels; the int cast truncates, so a density
        // of 2.75 gives 66 and a density of 3.0 gives 72.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        portraitImg = new ImageView(context);
        nameTxt = new TextView(context);
        addView(portraitImg, new LayoutParams(size, size));
        addView(nameTxt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindAd(AdBean adBean) {
        if (adBean == null) {
            reset();
            return;
        }
        // A null or empty sponsor name falls back to the app name, which may itself be null and
        // then leaves the label empty.
        String name = !TextUtils.isEmpty(adBean.getSponsor_name()) ? adBean.getSponsor_name() : adBean.getApp_name();
        nameTxt.setText(name);
        String icon = !TextUtils.isEmpty(adBean.getSponsor_icon()) ? adBean.getSponsor_icon() : adBean.getApp_icon();
        // The icon shows only when the ad asks for it and a sponsor or app icon URL exists.
        // Otherwise GONE takes it out of the layout, so the name moves to the start of the row.
        if (adBean.isShowSponsorIcon() && !TextUtils.isEmpty(icon)) {
            portraitImg.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(icon).into(portraitImg);
        } else {
            portraitImg.setVisibility(View.GONE);
        }
    }

    public void reset() {
        nameTxt.setText(null);
        portraitImg.setImageDrawable(null);
        portraitImg.setVisibility(View.GONE);
    }
}
