package com.kg.v1.publish.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mirovex.mvp.AbsManagePresenter;

import org.json.JSONObject;

import java.util.LinkedHashMap;

import app.api2.WebUrls;
import app.base.BaseView;
import com.kg.v1.publish.contract.IVideoFollowView;
import contract.IVideoSubnewView;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * Requests shared by the subscribe pages: the count of new videos from the subscribed authors
 * (the tab's dot), handed to a view that is an {@link IVideoSubnewView}; subscribing or
 * unsubscribing one author (op 1 / 2), reported to a view that is an {@link IVideoFollowView}.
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

    private static final String TASK_SUBSCRIBE_OPT = "task_subscribe_opt";

    /** Subscribes (op 1) or unsubscribes (op 2) the author objectId; one request at a time. */
    public void requestSubscribeOpt(int cateType, String objectId, int op) {
        cancelTask(TASK_SUBSCRIBE_OPT);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("objectId", objectId);
        params.put("cateType", cateType);
        params.put("op", op);
        postTaskWithBody(TASK_SUBSCRIBE_OPT, WebUrls.VideoApiPaths.contributeSubOp, params,
                new Object[]{cateType, objectId, op});
    }

    @Override
    public void onSuccess(String taskName, NetResponse<String> response, Object extra) {
        JSONObject reply;
        try {
            reply = new JSONObject(response.body);
        } catch (Exception e) {
            reply = null;
        }
        if (TASK_SUBSCRIBE_OPT.equals(taskName)) {
            final Object[] args = (Object[]) extra;
            final boolean ok = reply != null && "A0000".equals(reply.optString("code"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!(view instanceof IVideoFollowView)) {
                        return;
                    }
                    if (ok) {
                        ((IVideoFollowView) view).updateSubscribeStatus((Integer) args[0], (String) args[1], (Integer) args[2]);
                    } else {
                        ((IVideoFollowView) view).onFailure();
                    }
                }
            });
            return;
        }
        if (reply == null || !"A0000".equals(reply.optString("code"))) {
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
        if (TASK_SUBSCRIBE_OPT.equals(taskName)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view instanceof IVideoFollowView) {
                        ((IVideoFollowView) view).onFailure();
                    }
                }
            });
        }
    }
}
