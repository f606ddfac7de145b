// Stand-in for the GDT (Tencent ads) SDK's NativeUnifiedADData: one filled native ad (texts, pictures, app
// data) that the app binds to its views. The stand-in SDK fills no ad, so no such object is ever made.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    int getAdPatternType();

    boolean isAppAd();

    int getAppScore();

    long getDownloadCount();

    int getAppStatus();

    int getProgress();

    double getAppPrice();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                      List<View> clickableViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener);

    void negativeFeedback();

    void resume();

    void destroy();

    void resumeVideo();

    void pauseVideo();
}
