/*
 * Shows ads whose content view is inflated separately and kept inside the native_ad_container
 * group. bindData reuses or inflates that content view, and the superclass binding then runs with
 * it as the SDK container. onSdkAdViewBound moves the bound view into the container, and
 * convertViewIsSdk records which of the two layouts the current content view came from.
 */
package com.kg.v1.ads.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ad.model.AdBean;

import com.kg.v1.card.CardDataItemForMain;

import ixrovia.IxroViaSwitch;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 新古的信息流广告
 */

public class KgFeedXinGuAdCardViewImpl extends KgFeedAdCardViewImpl {
    public static final String TAG10 = "KgFeedXinGuAdCardViewImpl";

    public KgFeedXinGuAdCardViewImpl(Context context) {
        this(context, null);
    }

    public KgFeedXinGuAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgFeedXinGuAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewGroup adContainer3;

    @Override
    public void initViews() {
        // Only the container is looked up here; the other views are found inside each newly
        // inflated content view by findViews in bindData.
        adContainer3 = (ViewGroup) findViewById(R.id.native_ad_container);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_square_card_item_xingu_ad_view;
    }

    public View convertView;

    private boolean convertViewIsSdk;

    @Override
    public void bindData(CardDataItemForMain dataItem) {
        AdBean adBean = dataItem.getAdBean();
        if (adBean == null) {
            return;
        }
        // The ad view is inflated once and reused while it is in the container and its layout
        // matches. Its layout depends on whether the source is an SDK type, and views and click
        // listeners are bound only on a fresh inflate.
        boolean isSdk = IxroViaSwitch.isSdkType(adBean.getStatisticFromSource());
        // Reuse needs a child already in the container and the same SDK flag, e.g. an SDK bean
        // following a non-SDK one inflates a new view.
        boolean hasData = adContainer3.getChildCount() != 0 && convertViewIsSdk == isSdk ? true : false;
        if (!hasData) {
            DebugLog.i(TAG10, "create convertView");
            convertViewIsSdk = isSdk;
            if (isSdk)
                convertView = View.inflate(getContext(), R.layout.kg_v1_item_xingu_ad_view_for_baidu, null);
            else
                convertView = View.inflate(getContext(), R.layout.kg_v1_item_xingu_ad_view, null);
            findViews(convertView);
            setClickListeners();
        } else {
            // On reuse the container's first child becomes the content view, and findViews and
            // setClickListeners are not run again.
            convertView = adContainer3.getChildAt(0);
            DebugLog.i(TAG10, "convertView exist , " + convertView);
        }
        super.bindData(dataItem);
    }

    @Override
    public View getSdkContainerView() {
        return convertView;
    }

    @Override
    public void onSdkAdViewBound(View v) {
        boolean hasData = adContainer3.getChildCount() != 0 ? true : false;
        if (hasData) {
            adContainer3.removeAllViews();
        }
        if (v.getParent() != null)
            ((ViewGroup) (v.getParent())).removeView(v);

        adContainer3.addView(v);
    }
}
