/*
 * A feed card that shows one video ad: a preview image, a title, the sponsor's portrait or
 * initial, an ad logo, and an action button whose text and progress bar follow the ad's jump type
 * and app download state. bindData fills the views from the card's AdBean and posts a third-party
 * impression. updateDownloadState and updateAppStatus drive the action button through
 * setDownloadProgress. onTouch records the raw position and duration of the latest press. onClick2
 * writes those values into the AdBean, then routes the click by view id to play events, share or
 * dislike dialogs, or click statistics. The video area's height is recomputed when the view is
 * attached and whenever the screen size really changes.
 */
package com.kg.v1.ads.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

import animation.AnimationSwitch;

import app.home.feed.CardItemView;

import app.channel3.ChannelProxy;

import com.pelteno.textview.ColorTrackTextView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import de.hdodenhof.circleimageview.CircleImageView;

import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;

import app.card.click.CardViewData;

import app.device.util.FeedUiConfig;

import app.friends.BbFriendsUtils;

import imageloader.ImageLoader2;

import java.util.Locale;

import ads.jump.AdJumpHandler;

import loading.LoadingDrawable;

import message.EventMessage;

import org.solvetra.qskinloader.SkinManager;

import app.account.PlayerHelper;

import screen.ScreenSize;

import service.ServiceLocator;

import app.statistics.AdMonitorTracker;
import app.statistics.PlayStatistics;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsHelper;

import time.TimeUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.system.SystemProperty;

/**
 * Registers itself as the touch listener on most clickable children, so press data is recorded in
 * the same object that later handles the click in onClick2.
 */
public class KgPlaySquareAdCardViewImpl extends AbsPlayerCardItemView implements View.OnTouchListener {
    public static final String TAG = "KgFeedAdCardViewImpl";

    public FrameLayout videoAreaContainer, playerContainer;
    public ImageView previewImage;
    public RelativeLayout adUserPortraitBgLayout;
    public RelativeLayout portraitShadowLayout;
    public CircleImageView adUserPortrait;
    public ImageView previewPlayImage;
    public TextView adUserIconText;
    public TextView adNameText, adUserNameText, adActionText;
    public ImageView shareImage, dislikeImage, adActionImage;
    public ImageView loadingImage;
    public ImageView adLogoImage;

    public RelativeLayout squareAdTitleArea;
    public RelativeLayout squareAdInfoLayout;
    public RelativeLayout adInfoLayout;
    public View adActionLayout;
    public View topLine;

    public LoadingDrawable loadingDrawable;

    public ProgressBar downloadProgressBar;

    public TypedArray colorArray;

    /**
     * Raw screen coordinates of the last ACTION_DOWN and ACTION_UP seen by onTouch. onClick2 reads
     * them to fill the ad's click-position tracking.
     */
    public int touchDownX;
    public int touchDownY;
    public int touchUpX;
    public int touchUpY;

    /**
     * touchDuration is the milliseconds between the last down and up. It stays 0 until the first
     * ACTION_UP arrives.
     */
    public long touchDownTime;
    public int touchDuration = 0;

    public KgPlaySquareAdCardViewImpl(Context context) {
        this(context, null);
    }

    public KgPlaySquareAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgPlaySquareAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The same FeedUiConfig.isFeatureDisabled flag also picks the video height and several
     * visibilities below, so the chosen layout and those branches have to agree.
     */
    @Override
    public int getLayoutResourceId() {
        if (FeedUiConfig.isFeatureDisabled()) {
            return R.layout.kg_v1_play_square_card_item_ad_view_new;
        }
        return R.layout.kg_v1_play_square_card_item_ad_view;
    }
    

    /**
     * Looks up every view field and wires the listeners. All other methods dereference these
     * fields, so this must have run before binding, clicks or playback callbacks reach this view.
     */
    @Override
    public void initAutoScroll() {
        super.initAutoScroll();
        playerContainer = findViewById(R.id.player_container);
        colorArray = getResources().obtainTypedArray(R.array.color_array);
        videoAreaContainer = findViewById(R.id.video_area_container);
        squareAdInfoLayout = findViewById(R.id.square_ad_info_layout);
        adInfoLayout = findViewById(R.id.ad_info_layout);
        portraitShadowLayout = findViewById(R.id.user_info_portrait_shadow_bg);
        adUserPortraitBgLayout = findViewById(R.id.ad_user_info_portrait_bg);
        adUserPortrait = findViewById(R.id.ad_user_info_portrait_img);
        adUserIconText = findViewById(R.id.ad_user_icon_tx);
        previewImage = findViewById(R.id.player_ui_preview_img);
        previewPlayImage = findViewById(R.id.player_ui_preview_play_img);
        shareImage = findViewById(R.id.ad_share_img);
        adNameText = findViewById(R.id.ad_name_tx);
        adUserNameText = findViewById(R.id.ad_user_name_tx);
        adLogoImage = findViewById(R.id.ad_logo_img);
        adActionText = findViewById(R.id.ad_action_tx);
        adActionImage = findViewById(R.id.ad_action_img);
        adActionLayout = findViewById(R.id.ad_action_ll);
        topLine = findViewById(R.id.ad_top_line);

        downloadProgressBar = findViewById(R.id.ad_download_progress);

        dislikeImage = findViewById(R.id.movie_dislike_img);
        loadingImage = findViewById(R.id.player_ui_loading_pb);
        // The loading indicator is a white figure on a transparent background, with no arrow and
        // full alpha (255), drawn into loadingImage.
        loadingDrawable = new LoadingDrawable(getContext(), loadingImage);
        loadingDrawable.setBackgroundColor(getResources().getColor(R.color.transparent));
        loadingDrawable.setColorSchemeColors(
                new int[]{
                        getResources()
                                .getColor(R.color.white)
                });
        loadingDrawable.updateSizes(0);
        loadingDrawable.setArrowScale(1.0f);
        loadingDrawable.setStartEndTrim(0.0f, 0.5f);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        loadingImage.setImageDrawable(loadingDrawable);

        // The portrait views start hidden; bindData and onPlaybackState decide later whether they
        // show.
        adUserPortraitBgLayout.setVisibility(View.GONE);
        portraitShadowLayout.setVisibility(View.GONE);
        adUserPortrait.setVisibility(View.GONE);
        // Touch listeners go on the same views as click listeners, so press data is stored before
        // the click fires. adNameText and dislikeImage get only click listeners, so onClick2 uses
        // whatever values the last recorded touch on another view left.
        videoAreaContainer.setOnTouchListener(this);
        adInfoLayout.setOnTouchListener(this);
        shareImage.setOnTouchListener(this);

        adUserPortrait.setOnTouchListener(this);
        adUserIconText.setOnTouchListener(this);
        adUserNameText.setOnTouchListener(this);
        adActionText.setOnTouchListener(this);
        adActionLayout.setOnTouchListener(this);

        videoAreaContainer.setOnClickListener(this);
        adInfoLayout.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        adUserPortrait.setOnClickListener(this);
        adUserIconText.setOnClickListener(this);

        adUserNameText.setOnClickListener(this);
        adActionText.setOnClickListener(this);
        adActionLayout.setOnClickListener(this);

        //adtitle
        adNameText.setOnClickListener(this);

        dislikeImage.setOnClickListener(this);

        // Registers the sponsor name's text color with the skin manager so theme switches recolor
        // it; bindData adds the same attribute again on every bind.
        SkinManager.with(adUserNameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);

        // pauseAutoScroll has an empty body in this class, so this call changes nothing here.
        pauseAutoScroll();

        // In preview mode the title area is never looked up, and squareAdTitleArea stays null.
        if (!ChannelProxy.getInstance().isPreview()) {
            squareAdTitleArea = findViewById(R.id.square_ad_title_area);
            FeedUiConfig.setTitleBackground(squareAdTitleArea);
            FeedUiConfig.setTitleTextStyle(adNameText);
        }
    }

    @Override
    public View getFloatPlayerAnchorView() {
        // Floating playback anchors to the video area rather than to the whole card.
        return videoAreaContainer;
    }

    /**
     * Screen size stored as "WIDTHxHEIGHT", for example "1080x2340". onConfigurationChanged
     * compares against it to skip changes that leave the size alone.
     */
    public String screenSizeText;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Locale.ENGLISH keeps the digits ASCII, so the string comparison in
        // onConfigurationChanged is not affected by the device locale.
        screenSizeText = String.format(Locale.ENGLISH, "%dx%d", SystemProperty.getScreenWidth(getContext()), getContext().getResources().getDisplayMetrics().heightPixels);
        updateLayoutHeight();
    }

    /**
     * Mutates the container's existing LayoutParams, so the container must already have params
     * from inflation. The height is the full height when the feature flag is disabled, otherwise
     * the list height.
     */
    private void updateLayoutHeight() {
        ViewGroup.LayoutParams lp = videoAreaContainer.getLayoutParams();
        lp.height = FeedUiConfig.isFeatureDisabled() ? ScreenSize.getFullHeight() : ScreenSize.getListHeight();
        videoAreaContainer.setLayoutParams(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation, for example, "1080x2340" becomes "2340x1080". The strings differ, so the
        // stored value and the video height are both updated.
        String newScreenSize = String.format(Locale.ENGLISH, "%dx%d", SystemProperty.getScreenWidth(getContext()), getContext().getResources().getDisplayMetrics().heightPixels);
        //锁定屏幕、全屏切换等不影响尺寸变化的均不处理
        if (TextUtils.equals(newScreenSize, screenSizeText)) {
            return;
        }
        screenSizeText = newScreenSize;
        updateLayoutHeight();
    }

    @Override
    public void fillScreenLocation(int[] location) {
        // Writes the video area's absolute screen x and y into the caller's array, which needs
        // room for at least two ints.
        videoAreaContainer.getLocationOnScreen(location);
    }

    @Override
    public ViewGroup onPlaybackState(int pbState) {
        // Works only while PlayerHelper reports support. State 1 hides the shadow and shows the
        // portrait background only when the feature flag is disabled. State 2 always shows the
        // background and adds the shadow only when the flag is enabled. Other states change
        // nothing, and the method always returns null.
        if (PlayerHelper.isSupportedNow()) {
            switch (pbState) {
                case 1:
                    adUserPortraitBgLayout.setVisibility(FeedUiConfig.isFeatureDisabled() ? View.VISIBLE : View.GONE);
                    portraitShadowLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    adUserPortraitBgLayout.setVisibility(View.VISIBLE);
                    portraitShadowLayout.setVisibility(FeedUiConfig.isFeatureDisabled() ? View.GONE : View.VISIBLE);
                    break;
            }
        }
        return null;
    }

    public int getStatisticsFromSource() {
        // Returns 77 only when the bound ad bean itself carries 77; in every other case, including
        // no item or no bean, it returns 1. The result is the last argument of every report and
        // dialog call in this class.
        if (getCardDataItem() != null && getCardDataItem().getAdBean() != null &&
                getCardDataItem().getAdBean().getStatisticFromSource() == 77) {
            return 77;
        }
        return 1;
    }

    @Override
    public void onClick2(View v) {
        // Before any branch, the bean receives the press duration, down and up coordinates and
        // preview image size, gets its landing URL rewritten through macro replacement, and gets
        // the total and played durations of the current play URL. Every handler below therefore
        // sees these updated values.
        AdBean adBean = cardDataItem.getAdBean();
        if (adBean == null) {
            return;
        }
        adBean.setTrackReplaceForXy(this.touchDuration, this.touchDownX, this.touchDownY, this.touchUpX, this.touchUpY, this.previewImage.getWidth(), this.previewImage.getHeight());
        adBean.setLanding_url(StatisticsHelper.replaceAdMacros(adBean.getLanding_url(), adBean));
        String currUrl = PlayStatistics.getInstance().getPlayUrl();
        adBean.setTotalDuration(PlayStatistics.getInstance().getUrlPlayDuration(currUrl));
        adBean.setPlayDuration(PlayStatistics.getInstance().getPlayDurationByUrl(currUrl));

        // The share and dislike branches cast getContext() to Activity, so this view must be
        // inflated with an Activity context.
        if (v.getId() == R.id.ad_share_img) {
            BbFriendsUtils.playPressAnimation(v);
            //分享按钮
            AdJumpHandler.showShareDialog((Activity) getContext(), adBean, dislikeImage, getStatisticsFromSource());
        } else if (v.getId() == R.id.movie_dislike_img) {
            //不喜欢
            AdJumpHandler.showDislikeDialog((Activity) getContext(), adBean, dislikeImage);
        } else if (v.getId() == R.id.video_area_container) {
            handleAdClick(adBean, 101);
        } else if (v.getId() == R.id.ad_name_tx) {
            handleAdClick(adBean, 108);
        } else if (v.getId() == R.id.ad_info_layout) {//ad_info_layout
            // If checkInstallStatus returns -1, this is a normal info click reported with 102.
            // Otherwise no play event is dispatched: the click is tracked and reported twice, once
            // as (1, 102) and once as (3, type).
            int type = AdJumpHandler.checkInstallStatus(getContext(), adBean);
            if (type == -1) {
                handleAdClick(adBean, 102);
            } else {
                AdMonitorTracker.trackClick(adBean);
                StatisticsDeliver.reportClick(adBean, 1, 102, getStatisticsFromSource());
                StatisticsDeliver.reportClick(adBean, 3, type, getStatisticsFromSource());
            }

        } else if (v.getId() == R.id.ad_user_info_portrait_img || v.getId() == R.id.ad_user_icon_tx) {
            handleAdClick(adBean, 103);
        } else if (v.getId() == R.id.ad_user_name_tx) {
            handleAdClick(adBean, 107);
        } else if (v.getId() == R.id.ad_action_tx || v.getId() == R.id.ad_action_ll) {
            //广告行动按钮
            AdJumpHandler.handleClick3(v, getContext(), adBean, getStatisticsFromSource());
        }
    }

    public void handleAdClick(AdBean adBean, int from) {
        // The Play event is dispatched only when the animation switch is on. Click tracking and
        // the click report run either way. A from value of -1 skips the report, though every
        // caller shown passes a positive code.
        if (AnimationSwitch.isEnabled()) {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
            }
            EventMessage<CardItemView> data = new CardViewData(CardEvent.Play);
            data.setCardView(this);
            dispatchEvent(data);
        } else {
            if (DebugLog.isDebug()) DebugLog.w("playerControlLogic", "animation square onClick ignore");
        }
        AdMonitorTracker.trackClick(adBean);
        if (from != -1) {
            StatisticsDeliver.reportClick(adBean, 1, from, getStatisticsFromSource());
        }
    }

    @Override
    public Object onExtraCommand(int command, Object... containAdBean) {
        // Command 10 dispatches Play with position 1. Command 8 dispatches SquarePlay with the
        // position set to -2048. Every command still falls through to the superclass, and its
        // result is returned.
        if (command == 10) {
            //开始播放,播放成功时会走到onPlaySuccess
            CardViewData data = new CardViewData(CardEvent.Play);
            data.setPosition(1);
            data.setCardView(this);
            dispatchEvent(data);
        }else if (command == 8) {
            //适配推流上下翻页
            if (DebugLog.isDebug()) DebugLog.w(TAG, "push inner feed，auto play in feed");
            CardViewData data = new CardViewData(CardEvent.SquarePlay);
            data.setCardView(this);
            data.setPosition(-2048);
            dispatchEvent(data);
        }
        return super.onExtraCommand(command, containAdBean);
    }

    @Override
    public Object onExtraEvent(int command, Object... containAdBean) {
        // Command 5 refreshes the download button from the bean of the item passed in the first
        // argument, not from this card's own bound item. Any other event is only forwarded to the
        // superclass.
        if (command == 5 && containAdBean != null && containAdBean.length > 0 &&
                containAdBean[0] instanceof CardDataItemForMain) {
            AdBean data = ((CardDataItemForMain) containAdBean[0]).getAdBean();
            updateDownloadState(data);
        }
        return super.onExtraEvent(command, containAdBean);
    }

    @Override
    public void bindData(CardDataItemForMain dataForCard) {

        // The top divider shows only when the feature flag is disabled and the item is not the
        // first position.
        if (FeedUiConfig.isFeatureDisabled()) {
            if (dataForCard.getPosition() == 0) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }
        } else {
            topLine.setVisibility(View.GONE);
        }
        AdBean ab = dataForCard.getAdBean();
        // With no bean, the method returns here and the views keep whatever the previous bind left
        // in them.
        if (ab == null) return;
        // The view time stamped here is passed later by impressionRunnable as both of its time
        // arguments.
        ab.setViewTime(TimeUtils.now());

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "displayDataOnView---->" + ab.getCreative_title());
        }
        ImageLoader2.getInstance().displayImage(getContext(), previewImage, ab.getLogo(), cardImageOptions);

        adNameText.setText(ab.getCreative_title());
        adUserNameText.setText(ab.getSponsor_name());
        SkinManager.with(adUserNameText).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        // A sponsor icon URL wins and hides the initial letter. Without one, the first character
        // of the sponsor name is shown instead, so "Sunrise" shows "S". If both are empty, the
        // portrait stays visible and the initial text keeps its previous visibility.
        if (ab.isShowSponsorIcon()) {
            adUserPortraitBgLayout.setVisibility(View.VISIBLE);
            portraitShadowLayout.setVisibility(FeedUiConfig.isFeatureDisabled() ? View.GONE : View.VISIBLE);
            adUserPortrait.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ab.getSponsor_icon())) {
                ImageLoader2.getInstance().loadImage(getContext(), adUserPortrait, ab.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
                adUserIconText.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(ab.getSponsor_name())) {
                adUserPortrait.setVisibility(View.GONE);
                adUserIconText.setText(ab.getSponsor_name().substring(0, 1));
                adUserIconText.setVisibility(View.VISIBLE);
            }
        } else {
            adUserPortraitBgLayout.setVisibility(FeedUiConfig.isFeatureDisabled() ? View.VISIBLE : View.GONE);
            portraitShadowLayout.setVisibility(View.GONE);
            adUserPortrait.setVisibility(View.GONE);
        }

        //分享按钮控制
        updateAdLogoAndShare(ab);
        // Jump type 2 shows the call icon and text. Types 3 and 5 show download state. Types 1, 4
        // and 6 show the detail icon, and type 6 uses its own default text. For each of these,
        // btn_text overrides the default when it is non-empty. Any other type leaves the action
        // button as the previous bind set it.
        switch (ab.getJump_type()) {
            case 2://打电话
                adActionImage.setVisibility(View.VISIBLE);
                SkinManager.with(adActionImage).addViewAttrs("src",R.mipmap.kg_v1_square_ad_call_phone_dmodel).applySkin(false);
                adActionText.setText(TextUtils.isEmpty(ab.getBtn_text()) ?
                        getContext().getString(R.string.kg_v1_square_ad_call) : ab.getBtn_text());
                adActionText.setSelected(false);
                adActionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_a);
                setDownloadProgress(0);
                break;
            case 3://下载
            case 5:
                //检查下载信息，s设置不同按钮状态
                if (ab.getAppDownloadStatus() == null) {
                    DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                    DownloadTask data = null;
                    if (downloadManager != null) {
                        if (!TextUtils.equals(ab.getApp_package_name(), ab.getCreative_id()))
                            data = downloadManager.getTaskByPackage(ab.getApp_package_name());
                    }
                    if (data == null && downloadManager != null) {
                        data = downloadManager.getTaskByTaskId(ab.getApkDownloadId());
                    }
                    if (data != null) {
                        ab.updateDownloadCardView(getContext(), data);
                    }
                    if (DebugLog.isDebug())
                        DebugLog.i(TAG, " AppDownloadProgress----> data = " + data);
                }
                updateDownloadState(ab);

                break;
            case 1:
            case 4:
            case 6:
                adActionImage.setVisibility(View.VISIBLE);
                SkinManager.with(adActionImage).addViewAttrs("src",R.mipmap.kg_v1_square_ad_see_detail_dmodel).applySkin(false);
                String defaultStr =  getContext().getString(
                        ab.getJump_type() == 6 ?
                                R.string.kg_v1_square_ad_wx_program : R.string.kg_v1_square_ad_see_detail);
                adActionText.setText(TextUtils.isEmpty(ab.getBtn_text()) ?
                        defaultStr : ab.getBtn_text());
                adActionText.setSelected(false);
                adActionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_a);
                setDownloadProgress(0);
                break;
            default:
                break;
        }
    }

    /**
     * This method shows or hides the share button according to the bean.
     */
    public void updateAdLogoAndShare(AdBean ab) {
        // The logo priority is: the fixed GDT mipmap; then the third-party SDK's bitmap; then the
        // SDK's logo URL; then the ad's own logo URL. With none of them the logo is hidden. Loads
        // from a URL pass 0 as the placeholder.
        if (!ab.showShareButton()) {
            shareImage.setVisibility(View.GONE);
        } else {
            shareImage.setVisibility(View.VISIBLE);
        }
        if (adLogoImage != null) {
            if (ab.isGdtAd()) {
                adLogoImage.setImageResource(R.mipmap.kg_gdt_ad_logo_night);
                adLogoImage.setVisibility(View.VISIBLE);
            } else if (ab.getThridSdkAdBean() != null) {
                Bitmap logo = ab.getThridSdkAdBean().getAdLogo();
                if (logo != null) {
                    adLogoImage.setImageBitmap(logo);
                    adLogoImage.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(ab.getThridSdkAdBean().getAdLogoUrl())) {
                    ImageLoader2.getInstance().loadImage(getContext(), adLogoImage, ab.getThridSdkAdBean().getAdLogoUrl(), 0);
                    adLogoImage.setVisibility(View.VISIBLE);
                } else {
                    adLogoImage.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(ab.getLogo_url())) {//自广告
                ImageLoader2.getInstance().loadImage(getContext(), adLogoImage, ab.getLogo_url(), 0);
                adLogoImage.setVisibility(View.VISIBLE);
            } else {
                adLogoImage.setVisibility(View.GONE);
            }
        }
        // Posting runs the impression on the UI thread after the current bind returns. Each call
        // posts a new run.
        postDelayed(impressionRunnable, 1L);
    }

    /**
     * Reads the card's item when it runs, not when it was posted. It records an impression only
     * for beans backed by a third-party SDK ad, passing this view and the bean's size.
     */
    public Runnable impressionRunnable = new Runnable() {

        @Override
        public void run() {
            AdBean adBean = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
            //通知impression
            if (adBean != null && adBean.getThridSdkAdBean() != null) {
                adBean.getThridSdkAdBean().recordImpression(KgPlaySquareAdCardViewImpl.this,
                        adBean.getAdWidth(), adBean.getAdHeight(), adBean.getViewTime(),
                        adBean.getViewTime());
            }
        }
    };


    @Override
    public void onUnbind() {
        super.onUnbind();
        // Dropping the portrait drawable and clearing both image loads keeps a recycled card from
        // showing the previous ad's images.
        adUserPortrait.setImageDrawable(null);
        ImageLoader2.getInstance().clear(adUserPortrait);
        ImageLoader2.getInstance().clear(previewImage);
    }

    public void updateDownloadState(AdBean ab) {
        // With no status, the button is decided only by whether the package is installed.
        if (ab.getAppDownloadStatus() == null) {
            updateAppStatus(ab);
            return;
        }

        // A non-null status affects only jump types 3 and 5; other types leave the button
        // untouched.
        if (ab.getJump_type() == 3 || ab.getJump_type() == 5) {
            adActionImage.setVisibility(View.GONE);
            // The switch on an enum would throw on null, which the early return above prevents.
            switch (ab.getAppDownloadStatus()) {
                case STARTING:
                case DEFAULT:
                    adActionText.setSelected(false);
                    adActionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                    adActionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_b);
                    setDownloadProgress(ab.getAppDownloadProgressBar());
                    break;
                case DOWNLOADING:
                    adActionText.setSelected(false);
                    adActionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_b);
                    // The progress value fills the string's placeholder and "%" is appended after
                    // it, so a progress of 42 reads as the downloading text with "42" followed by
                    // "%".
                    adActionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_downloading
                            , String.valueOf(ab.getAppDownloadProgressBar())) + "%");
                    setDownloadProgress(ab.getAppDownloadProgressBar());
                    break;
                case FAILED:
                    adActionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_b);
                    adActionText.setSelected(false);
                    adActionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                    setDownloadProgress(ab.getAppDownloadProgressBar());
                    break;
                case WAITING:
                case PAUSING:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDFULL:
                case PAUSING_SDREMOVE:
                    adActionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_b);
                    adActionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                    adActionText.setSelected(false);
                    setDownloadProgress(ab.getAppDownloadProgressBar());
                    break;
                case FINISHED:
                case INSTALL:
                    // Finished or install states show the launch text if the package is already
                    // installed and the install text if not. The button is selected and the bar is
                    // full.
                    boolean installSucess = AppUtils.isInstalled(getContext(), ab.getApp_package_name());
                    adActionText.setText(getContext().getString(installSucess ? R.string.kg_v1_square_ad_app_launch : R.string.kg_apk_down_state_feed_install));
                    adActionText.setSelected(true);
                    adActionImage.setVisibility(View.GONE);
                    setDownloadProgress(100);
                    break;
                default:
                    updateAppStatus(ab);
                    break;
            }
        }
    }

    /**
     * Writes 100 or 0 back into the bean's progress, so later binds and the download states above
     * start from that value.
     */
    private void updateAppStatus(AdBean ab) {
        boolean installSucess = AppUtils.isInstalled(getContext(), ab.getApp_package_name());
        if (installSucess) {
            ab.setAppDownloadProgressBar(100);
            adActionImage.setVisibility(View.GONE);
            adActionText.setText(R.string.kg_v1_square_ad_app_launch);
            adActionText.setSelected(true);
            setDownloadProgress(100);
        } else {
            adActionImage.setVisibility(View.VISIBLE);
            SkinManager.with(adActionImage).addViewAttrs("src",R.mipmap.kg_v1_square_ad_app_download_dmodel).applySkin(false);
            adActionText.setSelected(false);
            adActionText.setText(TextUtils.isEmpty(ab.getBtn_text()) ?
                    getContext().getString(R.string.kg_v1_square_ad_app_down) : ab.getBtn_text());
            ab.setAppDownloadProgressBar(0);
            adActionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_a);
            setDownloadProgress(0);
        }
    }

    private void setDownloadProgress(int progress) {
        // The same progress drives the bar and, when the action text is a ColorTrackTextView, its
        // fill fraction. A progress of 42 becomes 42 / 100.0 = 0.42.
        downloadProgressBar.setProgress(progress);
        if (adActionText != null && adActionText instanceof ColorTrackTextView) {
            ColorTrackTextView colorTrackTextView = (ColorTrackTextView) adActionText;
            colorTrackTextView.setCurrentProgress((float) (Math.round(progress) / 100.0));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down and up are recorded; move and cancel events leave the fields alone.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownTime = System.currentTimeMillis();
                this.touchDownX = (int) event.getRawX();
                this.touchDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The duration is the milliseconds since the stored down time, narrowed to int.
                this.touchDuration = (int) (System.currentTimeMillis() - this.touchDownTime);
                this.touchUpX = (int) event.getRawX();
                this.touchUpY = (int) event.getRawY();
                break;
        }

        // Returning false lets the view keep its own click handling. The click fires after
        // ACTION_UP, so onClick2 reads this press's values.
        return false;
    }

    /**
     * Deliberately does nothing here, so the call in initAutoScroll has no effect for this card.
     */
    public void pauseAutoScroll() {}
}
