package com.kg.v1.index.dot;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v3.model.media.BbMediaMark;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.api2.WebUrls;
import app.dot.CompletionListener;
import app.dot.ProgressListener;
import callback.UploadCallback;
import okhttp3.Call;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import upload.PhotoUploader;

/**
 * Publishes the dot (mark) pages' marks: a text mark (sendDot), a voice mark (submitDot) or a
 * picture / video mark (sendMark) goes to {@link WebUrls.VideoApiPaths#markAdd}; the view hears
 * onFinished(success, the new mark's id or the server's message). The recorded voice, picture or
 * video first goes up with uploadFile: a {@link ProgressListener} view hears setProgress and
 * onProgressResult(success, the file's address).
 */
public class DotPresenter extends AbsManagePresenter<CompletionListener> {

    public static final String TASK_NAME = "Task_Dot_Mark_Add";

    /** the upload's kind for the uploader: a still picture, else the recorded audio or video file */
    public static final int UPLOAD_TYPE_PICTURE = 6;
    public static final int UPLOAD_TYPE_MEDIA = 7;

    public DotPresenter(Context context, CompletionListener view) {
        super(context, view);
    }

    /** a text mark: the text and the track (locus) drawn between start and end */
    public void sendDot(String mediaId, String text, long start, long end, String locus) {
        Map<String, Object> params = markParams(BbMediaMark.MarkType_Text, mediaId, start, end);
        params.put("text", text);
        params.put("locus", locus);
        postTaskWithBody(TASK_NAME, WebUrls.VideoApiPaths.markAdd, params, null);
    }

    /** a voice mark: the uploaded audio's address and length, and its volumes (audioExt) */
    public void submitDot(String mediaId, long start, long end, String audioUrl, long audioDur, String audioExt) {
        Map<String, Object> params = markParams(BbMediaMark.MarkType_Audio, mediaId, start, end);
        params.put("audiourl", audioUrl);
        params.put("audiodur", audioDur);
        params.put("audioExt", audioExt);
        postTaskWithBody(TASK_NAME, WebUrls.VideoApiPaths.markAdd, params, null);
    }

    /** a picture (type 3) or video (type 4) mark: the uploaded file's address and its placement (ext) */
    public void sendMark(int type, String mediaId, long start, long end, String url, String ext) {
        Map<String, Object> params = markParams(type, mediaId, start, end);
        params.put("audiourl", url);
        params.put("audioExt", ext);
        postTaskWithBody(TASK_NAME, WebUrls.VideoApiPaths.markAdd, params, null);
    }

    private Map<String, Object> markParams(int type, String mediaId, long start, long end) {
        Map<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        params.put("markType", type);
        params.put("stime", start);
        params.put("etime", end);
        return params;
    }

    /**
     * Uploads the file at path (picture true: a still picture, else recorded audio / video); the
     * view hears progress 0 at the start and 1 when the address came.
     */
    public void uploadFile(String path, boolean picture) {
        if (view instanceof ProgressListener) {
            ((ProgressListener) view).setProgress(0f);
        }
        PhotoUploader.upload(picture ? UPLOAD_TYPE_PICTURE : UPLOAD_TYPE_MEDIA, path, new UploadCallback() {
            @Override
            public void onSuccess(String response, String url, int step) {
                if (view instanceof ProgressListener) {
                    ((ProgressListener) view).setProgress(1f);
                    ((ProgressListener) view).onProgressResult(true, url);
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int step) {
                if (view instanceof ProgressListener) {
                    ((ProgressListener) view).onProgressResult(false, null);
                }
            }
        });
    }

    @Override
    public void onSuccess(String taskName, NetResponse<String> response, Object extra) {
        if (view == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response.getBody());
            if (TextUtils.equals(json.optString("code"), WebUrls.successCode)) {
                JSONObject data = json.optJSONObject("data");
                view.onFinished(true, data == null ? null : data.optString("markId", null));
            } else {
                view.onFinished(false, json.optString("msg", null));
            }
        } catch (Exception e) {
            view.onFinished(false, null);
        }
    }

    @Override
    public void onFailure(String taskName, NetException exception, Object extra) {
        if (view != null) {
            view.onFinished(false, null);
        }
    }

    /** the view is gone: no further reply reaches it */
    public void release() {
        cancelTask(TASK_NAME);
        view = null;
    }
}
