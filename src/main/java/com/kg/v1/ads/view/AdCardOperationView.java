package com.kg.v1.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.commponent.download.DownloadStatus;

import ad.model.AdBean;

/**
 * The action strip of an ad card: the ad's button text, or, for an app being downloaded, the
 * download's state and percent. A click goes to the card's click listener.
 */
public class AdCardOperationView extends LinearLayout {

    private final TextView actionTxt;
    private AdBean adBean;

    public AdCardOperationView(Context context) {
        this(context, null);
    }

    public AdCardOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        actionTxt = new TextView(context);
        addView(actionTxt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setClickListener(View.OnClickListener listener) {
        actionTxt.setOnClickListener(listener);
    }

    public void bindAd(AdBean adBean) {
        updateAd(adBean);
    }

    public void updateAd(AdBean adBean) {
        this.adBean = adBean;
        if (adBean == null) {
            actionTxt.setText(null);
            return;
        }
        if (adBean.getAppDownloadStatus() != null) {
            updateDownloadStatus(adBean);
        } else {
            actionTxt.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : "查看详情");
        }
    }

    public void updateDownloadStatus(AdBean adBean) {
        if (adBean == null || adBean != this.adBean && this.adBean != null) {
            return;
        }
        DownloadStatus status = adBean.getAppDownloadStatus();
        if (status == null) {
            actionTxt.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : "立即下载");
            return;
        }
        switch (status) {
            case DOWNLOADING:
            case STARTING:
                actionTxt.setText(adBean.getAppDownloadProgressBar() + "%");
                break;
            case WAITING:
                actionTxt.setText("等待中");
                break;
            case FINISHED:
                actionTxt.setText("立即安装");
                break;
            case INSTALL:
                actionTxt.setText("立即打开");
                break;
            case FAILED:
                actionTxt.setText("重新下载");
                break;
            case PAUSING:
            case PAUSING_NO_NETWORK:
            case PAUSING_NO_WIFI:
            case PAUSING_SDFULL:
            case PAUSING_SDREMOVE:
                actionTxt.setText("继续下载");
                break;
            default:
                actionTxt.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : "立即下载");
                break;
        }
    }
}
