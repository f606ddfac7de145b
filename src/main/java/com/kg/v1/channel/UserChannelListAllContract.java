/*
 * Contract for a tag tab list: the presenter starts a load with requestTabList, and the view then
 * receives the parsed tabs through showTagTabs or the error through onError.
 */
package com.kg.v1.channel;

import android.content.Context;

import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v1.model.PageDataModel;

import java.util.List;

import app.base.BaseView;

import annotation.Nullable;

public interface UserChannelListAllContract {
    abstract class Presenter extends AbsManagePresenter<UserChannelListAllContract.IView> {
        public Presenter(@Nullable Context context, @Nullable UserChannelListAllContract.IView view) {
            super(context, view);
        }

        public abstract void requestTabList();
    }

    interface IView extends BaseView {
        void showTagTabs(@Nullable List<? extends PageDataModel> dataList);

        void onError(@Nullable Exception exception);
    }
}
