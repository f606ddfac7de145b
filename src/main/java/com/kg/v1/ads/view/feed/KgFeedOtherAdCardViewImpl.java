/*
 * Feed ad card that turns taps on its parts into a dislike, a download or a landing-page open, and
 * reports each as a click with an action code. bindData prepares the card for a new ad. onClick2
 * records the touch coordinates into the ad, then routes by the clicked view's id to the dislike
 * dialog, to handleDownload for jump type 3, or to openAd. A download that has no direct URL goes
 * through requestDownload instead. The downloadInProgress flag blocks a second such request until
 * DownloadCallback clears it or the card is bound again.
 */
package com.kg.v1.ads.view.feed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanveto.player.R;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.commponent.download.DownloadStatus;
import com.kg.v1.ads.utils.AdDownloadHelper;
import com.kg.v1.ads.utils.AdJumpHelper;
import com.kg.v1.card.CardDataItemForMain;

import screen.AdScreenMetrics;

import report.ActionReporter;
import dp.AdClickTracker;
import dp.AdEventReporter;
import dp.AdLandingUrlResolver;

import du.AdActionManager;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 其他信息流广告卡片
 *
 */
public class KgFeedOtherAdCardViewImpl extends KgFeedAdCardViewImpl implements View.OnTouchListener {

    /**
     * Tag for the DebugLog line written when handleDownload finds the app already installed.
     */
    protected static final String logTag = "KgFeedGdtAdCardViewImpl";

    /**
     * 下载网络请求（请求去下载）是否正在进行中
     */
    private boolean downloadInProgress;

    public KgFeedOtherAdCardViewImpl(Context context) {
        this(context, null);
    }

    public KgFeedOtherAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgFeedOtherAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindData(CardDataItemForMain cardItem) {
        super.bindData(cardItem);
        // 清楚标识
        downloadInProgress = false;
        // 隐藏label标识
        labelView.setVisibility(GONE);
        // 设置文字前图标
        BbAdBean adInfo = this.cardDataItem == null? null :this.cardDataItem.getAdBean();
        // Only source 1 gets the logo drawable to the left of the action text. Every other case,
        // including a null ad, clears all four compound drawables so a rebound view does not keep
        // the icon.
        if (adInfo != null && adInfo.getSource() == 1) {
            actionTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.kg_gdt_ad_logo_night, 0, 0, 0);
        } else {
            actionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onClick2(View v) {
        BbAdBean adInfo = cardDataItem.getAdBean();
        // The recorded touch positions and the screen size are written into the ad before any
        // report or jump, so later tracking of this click sees its coordinates.
        if (adInfo != null) {
            // 重置xy坐标
            adInfo.setTrackReplaceForXy(downX, downY, upX, upY, rawX, rawY,
                    AdScreenMetrics.getScreenWidth(), AdScreenMetrics.getScreenHeight());
            // 初始化下载回调
            if (isDownloadAd(adInfo) && null == downloadCallback) {
                // Created lazily and only for download ads, then reused on later clicks. For other
                // ads it can stay null when passed to startDownload.
                downloadCallback = new AdDownloadListener();
            }
            // actionType stays -1 when no branch sets it, and -1 suppresses the final click
            // report. clickType stays 1 unless startDownload returns something other than 106.
            int actionType = -1;
            int clickType = 1;
            // The dislike branch reports its own event with code 101 and leaves actionType at -1,
            // so no click report follows.
            if (v.getId() == R.id.movie_dislike_img) {
                // 点击了不感兴趣按钮
                AdActionManager.AdActionDispatcher.getInstance().showDislikeDialog((Activity) getContext(), adInfo, null, actionExtra);
                AdEventReporter.reportDislike(adInfo.getView_id(), adInfo.getViewTime(), adInfo.getPosition(),
                        1, 101, null, adInfo.getSource());
                ActionReporter.getInstance().onAction(1);
            } else {// 点击卡片的其他区域
                // The container, info layout, avatar or icon, and user name map to codes 101, 102,
                // 103 and 107. Each sends download ads to handleDownload and all others to openAd.
                if (v.getId() == R.id.square_ad_container) {
                    actionType = 101;
                    if (isDownloadAd(adInfo)) {
                        handleDownload(adInfo);
                    } else {
                        openAd(adInfo);
                    }
                } else if (v.getId() == R.id.ad_info_layout) {
                    actionType = 102;
                    if (isDownloadAd(adInfo)) {
                        handleDownload(adInfo);
                    } else {
                        openAd(adInfo);
                    }
                } else if (v.getId() == R.id.ad_user_info_portrait_img
                        || v.getId() == R.id.ad_user_icon_tx) {
                    actionType = 103;
                    if (isDownloadAd(adInfo)) {
                        handleDownload(adInfo);
                    } else {
                        openAd(adInfo);
                    }
                } else if (v.getId() == R.id.ad_user_name_tx) {
                    actionType = 107;
                    if (isDownloadAd(adInfo)) {
                        handleDownload(adInfo);
                    } else {
                        openAd(adInfo);
                    }
                } else if (v.getId() == R.id.ad_action_tx) {
                    // Jump types 1 and 4 open the ad with code 104, and type 3 downloads. Any
                    // other jump type leaves actionType at -1, so nothing is opened or reported.
                    switch (adInfo.getJump_type()) {
                        case 1:
                            actionType = 104;
                            openAd(adInfo);
                            break;
                        case 3:
                            // APP 下载
                            if (!TextUtils.isEmpty(adInfo.getDownload_url())) {
                                // actionType becomes the startDownload result. A result of 106
                                // sends an extra type-3 report with code 321, sized by the cover
                                // view. Any other result makes the final report use click type 3,
                                // and -1 skips that report entirely.
                                actionType = AdDownloadHelper.startDownload(getContext(), adInfo,
                                        1, downloadCallback);
                                if (actionType == 106) {
                                    AdEventReporter.reportClick(adInfo.getView_id(), downX,
                                            adInfo.getPosition(), 3,
                                            321,
                                            downY, upX, upY, coverView.getWidth(),
                                            coverView.getHeight(), 1,
                                            adInfo.getSource());
                                } else {
                                    clickType = 3;
                                }
                            } else {
                                // Without a direct URL a download is requested instead, and the
                                // flag keeps the value requestDownload returns. actionType stays
                                // -1 here, so neither uplink tracking nor the final report runs.
                                if (!downloadInProgress) {
                                    downloadInProgress = AdDownloadHelper.requestDownload(getContext(), adInfo,
                                            1, new DownloadCallback());
                                }
                            }
                            // Results -1, 301 and 302 skip uplink tracking; every other value is
                            // tracked.
                            if (actionType != -1 && actionType != 301 && actionType != 302) {
                                // 上报下载上行链路
                                AdClickTracker.trackClick(adInfo);
                            }
                            break;
                        case 4:// H5
                            actionType = 104;
                            openAd(adInfo);
                            break;
                    }
                }
                // This report is sized by screen width and display height, unlike the 321 report,
                // which uses the cover view's size.
                if (actionType != -1) {
                    AdEventReporter.reportClick(adInfo.getView_id(), downX, adInfo.getPosition(),
                            clickType, actionType, downY, upX, upY,
                            AdScreenMetrics.getScreenWidth(), AdScreenMetrics.getDisplayHeight(),
                            1, adInfo.getSource());
                }
            }
        }
    }

    /**
     * 执行打开详情页跳转动作
     */
    @Override
    protected void openAd(BbAdBean adInfo) {
        // The landing URL is replaced in place by the resolved one before the branch below, so
        // both the direct jump and super.openAd see the resolved URL.
        String originUrl = adInfo.getLanding_url();
        String thirdUrl = AdLandingUrlResolver.resolve(originUrl, adInfo);
        adInfo.setLanding_url(thirdUrl);
        // 满足条件时先上报点击，再直接跳转落地页
        if (adInfo.getJump_type() == 4 && adInfo.getSource() == 3
                || adInfo.getSource() == 18) {
            // Because && binds tighter than ||, this runs for jump type 4 with source 3, or for
            // source 18 with any jump type. These ads track the click here and jump directly; all
            // others use the base class's open.
            AdClickTracker.trackClick(adInfo);
            AdJumpHelper.jump(getContext(), adInfo);
        } else {
            super.openAd(adInfo);
        }
    }

    /**
     * 是否下载广告
     */
    @Override
    protected boolean isDownloadAd(BbAdBean adInfo) {
        // Only jump type 3 counts, the same value the action-text switch in onClick2 treats as an
        // app download.
        return adInfo.getJump_type() == 3;
    }

    /**
     * 处理下载（跳转到下载）动作
     */
    @Override
    protected void handleDownload(BbAdBean adInfo) {
        // An installed app stops here with only a log line: no download, report or tracking.
        if (adInfo.getAppDownloadStatus() == DownloadStatus.INSTALLFINISHED) {
            DebugLog.e(logTag, "doAdDownloadAction : 安装完成");
            return;
        }
        if (!TextUtils.isEmpty(adInfo.getDownload_url())) {
            // This mirrors the jump-type-3 path in onClick2, except that clickType is not changed.
            // The caller's final report therefore keeps click type 1 for these taps.
            int actionType = AdDownloadHelper.startDownload(getContext(), adInfo,
                    1, downloadCallback);
            if (actionType == 106) {
                AdEventReporter.reportClick(adInfo.getView_id(), downX,
                        adInfo.getPosition(), 3,
                        321,
                        downY, upX, upY, coverView.getWidth(),
                        coverView.getHeight(), 1,
                        adInfo.getSource());
            }
            if (actionType != -1 && actionType != 301 && actionType != 302) {
                // 上报下载上行链路
                AdClickTracker.trackClick(adInfo);
            }
        } else {
            // The guard stops repeated taps from sending duplicate requests while one is pending.
            if (!downloadInProgress) {
                downloadInProgress = AdDownloadHelper.requestDownload(getContext(), adInfo,
                        1, new DownloadCallback());
            }
        }
    }

    /**
     * 下载回调
     */
    private class DownloadCallback extends StringCallback {

        @Override
        public void onSuccess(NetResponse<String> response) {
            // Success and failure both clear the flag, so the next tap may request again. The
            // response body is not read.
            downloadInProgress = false;
        }

        @Override
        public void onFailure(NetException e) {
            downloadInProgress = false;
        }
    }
}
