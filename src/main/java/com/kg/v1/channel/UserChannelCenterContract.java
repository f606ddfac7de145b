/*
 * An MVP contract for the user channel centre. The abstract Presenter extends AbsManagePresenter
 * typed with View2 and declares loading of banners, recommendations, cards and the subscribed
 * list, subscribe actions, scroll handling, exposure reporting and ad release. View2 declares the
 * callbacks that show each of these results, plus accessors for the lists and fragment the
 * presenter works on. No behaviour is defined here.
 */
package com.kg.v1.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import api.Banner2;
import api.SectionCard;

import app.card.click.CardViewData;

import com.mirovex.mvp.AbsManagePresenter;
import app.base.BaseView;
import com.kg.v1.card.CardDataItemForMain;
import cardbase.CardEventListener;

import java.util.List;
import java.util.Map;

/**
 * @description 用户频道中心的mvp接口
 */
public interface UserChannelCenterContract {

    abstract class Presenter extends AbsManagePresenter<View2> {

        public Presenter(Context context, View2 view) {
            super(context, view);
        }

        /**
         * Returns the cards for the given page module.
         */
        public abstract List<CardDataItemForMain> loadCards(boolean isUpdate, String pageModule);
        // 处理回调
        public abstract void handleActivityResult(int reqCode, int resultCode, Intent data);
        // 订阅频道
        public abstract void subscribeChannel(String authorUuid, boolean isCancelFollow, int pos);
        // 处理页面滑动事件
        public abstract boolean handleScroll(String pageCode, boolean isDynamicMode, ListView listView, List<RecyclerView> dynamicCardsList /* 动态模板 */, RecyclerView mineChannelList /* 我的关注列表 */);
        public abstract void loadData();
        /**
         * Despite its name, it returns a click listener typed for card data and card view data,
         * not an adapter.
         */
        public abstract CardEventListener<CardDataItemForMain, CardViewData> getCardAdapter();
        // card数量
        public abstract int getCardCount();

        // 请求参数
        public abstract Map<String, Object> getRequestParams();
        // 开始加载
        public abstract void startLoad();
        // 停止加载
        public abstract void stopLoad();
        // banner
        public abstract void loadBanners();
        // 推荐流
        public abstract void loadRecommend();
        // 订阅刷新
        public abstract void subscribeRefresh();
        public abstract void reportShow();
        public abstract void reloadMine();
        // 释放广告
        public abstract void releaseAds();
        // 频率计算
        public abstract void pauseCalc();
        /**
         * Counterpart of pauseCalc.
         */
        public abstract void resumeCalc();
    }

    /**
     * Callbacks the presenter uses to push results to the page, plus accessors for the lists,
     * fragment and layout manager it works on.
     */
    interface View2 extends BaseView {
        // 显示banner
        void onChannelBannerDisplay(List<Banner2> banners);
        // 显示动态卡片
        void onDisplayDynamicCards(List<SectionCard> sections);
        // 显示MineChannel
        void onDisplayMineChannel(List<CardDataItemForMain> cardDataItems);
        // 显示提示
        void showTip(String tip);
        // 更新订阅
        void onSubscribeChannelResult(String authorUuid, boolean result, boolean isCancelFollow, int pos);
        // 刷新我的频道列表子item高度
        void onRefreshMineListViewItemSpanHeight(int pos);
        /**
         * Named getCtx rather than getContext.
         */
        Context getCtx();
        // 刷新数据
        void onDynamicCardDataDisplay(int pos, List<CardDataItemForMain> dynamics);
        boolean isRefreshData();
        ListView getRecommendList();
        Fragment getFragment();
        LinearLayoutManager getMineChannelLayoutManager();
    }
}
