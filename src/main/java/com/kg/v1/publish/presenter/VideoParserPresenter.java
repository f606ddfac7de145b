/*
 * Sends a pasted link to the parse endpoint and reports the outcome to a ParseResultView on its
 * activity's UI thread. A reply that yields a VideoParseModel reaches showParseResult. Any other
 * reply, an unreadable one or a failed request shows a short toast and calls hideLoading. Each new
 * parse cancels the one under way, so only the latest link's reply is handled.
 */
package com.kg.v1.publish.presenter;

import android.app.Activity;
import android.content.Context;

import com.kg.v1.publish.model.VideoParseModel;
import com.mirovex.mvp.AbsManagePresenter;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.api2.WebUrls;
import app.publish.ParseResultView;
import app.toast2.ToastUtils;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

/**
 * Parses a pasted video link for the loading dialog: the same parse request as the contribute page
 * (contributeInit, OpType 0); a parsed link goes to the view's showParseResult, a refused link or
 * a failed request shows the backend's message and closes the loading (hideLoading).
 */
public class VideoParserPresenter extends AbsManagePresenter<ParseResultView> {

    private static final String PARSE_TASK = "task_request_parse";

    public VideoParserPresenter(Context context, ParseResultView view) {
        super(context, view);
    }

    public void parse(String url) {
        // Every parse uses the same task name, so this drops a parse still in flight before the
        // new one is queued.
        cancelTask(PARSE_TASK);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("url", url);
        map.put("OpType", 0);
        // The map is posted as a JSON body, and no extra object goes along because the reply
        // handling needs nothing from the request.
        postTaskWithSubmitType(PARSE_TASK, WebUrls.VideoApiPaths.contributeInit, map, null, 0, "application/json; charset=utf-8");
    }

    @Override
    public void onSuccess(String taskName, NetResponse<String> response, Object extra) {
        // With no view, or a view with no activity to run on, the reply is dropped and nothing is
        // shown.
        final Activity activity = view == null ? null : view.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoParseModel model = null;
                String msg = null;
                // Any exception while reading the reply, such as a body that is not JSON, leaves
                // the model null and falls through to the toast-and-hide path.
                try {
                    JSONObject json = new JSONObject(response.body);
                    if ("".equals(json.optString("code"))) {
                        model = GsonUtils.fromJson(json.optString("data"), VideoParseModel.class);
                    } else {
                        msg = json.optString("msg");
                    }
                } catch (Exception e) {
                    msg = "";
                }
                if (model != null) {
                    view.showParseResult(model);
                } else {
                    ToastUtils.showShortFormat(msg);
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void onFailure(String taskName, NetException exception, Object extra) {
        final Activity activity = view == null ? null : view.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortFormat("");
                view.hideLoading();
            }
        });
    }
}
