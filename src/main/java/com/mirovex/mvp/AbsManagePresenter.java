/*
 * Presenter base that sends HTTP requests through NetGo, and gives each request a task name. Each
 * enqueue wraps the task name and this presenter in a TaskCallback, and cancelTask uses the same
 * name to cancel the request. The POST overloads pass defaults down a chain. postTask passes a
 * null body to postTaskWithBody, which passes type 0 to postTaskWithType, where the request is
 * built and queued. Prebuilt GET or POST requests skip the URL check and go straight to enqueue.
 */
package com.mirovex.mvp;

import android.content.Context;
import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import app.base.BaseView;
import base.ManagePresenter;
import mvp.TaskCallback;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetConstant;
import tv.yixia.component.third.net.request.GetRequest;
import tv.yixia.component.third.net.request.PostRequest;

public abstract class AbsManagePresenter<T extends BaseView> extends AbsBasePresenter<T>
        implements ManagePresenter ,NetConstant,HttpConstants {

    /**
     * Task codes start at 256 and rise by one: 256, 257, 258 and 259.
     */
    public static final int TASK_CODE_BASE = 256;
    public static final int TASK_CODE_NEXT = TASK_CODE_BASE + 1;
    public static final int TASK_CODE_THIRD = TASK_CODE_NEXT + 1;
    public static final int TASK_CODE_FOURTH = TASK_CODE_THIRD + 1;

    public AbsManagePresenter(Context context, T view) {
        super(context, view);
    }

    /******************************* NetWork Request Task ******************************************/

    @Override
    public void postTask(@NonNull String taskName, @NonNull String url, @Nullable Map<String, Object> values) {
        postTaskWithBody(taskName, url, values, null);
    }

    /**
     * True only when both the context and the view are non-null.
     */
    public boolean isReady() {
        return mContext != null && view != null;
    }

    @Override
    public void postTaskWithBody(@NonNull String taskName, @NonNull String url, @Nullable Map<String, Object> values, @Nullable Object bodyObj) {
        postTaskWithType(taskName, url, values, bodyObj, 0);
    }

    @Override
    public void postTaskWithType(@NonNull String taskName, @NonNull String url, @Nullable Map<String, Object> values, @Nullable Object bodyObj, int type) {

        // TextUtils.isEmpty covers both null and "", so either one throws IllegalArgumentException
        // before any request is built.
        if (TextUtils.isEmpty(taskName)) {
            throw new IllegalArgumentException("taskName can't be empty");
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be empty");
        }
        // The values map is marked Nullable; type comes from the caller and is 0 when the shorter
        // overloads are used.
        PostRequest<String> request = NetGo.post(url).addObjectParams(values).requestType(type);

        // bodyObj goes to the callback, not into the request parameters.
        request.enqueue(new TaskCallback(taskName, this, bodyObj));
    }


    /**
     * Same checks and flow as postTaskWithType, with submitType also set on the request.
     */
    public void postTaskWithSubmitType(@NonNull String taskName, @NonNull String url, @Nullable Map<String, Object> values, @Nullable Object bodyObj, int type, String submitType) {

        if (TextUtils.isEmpty(taskName)) {
            throw new IllegalArgumentException("taskName can't be empty");
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be empty");
        }
        PostRequest<String> request = NetGo.post(url).addObjectParams(values).requestType(type).submitType(submitType);

        request.enqueue(new TaskCallback(taskName, this, bodyObj));
    }

    /**
     * Only the task name is checked; the request is queued as given, and its callback has no body
     * object.
     */
    public void enqueuePostRequest(@NonNull String taskName, @NonNull PostRequest<String> request) {

        if (TextUtils.isEmpty(taskName)) {
            throw new IllegalArgumentException("taskName can't be empty");
        }

        request.enqueue(new TaskCallback(taskName, this));
    }

    public void enqueueGetRequest(@NonNull String taskName, @NonNull GetRequest<String> request) {

        if (TextUtils.isEmpty(taskName)) {
            throw new IllegalArgumentException("taskName can't be empty");
        }
        request.enqueue(new TaskCallback(taskName, this));
    }


    /**
     * Cancels with type 0, the same default type that the post overloads send.
     */
    public void cancelTask(@NonNull String taskName) {
        cancelTask(taskName, 0);
    }

    /**
     * Cancellation goes by the task name and type passed here.
     */
    public void cancelTask(@NonNull String taskName, int type) {
        NetGo.cancel(taskName, type);
    }


    /************************* annotation **********************************/

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyAnnotation {
    }

}
