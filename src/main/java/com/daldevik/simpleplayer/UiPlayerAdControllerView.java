/*
 * Shows the end-of-video ad card: sponsor avatar or initial, sponsor name, a download action
 * button and a replay button. The host sets a callback, then passes an AdBean to setBbAdBean,
 * which binds the sponsor views and the download button in one pass. Later download progress comes
 * in through updateDownloadStatus and reaches the button only for the bound ad's package. Setting
 * the view GONE releases the download button, and replay clicks go back to the host through the
 * callback.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.model.AdBean;

import app.zalrezo.AdControllerView;
import app.zalrezo.AdControllerView.AdControllerViewCallback;

import com.mirovex.commponent.download.DownloadStatus;
import com.daldevik.facade.PlayerUiNativeImpl;
import com.kg.v1.ads.view.webview.KgAdActionButton;

import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 *
 *  视频结束后的插屏广告
 *
 *
 *
 */
public class UiPlayerAdControllerView extends RelativeLayout implements View.OnClickListener,
 AdControllerView {
    public static final String TAG = "UiPlayerAdControllerView";
    public AdControllerViewCallback callback;
    //帐号ICON
    public ImageView userPortrait;
    //帐号名称
    public TextView userName;
    //帐号名称首字
    public TextView userIconText;
    //广告信息bean
    public AdBean bbAdBean;
    //重播按钮
    public TextView replayView;
    public long lastClickTime;

    //下载按钮
    public KgAdActionButton downloadButton;

    public UiPlayerAdControllerView(Context context) {
        this(context, null);
    }

    public UiPlayerAdControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerAdControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public boolean isShowing() {
        return isShown();
    }

    @Override
    public void onClick(View v) {
        // Drops a click that comes less than 200 ms after the last accepted one; with clicks at
        // 1000 and 1150 ms only the first counts. A zero or negative difference is not filtered.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.tip_ad_re_play_tx) {
            if (callback != null){
                callback.onAdEvent();
            }
        }
    }

    @Override
    public void setAdControllerViewCallback(AdControllerViewCallback abacvc) {
        this.callback = abacvc;
    }

    @Override
    public void setBbAdBean(AdBean adBean) {
        // The stored bean is replaced only when none is held or the creative id differs, but
        // exposure binding runs on every call, even for the same ad.
        if (bbAdBean == null || !bbAdBean.getCreative_id().equals(adBean.getCreative_id()))
        {
            bbAdBean = adBean;
        }
        reportExposure();
    }


    @Override
    public void setVisibility(int visibility) {
        // Because the release is in this override, both show(false) and a direct
        // setVisibility(GONE) release the button; INVISIBLE does not.
        if (visibility == GONE) {
            downloadButton.release();
        }
        super.setVisibility(visibility);
    }

    @Override
    public void show(boolean isShow) {
         setVisibility(isShow ? VISIBLE : GONE);
    }


    private void reportExposure() {
        if (bbAdBean == null) {
            return;
        }
        bindSponsorInfo();
        // Stays 0 when no callback is set, and the feed page mode check then receives 0.
        int pageDef = 0;
        if(callback != null){
            pageDef = callback.getPageDef();
        }
        // The second argument is 35 when the page value counts as feed page mode, otherwise 32.
        downloadButton.bind(bbAdBean,PlayerUiNativeImpl.isFeedPageMode(pageDef)?35:32);
    }


    private void initViews() {
        // The constructor runs this, so all view fields are set before any other method can use
        // them.
        View rootView = View.inflate(getContext(), R.layout.ui_player_tip_complete_ad, this);
        userIconText = (TextView) rootView.findViewById(R.id.ad_user_icon_tx);
        userPortrait = (ImageView) rootView.findViewById(R.id.ad_user_info_portrait_img);
        userName = (TextView) rootView.findViewById(R.id.ad_user_name_tx);
        downloadButton = (KgAdActionButton) rootView.findViewById(R.id.ad_download_action_layout);
        replayView = (TextView) rootView.findViewById(R.id.tip_ad_re_play_tx);
        replayView.setOnClickListener(this);
    }

    private void bindSponsorInfo() {
        if (bbAdBean == null) {
            return;
        }
            userName.setText(bbAdBean.getSponsor_name());
        userPortrait.setVisibility(VISIBLE);
        // Prefers the icon image and hides the initial. With no icon, the first character of the
        // sponsor name replaces the portrait. With neither, the portrait stays visible and the
        // initial view keeps its earlier state.
        if(!TextUtils.isEmpty(bbAdBean.getSponsor_icon())) {
            ImageLoader2.getInstance().loadImage(getContext(), userPortrait, bbAdBean.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
            userIconText.setVisibility(GONE);
        } else if(!TextUtils.isEmpty(bbAdBean.getSponsor_name())){
            userPortrait.setVisibility(GONE);
            userIconText.setText(bbAdBean.getSponsor_name().substring(0, 1));
            userIconText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void updateDownloadStatus(String packageName, DownloadStatus status) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "updateAdDownloadStatus bbAdBean = " + bbAdBean + " ,packageName =" + packageName);
        }
        // Updates for any other package are ignored, so the button only reflects the ad it is
        // bound to.
        if (bbAdBean != null && bbAdBean.getApp_package_name().equals(packageName)) {
            downloadButton.onDownloadStatusChanged(packageName, status);
        }
    }
}
