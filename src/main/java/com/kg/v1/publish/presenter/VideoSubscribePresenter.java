package com.kg.v1.publish.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kg.v1.eventbus.VideoPublishEvent;
import com.kg.v1.publish.model.VideoParseChannelModel;
import com.mirovex.mvp.AbsManagePresenter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.api2.WebUrls;
import app.toast2.ToastUtils;
import contract.IVideoSubscribeView;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

/**
 * Subscribes to a channel by its link: the link is parsed (as a contribute link, OpType 1) into
 * the user or playlist it names, which the screen shows; submitting it subscribes to it.
 */
public class VideoSubscribePresenter extends AbsManagePresenter<IVideoSubscribeView> {

    private static final String TASK_PARSE = "task_subscribe_parse";
    private static final String TASK_SUBMIT = "task_subscribe_submit";
    private static final String JSON = "application/json; charset=utf-8";

    public VideoSubscribePresenter(Context context, IVideoSubscribeView view) {
        super(context, view);
    }

    public void parseUrl(String url) {
        view.showLoading();
        cancelTask(TASK_PARSE);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("url", url);
        map.put("OpType", 1);
        postTaskWithSubmitType(TASK_PARSE, WebUrls.VideoApiPaths.contributeInit, map, url, 0, JSON);
    }

    public void submitSubscribe(VideoParseChannelModel model) {
        view.showLoading();
        cancelTask(TASK_SUBMIT);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("url", model.getUrl());
        map.put("cateType", model.getCateType());
        map.put("nickName", model.getName());
        map.put("icon", model.getCover());
        map.put("op", 1);
        postTaskWithSubmitType(TASK_SUBMIT, WebUrls.VideoApiPaths.contributeSubOp, map, model, 0, JSON);
    }

    @Override
    public void onSuccess(String taskName, NetResponse<String> response, Object extra) {
        final Activity activity = view == null ? null : view.getContextActivity();
        if (activity == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(response.body);
        } catch (Exception e) {
            json = new JSONObject();
        }
        final JSONObject reply = json;
        final boolean ok = "A0000".equals(reply.optString("code"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.hiddenLoading();
                if (TASK_PARSE.equals(taskName)) {
                    VideoParseChannelModel model = ok ? GsonUtils.fromJson(reply.optString("data"), VideoParseChannelModel.class) : null;
                    if (model == null) {
                        showMessage(reply);
                        view.onParseFailed();
                    } else {
                        view.onParseSuccess(model);
                        view.changeTipsType(model.getCateType());
                    }
                } else if (TASK_SUBMIT.equals(taskName)) {
                    showMessage(reply);
                    if (ok) {
                        view.clearInput();
                        EventBus.getDefault().post(new VideoPublishEvent());
                    }
                }
            }
        });
    }

    @Override
    public void onFailure(String taskName, NetException exception, Object extra) {
        final Activity activity = view == null ? null : view.getContextActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.hiddenLoading();
                ToastUtils.showShort("网络异常，请稍后重试");
                if (TASK_PARSE.equals(taskName)) {
                    view.onParseFailed();
                }
            }
        });
    }

    private static void showMessage(JSONObject reply) {
        String msg = reply.optString("msg");
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
        }
    }
}
