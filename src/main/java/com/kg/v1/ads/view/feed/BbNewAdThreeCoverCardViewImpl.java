/*
 * A three-image variant of the single-cover card that reuses its views, click and touch handling,
 * and image options, and adds two more cover images. Its bindData replaces the parent's without
 * calling it, so the cover container is not resized, the logo is not loaded, and the download tip
 * is not updated on bind. The three covers come from the ad bean, with empty second or third
 * covers falling back to the first one. A separate impression runnable is posted after binding,
 * and onUnbind clears the two extra images after the parent clears its own.
 */
package com.kg.v1.ads.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import ad.model.AdBean;

import com.kg.v1.card.CardDataItemForMain;

import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class BbNewAdThreeCoverCardViewImpl extends BbNewAdSingleCoverCardViewImpl implements View.OnTouchListener {
    public ImageView coverImageTwo, coverImageThree;

    public BbNewAdThreeCoverCardViewImpl(Context context) {
        this(context, null);
    }

    public BbNewAdThreeCoverCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewAdThreeCoverCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same reporting as the parent's runnable; only this one is posted by this class's bindData.
     */
    public Runnable impressionRunnable2 = () -> {
        AdBean bean = getCardDataItem() == null ? null : (getCardDataItem().getAdBean());
        if (bean != null && bean.getThridSdkAdBean() != null)
            bean.getThridSdkAdBean().recordImpression(BbNewAdThreeCoverCardViewImpl.this, bean.getAdWidth(), bean.getAdHeight(), bean.getViewTime(), bean.getViewTime());
    };


    @Override
    public void onUnbind() {
        super.onUnbind();
        ImageLoader2.getInstance().clearImage(coverImageTwo);
        ImageLoader2.getInstance().clearImage(coverImageThree);

    }

    @Override
    public void bindData(CardDataItemForMain item) {
        // Unlike the parent, the top line is updated only after the null-ad return.
        AdBean bean = item.getAdBean();
        if (bean == null) {
            return;
        }

        if (item.getPosition() == 0) {
            adTopLine.setVisibility(View.GONE);
        } else {
            adTopLine.setVisibility(View.VISIBLE);
        }
        userInfoView.bindAd(bean);
        if (TextUtils.isEmpty(bean.getCreative_title())) {
            adTitleText.setVisibility(View.GONE);
        } else {
            // An empty title is only hidden and its old text is kept, while a non-empty title
            // replaces it.
            adTitleText.setVisibility(View.VISIBLE);
            adTitleText.setText(bean.getCreative_title());
        }

        loadCovers(bean);
        operationView.bindAd(bean);//初始化运营策略

        //View打开一毫秒认为有曝光
        postDelayed(impressionRunnable2, 1);
    }


    @Override
    public void initViews() {
        super.initViews();
        coverImageTwo = (ImageView) findViewById(R.id.ad_ui_preview_img_2);
        coverImageThree = (ImageView) findViewById(R.id.ad_ui_preview_img_3);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_ad_three_covers_card_view;
    }

    /**
     * Each of indexes 0 to 2 is read once. Empty second or third URLs are replaced by the first,
     * so covers "a", "", "c" show a, a, c. The first URL is loaded even when it is empty.
     */
    private void loadCovers(AdBean bean) {
        //三图广告
        String url1 = "", url2 = "", url3 = "";
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    url1 = bean.getThreeCover(i);
                    break;
                case 1:
                    url2 = bean.getThreeCover(i);
                    break;
                case 2:
                    url3 = bean.getThreeCover(i);
                    break;
            }
        }
        ImageLoader2.getInstance().displayImage(getContext(), previewImage, url1, imageOptions);
        url2 = StringUtils.isEmpty(url2) ? url1 : url2;
        url3 = StringUtils.isEmpty(url3) ? url1 : url3;
        ImageLoader2.getInstance().displayImage(getContext(), coverImageTwo, url2, imageOptions);
        ImageLoader2.getInstance().displayImage(getContext(), coverImageThree, url3, imageOptions);
    }

}
