/*
 * Contract for feed page fragments: refresh, back and key handling, stopping playback,
 * floating-player wiring, page data injection and loading.
 */
package com.kg.v1.index.base;

import android.view.KeyEvent;

import app.userhome.BasePageCallback;

import com.lanveto.util.Unobfuscatable;
import com.mirovex.v1.model.PageDataModel;

import player.FloatPlayerController;

public interface IBasePageFragment extends BasePageCallback, Unobfuscatable {

    /**
     * Returns whether a refresh was started; FeedSeeAgainFragmentV3 scrolls to the top and returns
     * false.
     */
    boolean clickToPullDownRefresh(boolean needRefresh);

    void cancelRecommendTimer();

    @Override
    void safeStopPlay(int reason);

    boolean onBackPressed();

    @Override
    void setOuterSquarePlayCooperation(FloatPlayerController outerSquarePlayCooperation);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void setInsertMediaId(String mInsertMediaId, boolean isPushMsg);

    /**
     * 下发数据集合
     * <p/>
     * 接口为下发数据提供入口
     */
    void setPageDataModel(PageDataModel pageDataModel);

    void loadData(boolean isFirstEnter);
}
