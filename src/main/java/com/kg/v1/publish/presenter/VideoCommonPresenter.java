package com.kg.v1.publish.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mirovex.mvp.AbsManagePresenter;

import org.json.JSONObject;

import java.util.LinkedHashMap;

import app.api2.WebUrls;
import app.base.BaseView;
import contract.IVideoSubnewView;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * Requests shared by the subscribe pages: the count of new videos from the subscribed authors
 * (the tab's dot), handed to a view that is an {@link IVideoSubnewView}.
 */
public class VideoCommonPresenter extends AbsManagePresenter<BaseView> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoCommonPresenter(Context context, BaseView view) {
        super(context, view);
    }

    /** Asks for the new-video count; taskName keys the request, so a repeat replaces the last. */
    public void requestDot(String taskName) {
        cancelTask(taskName);
        postTask(taskName, WebUrls.VideoApiPaths.contributeSubNew, new LinkedHashMap<String, Object>());
    }

    @Override
    public void onSuccess(String taskName, NetResponse<String> response, Object extra) {
        JSONObject reply;
        try {
            reply = new JSONObject(response.body);
        } catch (Exception e) {
            return;
        }
        if (!"A0000".equals(reply.optString("code"))) {
            return;
        }
        JSONObject data = reply.optJSONObject("data");
        final int count = data == null ? 0 : data.optInt("count");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view instanceof IVideoSubnewView) {
                    ((IVideoSubnewView) view).updateUnread(count);
                }
            }
        });
    }

    @Override
    public void onFailure(String taskName, NetException exception, Object extra) {
        // The dot keeps its last count when the request fails.
    }
}
