package com.kg.v1.index.dot;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaMarkWrapper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api2.WebUrls;
import app.dot.MarkListListener;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * Loads a video's dot marks page by page ({@link WebUrls.VideoApiPaths#markList}) and hands each
 * page to the bound view as {@link MarkListListener#onMarksLoaded}. type 1 asks for the text and
 * image marks shown on the seek bar, type 2 for the voice marks. A reply that comes after
 * {@link #release()} reaches no view.
 */
public class DotMarkPresenter extends AbsManagePresenter<MarkListListener> {

    public static final String TASK_NAME = "Task_Dot_Mark_List";

    public static final int PAGE_SIZE = 20;

    /** the next page to ask for */
    public int page = 1;

    /** what the last reply said about a further page */
    public boolean nextPage = true;

    public DotMarkPresenter(Context context, MarkListListener view) {
        super(context, view);
    }

    /** counts the runs, so that a reply of an earlier run moves neither the page nor the flag */
    private int run;

    /** a new run (a play start): the marks are asked for again from the first page */
    public void start() {
        run++;
        page = 1;
        nextPage = true;
    }

    public boolean hasNextPage() {
        return nextPage;
    }

    /** the next page of the video's marks of this type */
    public void requestMarkData(String mediaId, int type) {
        requestMarks(mediaId, type, page);
    }

    public void requestMarks(String mediaId, int type, int page) {
        if (TextUtils.isEmpty(mediaId) || view == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        params.put("type", type);
        params.put("page", page);
        params.put("size", PAGE_SIZE);
        postTaskWithBody(TASK_NAME, WebUrls.VideoApiPaths.markList, params, new Object[]{mediaId, run});
    }

    @Override
    public void onSuccess(String taskName, NetResponse<String> response, Object extra) {
        Object[] sent = (Object[]) extra;
        String mediaId = (String) sent[0];
        List<BbMediaMark> marks = null;
        try {
            JSONObject json = new JSONObject(response.getBody());
            if (TextUtils.equals(json.optString("code"), "A0000")) {
                JSONObject data = json.optJSONObject("data");
                BbMediaMarkWrapper wrapper = data == null ? null
                        : new Gson().fromJson(data.toString(), BbMediaMarkWrapper.class);
                if (wrapper != null) {
                    marks = wrapper.getMarkList();
                    if ((int) sent[1] == run) {
                        nextPage = wrapper.isNextPage();
                        if (nextPage) {
                            page++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            marks = null;
        }
        if (view != null) {
            view.onMarksLoaded(mediaId, marks);
        }
    }

    @Override
    public void onFailure(String taskName, NetException exception, Object extra) {
        if (view != null) {
            view.onMarksLoaded((String) ((Object[]) extra)[0], null);
        }
    }

    /** the view is gone: no further reply reaches it */
    public void release() {
        cancelTask(TASK_NAME);
        view = null;
    }

    public void onDestroy() {
        release();
    }
}
