/*
 * Binds one ad to a feed card that shows three cover images, a title, a sponsor name and an action
 * button. onTouch records the press position and how long the press lasted, and onClick2 copies
 * these into the AdBean before it sends the click to AdJumpHandler according to which view was
 * tapped. bindData stamps the view time, loads the covers and posts an impression report. It then
 * sets the action button by the ad's jump type. Download-type ads go through bindDownloadState,
 * which extra event 5 also calls to refresh the button when the download state changes.
 */
package com.kg.v1.ads.view.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ad.model.AdBean;

import com.pelteno.textview.ColorTrackTextView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;

import imageload.ImageLoadOptions;

import imageloader.ImageLoader2;

import screen.ScreenSize;

import app.image4.ImageOptions;

import org.solvetra.qskinloader.SkinManager;

import ads.jump.AdJumpHandler;

import service.ServiceLocator;

import app.db2.FeedArticleModel;

import time.TimeUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 信息流三大图的样式
 */

public class KgFeedAdThreeCoverCardViewImpl extends AbsCardItemViewForMain implements View.OnTouchListener {

    public static final String TAG = "KgFeedAdThreeCoverCardViewImpl";

    /**
     * Assigned in initViews; the binding and click methods use them without null checks, so
     * initViews must have run first.
     */
    public TextView nameText;
    public TextView userNameText;
    public TextView labelText;
    public TextView actionText;
    public ProgressBar downloadProgressBar;
    public View actionLayout;

    public ImageView actionImage;
    public ImageView dislikeImage;
    public ImageView coverImage1;
    public ImageView coverImage2;
    public ImageView coverImage3;
    public View topLine;

    /**
     * Written by onTouch and read by onClick2: clickDuration is milliseconds from press to
     * release, and the coordinates are raw screen pixels.
     */
    public int clickDuration = 0;
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public long downTime;

    /**
     * True only for statistic sources 1, 5 and 31; a null bean gives false rather than an
     * exception.
     */
    private boolean isSpecialSource(AdBean adBean){
        if (adBean == null){
            return false;
        }
        if (adBean.getStatisticFromSource() == 1 || adBean.getStatisticFromSource() == 5 || adBean.getStatisticFromSource() == 31) {
            return true;
        }
        return false;
    }

    /**
     * After a click on one of those sources, this marks the item clicked and switches the title to
     * the _60_ color variant, the same one bindData uses when isClicked() is true. It then saves
     * the creative and channel ids through FeedArticleModel.
     */
    private void reportExposure(){
        AdBean adBean = getCardDataItem().getAdBean();
        if (adBean != null && isSpecialSource(adBean)) {
            getCardDataItem().setClicked(true);
            SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
            FeedArticleModel.saveArticle(adBean.getCreative_id(),adBean.getChannelId());
        }
    }

    /**
     * Progress is a percentage; the ColorTrackTextView fill takes a fraction, e.g. 45 becomes 45f
     * / 100 = 0.45.
     */
    private void setDownloadProgress(int progress) {
        downloadProgressBar.setProgress(progress);
        if (actionText != null && actionText instanceof ColorTrackTextView) {
            ColorTrackTextView btn = ((ColorTrackTextView) actionText);
            btn.setCurrentProgress((float) Math.round(progress) / 100);
        }
    }

    /**
     * The shorter constructors pass null attributes and default style 0 down to the three-argument
     * constructor.
     */
    public KgFeedAdThreeCoverCardViewImpl(Context context) {
        this(context, null);
    }

    public KgFeedAdThreeCoverCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgFeedAdThreeCoverCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        nameText = (TextView) findViewById(R.id.ad_name_tx);
        userNameText = (TextView) findViewById(R.id.ad_user_name_tx);
        labelText = (TextView) findViewById(R.id.ad_label_tx);
        actionText = (TextView) findViewById(R.id.ad_action_tx);
        actionLayout = findViewById(R.id.ad_action_layout);
        downloadProgressBar = (ProgressBar) findViewById(R.id.ad_download_progressbar);
        actionImage = (ImageView) findViewById(R.id.ad_action_img);
        dislikeImage = (ImageView) findViewById(R.id.ad_dislike_img);
        coverImage1 = (ImageView) findViewById(R.id.ad_ui_preview_img_1);
        coverImage2 = (ImageView) findViewById(R.id.ad_ui_preview_img_2);
        coverImage3 = (ImageView) findViewById(R.id.ad_ui_preview_img_3);
        topLine = findViewById(R.id.ad_top_line);

        // Every clickable view except the dislike image also gets the touch listener, so the press
        // data is fresh when the click arrives.
        nameText.setOnTouchListener(this);
        userNameText.setOnTouchListener(this);
        actionText.setOnTouchListener(this);
        actionLayout.setOnTouchListener(this);

        coverImage1.setOnTouchListener(this);
        coverImage2.setOnTouchListener(this);
        coverImage3.setOnTouchListener(this);

        // The card itself is a touch and click target too; taps that hit no listed child end in
        // onClick2's default branch.
        setOnTouchListener(this);

        nameText.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        actionText.setOnClickListener(this);
        coverImage1.setOnClickListener(this);
        coverImage2.setOnClickListener(this);
        coverImage3.setOnClickListener(this);
        dislikeImage.setOnClickListener(this);

        setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_square_card_item_ad_three_cover_view;
    }

    /**
     * The dislike image opens a dialog and returns before reportExposure runs. Every other view
     * goes through AdJumpHandler with its own code and then calls reportExposure. The first
     * cover's size goes into the tracking data for all views.
     */
    @Override
    public void onClick2(View v) {
        AdBean adBean = getCardDataItem().getAdBean();
        if (adBean == null) {
            return;
        }
        adBean.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY, coverImage1.getWidth(), coverImage1.getHeight());
        if (v.getId() == R.id.ad_dislike_img) {
            // The cast requires this view's context to be an Activity, or it throws
            // ClassCastException.
            AdJumpHandler.showDislikeDialog((Activity) getContext(),adBean,dislikeImage);
            return;
        } else if (v.getId() == R.id.ad_name_tx) {
            AdJumpHandler.handleClick2(v, getContext(), adBean, 108, 1);
        } else if (v.getId() == R.id.ad_user_name_tx) {
            AdJumpHandler.handleClick2(v, getContext(), adBean, 107, 1);
        } else if (v.getId() == R.id.ad_ui_preview_img_1 || v.getId() == R.id.ad_ui_preview_img_2 ||
                v.getId() == R.id.ad_ui_preview_img_3) {
            AdJumpHandler.handleClick2(v, getContext(), adBean, 101, 1);
        } else if (v.getId() == R.id.ad_action_tx || v.getId() == R.id.ad_action_layout) {
            // Both the action text and its layout use handleClick3, which takes no per-view code.
            AdJumpHandler.handleClick3(v, getContext(), adBean, 1);
        } else {
            //点击卡片
            AdJumpHandler.handleClick2(v, getContext(), adBean, 102, 1);
        }
        reportExposure();
    }

    @Override
    public Object onExtraEvent(int notifyId, Object... paramT) {
        // Event 5 redraws the button only when its first argument is a CardDataItemForMain; every
        // event is still passed to the superclass.
        if (notifyId == 5) {
            //下载状态更新
            if (paramT != null && paramT.length > 0 && paramT[0] instanceof CardDataItemForMain) {
                CardDataItemForMain data = (CardDataItemForMain) paramT[0];
                bindDownloadState(data.getAdBean());
            }
        }
        return super.onExtraEvent(notifyId, paramT);
    }


    /**
     * Reports an impression to the third-party SDK bean with this view, the ad size and the bean's
     * view time as both time arguments. It does nothing if the item, the bean or the SDK bean is
     * missing.
     */
    public Runnable impressionRunnable = () -> {
        AdBean adBean = getCardDataItem() == null ? null : getCardDataItem().getAdBean();
        if (adBean == null) {
            return;
        }
        if (adBean.getThridSdkAdBean() == null) {
            return;
        }

        adBean.getThridSdkAdBean().recordImpression(this, adBean.getAdWidth(), adBean.getAdHeight(), adBean.getViewTime(), adBean.getViewTime());
    };

    /**
     * The 1 ms delay posts the report to the UI message queue, so it runs after bindData returns
     * rather than inside it.
     */
    public void postImpression(AdBean adBean) {
        if (adBean == null) {
            return;
        }
        postDelayed(impressionRunnable, 1);
    }

    /**
     * Options shared by all three cover loads: sized to the screen width, no animation, and the
     * app placeholder. They are built once per instance during construction.
     */
    public ImageLoadOptions imageOptions;

    {
        imageOptions = new ImageLoadOptions().setSize(ScreenSize.getScreenWidth()).dontAnimate().setPlaceholder(ImageOptions.getPlaceholder());
    }

    /**
     * Reads cover URLs at indices 0 to 2. The second and third fall back to the first when they
     * are empty, e.g. covers [a, "", c] load a, a, c.
     */
    private void bindCoverImages(AdBean adBean) {
        String imageUrl0 = "";
        String imageUrl1 = "";
        String imageUrl2 = "";
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    imageUrl0 = adBean.getThreeCover(i);
                    break;
                case 1:
                    imageUrl1 = adBean.getThreeCover(i);
                    break;
                case 2:
                    imageUrl2 = adBean.getThreeCover(i);
                    break;
                default:
                    break;
            }
        }

        ImageLoader2.getInstance().load(getContext(), coverImage1, imageUrl0, imageOptions);
        String picUrl_1 = StringUtils.isEmpty(imageUrl1) ? imageUrl0 : imageUrl1;
        ImageLoader2.getInstance().load(getContext(), coverImage2, picUrl_1, imageOptions);
        String picUrl_2 = StringUtils.isEmpty(imageUrl2) ? imageUrl0 : imageUrl2;
        ImageLoader2.getInstance().load(getContext(), coverImage3, picUrl_2, imageOptions);
    }

    @Override
    public void bindData(CardDataItemForMain dataItem) {
        // The divider above the card is hidden only for the item at position 0.
        if (dataItem.getPosition() == 0) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }

        AdBean adBean = dataItem.getAdBean();
        if (adBean == null) {
            return;
        }

        // The view time read by impressionRunnable is set here before the impression is posted.
        adBean.setViewTime(TimeUtils.getCurrentTime());

        // The title color follows the item's clicked flag, which reportExposure sets.
        if (dataItem.isClicked()) {
            SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
        } else {
            SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        }
        adBean.setViewTime(TimeUtils.getCurrentTime());
        DebugLog.i(TAG, "displayDataOnView---->" + adBean.getCreative_title());

        bindCoverImages(adBean);

        nameText.setText(adBean.getCreative_title());
        userNameText.setText(adBean.getSponsor_name());

        // Highlight sources show the dislike image and get the _a action background. Other sources
        // hide the dislike image and clear the background, and only highlight sources set it again
        // in the branches below.
        if(isHighlightSource(adBean)){
            dislikeImage.setVisibility(View.VISIBLE);
            actionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_a);
        }else {
            dislikeImage.setVisibility(View.GONE);
            actionLayout.setBackgroundDrawable(null);
        }

        if(isHighlightSource(adBean)){
            actionText.setTextColor(Color.parseColor("#A2A3A5"));
        }else {
            actionText.setTextColor(Color.parseColor("#A2A3A5"));
        }
        // The impression is posted before the button is set up, because the switch below may query
        // the download manager.
        postImpression(adBean);
        // Jump types 1, 4 and 6 share the see-detail icon, 2 uses the call icon, and 3 and 5 are
        // downloads. Any other type leaves the button text and icon as the previous binding set
        // them.
        switch (adBean.getJump_type()) {
            case 1:
            case 4:
            case 6:
                actionText.setSelected(false);
                //设置图标
                actionImage.setVisibility(View.VISIBLE);

                SkinManager.with(actionImage).addViewAttrs("src", R.mipmap.kg_v1_square_ad_see_detail_dmodel).applySkin(false);
                // The default label is the see-detail string, or the wx_program string for type 6;
                // a non-empty bean button text replaces either one.
                String btnContent = getContext().getString(R.string.kg_v1_square_ad_see_detail);
                if (adBean.getJump_type() == 6) {
                    btnContent = getContext().getString(R.string.kg_v1_square_ad_wx_program);
                }
                if (!TextUtils.isEmpty(adBean.getBtn_text()))
                    btnContent = adBean.getBtn_text();

                actionText.setText(btnContent);
                if(isHighlightSource(adBean)){
                    actionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_a);
                }
                // Types without a download reset the progress to 0, so a recycled card shows no
                // fill.
                setDownloadProgress(0);
                break;
            case 2: {
                actionText.setSelected(false);
                actionImage.setVisibility(View.VISIBLE);
                SkinManager.with(actionImage).addViewAttrs("src", R.mipmap.kg_v1_square_ad_call_phone_dmodel).applySkin(false);

                String btnContent2 = getContext().getString(R.string.kg_v1_square_ad_call);
                if (!TextUtils.isEmpty(adBean.getBtn_text()))
                    btnContent2 = adBean.getBtn_text();
                actionText.setText(btnContent2);

                if(isHighlightSource(adBean)){
                    actionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_a);
                }
                setDownloadProgress(0);
                break;
            }
            case 3:
            case 5:
                //未开始下载的状态
                if (adBean.getAppDownloadStatus() == null) {
                    //查询是否本地已经有已下载过的包
                    DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                    // Looks up an existing task by package name, skipped when that name equals the
                    // creative id, and then by download id. A task that is found is copied into
                    // the bean, so bindDownloadState reads its status.
                    DownloadTask data  = null;
                    if (downloadManager != null && !TextUtils.equals(adBean.getApp_package_name(), adBean.getCreative_id())) {
                        data = downloadManager.getTaskByFile(adBean.getApp_package_name());
                    }
                    if (data == null) {
                        //如果没有取出，再通过apkDownloadId来查询一次
                        data = downloadManager !=null ? downloadManager.getTaskByUrl(adBean.getApkDownloadId()) : null;
                    }
                    if (data != null) {
                        adBean.updateDownloadCardView(getContext(), data);
                    }
                    if (DebugLog.isDebug()){
                        DebugLog.i(TAG, " AppDownloadProgress----> data = "+data);
                    }
                }
                // Runs for both download types whether or not a task was found; a status that is
                // still null falls through to bindAppInstallState.
                bindDownloadState(adBean);
                break;
            default:
                break;
        }

    }

    /**
     * 根据是否已安装设置按钮状态
     */
    private void bindAppInstallState(AdBean adBean) {
        // An installed package sets 100 in the bean and shows the selected launch text. Otherwise
        // the bean gets 0 and the button shows the download icon with the default text or the
        // bean's button text.
        if (AppUtils.isInstalled(getContext(), adBean.getApp_package_name())) {
            adBean.setAppDownloadProgressBar(100);
            actionImage.setVisibility(View.GONE);
            actionText.setText(R.string.kg_v1_square_ad_app_launch);
            actionText.setSelected(true);
            setDownloadProgress(100);
        } else {
            actionImage.setVisibility(View.VISIBLE);
            SkinManager.with(actionImage).addViewAttrs("src", R.mipmap.kg_v1_square_ad_app_download_dmodel).applySkin(false);
            actionText.setSelected(false);

            String btnContent = getContext().getString(R.string.kg_v1_square_ad_app_down);
            if (!TextUtils.isEmpty(adBean.getBtn_text()))
                btnContent = adBean.getBtn_text();
            actionText.setText(btnContent);
            adBean.setAppDownloadProgressBar(0);
            if(isHighlightSource(adBean)){
                actionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_a);
            }
            setDownloadProgress(0);
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Clears the image loads for the three covers when the card is unbound.
        ImageLoader2.getInstance().clear(coverImage1);
        ImageLoader2.getInstance().clear(coverImage2);
        ImageLoader2.getInstance().clear(coverImage3);
    }

    /**
     * A null status falls back to the install check. A non-null status changes the button only for
     * jump types 3 and 5, and any status not listed below also falls back.
     */
    public void bindDownloadState(AdBean adBean) {
        if (adBean.getAppDownloadStatus() == null) {
            bindAppInstallState(adBean);
            return;
        }
        if (adBean.getJump_type() == 3 ||
                adBean.getJump_type() == 5) {
            actionImage.setVisibility(View.GONE);
            switch (adBean.getAppDownloadStatus()) {
                case STARTING:
                case DEFAULT:
                    actionText.setSelected(false);

                    // A starting or default download shows the wait text with the progress stored
                    // in the bean.
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                    if(isHighlightSource(adBean)){
                        actionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_b);
                    }
                    setDownloadProgress(adBean.getAppDownloadProgressBar());
                    break;
                case DOWNLOADING:
                    actionText.setSelected(false);
                    if(isHighlightSource(adBean)){
                        actionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_b);
                    }
                    // The percent sign is added after formatting, e.g. progress 37 gives the
                    // downloading text filled with "37" followed by "%".
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_downloading,
                            String.valueOf(adBean.getAppDownloadProgressBar())) + "%");
                    setDownloadProgress(adBean.getAppDownloadProgressBar());
                    break;
                case INSTALL:
                case FINISHED:
                    // Finished or ready-to-install downloads show the launch text if the package
                    // is already installed and the install text if not; the progress is fixed at
                    // 100.
                    actionText.setText(getContext().getString(AppUtils.isInstalled(getContext(), adBean.getApp_package_name())
                            ? R.string.kg_v1_square_ad_app_launch
                            : R.string.kg_apk_down_state_feed_install));
                    actionText.setSelected(true);
                    actionImage.setVisibility(View.GONE);
                    setDownloadProgress(100);
                    break;
                case FAILED:
                    actionText.setSelected(false);

                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                    setDownloadProgress(adBean.getAppDownloadProgressBar());
                    break;
                case COUNTTIMER:
                    actionText.setSelected(false);
                    // The countdown is held in milliseconds and shown as whole seconds by integer
                    // division, e.g. 4500 gives "4". The color span covers the first
                    // countTime.length() characters, which is the number only when the string
                    // resource starts with it. The progress is not changed in this case.
                    String countTime = String.valueOf(adBean.getCountTimer() / 1000);
                    String timeStr = String.format(getContext().getString(R.string.kg_v1_square_ad_app_start_down), countTime);
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(timeStr);
                    int color = Color.parseColor("#FD415F");
                    spanBuilder.setSpan(new ForegroundColorSpan(color), 0, countTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actionText.setText(spanBuilder);
                    break;
                case WAITING:
                case PAUSING:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDFULL:
                case PAUSING_SDREMOVE:
                    // Waiting and every paused state show the start text with the stored progress.
                    if(isHighlightSource(adBean)){
                        actionLayout.setBackgroundResource(R.drawable.bb_card_down_action_bg_b);
                    }
                    setDownloadProgress(adBean.getAppDownloadProgressBar());

                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                    actionText.setSelected(false);
                    break;
                default:
                    bindAppInstallState(adBean);
                    break;

            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only press and release are recorded. Returning false leaves the event unconsumed, so
        // click handling still runs and onClick2 reads these values.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 手指压下屏幕
                downTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // 记录从按下到离开屏幕的时长
                clickDuration = (int) (System.currentTimeMillis() - downTime);
                // 手指离开屏幕时，获取点击事件的坐标
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Same source set as isSpecialSource, but this method calls a method on the bean directly, so
     * callers must pass a non-null bean.
     */
    public boolean isHighlightSource(AdBean adBean){
        return adBean.getStatisticFromSource() == 5 || adBean.getStatisticFromSource() == 1 || adBean.getStatisticFromSource() == 31;

    }
}
