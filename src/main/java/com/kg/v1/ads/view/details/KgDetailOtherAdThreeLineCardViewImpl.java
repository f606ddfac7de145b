/*
 * Routes taps on the three-line detail ad card, a variant of KgDetailAdThreeLineCardViewImpl, to
 * the dislike dialog, a landing-page jump or an app download. Each handled tap is reported through
 * AdEventReporter. onAdClick stamps the tap's coordinates on the ad bean and dispatches on the
 * tapped view's id. It relies on this class's overrides of jumpToLanding, isDownloadAd and
 * handleDownloadAction. The downloadRequested field is set when a download-URL request is sent and
 * cleared by the inner DownloadCallback, which stops repeat requests while one is pending.
 */
package com.kg.v1.ads.view.details;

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

import adfeedback.dislike.AdActionDispatcher;
import report.ActionReporter;
import adtrack.AdEventReporter;
import adtrack.AdClickTracker;
import adtrack.AdLandingUrlResolver;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

public class KgDetailOtherAdThreeLineCardViewImpl extends KgDetailAdThreeLineCardViewImpl implements View.OnTouchListener {
    /**
     * Holds the boolean from requestDownloadUrl, so only a true return blocks further requests
     * until its callback runs.
     */
    private boolean downloadRequested;

    public KgDetailOtherAdThreeLineCardViewImpl(Context context) {
        this(context, null);
    }

    public KgDetailOtherAdThreeLineCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgDetailOtherAdThreeLineCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindCard(CardDataItemForMain data) {
        super.bindCard(data);
        // The logo is not set before this check; only source 1 shows it, and a null item or bean
        // clears the label's drawables.
        BbAdBean adBean = cardDataItem == null ? null : cardDataItem.getAdBean();
        if (adBean != null && adBean.getSource() == 1) {
            adSourceLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.kg_gdt_ad_logo, 0, 0, 0);
        } else {
            adSourceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onAdClick(View view) {
        BbAdBean adBean = cardDataItem.getAdBean();
        // -1 means no report; taps on views not listed below leave it unchanged and end without
        // any click event.
        int actionType = -1;
        int clickType = 1;
        if (adBean != null) {
            adBean.setTrackReplaceForXy(downX, downY, upX, upY, touchStartTime, touchEndTime, adContentView.getWidth(), adContentView.getHeight());
            if (isDownloadAd(adBean)) {
                if (downloadCallback == null) {
                    // Created lazily and kept in the inherited field, so every later download from
                    // this card reuses one callback.
                    downloadCallback = new KgDetailAdCardViewImpl.AdDownloadCallback();
                }
            }

            if (view.getId() == R.id.detail_ad_dislike_img) {
                // The dislike branch needs an Activity context for the cast and returns before the
                // shared click report.
                AdActionDispatcher.getInstance().showDislike((Activity) getContext(), adBean, null, dislikeListener);
                AdEventReporter.reportDislike(adBean.getView_id(), adBean.getViewTime(), adBean.getPosition(), 1, 101, null, adBean.getSource());
                ActionReporter.getInstance().report(1);
                return;
            } else if (view.getId() == R.id.detail_ad_image) {
                // Each area tap picks its action code first, then downloads when the jump type is
                // 3 or otherwise opens the landing page.
                actionType = 101;
                if (isDownloadAd(adBean)) {
                    handleDownloadAction(adBean);
                } else {
                    jumpToLanding(adBean);
                }
            } else if (view.getId() == R.id.ad_area_container) {
                actionType = 102;
                if (isDownloadAd(adBean)) {
                    handleDownloadAction(adBean);
                } else {
                    jumpToLanding(adBean);
                }
            } else if (view.getId() == R.id.detail_ad_title) {
                actionType = 108;
                if (isDownloadAd(adBean)) {
                    handleDownloadAction(adBean);
                } else {
                    jumpToLanding(adBean);
                }
            } else if (view.getId() == R.id.detail_ad_channel_title) {
                actionType = 107;
                if (isDownloadAd(adBean)) {
                    handleDownloadAction(adBean);
                } else {
                    jumpToLanding(adBean);
                }
            } else if (view.getId() == R.id.detail_ad_action) {
                // Only jump types 1 and 3 are handled; any other value, including 4, leaves
                // actionType at -1, so the action button neither opens anything nor reports.
                switch (adBean.getJump_type()) {
                    case 1:
                        actionType = 104;
                        jumpToLanding(adBean);
                        clickType = 1;
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(adBean.getDownload_url())) {
                            // Example: if startDownload returns 302, clickType becomes 3,
                            // trackClick is skipped and the final report carries 302; a return of
                            // 106 instead adds a 321 report first, and the final report uses click
                            // type 1.
                            actionType = AdDownloadHelper.startDownload(getContext(), adBean, adBean.getStatisticFromSource(), downloadCallback);
                            if (actionType == 106) {
                                AdEventReporter.reportClick(adBean.getView_id(), downX, adBean.getPosition(), 3, 321, downY, upX, upY, adContentView.getWidth(), adContentView.getHeight(), adBean.getStatisticFromSource(), adBean.getSource());
                                clickType = 1;
                            } else {
                                clickType = 3;
                            }
                            if (actionType != -1 && actionType != 301 && actionType != 302) {
                                AdClickTracker.trackClick(adBean);
                            }
                        } else {
                            // Reporting is suppressed here because nothing has started; the tap
                            // only triggers a URL fetch if none is pending.
                            actionType = -1;
                            clickType = 1;
                            if (!downloadRequested) {
                                downloadRequested = AdDownloadHelper.requestDownloadUrl(getContext(), adBean, 1, new DownloadCallback());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            if (actionType != -1) {
                AdEventReporter.reportClick(adBean.getView_id(), downX, adBean.getPosition(), clickType, actionType, downY, upX, upY, adContentView.getWidth(), adContentView.getHeight(), adBean.getStatisticFromSource(), adBean.getSource());
            }
        }
    }

    @Override
    protected void jumpToLanding(BbAdBean adBean) {
        adBean.setLanding_url(AdLandingUrlResolver.resolve(adBean.getLanding_url(), adBean));
        // Source 18, or source 3 with jump type 4, bypasses the superclass and is tracked before
        // AdJumpHelper opens it; the URL is resolved before either path.
        if ((adBean.getJump_type() == 4 && adBean.getSource() == 3)||adBean.getSource() == 18) {
            AdClickTracker.trackClick(adBean);
            AdJumpHelper.jump(getContext(), adBean);
        } else {
            super.jumpToLanding(adBean);
        }
    }

    @Override
    protected boolean isDownloadAd(BbAdBean adBean) {
        // Only jump type 3 makes the area branches download instead of jumping.
        return adBean.getJump_type() == 3;
    }

    @Override
    protected void handleDownloadAction(BbAdBean adBean) {
        // Installed apps stop here with a log line, so nothing is downloaded or tracked, though
        // the caller still reports its area code.
        if (adBean.getAppDownloadStatus() == DownloadStatus.INSTALLFINISHED) {
            DebugLog.e("KgDetailAdThreeTitleCardViewImpl", "doAdDownloadAction : 安装完成");
            return;
        }
        if (!TextUtils.isEmpty(adBean.getDownload_url())) {
            // Passes 1 where the action-button path passes getStatisticFromSource(); the result
            // only decides the extra 321 report and trackClick.
            int type = AdDownloadHelper.startDownload(getContext(), adBean, 1, downloadCallback);
            if (type == 106) {
                AdEventReporter.reportClick(adBean.getView_id(), downX, adBean.getPosition(), 3, 321, downY, upX, upY, adContentView.getWidth(), adContentView.getHeight(), adBean.getStatisticFromSource(), adBean.getSource());
            }
            if (type != -1 && type != 301 && type != 302) {
                AdClickTracker.trackClick(adBean);
            }
        } else if (!downloadRequested) {
            downloadRequested = AdDownloadHelper.requestDownloadUrl(getContext(), adBean, 1, new DownloadCallback());
        }
    }

    /**
     * Success and failure both just clear the pending flag; the response is not read.
     */
    private class DownloadCallback extends StringCallback {

        @Override
        public void onSuccess(NetResponse netResponse) {
            downloadRequested = false;
        }

        @Override
        public void onFailure(NetException e) {
            downloadRequested = false;
        }
    }

}
