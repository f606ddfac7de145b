/*
 * A variant of KgAdActionButton for the web view page that inflates its own layout, listens on the
 * whole button and colors the text by state. It overrides updateByJumpType and updateActionText,
 * so bind and the inherited download updates reach these versions. It drives the progress bar
 * directly instead of through the parent's setDownloadProgress. Binding, registration, click
 * handling and ActionHandler all come from the parent unchanged.
 */
package com.kg.v1.ads.view.webview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ad.model.AdBean;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import com.mirovex.commponent.download.DownloadStatus;

import service.ServiceLocator;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.AppUtils;

public class KgAdWebViewActionButton extends KgAdActionButton {

    public KgAdWebViewActionButton(Context context) {
        this(context, null);
    }

    public KgAdWebViewActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgAdWebViewActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the parent constructor, so this layout replaces the parent's. The listeners go
     * on the inflated root, which is this view, so a tap anywhere on the button counts, not only
     * one on the text.
     */
    @Override
    public void initViews() {
        View content = View.inflate(getContext(), R.layout.ui_ad_webview_action_button_layout, this);
        actionText = (TextView) content.findViewById(R.id.ad_action_tx);
        progressBar = (ProgressBar) content.findViewById(R.id.ad_download_progress);
        content.setOnClickListener(this);
        content.setOnTouchListener(this);
    }

    @Override
    public void updateByJumpType(AdBean adBean) {
        switch (adBean.getJump_type()) {
            case 1:
            case 4:
            case 6: {
                int defaultId = R.string.kg_v1_square_ad_see_detail;
                if (adBean.getJump_type() == 6) {
                    defaultId = R.string.kg_v1_square_ad_wx_program;
                }
                String actionTxValue = getContext().getString(defaultId);
                actionText.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : actionTxValue);
                // Every state uses the theme text color except the not-installed branch of
                // updateAppButton, which uses color_FD415F.
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_color_FFFFFF_dmodel));
                progressBar.setProgress(100);
                progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                String actionTxValue = getContext().getString(R.string.kg_v1_square_ad_call);
                actionText.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : actionTxValue);
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_color_FFFFFF_dmodel));
                progressBar.setProgress(100);
                progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 3:
            case 5:
                if (adBean.getAppDownloadStatus() == null) {
                    // Look the task up by package name first, then by download id
                    DownloadTask task = null;
                    DownloadManager2 manager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                    // Same lookup order as the parent, but through getTaskByPackage and
                    // getTaskByTaskId; the package lookup is skipped when the package name equals
                    // the creative id.
                    if (manager != null && !TextUtils.equals(adBean.getApp_package_name(), adBean.getCreative_id())) {
                        task = manager.getTaskByPackage(adBean.getApp_package_name());
                    }
                    if (task == null) {
                        task = manager != null ? manager.getTaskByTaskId(adBean.getApkDownloadId()) : null;
                    }
                    if (task != null) {
                        adBean.updateDownloadCardView(getContext(), task);
                    }
                }
                // Dispatches to this class's updateActionText; a status that is still null goes to
                // this class's updateAppButton.
                updateActionText(adBean, adBean.getAppDownloadStatus());
                break;
        }
    }

    /**
     * Private, so it does not replace the parent's updateAppButton; only this class's
     * updateActionText calls it. An installed app shows the launch text with a full bar; otherwise
     * it shows btn_text or the default download text in color_FD415F, with the bar hidden.
     */
    private void updateAppButton(AdBean adBean) {
        boolean isInstalled = AppUtils.isInstalled(getContext(), adBean.getApp_package_name());
        if (isInstalled) {
            String actionTxValue = AppUtils.isInstalled(getContext(), adBean.getApp_package_name()) ? getContext().getString(R.string.kg_v1_square_ad_app_launch) : getContext().getString(R.string.kg_apk_down_state_feed_install);
            actionText.setText(actionTxValue);
            actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_color_FFFFFF_dmodel));
            progressBar.setProgress(100);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            actionText.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_app_down));
            actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FD415F));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same status groups as the parent, but each branch sets the text color and the bar directly.
     */
    @Override
    public void updateActionText(AdBean adBean, DownloadStatus downloadStatus) {
        if (downloadStatus == null) {
            updateAppButton(adBean);
            return;
        }
        switch (downloadStatus) {
            case WAITING:
            case PAUSING:
            case PAUSING_NO_NETWORK:
            case PAUSING_SDREMOVE:
            case PAUSING_SDFULL:
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_color_FFFFFF_dmodel));
                // The bar's value is set only when the bar was hidden. When called from
                // updateDownloadView, updateProgressBar has already shown it with the percent
                // computed from the task, so that value stays.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(adBean.getAppDownloadProgressBar());
                }
                break;
            case FAILED:
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_color_FFFFFF_dmodel));
                progressBar.setProgress(adBean.getAppDownloadProgressBar());
                progressBar.setVisibility(View.VISIBLE);
                break;
            case DOWNLOADING:
                // The download text is taken from the bean unchanged. The bar shows the
                // download's progress.
                actionText.setText(adBean.getAppDownloadProgress());
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_color_FFFFFF_dmodel));
                progressBar.setProgress(adBean.getAppDownloadProgressBar());
                progressBar.setVisibility(View.VISIBLE);
                break;
            // Shows the bar without setting a value, so it keeps whatever progress it last had.
            case STARTING:
            case DEFAULT:
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_color_FFFFFF_dmodel));
                progressBar.setVisibility(View.VISIBLE);
                break;
            case INSTALL:
            case FINISHED:
                // Launch text when the package is installed, otherwise install text; in both cases
                // the bar is shown full.
                String actionTxValue = AppUtils.isInstalled(getContext(), adBean.getApp_package_name()) ? getContext().getString(R.string.kg_v1_square_ad_app_launch) : getContext().getString(R.string.kg_apk_down_state_feed_install);
                actionText.setText(actionTxValue);
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_color_FFFFFF_dmodel));
                progressBar.setProgress(100);
                progressBar.setVisibility(View.VISIBLE);
                break;
            // Statuses without a case, such as PAUSING_NO_WIFI, go to this class's
            // updateAppButton.
            default:
                updateAppButton(adBean);
        }
    }
}
