/*
 * MVP contract for a channel's home content list. The presenter refreshes data and takes card
 * lists with a load-more flag and a MessageListener. The view shows cached cards, reports whether
 * it is in edit mode, and can start a remote load.
 */
package com.kg.v1.channel;

import android.content.Context;

import com.mirovex.mvp.AbsManagePresenter;
import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

import app.event.MessageListener;

import app.base.BaseView;

public interface UserChannelHomeContentContract {
    abstract class Presenter extends AbsManagePresenter<UserChannelHomeContentView> {
        public Presenter(Context context, UserChannelHomeContentView view) {
            super(context, view);
        }

        public abstract void refreshData();

        public abstract void updateCards(boolean isLoadMore, List<CardDataItemForMain> items,MessageListener messageListener);
    }

    interface UserChannelHomeContentView extends BaseView {

        void loadCacheData(List<CardDataItemForMain> syncData);

        boolean isInEditMode();

        void requestRemoteData();
    }
}
