/*
 * Renders an ad card in a detail feed. bindData fills the cover, title, sponsor, logo and action
 * button from the item's AdBean, and picks the button's label and icon from the bean's jump type.
 * For jump types 3 and 5 the button follows an app download: bind looks up an existing task from
 * the download service, and onExtraEvent with code 5 refreshes it later. onTouch records raw touch
 * coordinates and press duration in fields that onClick2 copies into the bean, and onClick2 then
 * routes the click to AdJumpHandler with a per-area code. A click on an ad from source 1, 5 or 31
 * marks the item as read and dims its title.
 */
package com.kg.v1.ads.view.details;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.model.AdBean;

import com.pelteno.textview.ColorTrackTextView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;

import imageloader.ImageLoader2;

import app.device.util.FeedUiConfig;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

import time.TimeUtils;

import ixrovia.IxroViaSwitch;

import app.db2.FeedArticleModel;

import ads.jump.AdJumpHandler;

import app.image4.ImageOptions;

import service.ServiceLocator;

/**
 * Holds the view references found in initViews and the touch state shared between onTouch and
 * onClick2. A subclass can swap the layout through getLayoutResourceId as long as it keeps the
 * same view ids.
 */
public class KgDetailAdCardViewImpl extends AbsCardItemViewForMain implements View.OnTouchListener {

    public static final String TAG = "KgDetailAdCardViewImpl";
    public ImageView adImage;
    public TextView titleView;
    public TextView channelTitleView;

    public ImageView logoImage;
    public ImageView dislikeImage;

    public TextView actionView;
    public TextView tipView;
    public ImageView playPreviewImage;
    public View topLine;
    public LinearLayout areaContainer;
    public View actionLayout;
    public ImageView actionImage;
    /**
     * touchDuration, downX/downY and upX/upY are overwritten on each touch gesture and read by
     * onClick2, so they describe the last press before a click.
     */
    public int touchDuration = 0;
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    /**
     * Wall-clock time of the last ACTION_DOWN in milliseconds; ACTION_UP subtracts it from the
     * current time to get touchDuration.
     */
    public long touchDownTime;
    public ProgressBar downloadProgressBar;

    /**
     * Set once in the constructor from FeedUiConfig; when true, bindData places the action view to
     * the left of the dislike button for valid sources.
     */
    public boolean useNewStyle = false;

    public KgDetailAdCardViewImpl(Context context) {
        this(context, null);
    }

    public KgDetailAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgDetailAdCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useNewStyle = FeedUiConfig.isRightCoverUiDisabled();
    }

    /**
     * True only for statistic sources 1, 5 and 31, and a null bean yields false. markAdClicked
     * uses it, so a source 51 ad shows the dislike button (see isValidSource) but is not marked
     * read on click.
     */
    private boolean isFromSpecialSource(AdBean adBean) {
        if (adBean == null) {
            return false;
        }
        return (adBean.getStatisticFromSource() == 1
                || adBean.getStatisticFromSource() == 5
                || adBean.getStatisticFromSource() == 31);
    }

    /**
     * Decides whether the dislike button is shown: sources 1, 5, 31 and 51 pass, and any other
     * value hides it. Unlike isFromSpecialSource, it expects a non-null bean.
     */
    public boolean isValidSource(AdBean adBean) {
        if (adBean.getStatisticFromSource() == 5 ||
                adBean.getStatisticFromSource() == 1 ||
                adBean.getStatisticFromSource() == 51
                || adBean.getStatisticFromSource() == 31) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors one progress value in the range 0–100 to the progress bar and, when the action view
     * is a ColorTrackTextView, to its fill fraction; for example, 45 becomes 0.45. Each target is
     * null-checked, so a layout without a progress bar still works.
     */
    private void setDownloadProgress(int progress) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setProgress(progress);
        }
        if (actionView != null && actionView instanceof ColorTrackTextView) {
            ColorTrackTextView textView = (ColorTrackTextView) actionView;
            textView.setCurrentProgress(Math.round(progress) / 100f);
        }
    }

    /**
     * The chosen layout must contain every id looked up in initViews; the b variant is used when
     * FeedUiConfig.isRightCoverUiOff() is true.
     */
    @Override
    public int getLayoutResourceId() {
        if (FeedUiConfig.isRightCoverUiOff()) {
            return R.layout.kg_v1_card_item_detail_ad_b;
        }
        return R.layout.kg_v1_card_item_detail_ad;
    }

    /**
     * Looks up the child views once after inflation. Clicks from seven views and touches from six
     * of them are routed to this card; the dislike button gets no touch listener, so tapping it
     * keeps the last recorded touch values.
     */
    @Override
    public void initViews() {
        adImage = findViewById(R.id.detail_ad_image);
        titleView = findViewById(R.id.detail_ad_title);
        logoImage = findViewById(R.id.detail_ad_logo_img);
        actionView = findViewById(R.id.detail_ad_action);
        channelTitleView = findViewById(R.id.detail_ad_channel_title);
        tipView = findViewById(R.id.detail_ad_tip);
        playPreviewImage = findViewById(R.id.player_ui_preview_play_img);
        dislikeImage = findViewById(R.id.detail_ad_dislike_img);
        topLine = findViewById(R.id.ad_top_line);
        areaContainer = findViewById(R.id.ad_area_container_ll);
        downloadProgressBar = findViewById(R.id.ad_download_progressbar);
        actionLayout = findViewById(R.id.ad_action_layout);
        actionImage = findViewById(R.id.ad_action_img);

        adImage.setOnClickListener(this);
        actionView.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        channelTitleView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        dislikeImage.setOnClickListener(this);
        areaContainer.setOnClickListener(this);

        adImage.setOnTouchListener(this);
        actionView.setOnTouchListener(this);
        actionLayout.setOnTouchListener(this);
        channelTitleView.setOnTouchListener(this);
        titleView.setOnTouchListener(this);
        areaContainer.setOnTouchListener(this);

    }

    /**
     * Before the id check, the last touch data and the cover's size are stored in the bean, so
     * each AdJumpHandler call sees this press. Area codes 101, 102, 108 and 107 are passed along
     * with the bean's statistic source, while the action view and its layout go through
     * handleClick3 instead.
     */
    @Override
    public void onClick2(View v) {
        AdBean adBean = cardDataItem.getAdBean();
        if (adBean == null) {
            return;
        }
        // This runs before the id check, so even a dislike tap overwrites the bean's tracking
        // values.
        adBean.setTrackReplaceForXy(touchDuration, downX, downY, upX, upY, adImage.getWidth(), adImage.getHeight());

        if (v.getId() == R.id.detail_ad_dislike_img) {//广告不喜欢
            AdJumpHandler.showDislikeDialog((Activity) getContext(), adBean, dislikeImage);
            // Returns early so that opening the dislike dialog is not counted by markAdClicked.
            return;
        } else if (v.getId() == R.id.detail_ad_image) {//广告 封面图
            AdJumpHandler.handleClick2(v, this.getContext(), adBean, 101, adBean.getStatisticFromSource());
        } else if (v.getId() == R.id.ad_area_container_ll) {//广告赞助利标签区域
            AdJumpHandler.handleClick2(v, this.getContext(), adBean, 102, adBean.getStatisticFromSource());
        } else if (v.getId() == R.id.detail_ad_title) {//广告大标题
            AdJumpHandler.handleClick2(v, this.getContext(), adBean, 108, adBean.getStatisticFromSource());
        } else if (v.getId() == R.id.detail_ad_channel_title) {
            AdJumpHandler.handleClick2(v, this.getContext(), adBean, 107, adBean.getStatisticFromSource());
        } else if (v.getId() == R.id.detail_ad_action || v.getId() == R.id.ad_action_layout) {//广告下载区域
            AdJumpHandler.handleClick3(v, this.getContext(), adBean, adBean.getStatisticFromSource());
        }

        // Reached by every area except the dislike button.
        markAdClicked();
    }


    /**
     * Runs on each bind of a possibly recycled view, so the branches set visibility, text and
     * selected state explicitly. The top divider is hidden at position 0 and shown elsewhere; with
     * a null bean, only this divider is updated.
     */
    @Override
    public void bindData(CardDataItemForMain dataItem) {
        AdBean adBean = dataItem.getAdBean();
        if (!FeedUiConfig.isRightCoverUiOff()) {
            topLine.setVisibility(dataItem.getPosition() == 0 ? View.GONE : View.VISIBLE);
        }

        if (adBean == null) {
            return;
        }
        // For SDK-type sources the title is enlarged to 17 and the divider rule applies even when
        // the right-cover UI is off.
        if (IxroViaSwitch.isSdkType(adBean.getStatisticFromSource())) {
            titleView.setTextSize(17);
            topLine.setVisibility(dataItem.getPosition() == 0 ? View.GONE : View.VISIBLE);
        }
        // The view time stamped here is later passed as both time arguments of recordImpression.
        adBean.setViewTime(TimeUtils.currentTime());
        // Read items get the 60 variant of the title colour, the same colour markAdClicked applies
        // after a click.
        SkinManager.with(titleView)
                .setViewAttrs("textColor",
                        dataItem.isRead() ? R.color.theme_text_color_3B424C_60_dmodel : R.color.theme_text_color_3B424C_dmodel)
                .applySkin(false);
        // In the new style the dislike button is shown too, and the action view is moved to its
        // left.
        if (!isValidSource(adBean)) {
            this.dislikeImage.setVisibility(GONE);
        } else {
            if (!useNewStyle) {
                this.dislikeImage.setVisibility(VISIBLE);
            } else {
                this.dislikeImage.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) this.actionView.getLayoutParams();
                ll.addRule(RelativeLayout.LEFT_OF, R.id.detail_ad_dislike_img);
            }

        }


        // The cover is loaded from getLogo with the shared placeholder, while the small logo image
        // is handled separately by bindLogo.
        ImageLoader2.getInstance().load(getContext(), adImage, adBean.getLogo(), ImageOptions.getPlaceholder());
        titleView.setText(adBean.getCreative_title());
        channelTitleView.setText(adBean.getSponsor_name());
        bindLogo(adBean);
        // Jump types pick the action button: 1, 4 and 6 show a detail label (6 with its own
        // default text), 2 shows a call label, and 3 and 5 follow the download flow. Any other
        // type leaves the button untouched here.
        final int jumpType = adBean.getJump_type();
        switch (jumpType) {
            case 1:
            case 4:
            case 6:
                this.actionView.setSelected(false);
                String _str = (adBean.getJump_type() == 6) ?
                        getContext().getString(R.string.kg_v1_square_ad_wx_program) : getContext().getString(R.string.kg_v1_square_ad_see_detail);
                // A non-empty btn_text from the bean always wins over the default string.
                this.actionView.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : _str);
                this.actionImage.setVisibility(View.VISIBLE);
                SkinManager.with(actionImage)
                        .addViewAttrs("src",
                                R.mipmap.kg_v1_square_ad_see_detail_dmodel)
                        .applySkin(false);
                // Resets any progress fill left by a download card that used this view before.
                setDownloadProgress(0);
                break;
            case 2:
                this.actionView.setSelected(false);
                this.actionView.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() :
                        getContext().getString(R.string.kg_v1_square_ad_call));
                this.actionImage.setVisibility(View.VISIBLE);
                SkinManager.with(actionImage)
                        .addViewAttrs("src",
                                R.mipmap.kg_v1_square_ad_call_phone_dmodel)
                        .applySkin(false);
                setDownloadProgress(0);
                break;
            case 3:
            case 5:
                // The download service is queried only when the bean has no cached download
                // status. The task is looked up first by package name, unless that equals the
                // creative id, and then by the APK download id.
                if (adBean.getAppDownloadStatus() == null) {
                    DownloadTask data = null;
                    DownloadManager2 downloadManager2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                    if (downloadManager2 != null && !TextUtils.equals(adBean.getApp_package_name(), adBean.getCreative_id())) {
                        data = downloadManager2.getTaskByFile(adBean.getApp_package_name());
                    }
                    if (data == null) {
                        data = downloadManager2 == null ? null : downloadManager2.getTaskByUrl(adBean.getApkDownloadId());
                    }

                    if (data != null) {
                        // The found task is handed to the bean before updateDownloadStatus reads
                        // the bean's download status.
                        adBean.updateDownloadCardView(getContext(), data);
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, " AppDownloadProgress----> data = " + data);
                    }
                }
                updateDownloadStatus(adBean);
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }




    /**
     * Releases the cover image load tied to adImage when the card is unbound.
     */
    @Override
    public void onUnbind() {
        super.onUnbind();
        ImageLoader2.getInstance().clear(adImage);
    }


    /**
     * Maps the bean's download status to the action button's text, selected state and progress. A
     * null status falls back to updateAppDownloadView, and jump types other than 3 and 5 change
     * nothing. For example, DOWNLOADING at 42 shows the downloading string with 42 plus a percent
     * sign and fills the bar to 42.
     */
    public void updateDownloadStatus(final AdBean appDownloadBean) {
        if (appDownloadBean.getAppDownloadStatus() == null) {
            updateAppDownloadView(appDownloadBean);
            return;
        }

        if (appDownloadBean.getJump_type() == 3 || appDownloadBean.getJump_type() == 5) {
            this.actionImage.setVisibility(View.GONE);
            switch (appDownloadBean.getAppDownloadStatus()) {
                case DOWNLOADING:
                    // 显示下载进度
                    actionView.setText(getContext().getString(R.string.kg_apk_down_state_feed_downloading,
                            String.valueOf(appDownloadBean.getAppDownloadProgressBar())) + "%");
                    setDownloadProgress(appDownloadBean.getAppDownloadProgressBar());
                    break;
                // STARTING falls through to DEFAULT and shows the waiting text.
                case STARTING:

                case DEFAULT:
                    // 显示等待下载
                    actionView.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                    setDownloadProgress(appDownloadBean.getAppDownloadProgressBar());
                    break;
                case WAITING:
                case PAUSING:
                case PAUSING_SDFULL:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDREMOVE:
                    // 显示 开始下载
                    actionView.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                    setDownloadProgress(appDownloadBean.getAppDownloadProgressBar());
                    break;
                case FAILED:
                    // 显示 重新下载
                    actionView.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                    setDownloadProgress(appDownloadBean.getAppDownloadProgressBar());
                    break;
                // A finished download reads as launch when the package is already installed and as
                // install otherwise; either way the button is selected and filled to 100.
                case INSTALL:
                case FINISHED:
                    // 显示安装
                    actionView.setText(getContext().getString(
                            AppUtils.isInstalled(getContext(), appDownloadBean.getApp_package_name()) ?
                                    R.string.kg_v1_square_ad_app_launch : R.string.kg_apk_down_state_feed_install));
                    actionView.setSelected(true);
                    setDownloadProgress(100);
                    break;
                // Any other status is handled like a missing status and resolved by the install
                // check.
                default:
                    updateAppDownloadView(appDownloadBean);
                    break;
            }
        }
    }

    /**
     * Chooses between a launch state and a download state based only on whether the app package is
     * installed, and writes the matching progress, 100 or 0, back into the bean.
     */
    private void updateAppDownloadView(AdBean adBean) {
        if (AppUtils.isInstalled(getContext(), adBean.getApp_package_name())) {
            actionImage.setVisibility(View.GONE);
            adBean.setAppDownloadProgressBar(100);
            actionView.setText(R.string.kg_v1_square_ad_app_launch);
            actionView.setSelected(true);
            setDownloadProgress(100);
        } else {
            actionImage.setVisibility(View.VISIBLE);
            SkinManager.with(actionImage)
                    .addViewAttrs("src", R.mipmap.kg_v1_square_ad_app_download_dmodel)
                    .applySkin(false);
            actionView.setSelected(false);
            actionView.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() :
                    getContext().getString(R.string.kg_v1_square_ad_app_down));
            adBean.setAppDownloadProgressBar(0);
            setDownloadProgress(0);
        }
    }

    /**
     * Picks the logo source in this order: a bundled drawable when isGdtAd, then the third-party
     * bean's bitmap, then its logo URL, then the bean's logo_url; with none of these the logo is
     * hidden. The impression runnable is posted afterwards even when no logo is shown.
     */
    public void bindLogo(AdBean adBean) {
        if (adBean == null) {
            return;
        }
        if (adBean.isGdtAd()) {
            logoImage.setImageResource(R.mipmap.kg_gdt_ad_logo);
            logoImage.setVisibility(View.VISIBLE);
        } else {
            if (adBean.getThridSdkAdBean() != null) {
                Bitmap logoBmp = adBean.getThridSdkAdBean().getAdLogo();
                if (logoBmp != null) {
                    logoImage.setImageBitmap(logoBmp);
                    logoImage.setVisibility(VISIBLE);
                } else if (!TextUtils.isEmpty(adBean.getThridSdkAdBean().getAdLogoUrl())) {
                    ImageLoader2.getInstance().load(getContext(), logoImage, adBean.getThridSdkAdBean().getAdLogoUrl(), 0);
                    logoImage.setVisibility(View.VISIBLE);
                } else {
                    logoImage.setVisibility(GONE);
                }
            } else if (!TextUtils.isEmpty(adBean.getLogo_url())) {
                ImageLoader2.getInstance().load(getContext(), logoImage, adBean.getLogo_url(), 0);
                logoImage.setVisibility(View.VISIBLE);
            } else {
                logoImage.setVisibility(GONE);
            }
        }
        // The 1 ms delay defers the impression until after the current bind returns.
        postDelayed(impressionRunnable, 1);
    }

    /**
     * Reads the card's current item when it runs, not the item bound when it was posted, and
     * reports an impression only for beans that carry a third-party SDK bean.
     */
    public Runnable impressionRunnable = () -> {
        AdBean adBean = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
        if (adBean != null && adBean.getThridSdkAdBean() != null) {
            adBean.getThridSdkAdBean().recordImpression(this, adBean.getAdWidth(), adBean.getAdHeight(),
                    adBean.getViewTime(), adBean.getViewTime());
        }
    };

    /**
     * Only for sources 1, 5 and 31, marks the item read, dims the title and saves the creative and
     * channel ids through FeedArticleModel.
     */
    public void markAdClicked() {
        AdBean adBean = cardDataItem.getAdBean();
        if (adBean != null && isFromSpecialSource(adBean) == true) {
            getCardDataItem().setRead(true);
            SkinManager.with(titleView).setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
            FeedArticleModel.saveArticle(adBean.getCreative_id(), adBean.getChannelId());
        }
    }


    /**
     * Event code 5 carries a CardDataItemForMain, and its bean's download status is re-rendered on
     * this card; every event, handled or not, is also passed to the superclass.
     */
    @Override
    public Object onExtraEvent(int what, Object... objs) {
        if (what == 5) {
            if (objs != null && objs.length > 0) {
                Object object = objs[0];
                if (object instanceof CardDataItemForMain) {
                    CardDataItemForMain data = (CardDataItemForMain) object;
                    AdBean adBean = data.getAdBean();
                    updateDownloadStatus(adBean);
                }
            }
        }

        return super.onExtraEvent(what, objs);

    }

    // Records touch positions and press duration for ad click tracking
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                // Elapsed milliseconds between down and up, cast to int.
                touchDuration = (int) (System.currentTimeMillis() - touchDownTime);
                break;
        }
        // Returning false lets the view go on to deliver the click, so onClick2 runs after
        // ACTION_UP has filled the fields.
        return false;
    }
}
