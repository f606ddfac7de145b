/*
 * A feed card that shows one ad with a cover image sized to the ad, an optional title, a download
 * tip, and user-info and operation subviews. initViews finds the child views and makes this card
 * both the click and the touch listener of the title and the cover area. onTouch saves the press
 * time and raw coordinates, and onClick2 copies them into the ad bean before handing the click to
 * AdJumpHandler. bindData fills the views and posts a runnable that records an impression with the
 * ad's third-party SDK bean. onExtraCommand with event 5 refreshes the download tip and the
 * operation view.
 */
package com.kg.v1.ads.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ad.model.AdBean;

import com.kg.v1.ads.view.AdCardOperationView;
import com.kg.v1.ads.view.AdCombinationView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.image4.ImageOptions;

import app.friends.BbFriendsUtils;

import imageloader.ImageLoader2;

import ads.jump.AdJumpHandler;

import imageload.ImageLoadOptions;

import screen.ScreenSize;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.AppUtils;

public class BbNewAdSingleCoverCardViewImpl extends AbsCardItemViewForMain implements View.OnTouchListener {

    public TextView downTipText;
    public View adTopLine;
    public TextView adTitleText;
    public FrameLayout adAreaContainer;
    public ImageView previewImage;
    public AdCombinationView userInfoView;
    public AdCardOperationView operationView;


    public BbNewAdSingleCoverCardViewImpl(Context context) {
        this(context, null);
    }

    public BbNewAdSingleCoverCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewAdSingleCoverCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Images are requested at screen width, without fade animation, and show the shared
     * placeholder while loading; the three-cover subclass reuses these options for all its images.
     */
    public ImageLoadOptions imageOptions = new ImageLoadOptions().setSize(ScreenSize.getScreenWidth()).dontAnimate().placeholder(ImageOptions.getPlaceholder());

    /**
     * Reads the bound item when it runs, not when it is posted, so it does nothing if no item or
     * no SDK bean is present by then; the view time is passed for both of the last two arguments.
     */
    public Runnable impressionRunnable = () -> {
        AdBean bean = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
        if (bean != null && bean.getThridSdkAdBean() != null)
            bean.getThridSdkAdBean().recordImpression(BbNewAdSingleCoverCardViewImpl.this, bean.getAdWidth(), bean.getAdHeight(), bean.getViewTime(), bean.getViewTime());
    };

    /**
     * Raw screen coordinates of the latest DOWN and UP, truncated to int; they keep the previous
     * gesture's values until onTouch overwrites them.
     */
    public int downRawX, downRawY, upRawX, upRawY;

    /**
     * Milliseconds from DOWN to UP, e.g. DOWN at 1000 and UP at 1180 gives 180.
     */
    public int pressDuration = 0;

    public long downTime;

    @Override
    public void onClick2(View v) {
        // getCardDataItem() must be non-null here; only the ad bean is checked.
        AdBean bean = getCardDataItem().getAdBean();
        if (bean == null)
            return;
        //设置press duration 和xy坐标信息
        bean.setTrackReplaceForXy(pressDuration, downRawX, downRawY, upRawX, upRawY, previewImage.getWidth(), previewImage.getHeight());

        // Source code 101 marks a cover click and 108 a title click; clicks on any other view are
        // ignored.
        if (v.getId() == R.id.ad_area_container) {
            AdJumpHandler.handleClick2(v, getContext(), bean, 101, bean.getStatisticFromSource());
        } else if (v.getId() == R.id.ad_title_tx) {
            AdJumpHandler.handleClick2(v, getContext(), bean, 108, bean.getStatisticFromSource());
        }
    }

    @Override
    public void bindData(CardDataItemForMain item) {
        // Set before the null-ad return, so the divider is still updated when the item has no ad;
        // it is hidden only for the first position.
        adTopLine.setVisibility(item.getPosition() == 0 ? View.GONE : View.VISIBLE);
        AdBean adBean = item.getAdBean();
        if (adBean == null) {
            return;
        }
        // The helper's result is used as width at index 0 and height at index 1 for the cover
        // container.
        int[] sizeArr = BbFriendsUtils.computeCoverSize(adBean.getWidth(), adBean.getHeight());
        ViewGroup.LayoutParams params = adAreaContainer.getLayoutParams();
        params.width = sizeArr[0];
        params.height = sizeArr[1];
        adAreaContainer.setLayoutParams(params);

        ImageLoader2.getInstance().displayImage(getContext(), previewImage, adBean.getLogo(), imageOptions);
        boolean isEmpty = TextUtils.isEmpty(adBean.getCreative_title());
        adTitleText.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // The text is cleared when empty, so a reused view does not keep the previous ad's title.
        adTitleText.setText(isEmpty ? "" : adBean.getCreative_title());
        // The download tip may be missing from the layout, so every use of it is null-checked.
        if (downTipText != null) {
            downTipText.setVisibility(AdJumpHandler.isBoboDownloadExperience(adBean) ? View.VISIBLE : View.GONE);
        }
        operationView.bindAd(adBean);//初始化运营策略
        userInfoView.bindAd(adBean);

        //View打开一毫秒认为有曝光
        postDelayed(impressionRunnable, 1);
    }


    @Override
    public void initViews() {
        downTipText = (TextView) findViewById(R.id.square_ad_down_tip_text);
        adTopLine = findViewById(R.id.ad_top_line);
        adTitleText = (TextView) findViewById(R.id.ad_title_tx);
        adAreaContainer = (FrameLayout) findViewById(R.id.ad_area_container);
        previewImage = (ImageView) findViewById(R.id.ad_ui_preview_img);
        userInfoView = (AdCombinationView) findViewById(R.id.ad_user_info_ll);
        operationView = (AdCardOperationView) findViewById(R.id.ad_operation_layout);

        // The same two views get both listeners; onTouch returns false, so the press data is
        // recorded and the click still reaches onClick2.
        adTitleText.setOnClickListener(this);
        adAreaContainer.setOnClickListener(this);
        findViewById(R.id.ad_title_tx).setOnTouchListener(this);
        findViewById(R.id.ad_area_container).setOnTouchListener(this);
        if (downTipText != null) {
            downTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_ad_single_cover_view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN and UP are handled; every other action, such as move or cancel, leaves the
        // saved values unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                pressDuration = (int) (System.currentTimeMillis() - downTime);
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                break;
        }
        return false;
    }

    /**
     * An installed app hides the tip; otherwise the tip is shown only if it is not already visible
     * and the ad uses the download experience.
     */
    private void updateDownTip(AdBean bean) {
        if (AppUtils.isInstalled(getContext(), bean.getApp_package_name())) {
            if (downTipText != null) {
                downTipText.setVisibility(View.GONE);
            }
        } else if (downTipText != null && downTipText.getVisibility() != View.VISIBLE && AdJumpHandler.isBoboDownloadExperience(bean)) {
            downTipText.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onUnbind() {
        super.onUnbind();
        userInfoView.reset();
        // Clearing the preview image stops an image from the previous ad staying on a reused card.
        ImageLoader2.getInstance().clearImage(previewImage);

    }

    @Override
    public Object onExtraCommand(int eventId, Object... args) {
        // Event 5 with a CardDataItemForMain as the first argument refreshes the download state;
        // the super result is returned in every case.
        if (eventId == 5 &&
                null != args && args.length > 0 && args[0] instanceof CardDataItemForMain) {
            bindDownStatus(((CardDataItemForMain) args[0]).getAdBean());
            operationView.updateDownloadStatus(((CardDataItemForMain) args[0]).getAdBean());
        }

        return super.onExtraCommand(eventId, args);
    }

    public void bindDownStatus(AdBean bean) {
        // With no download status yet, visibility falls back to whether the app is installed; bean
        // must be non-null.
        if (bean.getAppDownloadStatus() == null) {
            updateDownTip(bean);
            return;
        }
        // Only jump types 3 and 5 with status FINISHED or INSTALL hide the tip; every other
        // combination leaves it as it is.
        if (bean.getJump_type() == 3 || bean.getJump_type() == 5) {
            switch (bean.getAppDownloadStatus()) {
                case FINISHED:
                case INSTALL:
                    if (downTipText != null) {
                        downTipText.setVisibility(View.GONE);
                    }
                    break;

            }
        }

    }


}
