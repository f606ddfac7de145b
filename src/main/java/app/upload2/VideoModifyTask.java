/*
 * Sends a signed "modify" request for a video that already has a remote id. Any reply other than
 * code 200 fails the task. On success nothing on the entity changes and no listener call is made
 * here.
 */
package app.upload2;

import android.text.TextUtils;
import android.util.Pair;

import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.upload5.UploadManager;
import yixia.lib.core.exception.CodeException;

/**
 * After a video is uploaded: sends its title, description, topics and who may see it to the
 * server for the video's id (the "modify" request). Without a client of its own it uses one for
 * the upload manager's server.
 */
public class VideoModifyTask extends BaseUploadTask {

    public final VSUploadVideoEntityImpl video;

    public VideoModifyTask(VideoUploader client, VSUploadVideoEntityImpl entity, HashMap<String, String> publicParams,
                           String userId, String appId, String apiKey, int concurrency, long[] partSizes,
                           UploadCallback listener) {
        // A null client is replaced inside the super call, because the client field is final and
        // set by the base constructor.
        super(client != null ? client : VideoUploader.create(UploadManager.getInstance().getServerHost()),
                entity, publicParams, userId, appId, apiKey, concurrency, partSizes, listener);
        this.video = entity;
    }

    @Override
    public void execute() throws CodeException {
        String videoId = video.getRemoteId();
        if (TextUtils.isEmpty(videoId)) {
            // 1241 is also the fallback code for a rejected reply below.
            throw new CodeException(1241, "video is not uploaded");
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("vid", videoId);
        params.put("title", video.getTitle());
        params.put("desc", video.getDesc());
        params.put("topicIds", video.getTopicIds());
        params.put("publicStatus", String.valueOf(video.getPublicStatus()));
        Pair<String, String> signed = signParams(params);
        String body = sendRequest("modify", signed.first, signed.second);
        if (TextUtils.isEmpty(body)) {
            throw new CodeException(1242, "request body is null");
        }
        try {
            JSONObject json = new JSONObject(body);
            // A missing code becomes -1, and resolveErrorCode maps it to 1241. A body that is not
            // valid JSON gives 1243 instead.
            int code = json.has("code") ? json.optInt("code") : -1;
            if (code != 200) {
                throw new CodeException(resolveErrorCode(code, 1241), json.optString("msg"));
            }
        } catch (JSONException e) {
            throw new CodeException(1243, e);
        }
    }
}
