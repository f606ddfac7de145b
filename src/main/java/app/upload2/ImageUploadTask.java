/*
 * Fails with 1001 when the task has no pictures. Otherwise it walks the list in order, checking
 * for cancel before each picture and joining every picture's file key with commas. After a final
 * stop check, the "add" request is sent only when no remote id is stored yet. The vid in its reply
 * goes to saveVideoId, which marks the task done and tells the listener.
 */
package app.upload2;

import android.text.TextUtils;
import android.util.Pair;

import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import yixia.lib.core.exception.CodeException;

/**
 * A post of pictures: uploads each picture not yet uploaded (their share of the progress in
 * order), then adds the post with the pictures' keys and keeps the id the server gives it.
 */
public class ImageUploadTask extends BaseUploadTask {

    public ImageUploadTask(VideoUploader client, VSUploadEntityImpl entity, HashMap<String, String> publicParams,
                           String userId, String appId, String apiKey, int concurrency, long[] partSizes,
                           UploadCallback listener) {
        super(client, entity, publicParams, userId, appId, apiKey, concurrency, partSizes, listener);
    }

    @Override
    public void execute() throws CodeException {
        List<VSUploadDataEntity> images = entity.getDataList();
        if (images == null || images.isEmpty()) {
            throw new CodeException(1001, "no picture to upload");
        }
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            if (isCancelled()) {
                throw new CodeException(1099);
            }
            VSUploadDataEntity image = images.get(i);
            // The start uses integer division: three pictures start at 0, 33 and 66. A picture
            // already finished is skipped by updateProgress, but its key is still appended, so a
            // resumed task posts every key.
            updateProgress(image, i * 100 / images.size());
            if (keys.length() > 0) {
                keys.append(',');
            }
            keys.append(image.getFileKey());
        }
        // isStopped also covers stop(), which the loop's isCancelled check does not.
        if (isStopped()) {
            throw new CodeException(1099);
        }
        // A stored remote id means the post was already added, so a rerun adds nothing twice.
        if (TextUtils.isEmpty(entity.getRemoteId())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("title", entity.getTitle());
            params.put("desc", entity.getDesc());
            params.put("topicIds", entity.getTopicIds());
            params.put("scid", entity.getScid());
            params.put("fileKeys", keys.toString());
            Pair<String, String> signed = signParams(params);
            saveVideoId(parseAddResponse(sendRequest("add", signed.first, signed.second)));
        }
    }

    private String parseAddResponse(String body) throws CodeException {
        if (TextUtils.isEmpty(body)) {
            throw new CodeException(1232, "request body is null");
        }
        try {
            JSONObject json = new JSONObject(body);
            // A missing code becomes -1, which resolveErrorCode turns into 1231. A 200 with no
            // result also ends as 1231, since 200 is excluded there.
            int code = json.has("code") ? json.optInt("code") : -1;
            JSONObject result = json.optJSONObject("result");
            if (code == 200 && result != null) {
                // A reply without vid gives an empty string here.
                return result.optString("vid");
            }
            throw new CodeException(resolveErrorCode(code, 1231), json.optString("msg"));
        } catch (JSONException e) {
            throw new CodeException(1233, e);
        }
    }
}
