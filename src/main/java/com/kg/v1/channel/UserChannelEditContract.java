/*
 * MVP contract for the channel edit screen: a presenter bound to its view that handles clicks and
 * deletes a batch of cards, and a view that the presenter drives through loading, delete result
 * and finish.
 */
package com.kg.v1.channel;

import android.content.Context;
import android.view.View;

import com.mirovex.mvp.AbsManagePresenter;
import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

import app.base.BaseView;

public interface UserChannelEditContract {
    abstract class Presenter extends AbsManagePresenter<UserChannelEditView> {

        public Presenter(Context context, UserChannelEditView view) {
            super(context, view);
        }

        public abstract void handleViewClick(View view);

        public abstract void deleteCards(List<CardDataItemForMain> cardData);

    }

    interface UserChannelEditView extends BaseView {
        void finish();

        void showLoading();

        /**
         * Receives one combined outcome for the whole batch, not one per card.
         */
        void showDeleteResult(boolean success);
    }
}
