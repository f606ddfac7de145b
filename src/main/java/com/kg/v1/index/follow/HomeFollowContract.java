/*
 * Defines the contract between the home follow screen and its presenter. The view receives
 * recommended channel cards, the user's own channels and subscribe results, and the presenter
 * fetches those lists and sends subscribe and unsubscribe requests.
 */
package com.kg.v1.index.follow;

import android.content.Context;

import com.mirovex.mvp.AbsManagePresenter;
import com.kg.v1.card.CardDataItemForMain;

import app.media2.ChannelItem;

import java.util.List;
import java.util.Map;

import app.base.BaseView;

public interface HomeFollowContract {

    interface HomeFollowView extends BaseView {

        Context getCtx();

        boolean isRefreshData();

        void onFetchedRecChannel(List<CardDataItemForMain> list);

        /**
         * The two flags tell the view whether this is the first load and whether a follow change
         * triggered the refresh.
         */
        void onDisplayMineChannel(List<ChannelItem> list, boolean isFirstLoad, boolean isFollowChanged);

        void onSubscribeChannelResult(String channelId, boolean hasFollowed, boolean success, int pos);

        void showTip(String msg);
    }

    abstract class Presenter extends AbsManagePresenter<HomeFollowView> {

        public Presenter(Context context, HomeFollowView view) {
            super(context, view);
        }

        public abstract String getMineChannelRequestUri();

        public abstract void subscribeThisChannel(String channelId, boolean subscribe, int sectionId);

        public abstract void requestMineChannelData(boolean cache, boolean more);

        public abstract void requestRecChannelData(boolean refresh);

        /**
         * Fills the caller's map with request parameters instead of returning a new one.
         */
        public abstract void getMineChannelRequestParams(Map<String, Object> params);
    }
}
