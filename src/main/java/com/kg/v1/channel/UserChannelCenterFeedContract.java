/*
 * An MVP pair for a search box hint: the presenter's requestSearchContent should end with the
 * view's refreshSearchContent, which takes non-null text. The presenter accepts a null context and
 * view.
 */
package com.kg.v1.channel;

import android.content.Context;

import com.mirovex.mvp.AbsManagePresenter;
import app.base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description 用户频道中心的mvp接口
 */
public interface UserChannelCenterFeedContract {

    interface View extends BaseView {
        void refreshSearchContent(@NotNull String text);
    }

    abstract class Presenter extends AbsManagePresenter<View> {
        public Presenter(@Nullable Context context, @Nullable View baseView) {
            super(context, baseView);
        }

        public abstract void requestSearchContent();
    }
}
