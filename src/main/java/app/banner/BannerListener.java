/*
 * Callbacks for a banner carousel: click on an item, start and pause of rotation, and the item now
 * shown.
 */
package app.banner;

import android.view.View;

/**
 * 轮播监听
 */
public interface BannerListener {

    void OnBannerClick(Object click_image, int page, View v);//点击广告条

    void onBannerStart(); //开始轮询

    void onBannerPause(); //结束轮询

    void onBannerShow(Object image_url, int page, View v);//当前显示的广告条
}
