/*
 * Lays a centred label over a horizontal progress bar scaled from 0 to 100, and maps the ad's
 * download status to a fill and a text. bindAd stores the ad and the reward listener, then draws
 * once. updateDownloadState can be called again as the download moves on. It also replaces the
 * stored ad, so later clicks act on the newest one. A click hands the stored ad to AdJumpHandler
 * first and then reports the ad to the listener.
 */
package com.kg.v1.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.mirovex.commponent.download.DownloadStatus;

import ad.model.AdBean;
import ads.jump.AdJumpHandler;

/**
 * The reward ad's download button: the ad's button text over a progress bar that fills while the
 * app downloads. A click downloads or opens the app through the ad's jump and tells the reward
 * listener that the ad was clicked.
 */
public class AdDownLoadProgressView extends FrameLayout implements View.OnClickListener {

    private final ProgressBar progressBar;
    private final TextView actionTxt;
    private AdBean adBean;
    /**
     * May be null; a click then only performs the jump.
     */
    private ThirdSdkAdAssistant.SdkRewardADListener listener;

    public AdDownLoadProgressView(Context context) {
        this(context, null);
    }

    public AdDownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style attribute makes the bar draw as a track that fills, not as a
        // spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        actionTxt = new TextView(context);
        actionTxt.setGravity(Gravity.CENTER);
        // Added before the label so the label draws on top; both children fill the whole frame.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(actionTxt, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The frame takes every click, so the bar and the label need no listeners of their own.
        setOnClickListener(this);
    }

    public void bindAd(AdBean adBean, ThirdSdkAdAssistant.SdkRewardADListener listener) {
        this.adBean = adBean;
        this.listener = listener;
        updateDownloadState(adBean);
    }

    public void updateDownloadState(AdBean adBean) {
        // A null ad leaves the bar, the label and the stored ad as they were.
        if (adBean == null) {
            return;
        }
        this.adBean = adBean;
        DownloadStatus status = adBean.getAppDownloadStatus();
        int progress = 0;
        // Any status not matched below, including null, keeps this text over an empty bar.
        String text = !TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : "立即下载";
        // While the download is starting or running, the bar shows the ad's progress and the label
        // shows it as a percentage: 42 fills the bar to 42 of 100 and reads "42%".
        if (status == DownloadStatus.DOWNLOADING || status == DownloadStatus.STARTING) {
            progress = adBean.getAppDownloadProgressBar();
            text = progress + "%";
        } else if (status == DownloadStatus.FINISHED) {
            // A finished download fills the bar and offers to install. An installed app likewise
            // fills it and offers to open.
            progress = 100;
            text = "立即安装";
        } else if (status == DownloadStatus.INSTALL) {
            progress = 100;
            text = "立即打开";
        } else if (status == DownloadStatus.FAILED) {
            text = "重新下载";
        } else if (status != null && status.name().startsWith("PAUSING")) {
            progress = adBean.getAppDownloadProgressBar();
            text = "继续下载";
        }
        progressBar.setProgress(progress);
        actionTxt.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (adBean == null) {
            return;
        }
        // The constant 101 and the ad's statistics source are passed straight through to the jump
        // handler.
        AdJumpHandler.handleClick2(this, getContext(), adBean, 101, adBean.getStatisticFromSource());
        if (listener != null) {
            // The listener receives the object from getThridSdkAdBean, not the AdBean, and is
            // called only after the jump.
            listener.onADClick(adBean.getThridSdkAdBean());
        }
    }
}
