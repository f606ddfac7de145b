/*
 * Fetches the category list from the server, parses it, and shows the top and bottom categories to
 * the view as one flat list. requestLoadMenuData enqueues a request tagged TAG_DATA, and a
 * TaskCallback is given this presenter as its listener, which implements onSuccess and onFailure.
 * Results reach the view through runnables posted on mUiHandler. A parse problem, unusable data or
 * a failed request each fall back to showLoading. onDestroy is bound to the lifecycle observer
 * registered in the constructor; it cancels the tagged request and clears pending posts.
 */
package com.kg.v1.index.category;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.UiThread;
import android.util.Log;

import api.ServerResult;

import api2.UriCenter;

import app.cards.CardFeedParser;

import app.category.list.CategoryListView;

import com.mirovex.mvp.AbsBasePresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mvp.INetTaskListener;
import mvp.TaskCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import util.ParamMap;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.WeakHandler;

public final class CategoryPresenter extends AbsBasePresenter<CategoryListView> implements Handler.Callback, INetTaskListener {

    /**
     * Used both to tag the request and to cancel it, in requestLoadMenuData and onDestroy.
     */
    public final String TAG_DATA = "requestCategoryList";
    /**
     * Last usable response; stays null until a response with non-null top categories arrives, and
     * is kept when later responses fail.
     */
    public CategoryDataWrapper mCategoryDataWrapper;
    public WeakHandler mUiHandler = new WeakHandler(this);

    public CategoryPresenter(@NotNull Context context, @NotNull CategoryListView baseView) {
        super(context, baseView);
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    @Nullable
    public final CategoryDataWrapper getCurrentMenuData() {
        return mCategoryDataWrapper;
    }

    public final void requestLoadMenuData() {
        if (DebugLog.isDebug()) {
            Log.e("CCData", "requestLoadMenuData:");
        }
        // The map is empty, so the endpoint is called without extra parameters.
        ParamMap<String, Object> params = new ParamMap<>();
        // Drops any earlier request under the same tag before enqueuing a new one.
        NetGo.cancel(this.TAG_DATA, 0);
        NetGo.<String>post(UriCenter.V3.lizCate)
                .addObjectParams(params)
                .requestType(0)
                .tag(TAG_DATA)
                .enqueue(new TaskCallback(TAG_DATA, this, null));
    }


    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(@Nullable LifecycleOwner owner) {
        // Cancelling and clearing posted runnables keeps results from reaching the view after
        // destruction.
        NetGo.cancel(this.TAG_DATA, 0);
        mUiHandler.removeCallbacksAndMessages(null);
        if (DebugLog.isDebug()) {
            Log.e("CCData", "onDestroy:Lifecycle.Event.ON_DESTROY");
        }
    }

    @Override
    public void onSuccess(@NotNull String taskName, @NotNull NetResponse<String> response, @Nullable Object extra) {
        if (DebugLog.isDebug()) {
            Log.e("CCData", "onSuccess:");
        }
        String body = response.getBody();
        boolean requestSuccess = false;
        try {
            // The TypeToken subclass preserves the generic type so Gson builds a ServerResult of
            // CategoryDataWrapper, not a raw map.
            Type type = new DataTypeToken().getType();
            ServerResult<CategoryDataWrapper> mapServerResult = CardFeedParser.getGson().fromJson(body, type);
            // Success needs a data object with a non-null top list; a missing bottom list is
            // allowed.
            if (mapServerResult.getData() != null && mapServerResult.getData().getTopCategories() != null) {
                mCategoryDataWrapper = mapServerResult.getData();
                List<CategoryItemBean> list = new ArrayList<>();
                CategoryDataWrapper listIDataWrapper = mapServerResult.getData();
                // Top categories come first, then bottom, e.g. top [A,B] and bottom [C] show as
                // [A,B,C]; null or empty lists add nothing.
                if (listIDataWrapper != null && listIDataWrapper.getTopCategories() != null && !listIDataWrapper.getTopCategories().isEmpty()) {
                    list.addAll(listIDataWrapper.getTopCategories());
                }
                CategoryDataWrapper listDataWrapper = mapServerResult.getData();
                if (listDataWrapper != null && listDataWrapper.getBottomCategories() != null && !listDataWrapper.getBottomCategories().isEmpty()) {
                    list.addAll(listDataWrapper.getBottomCategories());
                }
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != view) {
                            view.showCategories(list);
                        }
                    }
                });
                // Set only after the show runnable is posted, so any exception before this point
                // leads to the loading fallback.
                requestSuccess = true;
            }
        } catch (Throwable e) {
            Log.e("CCData", "err:" + e);
        }
        // Any unsuccessful parse shows the loading state rather than a separate error view.
        if (!requestSuccess) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != view) {
                        view.showLoading();
                    }
                }
            });

        }
    }


    @Override
    public void onFailure(@NotNull String taskName, @NotNull NetException exception, @Nullable Object extra) {
        if (DebugLog.isDebug()) {
            Log.e("CCData", "onFailure:");
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != view) {
                    view.showLoading();
                }
            }
        });
    }

    @UiThread
    @Override
    public boolean handleMessage(@NotNull Message message) {
        switch (message.what) {
            default:
                // do nothing
                return false;
        }
    }
}
