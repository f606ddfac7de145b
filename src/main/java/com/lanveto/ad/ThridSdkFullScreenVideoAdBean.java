/*
 * Narrows ThridSdkAdBean for full-screen video, re-declaring inherited methods and adding a toggle
 * for the download progress bar.
 */
package com.lanveto.ad;

import android.app.Activity;

public interface ThridSdkFullScreenVideoAdBean extends ThridSdkAdBean {
    @Override
    boolean showFullScreenVideoAd(Activity activity);

    @Override
    void setAdSource(int sdkType);

    @Override
    int getAdSource();

    /**
     * 是否展示下载进度条
     *
     * @param isShow 是否展示
     */
    void setShowDownLoadBar(boolean isShow);
}
