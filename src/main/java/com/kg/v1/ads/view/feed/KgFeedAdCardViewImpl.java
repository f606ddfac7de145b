package com.kg.v1.ads.view.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.model.AdBean;


import app.channel3.ChannelProxy;
import app.device.util.FeedUiConfig;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import app.friends.BbFriendsUtils;
import app.image4.ImageOptions;

import com.lanveto.ad.ThridSdkAdBean;
import com.pelteno.textview.ColorTrackTextView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import ads.jump.AdJumpHandler;

import screen.ScreenSize;

import service.ServiceLocator;

import ixrovia.IxroViaSwitch;

import imageload.ImageLoadOptions;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.system.UIUtils;

import time.TimeUtils;

public class KgFeedAdCardViewImpl extends AbsCardItemViewForMain implements View.OnTouchListener {
    public static final String TAG = "KgFeedAdCardViewImpl";

    public FrameLayout adContainer;
    public ViewGroup sdkMediaView;
    public RelativeLayout adInfoLayout;
    public ProgressBar adDownloadProgress;
    public ImageView adShareImg;

    public View adActionLl;
    public ImageView movieDislikeImg;


    public CircleImageView adUserInfoPortraitImg;
    public TextView adUserIconTx;
    public TextView adUserNameTx;

    public ImageView adLogoImg;

    public ImageView adPreviewImg;
    public TextView adNameTx;
    public TextView adExtraTx;

    public ImageView adActionImg;
    public TextView adActionTx;

    public TextView squareAdDownTipText;

    public View squareAdTitleArea;

    // Touch positions and press duration, reported with ad clicks
    public int downRawX, downRawY, upRawX, upRawY;
    public long downTime;
    public int clickDuration;
    public ImageLoadOptions imageOptions;

    public RelativeLayout userInfoPortraitShadowBg;
    //圆形用户头像部分背景
    public RelativeLayout adUserInfoPortraitBg;

    public KgFeedAdCardViewImpl(Context context) {
        this(context, null);
    }

    public KgFeedAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgFeedAdCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The source id only decides whether preview images are cached. Both option sets share the
        // same placeholder.
        int sourceId = getStatisticsFromSource();
        if (sourceId == 122) {
            imageOptions = new ImageLoadOptions()
                    .skipMemoryCache(true)
                    .placeholder(ImageOptions.getPlaceholder());

        } else {
            imageOptions = new ImageLoadOptions()
                    .skipMemoryCache(false)
                    .placeholder(ImageOptions.getPlaceholder());
        }

    }


    /**
     * Reports the bean's view time as both time arguments, so it relies on onBindData having
     * stamped that time first. It does nothing when no item or no third-party bean is bound.
     */
    public Runnable recordImpressionTask = () -> {
        AdBean bean = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
        if (bean != null && bean.getThridSdkAdBean() != null) {
            bean.getThridSdkAdBean().recordImpression(this, bean.getAdWidth(), bean.getAdHeight(), bean.getViewTime(),
                    bean.getViewTime());
        }
    };
    /**
     * Horizontal padding applied to the dislike icon for SDK ads.
     */
    public int paddingPx = UIUtils.dp2px(getContext(), 12);
    public int marginPx = (int) this.getResources().getDimension(R.dimen.margin_78);

    public TypedArray colorArray;

    /**
     * Returns 77 only when the bound ad bean reports 77, otherwise 1.
     */
    public int getStatisticsFromSource() {
        if (getCardDataItem() != null && getCardDataItem().getAdBean() != null && getCardDataItem().getAdBean().getStatisticFromSource() == 77) {
            return 77;
        }
        return 1;
    }

    public void findViews(View view) {
        colorArray = getResources().obtainTypedArray(R.array.color_array);
        adContainer = (FrameLayout) view.findViewById(R.id.square_ad_container);
        adInfoLayout = (RelativeLayout) view.findViewById(R.id.square_ad_info_layout);

        userInfoPortraitShadowBg = (RelativeLayout) view.findViewById(R.id.user_info_portrait_shadow_bg);
        adUserInfoPortraitBg = (RelativeLayout) view.findViewById(R.id.ad_user_info_portrait_bg);

        adUserInfoPortraitImg = (CircleImageView) view.findViewById(R.id.ad_user_info_portrait_img);
        adUserIconTx = (TextView) view.findViewById(R.id.ad_user_icon_tx);
        adPreviewImg = (ImageView) view.findViewById(R.id.ad_preview_img);
        adShareImg = (ImageView) view.findViewById(R.id.ad_share_img);
        adNameTx = (TextView) view.findViewById(R.id.ad_name_tx);
        adUserNameTx = (TextView) view.findViewById(R.id.ad_user_name_tx);
        adLogoImg = (ImageView) view.findViewById(R.id.ad_logo_img);

        adActionTx = (TextView) view.findViewById(R.id.ad_action_tx);
        adActionImg = (ImageView) view.findViewById(R.id.ad_action_img);
        adActionLl = view.findViewById(R.id.ad_action_ll);

        adDownloadProgress = (ProgressBar) view.findViewById(R.id.ad_download_progress);
        squareAdDownTipText = (TextView) view.findViewById(R.id.square_ad_down_tip_text);

        movieDislikeImg = (ImageView) view.findViewById(R.id.movie_dislike_img);
        squareAdTitleArea = view.findViewById(R.id.square_ad_title_area);
        sdkMediaView = (ViewGroup) view.findViewById(R.id.player_container);
        adUserInfoPortraitBg.setVisibility(GONE);
        userInfoPortraitShadowBg.setVisibility(GONE);

        adUserInfoPortraitImg.setVisibility(GONE);

        // Touch listeners go on the same views that get click listeners in setClickListeners, so
        // coordinates are in place before the click arrives.
        adContainer.setOnTouchListener(this);
        adInfoLayout.setOnTouchListener(this);
        adShareImg.setOnTouchListener(this);
        adUserInfoPortraitImg.setOnTouchListener(this);
        adUserIconTx.setOnTouchListener(this);
        adUserNameTx.setOnTouchListener(this);
        adActionTx.setOnTouchListener(this);
        adActionLl.setOnTouchListener(this);
        squareAdTitleArea.setOnTouchListener(this);

        SkinManager.with(adUserNameTx).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        movieDislikeImg.setOnClickListener(this);
        // Subclass hook. It runs after listeners are attached and before the tip text is hidden
        // and the title is styled.
        onPostInit();

        if (squareAdDownTipText != null) {
            squareAdDownTipText.setVisibility(View.GONE);
        }

        // Title styling is skipped in preview mode or when a subclass disables the card.
        if (!ChannelProxy.getInstance().isPreview() && isCardEnabled()) {
            FeedUiConfig.setTitleBackground(squareAdTitleArea);
            FeedUiConfig.setTitleTextStyle(adNameTx);
        }
    }

    /**
     * Subclasses may return false to skip FeedUiConfig title styling.
     */
    public boolean isCardEnabled() {
        return true;
    }

    public void onPostInit() {
    }

    @Override
    public void initViews() {
        // Views must be found before click listeners are set, or setClickListeners would
        // dereference null fields.
        findViews((View) this);
        setClickListeners();
    }

    public void setClickListeners() {
        adContainer.setOnClickListener(this);
        adInfoLayout.setOnClickListener(this);
        adShareImg.setOnClickListener(this);
        adUserInfoPortraitImg.setOnClickListener(this);
        adUserIconTx.setOnClickListener(this);
        adUserNameTx.setOnClickListener(this);
        adActionTx.setOnClickListener(this);
        adActionLl.setOnClickListener(this);
        squareAdTitleArea.setOnClickListener(this);
    }

    @Override
    public void onClick2(View view) {
        AdBean bean = getCardDataItem().getAdBean();
        if (bean == null) {
            return;
        }
        // Touch data is attached to the bean before any dispatch, so every branch below reports
        // the same press. The preview size falls back to 0 when the image view is absent.
        bean.setTrackReplaceForXy(clickDuration, downRawX, downRawY, upRawX, upRawY, adPreviewImg == null ? 0 : adPreviewImg.getWidth(), adPreviewImg == null ? 0 : adPreviewImg.getHeight());
        if (view.getId() == R.id.ad_share_img) {
            BbFriendsUtils.playPressAnimation(view);
            // getContext() is cast to Activity, so the share and dislike dialogs require the card
            // to be inflated with an Activity context. Any other context throws
            // ClassCastException.
            AdJumpHandler.showShareDialog((Activity) getContext(), bean, movieDislikeImg, bean.getStatisticFromSource());
        } else if (view.getId() == R.id.movie_dislike_img) {
            AdJumpHandler.showDislikeDialog((Activity) getContext(), bean, movieDislikeImg);
        } else if (view.getId() == R.id.square_ad_container) {
            AdJumpHandler.handleClick2(view, getContext(), bean, 101, bean.getStatisticFromSource());
        } else if (view.getId() == R.id.square_ad_info_layout) {
            AdJumpHandler.handleClick2(view, getContext(), bean, 102, bean.getStatisticFromSource());
        } else if (view.getId() == R.id.ad_user_info_portrait_img || view.getId() == R.id.ad_user_icon_tx) {
            AdJumpHandler.handleClick2(view, getContext(), bean, 103, bean.getStatisticFromSource());
        } else if (view.getId() == R.id.ad_user_name_tx) {
            AdJumpHandler.handleClick2(view, getContext(), bean, 107, bean.getStatisticFromSource());
        } else if (view.getId() == R.id.square_ad_title_area) {
            AdJumpHandler.handleClick2(view, getContext(), bean, 108, bean.getStatisticFromSource());
        } else if (view.getId() == R.id.ad_action_tx || view.getId() == R.id.ad_action_ll) {
            AdJumpHandler.handleClick3(view, getContext(), bean, bean.getStatisticFromSource());
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_square_card_item_ad_view;
    }

    /**
     * Event 5 carrying a CardDataItemForMain refreshes the download button from that item's bean.
     * Every event is still forwarded to super.
     */
    @Override
    public Object onExtraCommand(int eventType, Object... eventData) {
        if (eventType == 5) {
            if (eventData != null && eventData.length > 0 && eventData[0] instanceof CardDataItemForMain) {
                updateDownloadButton(((CardDataItemForMain) eventData[0]).getAdBean());
            }
        }
        return super.onExtraCommand(eventType, eventData);
    }

    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    public void updateDownloadButton(AdBean bean) {
        // With no download status yet, the button reflects only whether the app is installed.
        if (bean.getAppDownloadStatus() == null) {
            updateAppInstallState(bean);
            return;
        }
        // Only jump types 3 and 5 are drawn here. For other types a non-null status leaves the
        // button as it was.
        if (bean.getJump_type() == 3 || bean.getJump_type() == 5) {
            adActionImg.setVisibility(View.GONE);
            switch (bean.getAppDownloadStatus()) {
                case STARTING:
                case DEFAULT:
                    adActionTx.setSelected(false);
                    adActionTx.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                    adActionLl.setBackgroundResource(R.drawable.bb_card_down_action_bg_b);
                    setDownloadProgress(bean.getAppDownloadProgressBar());
                    break;
                case DOWNLOADING:
                    adActionTx.setSelected(false);
                    adActionLl.setBackgroundResource(R.drawable.bb_card_down_action_bg_b);
                    adActionTx.setText(getContext().getString(R.string.kg_apk_down_state_feed_downloading, String.valueOf(bean.getAppDownloadProgressBar())) + "%");
                    setDownloadProgress(bean.getAppDownloadProgressBar());
                    break;
                // FAILED keeps whatever background the previous state set.
                case FAILED:
                    adActionTx.setSelected(false);
                    adActionTx.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                    setDownloadProgress(bean.getAppDownloadProgressBar());
                    break;
                case WAITING:
                case PAUSING:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDFULL:
                case PAUSING_SDREMOVE:
                    adActionLl.setBackgroundResource(R.drawable.bb_card_down_action_bg_b);
                    setDownloadProgress(bean.getAppDownloadProgressBar());
                    adActionTx.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                    adActionTx.setSelected(false);
                    break;
                case INSTALL:
                case FINISHED:
                    // A finished download shows "launch" if the package is already installed,
                    // otherwise "install".
                    adActionTx.setText(getContext().getString(AppUtils.isInstalled(getContext(), bean.getApp_package_name()) ? R.string.kg_v1_square_ad_app_launch : R.string.kg_apk_down_state_feed_install));
                    adActionTx.setSelected(true);
                    adActionImg.setVisibility(View.GONE);
                    setDownloadProgress(100);
                    if (squareAdDownTipText != null) {
                        squareAdDownTipText.setVisibility(View.GONE);
                    }
                    break;
                case COUNTTIMER:
                    adActionTx.setSelected(false);
                    // The countdown is in milliseconds and is shown as whole seconds, truncated.
                    // For example, 4500 shows as "4".
                    String timer = String.valueOf(bean.getCountTimer() / 1000L);
                    String formatStr = String.format(getContext().getString(R.string.kg_v1_square_ad_app_start_down), timer);
                    SpannableStringBuilder spannableStr = new SpannableStringBuilder(formatStr);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FD415F"));
                    // The span colours the first timer.length() characters of the formatted text,
                    // so it lands on the number only while the format string starts with its
                    // placeholder.
                    spannableStr.setSpan(span, 0, timer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    adActionTx.setText(spannableStr);
                    break;
                // Any status not listed above falls back to the installed or not-installed
                // display.
                default:
                    updateAppInstallState(bean);
            }
        }
    }

    /**
     * Writes progress back into the bean, 100 when installed and 0 otherwise, so the bean and the
     * button agree on the next update. The tip text is only ever shown here, never hidden, in the
     * not-installed case.
     */
    private void updateAppInstallState(AdBean bean) {
        if (AppUtils.isInstalled(getContext(), bean.getApp_package_name())) {
            bean.setAppDownloadProgressBar(100);
            adActionImg.setVisibility(View.GONE);
            adActionTx.setText(R.string.kg_v1_square_ad_app_launch);
            adActionTx.setSelected(true);
            setDownloadProgress(100);
            if (squareAdDownTipText != null) {
                squareAdDownTipText.setVisibility(View.GONE);
            }
        } else {
            adActionImg.setVisibility(View.VISIBLE);
            SkinManager.with(adActionImg).addViewAttrs("src", R.mipmap.kg_v1_square_ad_app_download_dmodel).applySkin(false);
            adActionTx.setSelected(false);
            adActionTx.setText(!TextUtils.isEmpty(bean.getBtn_text()) ? bean.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_app_down));
            bean.setAppDownloadProgressBar(0);
            adActionLl.setBackgroundResource(R.drawable.bb_card_down_action_bg_a);
            setDownloadProgress(0);
            if (squareAdDownTipText != null && squareAdDownTipText.getVisibility() != View.VISIBLE && AdJumpHandler.isBoboDownloadExperience(bean)) {
                squareAdDownTipText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Progress is a percentage mapped to the text's 0–1 fill fraction. For example, 45 becomes
     * 0.45.
     */
    private void setDownloadProgress(int progress) {
        adDownloadProgress.setProgress(progress);
        if (adActionTx != null && adActionTx instanceof ColorTrackTextView) {
            ((ColorTrackTextView) adActionTx).setCurrentProgress((float) (((double) (float) Math.round((float) progress)) / 100.0));
        }
    }

    /**
     * A bean-less item returns before anything is reset, so views keep the previous item's
     * content.
     */
    @Override
    public void bindData(CardDataItemForMain cardItem) {
        AdBean bean = cardItem.getAdBean();
        if (bean == null) {
            return;
        }
        // Stamps the view time on every bind. The posted impression task reads it back.
        bean.setViewTime(TimeUtils.now());
        adShareImg.setVisibility(bean.showShareButton() ? View.VISIBLE : View.GONE);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "displayDataOnView---->" + bean.getCreative_title());
        }
        if (adPreviewImg != null) {
            ImageLoader2.getInstance().load(getContext(), adPreviewImg, bean.getLogo(), imageOptions);
        }

        if (squareAdDownTipText != null) {
            squareAdDownTipText.setVisibility(AdJumpHandler.isBoboDownloadExperience(bean) ? View.VISIBLE : View.GONE);
        }

        adNameTx.setText(bean.getCreative_title());
        adUserNameTx.setText(bean.getSponsor_name());
        SkinManager.with(adUserNameTx).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);

        // The sponsor avatar is shown only when requested and the ad source is not an SDK type.
        // With no icon URL, the first character of the sponsor name stands in for it.
        if (bean.isShowSponsorIcon() && !IxroViaSwitch.isSdkType(bean.getStatisticFromSource())) {
            adUserInfoPortraitBg.setVisibility(VISIBLE);
            userInfoPortraitShadowBg.setVisibility(FeedUiConfig.isFeatureDisabled() ? GONE : VISIBLE);
            adUserInfoPortraitImg.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(bean.getSponsor_icon())) {
                ImageLoader2.getInstance().load(getContext(), adUserInfoPortraitImg, bean.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
                adUserIconTx.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(bean.getSponsor_name())) {
                adUserInfoPortraitBg.setVisibility(FeedUiConfig.isFeatureDisabled() ? GONE : VISIBLE);
                adUserInfoPortraitImg.setVisibility(GONE);
                adUserIconTx.setText(bean.getSponsor_name().substring(0, 1));
                adUserIconTx.setVisibility(VISIBLE);
            }
        } else {
            userInfoPortraitShadowBg.setVisibility(GONE);
            adUserInfoPortraitBg.setVisibility(GONE);
            adUserInfoPortraitImg.setVisibility(GONE);
            adUserIconTx.setVisibility(GONE);
        }

        // Logo, impression and SDK binding happen before the action button below is set up.
        bindAdLogoAndImpression(bean);
        // Jump types 1, 4 and 6 show a detail button, with 6 using its own default text. Type 2
        // shows a call button. A non-empty btn_text from the bean always overrides the default
        // label.
        switch (bean.getJump_type()) {
            case 1:
            case 4:
            case 6:
                adActionTx.setSelected(false);
                adActionImg.setVisibility(View.VISIBLE);
                SkinManager.with(adActionImg).addViewAttrs("src", R.mipmap.kg_v1_square_ad_see_detail_dmodel).applySkin(false);
                String actionTips = getContext().getString(bean.getJump_type() == 6 ? R.string.kg_v1_square_ad_wx_program : R.string.kg_v1_square_ad_see_detail);
                adActionTx.setText(!TextUtils.isEmpty(bean.getBtn_text()) ? bean.getBtn_text() : actionTips);
                adActionLl.setBackgroundResource(R.drawable.bb_card_down_action_bg_a);
                setDownloadProgress(0);
                break;
            case 2:
                adActionTx.setSelected(false);
                adActionImg.setVisibility(View.VISIBLE);
                SkinManager.with(adActionImg).addViewAttrs("src", R.mipmap.kg_v1_square_ad_call_phone_dmodel).applySkin(false);
                adActionTx.setText(!TextUtils.isEmpty(bean.getBtn_text()) ? bean.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_call));
                adActionLl.setBackgroundResource(R.drawable.bb_card_down_action_bg_a);
                setDownloadProgress(0);
                break;
            case 3:
            case 5:
                // A download state is looked up only when the bean has none yet. The lookup tries
                // the task by package name first, skipped when the package name equals the
                // creative id, then by the APK download id. Either lookup is skipped when the
                // download service is absent. A task that is found is handed to the bean before
                // the button is drawn.
                if (bean.getAppDownloadStatus() == null) {
                    DownloadManager2 dm = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                    DownloadTask task = null;
                    if (dm != null && !TextUtils.equals(bean.getApp_package_name(), bean.getCreative_id())) {
                        task = dm.getTaskByFile(bean.getApp_package_name());
                    }
                    if (task == null) {
                        task = dm != null ? dm.getTaskByUrl(bean.getApkDownloadId()) : null;
                    }
                    if (task != null) {
                        bean.updateDownloadCardView(getContext(), task);
                    }

                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, " AppDownloadProgress----> data = " + task);
                    }
                }

                updateDownloadButton(bean);
                break;
            default:
        }
    }

    /**
     * Clears pending and shown images so a recycled card does not flash the previous ad's portrait
     * or preview.
     */
    @Override
    public void onUnbind() {
        super.onUnbind();
        if (adUserInfoPortraitImg != null) {
            adUserInfoPortraitImg.setImageDrawable(null);
        }
        ImageLoader2.getInstance().clear(adUserInfoPortraitImg);

        ImageLoader2.getInstance().clear(adPreviewImg);
    }

    /**
     * Records the raw screen position of ACTION_DOWN and ACTION_UP and the time between them.
     * Returning false leaves the event unconsumed, so the same view's click listener still fires
     * and reads these values. Other actions keep the values from the last gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downRawX = (int) motionEvent.getRawX();
                downRawY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                clickDuration = (int) (System.currentTimeMillis() - downTime);
                upRawX = (int) motionEvent.getRawX();
                upRawY = (int) motionEvent.getRawY();
                break;
        }
        return false;
    }

    /**
     * 展示广告数据
     */
    public void bindThirdSdkAd(AdBean adbean) {
        // SDK types 22 and 61 register the card's main areas as SDK views and pass the returned
        // view to onSdkAdViewBound. Type 41 registers the whole card, with only the action button
        // as click views, and ignores the returned view. Any other type binds no views here, but
        // media is still bound when present.
        if (adbean.getThridSdkAdBean().getSdkAdType() == 22 || adbean.getThridSdkAdBean().getSdkAdType() == 61) {
            List<View> views = new ArrayList<>();
            views.add(adContainer);
            views.add(adInfoLayout);
            views.add(adUserInfoPortraitImg);
            views.add(adUserIconTx);
            views.add(adUserNameTx);
            views.add(squareAdTitleArea);
            views.add(adActionTx);
            views.add(adActionLl);
            View adView = adbean.getThridSdkAdBean().bindAdToView(getContext(), getSdkContainerView(), views, null, adEventListener);
            onSdkAdViewBound(adView);
        } else if (adbean.getThridSdkAdBean().getSdkAdType() == 41) {
            List<View> views = new ArrayList<>();
            views.add(this);
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adActionTx);
            clickViews.add(adActionLl);
            adbean.getThridSdkAdBean().bindAdToView(getContext(), getSdkContainerView(), views, clickViews, adEventListener);
        }
        if (adbean.getThridSdkAdBean().isMediaData()) {
            adbean.getThridSdkAdBean().bindMediaView(getSdkMediaView(), adMediaListener, true, FeedUiConfig.getGdtAutoPlayPolicy());
        }
    }

    // Receives the view returned when a third-party SDK ad is bound; does nothing by default
    public void onSdkAdViewBound(View view) {
    }

    /**
     * The view handed to the SDK as its container. Subclasses may return a narrower view.
     */
    public View getSdkContainerView() {
        return this;
    }

    /**
     * Logo priority: the built-in GDT logo, then the SDK's bitmap, then the SDK's logo URL, then
     * the bean's own logo URL. With none of these the logo is hidden.
     */
    public void bindAdLogoAndImpression(AdBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.isGdtAd()) {
            adLogoImg.setImageResource(R.mipmap.kg_gdt_ad_logo_night);
            adLogoImg.setVisibility(VISIBLE);
        } else if (bean.getThridSdkAdBean() != null) {
            Bitmap adLogoBitmap = bean.getThridSdkAdBean().getAdLogo();
            if (null != adLogoBitmap) {
                adLogoImg.setImageBitmap(adLogoBitmap);
                adLogoImg.setVisibility(VISIBLE);
            } else if (!TextUtils.isEmpty(bean.getThridSdkAdBean().getAdLogoUrl())) {
                ImageLoader2.getInstance().load(getContext(), adLogoImg, bean.getThridSdkAdBean().getAdLogoUrl(), 0);
                adLogoImg.setVisibility(VISIBLE);
            } else {
                adLogoImg.setVisibility(GONE);
            }
        } else if (!TextUtils.isEmpty(bean.getLogo_url())) {
            ImageLoader2.getInstance().load(getContext(), adLogoImg, bean.getLogo_url(), 0);
            adLogoImg.setVisibility(VISIBLE);
        } else {
            adLogoImg.setVisibility(GONE);
        }

        // For SDK ads the dislike icon gets horizontal padding. The impression and the SDK binding
        // follow.
        if (bean.getThridSdkAdBean() != null) {
            movieDislikeImg.setPadding(paddingPx, 0, paddingPx, 0);
            // The impression is posted instead of recorded inline, so it runs after the current
            // bind returns. The runnable reads the card's bean again when it runs, not the bean
            // passed here.
            postDelayed(recordImpressionTask, 1);
            bindThirdSdkAd(bean);
        }
    }

    /**
     * Media for SDK video ads is bound into this container.
     */
    public ViewGroup getSdkMediaView() {
        return sdkMediaView;
    }

    public ThridSdkAdBean.ADMediaListener adMediaListener = new ThridSdkAdBean.ADMediaListener() {
        @Override
        public void onVideoInit() {
            DebugLog.d(TAG, "onVideoInit: ");
        }

        @Override
        public void onVideoLoading() {
            DebugLog.d(TAG, "onVideoLoading: ");
        }

        @Override
        public void onVideoReady() {
            DebugLog.d(TAG, "onVideoReady: ");
        }

        @Override
        public void onVideoLoaded(int i) {
            DebugLog.d(TAG, "onVideoLoaded: ");
        }

        @Override
        public void onVideoStart() {
            DebugLog.d(TAG, "onVideoStart: ");
            // Of the media callbacks, only video start is forwarded to the card. The others only
            // log.
            KgFeedAdCardViewImpl.this.dispatchEvent(CardEvent.CardEvent_Ad_Video_Start);
        }

        @Override
        public void onVideoPause() {
            DebugLog.d(TAG, "onVideoPause: ");
        }

        @Override
        public void onVideoResume() {
            DebugLog.d(TAG, "onVideoResume: ");
        }

        @Override
        public void onVideoCompleted() {
            DebugLog.d(TAG, "onVideoCompleted: ");
        }

        @Override
        public void onVideoError(String s) {
            DebugLog.d(TAG, "onVideoError: " + s);
        }

        @Override
        public void onVideoAdContinuePlay() {
            DebugLog.d(TAG, "onVideoAdContinuePlay: ");
        }
    };

    public ThridSdkAdBean.ADEventListener adEventListener = new ThridSdkAdBean.ADEventListener() {
        @Override
        public void onADExposed(View adView) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onADExposed: " + getCardDataItem().getAdBean().getCreative_title());
            }
        }

        // Clicks reported by the SDK reuse the coordinates recorded in onTouch and dispatch with a
        // null view and code 101, the same code as a container click.
        @Override
        public void onADClicked(View view) {
            AdBean adBean = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
            if (adBean != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onADClicked: " + adBean.getCreative_title());
                }
                adBean.setTrackReplaceForXy(KgFeedAdCardViewImpl.this.clickDuration, KgFeedAdCardViewImpl.this.downRawX, KgFeedAdCardViewImpl.this.downRawY, KgFeedAdCardViewImpl.this.upRawX, KgFeedAdCardViewImpl.this.upRawY, KgFeedAdCardViewImpl.this.adPreviewImg == null ? 0 : KgFeedAdCardViewImpl.this.adPreviewImg.getWidth(), KgFeedAdCardViewImpl.this.adPreviewImg == null ? 0 : KgFeedAdCardViewImpl.this.adPreviewImg.getHeight());
                AdJumpHandler.handleClick2(null, getContext(), adBean, 101, adBean.getStatisticFromSource());
            }
        }

        @Override
        public void onADError(String msg) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onADError: " + getCardDataItem().getAdBean().getCreative_title() + " error : " + msg);
            }
        }

        @Override
        public void onADStatusChanged() {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onADStatusChanged: " + getCardDataItem().getAdBean().getCreative_title());
            }
        }

        // Same click reporting as onADClicked, used for creative clicks.
        @Override
        public void onAdCreativeClick(View clickView) {
            AdBean adBean = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
            if (adBean != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onAdCreativeClick: " + adBean.getCreative_title());
                }
                adBean.setTrackReplaceForXy(KgFeedAdCardViewImpl.this.clickDuration, KgFeedAdCardViewImpl.this.downRawX, KgFeedAdCardViewImpl.this.downRawY, KgFeedAdCardViewImpl.this.upRawX, KgFeedAdCardViewImpl.this.upRawY, KgFeedAdCardViewImpl.this.adPreviewImg == null ? 0 : KgFeedAdCardViewImpl.this.adPreviewImg.getWidth(), KgFeedAdCardViewImpl.this.adPreviewImg == null ? 0 : KgFeedAdCardViewImpl.this.adPreviewImg.getHeight());
                AdJumpHandler.handleClick2(null, getContext(), adBean, 101, adBean.getStatisticFromSource());
            }
        }
    };

    public FrameLayout adMediaContainer;
}
