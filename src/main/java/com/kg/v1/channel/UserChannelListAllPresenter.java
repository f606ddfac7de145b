/*
 * Loads the tag tabs: requestTabList cancels any earlier request and posts a new one under
 * requestTagTabListTask, and onSuccess parses the body into PageDataModel items with only tagId
 * and title set, then hands them to the view. Parse errors and network failures both reach
 * onError. The task name is a static field shared by every instance, and COMPANION can read or
 * replace it.
 */
package com.kg.v1.channel;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.v1.model.PageDataModel;

import java.util.ArrayList;

import android.arch.lifecycle.LifecycleOwner;

import annotation.NonNull;
import annotation.Nullable;

import app.api2.WebUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

public final class UserChannelListAllPresenter extends UserChannelListAllContract.Presenter {
    public static final Companion COMPANION = new Companion();
    @NonNull
    public static String requestTagTabListTask = "request_tag_tab_list";

    public UserChannelListAllPresenter(@Nullable Context context, @Nullable UserChannelListAllContract.IView view) {
        super(context, view);
    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull NetResponse<String> response, @Nullable Object burden) {
        // Only a response whose task name equals the current static name is parsed, so renaming
        // the task while a request is running makes its response ignored.
        if (TextUtils.equals(taskName, requestTagTabListTask)) {
            parseTagList(response.getBody());
        }
    }

    @Override
    public void requestTabList() {
        cancelTask(requestTagTabListTask);
        postTaskWithBody(requestTagTabListTask, WebUrls.VideoApiPaths.topicTags, null, null);
    }

    @Override
    public void onDestroy(@Nullable LifecycleOwner owner) {
        // The view is dropped after the task is cancelled, so no later callback can reach it
        // through this presenter.
        super.onDestroy(owner);
        cancelTask(requestTagTabListTask);
        view = null;
    }

    /**
     * Reads data.list, e.g. {"data":{"list":[{"tagId":"7","tagName":"Games"}]}} gives one page
     * with tagId "7" and title "Games"; a missing data, list, tagId or tagName key makes org.json
     * throw, and the catch sends that to onError.
     */
    private void parseTagList(String result) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            JSONArray list;
            if (data != null) {
                list = data.getJSONArray("list");
            } else {
                list = null;
            }
            int len = list != null ? list.length() : 0;
            ArrayList<PageDataModel> dataList = new ArrayList<>();
            for (int index = 0; index < len; index++) {
                JSONObject item;
                if (list != null) {
                    item = list.getJSONObject(index);
                } else {
                    item = null;
                }
                PageDataModel pageData = new PageDataModel();
                pageData.tagId = item != null ? item.getString("tagId") : null;
                pageData.title = item != null ? item.getString("tagName") : null;
                dataList.add(pageData);
            }
            view.showTagTabs(dataList);
        } catch (Exception e) {
            e.printStackTrace();
            view.onError(e);
        }
    }

    @Override
    public void onFailure(@NonNull String taskName, @NonNull NetException exception, @Nullable Object burden) {
        // Every failure goes to onError, with no check of the task name.
        view.onError(exception);
    }

    /**
     * Gives access to the shared static task name through the COMPANION instance.
     */
    public static final class Companion {
        @NonNull
        public String getRequestTagTabListTask() {
            return requestTagTabListTask;
        }

        public void setRequestTagTabListTask(@NonNull String task) {
            requestTagTabListTask = task;
        }
    }
}
