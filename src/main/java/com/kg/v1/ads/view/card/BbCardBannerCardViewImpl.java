/*
 * Renders one banner ad card in a feed. bindData records a watch counter, loads the cover or three
 * preview images, sets the title, sponsor and ad logo, and labels the action button by the ad's
 * jump type. For download-type ads, bindData copies task state from the download service into the
 * AdBean, and updateDownloadStatus maps that status to button text, selection and progress.
 * onTouch stores touch coordinates and press duration in shared fields, which are written into the
 * AdBean before every click goes to AdJumpHandler. For third-party SDK ads, views are registered
 * with the SDK, which reports clicks back through adListener, and an impression is recorded just
 * after binding.
 */
package com.kg.v1.ads.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ad.model.AdBean;

import app.card.click.CardViewData;

import app.device.util.FeedUiConfig;

import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;

import app.image4.ImageOptions;

import ad.paster.PasterAdHelper;

import ads.jump.AdJumpHandler;

import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;

import com.lanveto.ad.ThridSdkAdBean;
import com.pelteno.textview.ColorTrackTextView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import screen.ScreenSize;

import service.ServiceLocator;

import imageload.ImageLoadOptions;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import time.TimeUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

/**
 * 简介:Banner 广告
 */

public class BbCardBannerCardViewImpl extends AbsCardItemViewForMain implements View.OnClickListener, View.OnTouchListener {
    public static final String TAG = "BbCardBannerCardViewImpl";
    public ImageView logoImg;
    public ImageView portraitImg;
    public ImageView previewImg2;
    public ImageView previewImg3;
    public TextView titleTxt;
    public TextView descTxt;
    public TextView actionTxt;
    public View actionLl;
    public ProgressBar progressBar;
    public ImageView actionImg;
    public View parentLayout;

    public FrameLayout portraitLayout;
    public View roundCoverView;

    /**
     * One options object is shared by the cover and both preview loads; the placeholder image also
     * stands in when a load fails.
     */
    public ImageLoadOptions imageOptions = new ImageLoadOptions().format(ScreenSize.getImageConfig()).placeholder(ImageOptions.getPlaceholder()).error(ImageOptions.getPlaceholder());
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN; clickDuration is measured from this value.
     */
    public long downTime;
    /**
     * Raw screen coordinates of the last down and up events, and the press length in ms; every
     * click path copies these into the AdBean for tracking.
     */
    public int downX, downY, upX, upY, clickDuration;

    /**
     * Reads the card data when it runs, not when it is posted, so it reports whatever ad is bound
     * at that moment; the view time stamped in bindData is passed for both time arguments.
     */
    public Runnable impressionRunnable = () -> {
        AdBean adBean = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
        if (adBean != null && adBean.getThridSdkAdBean() != null) {
            adBean.getThridSdkAdBean().recordImpression(this, adBean.getAdWidth(), adBean.getAdHeight(), adBean.getViewTime(), adBean.getViewTime());
        }
    };

    public BbCardBannerCardViewImpl(Context context) {
        this(context, null);
    }

    public BbCardBannerCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbCardBannerCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses return true to load three preview images and to skip the width resize in
     * findViews.
     */
    public boolean isThreePicStyle() {
        return false;
    }

    @Override
    public void initViews() {
        // findViews must run first, because bindListeners dereferences titleTxt, which is only
        // assigned there.
        findViews();
        bindListeners();
    }

    /**
     * portraitImg and actionLl are null-checked, but titleTxt is not, so the layout must contain
     * the title view. The dislike button gets its listener in findViews instead.
     */
    public void bindListeners() {
        if (portraitImg != null) {
            portraitImg.setOnClickListener(this);
        }
        if (actionLl != null) {
            actionLl.setOnClickListener(this);
        }
        titleTxt.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void findViews() {
        portraitLayout = (FrameLayout) findViewById(R.id.card_banner_portrait_layout);
        roundCoverView = findViewById(R.id.card_banner_roundcoverview);
        parentLayout = findViewById(R.id.card_banner_parent_ly);
        portraitImg = (ImageView) findViewById(R.id.card_banner_portrait_img);
        previewImg2 = (ImageView) findViewById(R.id.ad_ui_preview_img_2);
        previewImg3 = (ImageView) findViewById(R.id.ad_ui_preview_img_3);
        progressBar = (ProgressBar) findViewById(R.id.ad_download_progress);
        actionImg = (ImageView) findViewById(R.id.ad_action_img);
        logoImg = (ImageView) findViewById(R.id.ad_logo_img);
        actionLl = findViewById(R.id.ad_action_ll);
        // The dislike view is not kept in a field; its id is matched later in onClick2.
        findViewById(R.id.card_banner_dislike_img).setOnClickListener(this);

        titleTxt = (TextView) findViewById(R.id.card_banner_title_txt);
        descTxt = (TextView) findViewById(R.id.card_banner_desc_txt);
        actionTxt = (TextView) findViewById(R.id.ad_action_tx);

        // Each touch listener only records coordinates and returns false, so click handling still
        // runs afterwards.
        if (portraitImg != null) {
            portraitImg.setOnTouchListener(this);
        }
        if (actionLl != null) {
            actionLl.setOnTouchListener(this);
        }
        titleTxt.setOnTouchListener(this);
        setOnTouchListener(this);
        // In card-banner style, and only for the single-picture layout, the portrait container and
        // round cover get the margin_76 width and the image gets margin_75. All three views must
        // exist in the layout.
        if (FeedUiConfig.isCardBannerStyle() && !isThreePicStyle()) {
            ViewGroup.LayoutParams layoutParams = portraitLayout.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.margin_76);
            portraitLayout.setLayoutParams(layoutParams);

            layoutParams = roundCoverView.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.margin_76);
            roundCoverView.setLayoutParams(layoutParams);

            layoutParams = portraitImg.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.margin_75);
            portraitImg.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void bindData(CardDataItemForMain cardItem) {
        AdBean adBean = cardItem.getAdBean();
        if (adBean == null) {
            return;
        }
        // Exactly one watch counter is bumped per bind: statistic source 129 goes first, otherwise
        // a positive position selects the wheel counter, and anything else the plain banner
        // counter.
        if (adBean.getStatisticFromSource() == 129) {
            PasterAdHelper.recordScreenCardWheelBannerAdWatch();
        } else if (adBean.getPosition() > 0) {
            PasterAdHelper.recordCardWheelBannerAdWatch();
        } else {
            PasterAdHelper.recordCardBannerAdWatch();
        }
        //埋点
        adBean.setViewTime(TimeUtils.getCurrentTime());
        // The view time stamped just above is what impressionRunnable later reports. An example of
        // the image choice: in three-picture style with 3 URLs, indexes 0, 1 and 2 fill the cover
        // and two previews; with 2 or fewer URLs, or in the single-picture style, the ad logo goes
        // into the cover.
        String imageUrl[] = adBean.getImg_url_arry();
        if (!isThreePicStyle() || imageUrl == null || imageUrl.length <= 2) {
            ImageLoader2.getInstance().loadImage(getContext(), portraitImg, adBean.getLogo(), imageOptions);
        } else {
            ImageLoader2.getInstance().loadImage(getContext(), portraitImg, imageUrl[0], imageOptions);
            if (previewImg2 != null) {
                ImageLoader2.getInstance().loadImage(getContext(), previewImg2, imageUrl[1], imageOptions);
            }
            if (previewImg3 != null) {
                ImageLoader2.getInstance().loadImage(getContext(), previewImg3, imageUrl[2], imageOptions);
            }
        }

        // An empty title or sponsor leaves the text views unchanged instead of clearing them.
        if (!TextUtils.isEmpty(adBean.getCreative_title())) {
            titleTxt.setText(adBean.getCreative_title());
        }
        if (descTxt != null && !TextUtils.isEmpty(adBean.getSponsor_name())) {
            descTxt.setText(adBean.getSponsor_name());
        }

        bindAdLogo(adBean);
        // Jump types not listed below leave the action button as it was.
        if (actionImg != null && actionTxt != null) {
            switch (adBean.getJump_type()) {
                case 3:
                case 5:
                    //下载类广告
                    if (AppUtils.isInstalled(getContext(), adBean.getApp_package_name())) {
                        actionImg.setVisibility(GONE);
                        actionTxt.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                        actionTxt.setSelected(true);
                        setDownloadProgress(100);
                    } else {
                        // Download state is looked up only when none is cached on the AdBean. The
                        // lookup goes by package name unless that name equals the creative id, and
                        // otherwise falls back to the task id. A task that is found is copied into
                        // the AdBean before updateDownloadStatus reads it.
                        if (adBean.getAppDownloadStatus() == null) {
                            DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                            DownloadTask data = null;
                            if (downloadManager != null && !TextUtils.equals(adBean.getApp_package_name(), adBean.getCreative_id())) {
                                data = downloadManager.getTaskByPackage(adBean.getApp_package_name());
                            }
                            if (data == null) {
                                data = downloadManager != null ? downloadManager.getTaskByTaskId(adBean.getApkDownloadId()) : null;
                            }
                            if (data != null) {
                                adBean.updateDownloadCardView(getContext(), data);
                            }
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, " AppDownloadProgress----> data = " + data);
                            }
                        }
                        updateDownloadStatus(adBean);
                    }
                    break;
                // Types 1, 4 and 6 show a detail icon (night variant for source 129). Type 6 has
                // its own default label, and a non-empty btn_text overrides either default.
                case 1:
                case 4:
                case 6:
                    //网页跳转，详情页
                    actionTxt.setSelected(false);
                    actionImg.setVisibility(VISIBLE);
                    actionImg.setImageResource(adBean.getStatisticFromSource() == 129 ? R.mipmap.kg_v1_square_ad_see_detail_night : R.mipmap.kg_v1_square_ad_see_detail_dmodel);
                    String defaultStr = adBean.getJump_type() == 6 ? getContext().getString(R.string.kg_v1_square_ad_wx_program) : getContext().getString(R.string.kg_v1_square_ad_see_detail);
                    actionTxt.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : defaultStr);
                    setDownloadProgress(0);
                    break;
                // Type 2 shows a call icon and label, again letting btn_text override the default.
                case 2:
                    actionTxt.setSelected(false);
                    actionImg.setVisibility(VISIBLE);
                    actionImg.setImageResource(adBean.getStatisticFromSource() == 129 ? R.mipmap.kg_v1_square_ad_call_phone_night : R.mipmap.kg_v1_square_ad_call_phone_dmodel);
                    actionTxt.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_call));
                    setDownloadProgress(0);
                    break;
            }
        }
    }

    /**
     * Logo priority: a GDT ad uses the fixed GDT resource; another third-party ad uses the SDK's
     * bitmap, then its logo URL; a first-party ad uses logo_url. With no source the logo is
     * hidden.
     */
    public void bindAdLogo(AdBean adBean) {
        if (adBean == null) {
            return;
        }

        if (logoImg != null) {
            if (adBean.isGdtAd()) {
                // 广点通广告logo
                logoImg.setImageResource(R.mipmap.kg_gdt_ad_logo_night);
                logoImg.setVisibility(View.VISIBLE);
            } else if (adBean.getThridSdkAdBean() != null) {
                // 其他第三方广告
                Bitmap adLogoBitmap = adBean.getThridSdkAdBean().getAdLogo();
                if (adLogoBitmap != null) {
                    logoImg.setImageBitmap(adLogoBitmap);
                    logoImg.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(adBean.getThridSdkAdBean().getAdLogoUrl())) {
                    ImageLoader2.getInstance().loadImageWithPlaceholder(getContext(), logoImg, adBean.getThridSdkAdBean().getAdLogoUrl(), 0);
                    logoImg.setVisibility(View.VISIBLE);
                } else {
                    logoImg.setVisibility(View.GONE);
                }
            } else {
                // 非第三方广告
                if (!TextUtils.isEmpty(adBean.getLogo_url())) {
                    ImageLoader2.getInstance().loadImageWithPlaceholder(getContext(), logoImg, adBean.getLogo_url(), 0);
                    logoImg.setVisibility(View.VISIBLE);
                } else {
                    logoImg.setVisibility(View.GONE);
                }
            }
        }

        // Any third-party ad gets an impression posted with a 1 ms delay, so it runs on a later
        // message-loop pass after binding, and then its views are registered with the SDK.
        if (adBean.getThridSdkAdBean() != null) {
            postDelayed(impressionRunnable, 1);
            bindThirdSdkAd(adBean);
        }
    }

    /**
     * SDK types 22 and 61 register every present view as a click view and pass the SDK's returned
     * view to onAdViewBound. Type 41 registers the whole card, with the action views as a separate
     * second list. Any other type registers nothing.
     */
    public void bindThirdSdkAd(AdBean adBean) {

        if (adBean.getThridSdkAdBean().getSdkAdType() == 22 || adBean.getThridSdkAdBean().getSdkAdType() == 61) {
            List<View> clickView = new ArrayList<>();
            if (parentLayout != null) {
                clickView.add(parentLayout);
            }
            if (portraitImg != null) {
                clickView.add(portraitImg);
            }
            if (titleTxt != null) {
                clickView.add(titleTxt);
            }
            if (actionTxt != null) {
                clickView.add(actionTxt);
            }
            if (actionLl != null) {
                clickView.add(actionLl);
            }
            View logoView = adBean.getThridSdkAdBean().bindAdToView(getContext(), getSdkContainerView(), clickView, null, adListener);
            onAdViewBound(logoView);
        } else if (adBean.getThridSdkAdBean().getSdkAdType() == 41) {
            List<View> clickView = new ArrayList<>();
            clickView.add(this);
            List<View> clickViewOther = new ArrayList<>();
            if (actionTxt != null) {
                clickViewOther.add(actionTxt);
            }
            if (actionLl != null) {
                clickViewOther.add(actionLl);
            }
            adBean.getThridSdkAdBean().bindAdToView(getContext(), getSdkContainerView(), clickView, clickViewOther, adListener);
        }
    }

    /**
     * Exposure, status and error callbacks only log. Both click callbacks store the touch data
     * with the cover's size (0 when there is no cover) and forward the click with code 101 and no
     * source view.
     */
    public ThridSdkAdBean.ADEventListener adListener = new ThridSdkAdBean.ADEventListener() {
        @Override
        public void onADExposed(View adView) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onADExposed: " + getCardDataItem().getAdBean().getCreative_title());
            }
        }

        @Override
        public void onADStatusChanged() {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onADStatusChanged: " + getCardDataItem().getAdBean().getCreative_title());
            }
        }

        @Override
        public void onADError(String error) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onADError: " + getCardDataItem().getAdBean().getCreative_title() + " error : " + error);
            }
        }

        @Override
        public void onADClicked(View adView) {
            AdBean adBean = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
            if (adBean != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onADClicked: " + adBean.getCreative_title());
                }

                adBean.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY, portraitImg == null ? 0 : portraitImg.getWidth(), portraitImg == null ? 0 : portraitImg.getHeight());
                AdJumpHandler.handleClick2(null, getContext(), adBean, 101, adBean.getStatisticFromSource());
            }
        }

        @Override
        public void onAdCreativeClick(View adView) {
            AdBean adBean = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
            if (adBean != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onAdCreativeClick: " + adBean.getCreative_title());
                }

                adBean.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY, portraitImg == null ? 0 : portraitImg.getWidth(), portraitImg == null ? 0 : portraitImg.getHeight());
                AdJumpHandler.handleClick2(null, getContext(), adBean, 101, adBean.getStatisticFromSource());
            }
        }
    };

    /**
     * Hook for subclasses; receives the view returned by the SDK binding for types 22 and 61 and
     * does nothing here.
     */
    public void onAdViewBound(View adView) {
    }

    /**
     * The view handed to the SDK as its container; the card itself by default, and the GDT
     * subclasses return their NativeAdContainer instead.
     */
    public View getSdkContainerView() {
        return this;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Only the cover image is cleared; the preview and logo images keep their last content.
        ImageLoader2.getInstance().clearImage(portraitImg);
    }

    @Override
    public void onClick2(View v) {
        AdBean adBean = cardDataItem.getAdBean();
        if (adBean == null) {
            return;
        }

        // Unlike adListener, this path reports the whole card's width and height along with the
        // touch data.
        adBean.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY, getWidth(), getHeight());
        // The dislike button reports the dislike and a tab index of 3, then dispatches a
        // banner-close event. Otherwise the view id picks the click code: cover 101, title 108,
        // any other view, including the card itself, 102. The action area uses handleClick3
        // instead.
        if (v.getId() == R.id.card_banner_dislike_img) {
            StatisticsDeliver.reportDislikeClick(adBean, 1, 101, null);
            StatisticsReporter.getInstance().reportMainTabIndex(3);
            CardViewData data = new CardViewData(CardEvent.CardEvent_BANNER_CLOSE);
            dispatchEvent(data);
        } else if (v.getId() == R.id.card_banner_portrait_img) {
            AdJumpHandler.handleClick2(v, getContext(), adBean, 101, adBean.getStatisticFromSource());
        } else if (v.getId() == R.id.card_banner_title_txt) {
            AdJumpHandler.handleClick2(v, getContext(), adBean, 108, adBean.getStatisticFromSource());
        } else if (v.getId() == R.id.ad_action_ll) {
            AdJumpHandler.handleClick3(v, getContext(), adBean, adBean.getStatisticFromSource());
        } else {
            AdJumpHandler.handleClick2(v, getContext(), adBean, 102, adBean.getStatisticFromSource());
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_card_banner_ad_ly;
    }

    @Override
    public Object onExtraEvent(int action, Object... obj) {
        // Action 5 carries the updated card item as its first argument and refreshes only the
        // download button. Every action, including 5, is still passed on to the parent.
        if (action == 5) {
            if (obj != null && obj.length > 0 && obj[0] instanceof CardDataItemForMain) {
                CardDataItemForMain cardItem = (CardDataItemForMain) obj[0];
                AdBean adBean = cardItem.getAdBean();
                updateDownloadStatus(adBean);
            }
        }

        return super.onExtraEvent(action, obj);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // For example, a down at 1000 ms and an up at 1250 ms give a clickDuration of 250.
                clickDuration = (int) (System.currentTimeMillis() - downTime);
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
        }
        // Returning false never consumes the event, so the click listeners still fire.
        return false;
    }

    /**
     * 下载状态更新
     */
    @SuppressLint("StringFormatMatches")
    public void updateDownloadStatus(AdBean adBean) {
        // With no cached status, the button falls back to the plain install or launch state. With
        // a status, only jump types 3 and 5 change anything, and any other jump type leaves the
        // button as it is.
        if (adBean.getAppDownloadStatus() == null) {
            updateAppButton(adBean);
        } else {
            if (adBean.getJump_type() == 3 || adBean.getJump_type() == 5) {
                actionImg.setVisibility(GONE);
                switch (adBean.getAppDownloadStatus()) {
                    case DEFAULT:
                    case STARTING:
                        actionTxt.setSelected(false);
                        actionTxt.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                        setDownloadProgress(adBean.getAppDownloadProgressBar());
                        break;
                    case PAUSING:
                    case PAUSING_NO_NETWORK:
                    case PAUSING_SDFULL:
                    case PAUSING_SDREMOVE:
                    case WAITING:
                        actionTxt.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                        actionTxt.setSelected(false);
                        setDownloadProgress(adBean.getAppDownloadProgressBar());
                        break;
                    case DOWNLOADING:
                        actionTxt.setSelected(false);
                        // The progress value is formatted into the label and a percent sign is
                        // appended, so 42 shows as the downloading text for "42" followed by "%".
                        actionTxt.setText(getContext().getString(R.string.kg_apk_down_state_feed_downloading, String.valueOf(adBean.getAppDownloadProgressBar())) + "%");
                        setDownloadProgress(adBean.getAppDownloadProgressBar());
                        break;
                    case FINISHED:
                    case INSTALL:
                        // A finished download reads launch if the package is already installed,
                        // otherwise install.
                        actionTxt.setText(getContext().getString(AppUtils.isInstalled(getContext(), adBean.getApp_package_name()) ? R.string.kg_v1_square_ad_app_launch : R.string.kg_apk_down_state_feed_install));
                        actionTxt.setSelected(true);
                        actionImg.setVisibility(GONE);
                        setDownloadProgress(100);
                        break;
                    case FAILED:
                        actionTxt.setSelected(false);
                        actionTxt.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                        setDownloadProgress(adBean.getAppDownloadProgressBar());
                        break;
                    case COUNTTIMER:
                        actionTxt.setSelected(false);
                        // countTimer is in milliseconds and integer-divided, so 3500 shows "3".
                        // The red span covers characters 0 up to the length of that number, here
                        // just the first character of the formatted text.
                        String timeDesc = String.valueOf((adBean.getCountTimer() / 1000L));
                        String countStrTpl = getContext().getString(R.string.kg_v1_square_ad_app_start_down);
                        String countStr = String.format(countStrTpl, timeDesc);
                        SpannableStringBuilder countSpannable = new SpannableStringBuilder(countStr);
                        int start = 0;
                        int end = start + timeDesc.length();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FD415F"));
                        countSpannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        actionTxt.setText(countSpannable);

                        break;
                    // Any status not listed falls back to the plain install or launch state.
                    default:
                        updateAppButton(adBean);
                        break;
                }
            }
        }
    }

    private void updateAppButton(AdBean adBean) {
        // If the app is not installed, the button shows the download icon, the btn_text or default
        // label, and an empty bar. If it is installed, it shows the launch label, selected, with a
        // full bar, and the icon's visibility is left unchanged.
        if (!AppUtils.isInstalled(getContext(), adBean.getApp_package_name())) {
            actionImg.setVisibility(VISIBLE);
            actionImg.setImageResource(adBean.getStatisticFromSource() == 129 ? R.mipmap.kg_v1_square_ad_app_download_night : R.mipmap.kg_v1_square_ad_app_download_dmodel);

            actionTxt.setSelected(false);
            actionTxt.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_app_down));
            setDownloadProgress(0);
        } else {
            actionTxt.setText(R.string.kg_v1_square_ad_app_launch);
            actionTxt.setSelected(true);
            setDownloadProgress(100);
        }
    }

    /**
     * The progress bar gets the raw 0–100 value, while ColorTrackTextView gets a fraction: 45
     * becomes 45.0, then 0.45.
     */
    private void setDownloadProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (actionTxt != null) {
            if (actionTxt instanceof ColorTrackTextView) {
                ColorTrackTextView ctt = (ColorTrackTextView) actionTxt;
                double pr = (float) Math.round(progress);
                ctt.setCurrentProgress((float) (pr / 100.0));
            }
        }
    }

}
