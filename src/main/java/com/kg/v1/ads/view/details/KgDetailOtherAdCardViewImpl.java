/*
 * Routes taps on a detail-page ad card to the dislike dialog, a landing-page jump or an app
 * download, on top of KgDetailAdCardViewImpl. onAdClick stores the tap's coordinates on the ad
 * bean and branches on the tapped view's id. Most branches end with one
 * AdEventReporter.reportClick call that carries an action code. Download-type ads go through
 * handleDownloadAction or through the action button's own download path. When the bean has no
 * download URL, a URL request is sent, and the downloadRequested flag stops a second request until
 * the inner DownloadCallback clears it.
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

public class KgDetailOtherAdCardViewImpl extends KgDetailAdCardViewImpl implements View.OnTouchListener {
    /**
     * Holds the return value of requestDownloadUrl, so a false return leaves it clear and the next
     * tap tries again; DownloadCallback clears it on success or failure.
     */
    private boolean downloadRequested;

    public KgDetailOtherAdCardViewImpl(Context context) {
        this(context, null);
    }

    public KgDetailOtherAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgDetailOtherAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindCard(CardDataItemForMain data) {
        super.bindCard(data);
        adSourceLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.kg_gdt_ad_logo, 0, 0, 0);
        // Source 1 shows the logo; a null item, a null bean or any other source clears all four
        // drawables, so a view that is bound again keeps no earlier logo.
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
        int actionType = -1;
        int clickType = 1;
        if (adBean != null) {
            // Storing this tap's touch points, timestamps and content size first lets the later
            // jump, download and tracking calls read them.
            adBean.setTrackReplaceForXy(downX, downY, upX, upY, touchStartTime, touchEndTime, adContentView.getWidth(), adContentView.getHeight());
            // The callback is created once, on the first tap on a download ad, and must exist
            // before startDownload receives it.
            if (isDownloadAd(adBean)) {
                if (downloadCallback == null) {
                    downloadCallback = new AdDownloadCallback();
                }
            }
            if (view.getId() == R.id.detail_ad_dislike_img) {
                // getContext() must be an Activity or the cast throws; the return skips the final
                // click report.
                AdActionDispatcher.getInstance().showDislike((Activity) getContext(), adBean, null, dislikeListener);
                AdEventReporter.reportDislike(adBean.getView_id(), adBean.getViewTime(), adBean.getPosition(), 1, 101, null, adBean.getSource());
                ActionReporter.getInstance().report(1);
                return;
            } else if (view.getId() == R.id.detail_ad_image) {
                // The four area branches differ only in the action code: 101 for the image, 102
                // for the container, 108 for the title and 107 for the channel title.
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
                // This branch chooses by jump type, not isDownloadAd; its download path skips the
                // installed check and passes getStatisticFromSource() where handleDownloadAction
                // passes 1.
                switch (adBean.getJump_type()) {
                    case 1:
                        actionType = 104;
                        jumpToLanding(adBean);
                        clickType = 1;
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(adBean.getDownload_url())) {
                            // Example: a return of 106 sends a report with click type 3 and action
                            // 321, then the final report with click type 1 and action 106, plus
                            // trackClick; a return of 301 gives one report with click type 3 and
                            // no trackClick; a return of -1 sends no report.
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
                            // Without a URL no click is reported, and at most one URL request runs
                            // until DownloadCallback clears the flag.
                            actionType = -1;
                            clickType = 1;
                            if (!downloadRequested) {
                                downloadRequested = AdDownloadHelper.requestDownloadUrl(getContext(), adBean, 1, new DownloadCallback());
                            }
                        }
                        break;
                    case 4:
                        actionType = 104;
                        jumpToLanding(adBean);
                        clickType = 1;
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
        // Jump type 4 with source 3, or source 18 with any jump type, is tracked and opened
        // through AdJumpHelper on the resolved URL; everything else goes to the superclass.
        if ((adBean.getJump_type() == 4 && adBean.getSource() == 3)||adBean.getSource() == 18) {
            AdClickTracker.trackClick(adBean);
            AdJumpHelper.jump(getContext(), adBean);
        } else {
            super.jumpToLanding(adBean);
        }
    }

    @Override
    protected boolean isDownloadAd(BbAdBean adBean) {
        return adBean.getJump_type() == 3;
    }

    @Override
    protected void handleDownloadAction(BbAdBean adBean) {
        // An installed app only logs and returns; onAdClick still reports the area's action code
        // afterwards.
        if (adBean.getAppDownloadStatus() == DownloadStatus.INSTALLFINISHED) {
            DebugLog.e("KgDetailAdCardViewImpl", "doAdDownloadAction : 安装完成");
            return;
        }
        if (!TextUtils.isEmpty(adBean.getDownload_url())) {
            // The return value gets the same checks as the action-button path (106, and
            // -1/301/302), but it is not reported otherwise.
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
     * Both outcomes clear the flag and ignore the response body, so the next tap without a URL may
     * request again.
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
