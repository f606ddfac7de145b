/*
 * Runs one video upload as a sequence of resumable stages. It fetches upload configuration when
 * the entity asks for a refresh or its storage is not aliyun, then runs the cover and video
 * stages, then registers the video with the server and saves the returned id. Each stage is
 * skipped when the entity already records it as done, so rerunning execute continues where an
 * earlier run stopped. Cancellation is checked between stages and ends the run with code 1099.
 * Finally a VideoModifyTask is handed to DownloadTask, and a failure to submit it is only logged.
 */
package app.upload2;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.sdk.android.oss.AliUploadManager;
import com.yixia.upload.entities.VSConfigEntity;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import dispatch.DownloadTask;

import trace.BaseListFragment;

import util.ListUtils;
import app.util6.Logger2;
import util.MediaUtils;

import yixia.lib.core.exception.CodeException;

/**
 * 视频上传任务
 */
public class VideoUploadTask extends BaseUploadTask {

    public int concurrency;
    public VSUploadVideoEntityImpl video;

    @Override
    public void execute() throws CodeException {
        Logger2.debug("upload");
        BaseListFragment.record("upload");
        if (isCancelled()) {
            throw new CodeException(1099);
        }
        Logger2.debug("upload.refreshToken");
        BaseListFragment.record("upload.refreshToken");
        //上传获取配置信息
        if (video.isNeedRefresh() || !TextUtils.equals(video.getStorage(), "aliyun")) {
            requestConfig();
        }
        if (isCancelled()) {
            throw new CodeException(1099);
        }
        //视频封面上传
        if (!video.isCoverUploaded()) {
            Logger2.debug("upload.upload cover");
            BaseListFragment.record("upload.upload cover");
            video.setPaused(false);
            uploadCover();
        }

        if (isCancelled()) {
            throw new CodeException(1099);
        }
        //视频源上传
        if (!video.isVideoUploaded()) {
            Logger2.debug("upload.upload video");
            BaseListFragment.record("upload.upload video");
            video.setPaused(false);
            uploadVideo();
        }

        // Unlike the earlier checks, this one tests isStopped before the server call.
        if (isStopped()) {
            throw new CodeException(1099);
        }
        //视频任务上报&&视频信息入库
        if (!video.isUploadedToCloud()) {
            Logger2.debug("upload.upload2cloud");
            BaseListFragment.record("upload.upload2cloud");
            String vId = requestAddVideo();
            Logger2.debug("upload.upload2Cloud.vId" + vId);
            BaseListFragment.record("upload.upload2Cloud.vId" + vId);
            // saveVideoId runs only when requestAddVideo returned without throwing.
            saveVideoId(vId);
        }
        // 修改信息上传
        submitModifyTask();
    }

    public VideoUploadTask(VideoUploader client, VSUploadVideoEntityImpl entity, HashMap<String, String> publicParams,
                           String userId, String appId, String apiKey, int concurrency,
                           long[] partSizes, UploadCallback listener) {
        super(client, entity, publicParams, userId, appId, apiKey, concurrency, partSizes, listener);
        this.video = entity;
        this.concurrency = concurrency;
    }

    private void requestConfig() throws CodeException {
        Pair<String, String> params = buildConfigParams();
        // Any failure throws from parseConfigResponse before the entity's stored fields change.
        VSConfigEntity config = parseConfigResponse(sendRequest("config", params.first, params.second));
        saveStorage(config.getScid(), config.getStorage());
        applyUploadInfo(video.getCoverInfo(), config.getImage());
        applyUploadInfo(video.getVideoInfo(), config.getVideo());
        video.setNeedRefresh(false);
    }

    private Pair<String, String> buildConfigParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("imgExt", MediaUtils.getExtension(video.getCover()));
        params.put("videoExt", MediaUtils.getExtension(video.getVideoPath()));
        params.put("storage", 2);
        // signParams returns a pair whose two parts become the second and third arguments of
        // sendRequest.
        return super.signParams(params);
    }

    private void uploadCover() throws CodeException {
        updateProgress(video.getCoverInfo(), 20);
    }

    private void uploadVideo() throws CodeException {
        updateProgress(video.getVideoInfo(), 0);
    }

    private String requestAddVideo() throws CodeException {
        Pair<String, String> pair = buildAddParams();
        return parseAddResponse(sendRequest("add", pair.first, pair.second));
    }

    private Pair<String, String> buildAddParams() throws CodeException {
        if (TextUtils.isEmpty(video.getCoverInfo().getUrl())) {
            // 尝试刷新一次
            video.setNeedRefresh(true);
            throw new CodeException(1231);
        }
        HashMap<String, Object> params = new HashMap<>();
        // 视频标题
        params.put("title", video.getTitle());
        // 视频时长
        params.put("duration", String.valueOf(video.getDuration()));
        // 视频封面
        params.put("coverUrl", video.getCoverInfo().getUrl());
        // 视频宽
        params.put("width", String.valueOf(video.getWidth()));
        // 视频高
        params.put("height", String.valueOf(video.getHeight()));
        params.put("scid", video.getScid());

        // fileName is sent only when at least one listed path passes isValidFile.
        String filePath = findExistingFile();
        if (!TextUtils.isEmpty(filePath)) {
            params.put("fileName", MediaUtils.getFileName(filePath));
        }
        return super.signParams(params);
    }

    private String parseAddResponse(String jsonString) throws CodeException {
        if (TextUtils.isEmpty(jsonString)) {
            throw new CodeException(1232, "request body is null");
        }

        try {
            JSONObject jb = new JSONObject(jsonString);
            // A missing code becomes -1, which never equals 200, so such a response takes the
            // error branch.
            int code = jb.has("code") ? jb.optInt("code") : -1;
            String msg = jb.has("msg") ? jb.optString("msg") : "";
            if (code == 200 && jb.has("result") && jb.opt("result") instanceof JSONObject) {
                // optString yields an empty string when result has no vid, so success does not
                // guarantee a non-empty id.
                return jb.optJSONObject("result").optString("vid");
            } else {
                // For example, {"code":500,"msg":"busy"} throws with resolveErrorCode(500, 1231)
                // and the message busy.
                throw new CodeException(super.resolveErrorCode(code, 1231), msg);
            }
        } catch (JSONException e) {
            throw new CodeException(1233, e);
        }
    }

    private String findExistingFile() {
        String filePath = "";
        if (TextUtils.isEmpty(video.getFilePaths())) {
            return filePath;
        }
        String result = video.getFilePaths();
        // Example: for "a.mp4,b.mp4" where only b.mp4 passes isValidFile, the result is b.mp4; if
        // none pass, the empty string is returned.
        String[] files = ListUtils.split(result, ',');
        if (!ListUtils.isEmpty(files)) {
            for (String file : files) {
                if (!TextUtils.isEmpty(file) && MediaUtils.isValidFile(file)) {
                    filePath = file;
                    break;
                }
            }
        }
        return filePath;
    }

    private void submitModifyTask() {
        try {
            // The follow-up gets no client and no listener and runs on DownloadTask, so its
            // outcome never reaches this task's callback.
            DownloadTask.getInstance().submit(new VideoModifyTask(null, video, params, userId,
                    appId, apiKey, concurrency, partSizes, null));
        } catch (Throwable throwable) {
            Logger2.error("uploadModify", throwable);
        }
    }

    private VSConfigEntity parseConfigResponse(String jsonString) throws CodeException {
        if (TextUtils.isEmpty(jsonString)) {
            throw new CodeException(1212, "jsonString is null");
        }
        try {
            JSONObject result = new JSONObject(jsonString);
            VSConfigEntity config = new VSConfigEntity();
            // A missing code becomes -1 and takes the error branch through resolveErrorCode, with
            // 1211 as the fallback.
            int code = result.has("code") ? result.optInt("code") : -1;
            String msg = result.has("msg") ? result.optString("msg") : "";

            if (code == 200) {
                config.setCode(code);
                config.setMsg(msg);
            } else {
                throw new CodeException(super.resolveErrorCode(code, 1211), msg);
            }
            /*
             *  检查数据是否合法
             */
            if (!result.has("result") || !(result.opt("result") instanceof JSONObject)) {
                msg += "\nrequest result is null";
                // With code 200 and msg ok, the message reads code:200, then msg:ok, then request
                // result is null, each on its own line.
                throw new CodeException(1211, String.format(Locale.getDefault(), "code:%d\nmsg:%s", code, msg));
            }
            JSONObject resultBody = result.optJSONObject("result");

            /*
            3.解析时间戳
             */
            config.setTime(resultBody.optLong("_t"));

            /*
            4.解析视频任务id
             */
            config.setId(result.optJSONObject("result").optString("id"));

            /*
            5.解析文件存储键
             */
            config.setScid(resultBody.optString("scid"));
            // scid and storage are both validated with code 1214.
            checkNotEmpty(config.getScid(), 1214);
            /*
            6.解析存储平台
             */
            config.setStorage(resultBody.optString("storage"));

            // The endpoint is pushed to AliUploadManager before storage is checked, so it is
            // updated even when this response is then rejected.
            AliUploadManager.updateEnpoint(resultBody.optString("endpoint"));
            checkNotEmpty(config.getStorage(), 1214);

            /*
             * 7.检验数据
             *
             * */
            if (!resultBody.has("data") || !(resultBody.opt("data") instanceof JSONObject)) {
                msg += "\nrequest data is null";
                throw new CodeException(1211, String.format(Locale.getDefault(), "code:%d\nmsg:%s", code, msg));
            }
            JSONObject dataJson = resultBody.optJSONObject("data");
            if (!dataJson.has("img") || !(dataJson.opt("img") instanceof JSONObject)) {
                // This message and the one for video are appended without a newline, unlike the
                // earlier ones.
                msg += "request body_image is null";
                throw new CodeException(1215, msg);
            }
            // Both infos are parsed with the storage just read and the same false flag;
            // requestConfig passes them to applyUploadInfo for the cover and the video.
            config.setImage(parseFileInfo(config.getStorage(), dataJson.optJSONObject("img"), false));

            if (!dataJson.has("video") || !(dataJson.opt("video") instanceof JSONObject)) {
                msg += "request body_video is null";
                throw new CodeException(1216, msg);
            }
            config.setVideo(parseFileInfo(config.getStorage(), dataJson.optJSONObject("video"), false));
            return config;
        } catch (JSONException e) {
            // Malformed JSON at any step becomes 1213; CodeExceptions thrown above pass through
            // unchanged.
            throw new CodeException(1213, e);
        }
    }

}
