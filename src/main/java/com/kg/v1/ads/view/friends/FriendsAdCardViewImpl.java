/*
 * Renders a feed ad card from the AdBean held by the card data item. It shows the ad's logo and
 * preview, the sponsor icon or initial, the title and an action button whose text, selected state
 * and progress follow the ad's jump type and app download state. When the ad carries a
 * ThridSdkAdBean, it hands the card to that SDK bean for click and media binding and posts an
 * impression record. Starting an SDK video runs a seven-second countdown that reveals the action
 * layout near its end and sets the card's action state to 1. The coordinates that onTouch records
 * are copied into click tracking before each click is passed to AdJumpHandler.
 */
package com.kg.v1.ads.view.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ad.model.AdBean;

import app.card.click.CardViewData;

import com.lanveto.ad.ThridSdkAdBean;
import com.pelteno.textview.ColorTrackTextView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.download.component.DownloadTask;
import app.download.component.DownloadManager2;

import service.ServiceLocator;

import imageload.ImageLoadOptions;

import imageloader.ImageLoader2;

import app.device.util.FeedUiConfig;

import ads.jump.AdJumpHandler;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.utils.CountDownTimerUtils;

public class FriendsAdCardViewImpl extends AbsCardItemViewForMain implements View.OnTouchListener {

    /**
     * Used as the log tag and as the prefix of the countdown timer key.
     */
    public static final String TAG = "FriendsAdCardViewImpl";
    public ImageView previewImage;
    public FrameLayout playerContainer;
    public FrameLayout videoAreaContainer;
    public LinearLayout sdkAdAreaView;
    public ImageView portraitImage;
    public TextView userIconText;
    public TextView titleText;
    public TextView descText;
    public TextView actionText;
    public View actionLayout;
    public ProgressBar downloadProgressBar;
    /**
     * Built once in the constructor from createCardParams and reused for every preview image load.
     */
    public ImageLoadOptions displayOptions;
    /**
     * At most one timer exists per card. It is created by startCountDown, paused on detach,
     * restarted on attach, and set back to null when it finishes.
     */
    public CountDownTimerUtils.KgCountDownTimer countDownTimer;
    public ImageView logoImage;

    public FriendsAdCardViewImpl(Context context) {
        this(context, null);
    }

    public FriendsAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // displayOptions must exist before any bindData call, so it is set here and not in
        // initViews.
        displayOptions = createCardParams();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_friends_player_sdk_ad_card_view_ui;
    }

    @Override
    public void initViews() {
        // Every view field is looked up here, so initViews has to run before bindData or any
        // listener touches these fields.
        previewImage = (ImageView)findViewById(R.id.player_ui_preview_img);
        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        videoAreaContainer = (FrameLayout) findViewById(R.id.video_area_container);
        sdkAdAreaView = (LinearLayout) findViewById(R.id.sdk_ad_area_view);
        portraitImage = (ImageView)findViewById(R.id.sdk_ad_portrait_img);
        userIconText = (TextView)findViewById(R.id.sdk_ad_user_icon_tx);
        titleText = (TextView)findViewById(R.id.sdk_ad_title_txt);
        descText = (TextView)findViewById(R.id.sdk_ad_desc_txt);
        actionText = (TextView)findViewById(R.id.sdk_ad_action_tx);
        actionLayout = findViewById(R.id.sdk_ad__action_ll);
        downloadProgressBar = (ProgressBar) findViewById(R.id.sdk_ad_download_progress);
        logoImage = (ImageView) findViewById(R.id.sdk_ad_logo_img);
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        // The action layout shows only for action state 1. The countdown finish sets that state,
        // so after the countdown has run once, a rebind shows the button without waiting.
        actionLayout.setVisibility(data.getActionState() == 1 ? VISIBLE : GONE);
        AdBean ad = data.getAdBean();
        if (previewImage != null) {
            previewImage.setVisibility(VISIBLE);
        }
        // The preview is made visible even without a logo URL. In that case it keeps whatever
        // image it already had.
        if (previewImage != null && !TextUtils.isEmpty(ad.getLogo())) {
            ImageLoader2.getInstance().displayImage(getContext(), previewImage, ad.getLogo(), displayOptions);
        }
        if (portraitImage != null) {
            // The sponsor icon load runs even for an empty URL, so the placeholder drawable still
            // shows.
            ImageLoader2.getInstance().displayImage(getContext(), portraitImage,
                    ad.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
            // With no icon but a sponsor name, the first character of the name is drawn over the
            // placeholder. For a name "Acme", the text is "A". The non-empty check keeps
            // substring(0, 1) in range.
            if (TextUtils.isEmpty(ad.getSponsor_icon()) && !TextUtils.isEmpty(ad.getSponsor_name())) {
                userIconText.setText(ad.getSponsor_name().substring(0, 1));
                userIconText.setVisibility(VISIBLE);
            } else {
                userIconText.setVisibility(GONE);
            }
        }
        // Empty titles and sponsor names are skipped, so these text views keep their earlier text
        // rather than being cleared.
        if (titleText != null && !TextUtils.isEmpty(ad.getCreative_title())) {
            titleText.setText(ad.getCreative_title());
        }
        if (descText != null && !TextUtils.isEmpty(ad.getSponsor_name())) {
            descText.setText(ad.getSponsor_name());
        }

        // bindLogo does more than set the logo: for SDK ads it also posts the impression and binds
        // the SDK views, so it must run after the other views above are filled.
        bindLogo(ad);

        // The jump type chooses the button. Types 1, 4 and 6 use a detail-style default, type 2
        // uses a call default, types 3 and 5 follow install and download state, and any other
        // value leaves the button text untouched.
        switch (ad.getJump_type()) {
            case 1:
            case 4:
            case 6:
                actionText.setSelected(false);
                String defText = getContext().getString(ad.getJump_type() == 6 ? R.string.kg_v1_square_ad_wx_program
                        : R.string.kg_v1_square_ad_see_detail);
                actionText.setText(!TextUtils.isEmpty(ad.getBtn_text()) ? ad.getBtn_text() : defText);
                // A full progress value makes the progress bar and a ColorTrackTextView look
                // complete for buttons that do not download.
                setDownloadProgress(100);
                break;
            case 2:
                actionText.setSelected(false);
                actionText.setText(!TextUtils.isEmpty(ad.getBtn_text()) ? ad.getBtn_text()
                        : getContext().getString(R.string.kg_v1_square_ad_call));
                setDownloadProgress(100);
                break;
            case 3:
            case 5:
                // An app that is already installed always gets the launch text, whatever download
                // state the ad holds.
                if (AppUtils.isInstalled(getContext(), ad.getApp_package_name())) {
                    actionText.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                    actionText.setSelected(true);
                    setDownloadProgress(100);
                } else {
                    // The download manager is only queried when the ad has no download status yet.
                    // Otherwise the stored status is used as it is.
                    if (ad.getAppDownloadStatus() == null) {
                        // Look up an existing download task, first by package name, then by download id
                        DownloadTask task = null;
                        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                        // The file lookup is skipped when the package name equals the creative id,
                        // leaving only the lookup by download id.
                        if (downloadManager != null && !TextUtils.equals(ad.getApp_package_name(), ad.getCreative_id())) {
                            task = downloadManager.getTaskByFile(ad.getApp_package_name());
                        }
                        if (task == null) {
                            if (downloadManager != null) {
                                task = downloadManager.getTaskByUrl(ad.getApkDownloadId());
                            }
                        }
                        if (task != null) {
                            // The found task is handed to the ad before updateDownloadButton reads
                            // the ad's download state.
                            ad.updateDownloadCardView(getContext(), task);
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG," AppDownloadProgress----> data = "+task);
                        }
                    }
                    updateDownloadButton(ad);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the download button from the ad's stored download status. A null status falls back to
     * updateAppButton. A non-null status changes the button only for jump types 3 and 5, and other
     * jump types leave it as it is.
     */
    public void updateDownloadButton(AdBean ad) {
        if (ad.getAppDownloadStatus() == null) {
            updateAppButton(ad);
        } else if (ad.getJump_type() == 3 || ad.getJump_type() == 5) {
            switch (ad.getAppDownloadStatus()) {
                case COUNTTIMER:
                    actionText.setSelected(false);
                    // The countdown is shown in whole seconds by integer division. For example,
                    // 4500 ms gives "4".
                    String value = String.valueOf(ad.getCountTimer() / 1000);
                    String textString = String.format(
                            getContext().getString(R.string.kg_v1_square_ad_app_start_down),
                            value);
                    SpannableStringBuilder builder = new SpannableStringBuilder(textString);
                    ForegroundColorSpan colorSpanRed = new ForegroundColorSpan(Color.parseColor("#FD415F"));
                    int indexStart = 0;
                    // The span covers the first value.length characters of the formatted text. For
                    // value "4" that is [0, 1), which marks the number only if the format string
                    // puts it first.
                    int indexEnd = value.length();
                    builder.setSpan(colorSpanRed, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actionText.setText(builder);
                    break;
                case STARTING:
                case DEFAULT:
                    actionText.setSelected(false);
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                    setDownloadProgress(ad.getAppDownloadProgressBar());
                    break;
                case DOWNLOADING:
                    actionText.setSelected(false);
                    actionText.setText(getContext().getString(R.string
                            .kg_apk_down_state_feed_downloading, String.valueOf(ad.getAppDownloadProgressBar())) + "%");
                    setDownloadProgress(ad.getAppDownloadProgressBar());
                    break;
                case FAILED:
                    actionText.setSelected(false);
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                    setDownloadProgress(ad.getAppDownloadProgressBar());
                    break;
                case WAITING:
                case PAUSING:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDFULL:
                case PAUSING_SDREMOVE:
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                    actionText.setSelected(false);
                    setDownloadProgress(ad.getAppDownloadProgressBar());
                    break;
                case INSTALL:
                case FINISHED:
                    // A finished or installing download reads as launch once the package is
                    // installed and as install until then. Both cases mark the button selected at
                    // full progress.
                    actionText.setText(getContext().getString(AppUtils.isInstalled(getContext(), ad.getApp_package_name()) ?
                            R.string.kg_v1_square_ad_app_launch : R.string.kg_apk_down_state_feed_install));
                    actionText.setSelected(true);
                    setDownloadProgress(100);
                    break;
                default:
                    // Any status not listed above is drawn as if there were no download status.
                    updateAppButton(ad);
                    break;
            }
        }
    }

    /**
     * Sets the button for an app ad that has no active download state. It shows launch when the
     * package is installed, and otherwise the ad's own button text or the default download text.
     * Both paths set full progress.
     */
    private void updateAppButton(AdBean ad) {
        if (AppUtils.isInstalled(getContext(), ad.getApp_package_name())) {
            actionText.setText(R.string.kg_v1_square_ad_app_launch);
            actionText.setSelected(true);
            setDownloadProgress(100);
        } else {
            actionText.setSelected(false);
            actionText.setText(TextUtils.isEmpty(ad.getBtn_text()) ? getContext()
                    .getString(R.string.kg_v1_square_ad_app_down) : ad.getBtn_text());
            setDownloadProgress(100);
        }
    }

    /**
     * Starts the countdown at most once: an existing timer, or an action state other than 0, makes
     * this a no-op. It is called when the SDK video starts.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            return;
        }
        if (getCardDataItem().getActionState() != 0) {
            return;
        }
        countDownTimer = new CountDownTimerUtils()
                .setKey(TAG + hashCode())
                .setMillisInFuture(7000)
                .setCountDownInterval(1000)
                .setTickDelegate((tag, millisUntilFinished) -> {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, tag + " onTick : " + millisUntilFinished);
                    }
                    // With a 7000 ms run and 1000 ms ticks, only ticks with under 3000 ms left
                    // pass. A tick at 2500 ms left shows the action layout and sets the pressed
                    // progress drawable, while a tick at 3500 ms does not.
                    if (millisUntilFinished < 3000) {
                        if (actionLayout != null) {
                            actionLayout.setVisibility(VISIBLE);
                        }
                        if (downloadProgressBar != null) {
                            downloadProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bb_card_ad_down_progressbar_press));
                        }
                    }
                })
                .setFinishDelegate(tag -> {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, tag + " onFinish : ");
                    }
                    if (downloadProgressBar != null) {
                        downloadProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bb_card_ad_down_progressbar_b));
                    }
                    // Setting action state 1 stops both startCountDown and onAttachedToWindow from
                    // running the countdown again, and makes later bindData calls show the action
                    // layout.
                    getCardDataItem().setActionState(1);
                    // The reference is cleared so onAttachedToWindow no longer finds a timer to
                    // restart.
                    countDownTimer = null;
                })
                .create();
        countDownTimer.start();
    }

    /**
     * Pushes one progress value, in the 0 to 100 range used by the callers, to both the bar and
     * the button. A ColorTrackTextView gets it as a fraction, so 37 becomes 0.37 and 100 becomes
     * 1.0.
     */
    private void setDownloadProgress(int p) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setProgress(p);
        }
        if (actionText != null && actionText instanceof ColorTrackTextView) {
            ((ColorTrackTextView)actionText).setCurrentProgress((float) Math.round(p) / 100);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This relies on the parent having set layout params before attach. Both dimensions are
        // forced to fill the parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        if (countDownTimer != null) {
            // A timer cancelled on detach is started again here, but only while the action state
            // is still 0.
            if (!countDownTimer.isWorking() && getCardDataItem().getActionState() == 0) {
                countDownTimer.start();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is cancelled but kept, so a later attach can restart it and startCountDown
        // will not create a second one.
        if (countDownTimer != null) {
            if (countDownTimer.isWorking()) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Cancels any pending preview image load so a late result does not land on a rebound card.
        ImageLoader2.getInstance().cancelDisplay(previewImage);
    }

    /**
     * Raw screen coordinates of the last press and release, plus the press length in milliseconds.
     * The click callbacks below pass them to setTrackReplaceForXy.
     */
    public int downX, downY, upX, upY, clickDuration;
    public long downTime;

    // Records touch positions and press duration for click tracking
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                clickDuration = (int) (System.currentTimeMillis() - downTime);
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
        }
        // Returning false leaves the event unconsumed, so normal click handling and any SDK
        // handling still receive it.
        return false;
    }

    public Runnable trackImpressionRunnable = () -> {
        // The ad is read when the runnable runs, not when it is posted, so it records the card's
        // current ad and does nothing when there is none.
        AdBean ad = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
        if (ad != null && ad.getThridSdkAdBean() != null) {
            // getViewTime is passed for both of the last two arguments.
            ad.getThridSdkAdBean().recordImpression(FriendsAdCardViewImpl.this, ad.getAdWidth(), ad.getAdHeight(), ad.getViewTime(), ad.getViewTime());
        }
    };

    /**
     * Requires a non-null ThridSdkAdBean, which bindLogo checks before calling. SDK types 22 and
     * 61 register only the SDK area view as interactive. Type 41 registers the whole card as
     * clickable and the SDK area as creative, and also wires the pause icon and the draw-video
     * listener. Other types skip bindAdToView.
     */
    public void bindSdkAd(AdBean ad){
        if ((ad.getThridSdkAdBean().getSdkAdType() == 22) || (ad.getThridSdkAdBean().getSdkAdType() == 61)) {
            List<View> adInteractionViewList = new ArrayList<>();
            adInteractionViewList.add(sdkAdAreaView);
            ad.getThridSdkAdBean().bindAdToView(getContext(), getSdkContainerView(),
                    adInteractionViewList, null, adEventListener);
        } else if (ad.getThridSdkAdBean().getSdkAdType() == 41) {
            ad.getThridSdkAdBean()
                    .setPauseIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.bb_friends_full_play_ui_play), 50);
            ad.getThridSdkAdBean().setDrawVideoListener(drawVideoListener);
            if (ad.getThridSdkAdBean().isMediaData()) {
                // For type 41 media ads, the preview image is hidden so it does not cover the SDK
                // video.
                previewImage.setVisibility(GONE);
            }
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(this);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(sdkAdAreaView);
            ad.getThridSdkAdBean().bindAdToView(getContext(), getSdkContainerView(), clickableViews, creativeViews, adEventListener);
        }

        // Media binding runs for any SDK type that reports media data, including types that
        // skipped bindAdToView above. The video goes into playerContainer and uses the auto-play
        // policy from FeedUiConfig.
        if (ad.getThridSdkAdBean().isMediaData()) {
            ad.getThridSdkAdBean().bindMediaView(getSdkMediaView(),
                    mediaListener,
                    false,
                    FeedUiConfig.getGdtAutoPlayPolicy());
        }
    }

    /**
     * Picks the logo in order: the bundled logo when isGdtAd is true, then the SDK bean's bitmap,
     * then its logo URL, then the ad's own logo URL. With none of these, the logo is hidden. It
     * then starts the SDK work for any ad that has a ThridSdkAdBean.
     */
    public void bindLogo(AdBean ad) {
        if (ad.isGdtAd()) {
            logoImage.setImageResource(R.mipmap.kg_gdt_ad_logo);
            logoImage.setVisibility(VISIBLE);
        } else if (ad.getThridSdkAdBean() != null) {
            Bitmap adLogo = ad.getThridSdkAdBean().getAdLogo();
            if (adLogo != null) {
                logoImage.setImageBitmap(adLogo);
                logoImage.setVisibility(VISIBLE);
            } else if (!TextUtils.isEmpty(ad.getThridSdkAdBean().getAdLogoUrl())) {
                ImageLoader2.getInstance().displayImage(getContext(), logoImage,ad.getThridSdkAdBean().getAdLogoUrl(),0);
                logoImage.setVisibility(VISIBLE);
            } else {
                logoImage.setVisibility(GONE);
            }
        } else if (!TextUtils.isEmpty(ad.getLogo_url())) {
            ImageLoader2.getInstance().displayImage(getContext(), logoImage, ad.getLogo_url(), 0);
            logoImage.setVisibility(VISIBLE);
        } else {
            logoImage.setVisibility(GONE);
        }
        if (ad.getThridSdkAdBean() != null) {
            // The impression runnable is posted with a 1 ms delay, so it runs on a later pass of
            // the main thread, after bindSdkAd below has returned.
            postDelayed(trackImpressionRunnable, 1);
            bindSdkAd(ad);
        }
    }

    /**
     * The SDK video is bound into playerContainer through this method.
     */
    public ViewGroup getSdkMediaView() {
        return playerContainer;
    }

    /**
     * The card itself is the container passed to bindAdToView.
     */
    public View getSdkContainerView(){
        return this;
    }

    public ThridSdkAdBean.DrawVideoListener drawVideoListener = new ThridSdkAdBean.DrawVideoListener() {
        @Override
        public void onClick() {
            // Handles a click reported by the SDK video. Like the other click paths, it fills
            // click tracking from the recorded touch and preview size (0 when there is no preview)
            // before passing source code 101 to AdJumpHandler.
            DebugLog.d(TAG,"onClick : ");

            AdBean ad = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
            if(ad !=null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onADClicked: " + ad.getCreative_title());
                }
                ad.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY,
                        previewImage==null?0:previewImage.getWidth(),
                        previewImage==null?0:previewImage.getHeight());
                AdJumpHandler.handleClick2(null, getContext(), ad, 101, ad.getStatisticFromSource());
            }
        }

        @Override
        public void onClickRetry() {
            // A retry click is only logged.
            DebugLog.d(TAG,"onClickRetry: ");
        }
    };

    public ThridSdkAdBean.ADMediaListener mediaListener = new ThridSdkAdBean.ADMediaListener() {
        @Override
        public void onVideoInit() {
            DebugLog.d(TAG,"onVideoInit: ");
        }

        @Override
        public void onVideoLoading() {
            DebugLog.d(TAG,"onVideoLoading: ");
        }

        @Override
        public void onVideoReady() {
            DebugLog.d(TAG,"onVideoReady: ");
        }

        @Override
        public void onVideoStart() {
            DebugLog.d(TAG,"onVideoStart: ");
            // Video start, pause, resume and completion each send a selected CardViewData event to
            // the card's listeners. Only start also begins the countdown.
            CardViewData ev = new CardViewData(CardEvent.CardEvent_Ad_Video_Start);
            ev.select();
            dispatchEvent(ev);
            // The countdown begins only once playback starts, so the action layout appears about
            // four seconds into the video.
            startCountDown();
        }

        @Override
        public void onVideoPause() {
            DebugLog.d(TAG,"onVideoPause: ");
            CardViewData ev = new CardViewData(CardEvent.CardEvent_Ad_Video_Pause);
            ev.select();
            dispatchEvent(ev);
        }

        @Override
        public void onVideoResume() {
            DebugLog.d(TAG,"onVideoResume: ");
            CardViewData ev = new CardViewData(CardEvent.CardEvent_Ad_Video_Resume);
            ev.select();
            dispatchEvent(ev);
        }

        @Override
        public void onVideoCompleted() {
            DebugLog.d(TAG,"onVideoCompleted: ");
            CardViewData ev = new CardViewData(CardEvent.CardEvent_Ad_Video_Complete);
            ev.select();
            dispatchEvent(ev);
        }

        @Override
        public void onVideoError(String errorMsg) {
            // Errors, loading and the other remaining video callbacks are only logged.
            DebugLog.d(TAG,"onVideoError: "+errorMsg);
        }

        @Override
        public void onVideoAdContinuePlay() {
            DebugLog.d(TAG,"onVideoAdContinuePlay: ");
        }

        @Override
        public void onVideoLoaded(int videoDuration) {
            DebugLog.d(TAG,"onVideoLoaded: "+videoDuration);
        }
    };

    public ThridSdkAdBean.ADEventListener adEventListener = new ThridSdkAdBean.ADEventListener() {
        @Override
        public void onAdCreativeClick(View view) {
            AdBean ad = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
            if(ad !=null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onAdCreativeClick: " + ad.getCreative_title());
                }
                ad.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY,
                        previewImage==null?0:previewImage.getWidth(),
                        previewImage==null?0:previewImage.getHeight());
                // A creative click is reported with source code 104, while onADClicked below uses
                // 102, so the two click kinds stay distinct in AdJumpHandler.
                AdJumpHandler.handleClick2(null, getContext(), ad, 104, ad.getStatisticFromSource());
            }
        }

        @Override
        public void onADError(String s) {
            // Error, status-change and exposure callbacks only log, and only in debug builds.
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onADError: " + getCardDataItem().getAdBean().getCreative_title() + " error : "+s);
            }
        }

        @Override
        public void onADStatusChanged() {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onADStatusChanged: " + getCardDataItem().getAdBean().getCreative_title());
            }
        }

        @Override
        public void onADExposed(View view) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onADExposed: " + getCardDataItem().getAdBean().getCreative_title());
            }
        }

        @Override
        public void onADClicked(View view) {
            AdBean ad = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
            if(ad !=null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onADClicked: " + ad.getCreative_title());
                }
                // Touch data is copied into the ad's tracking just before the jump, so it reflects
                // the press that caused this click.
                ad.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY,
                        previewImage==null?0:previewImage.getWidth(),
                        previewImage==null?0:previewImage.getHeight());
                AdJumpHandler.handleClick2(null, getContext(), ad, 102, ad.getStatisticFromSource());
            }
        }
    };
}
