/*
 * Turns publish requests into upload tasks and reports their outcome. The publish methods check
 * that AppConfig has a user id and token, set those as upload credentials, fill an upload entity
 * and hand it to UploadManager.addTask with an AddTaskCallback that tells the caller at most once
 * whether the task was added. The same object is registered with UploadManager as an
 * UploadListener: its result events become tracking events, and errors with a retryable code
 * either resume all uploads or hand off to AppConfig, depending on whether setAccount has run
 * since the last resume.
 */
package publish;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.widget.Toast;

import app.draft.DraftManager;
import app.topic.search.TopicHistory;
import app.upload5.UploadCallback;
import app.upload5.UploadConfig;
import app.upload5.UploadListener;
import app.upload5.UploadManager;

import com.google.gson.Gson;
import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.publish.R;
import com.yixia.upload.entities.VSLocationEntity;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;
import com.yixia.upload.entities.VSUploadVideoEntity;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import topic.events.TopicEventRouter;
import topic.request.TopicAddBuilder;
import topic.request.TopicListener;

import util.ListUtils;
import app.util6.Logger2;
import util.MediaUtils;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;
import yixia.lib.core.util.DirMgmt;

public class PublisherImpl extends Publisher implements UploadListener {

  /**
   * Resolved through AppConfig during initialize; reset sets it back to null.
   */
  public Context appContext;
  public boolean initialized;
  public final String postButtonEvent = "post_button_click";
  public final String postStartEvent = "post_start_upload";

  // 需要重新恢复上传的错误码
  public final SparseIntArray retryErrorCodes = new SparseIntArray();

  /**
   * Set by setAccount and cleared by resumeUploads, so a retryable error resumes all uploads only
   * if new credentials arrived since the last resume.
   */
  public boolean resumePending;

  {
    // Only these two upload error codes count as retryable; lookups use default 0, so every other
    // code, for example 500, never matches CODE_RETRY.
    retryErrorCodes.put(1201, PublishCallback.ErrorCode.CODE_RETRY);
    retryErrorCodes.put(1202, PublishCallback.ErrorCode.CODE_RETRY);
    initialized = false;
    resumePending = false;
  }

  public PublisherImpl() {
  }

  /**
   * Runs its setup at most once successfully: later calls return at once while initialized is
   * true. Any exception during setup leaves initialized false and still returns this, so a later
   * call tries again.
   */
  @Override
  public Publisher initialize(Context context) {
    Logger2.log("VSPublish initialized");
    if (isInitialized()) {
      Logger2.log("VSPublish reInitialize refuse");
      return this;
    }
    Logger2.log("VSPublish initialized start");
    appContext = AppConfig.getInstance().resolveContext(context);
    try {
      // DirMgmt is initialized first because the upload config below asks it for the work
      // directory.
      DirMgmt.getInstance().init(appContext);
      UploadConfig.getInstance()
          .setContext(appContext)
          .setApiKey(AppConfig.getInstance().getApiKey())
          .setUserId(AppConfig.getInstance().getUploadUserId())
          .setUserToken(AppConfig.getInstance().getUploadUserToken())
          .setConcurrency(AppConfig.getInstance().getConcurrency())
          .setAutoResume(AppConfig.getInstance().isAutoResume())
          .setVideoIds(AppConfig.getInstance().getVideoIds())
          .setWifiOnly(AppConfig.getInstance().isWifiOnly())
          .setVerbose(AppConfig.getInstance().isVerbose())
          .setSkipCheck(AppConfig.getInstance().isSkipCheck(appContext))
          .setLogEnabled(AppConfig.getInstance().isLogEnabled())
          .setMaxRetryCount(AppConfig.getInstance().getMaxRetryCount())
          .setWorkDir(DirMgmt.getInstance().getDir(DirMgmt.WorkDir.OTHER))
          .setAppId(AppConfig.getInstance().getAppId(appContext))
          .setCredentials(AppConfig.getInstance().getUserId(), AppConfig.getInstance().getUserToken())
          .init();
      // Registered only after the upload config initializes, so a failed setup leaves this object
      // without upload events.
      UploadManager.getInstance().register(this);
      initialized = true;
      Logger2.log("VSPublish initialized success");
    } catch (Exception e) {
      Logger2.error("VSUpload.build", e);
      Logger2.log("VSPublish initialized failed");
      initialized = false;
    }
    return this;
  }

  @Override
  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Storing new credentials marks a resume as pending, which the next retryable error or an
   * explicit resumeUploads acts on.
   */
  @Override
  public void setAccount(String userId, String userToken) {
    //设置用户信息
    resumePending = true;
    UploadConfig.getInstance().setCredentials(userId, userToken);
  }

  @Override
  public void resumeUploads() {
    resumePending = false;
    UploadManager.getInstance().resumeAll();
  }

  /**
   * Chooses the reaction to a retryable error: with new credentials pending, resume every upload;
   * otherwise let AppConfig handle the retry.
   */
  private void resumeOrRetry() {
    if (resumePending) {
      resumeUploads();
    } else {
      AppConfig.getInstance().handleUploadRetry(appContext);
    }
  }

  private Context getContext() {
    return AppConfig.getInstance().resolveContext(appContext);
  }

  /**
   * Ignores the restored list it is given and reports the entities UploadManager returns for
   * getEntities(false), as JSON with their count and the user id, in one tracking event; nothing
   * is sent when there are none. Any Throwable is logged here and not passed back to the manager.
   */
  @Override
  public void onEntitiesRestored(List<VSUploadEntity> restoredEntities) {
    try {
      List<VSUploadEntity> all = UploadManager.getInstance().getEntities(false);
      if (!ListUtils.isEmpty(all)) {
        String allError = new Gson().toJson(all);
        Map<String, String> params = new HashMap<>();
        params.put("oldTasks", allError);
        params.put("taskCount", String.valueOf(all.size()));
        params.put("userId", AppConfig.getInstance().getUserId());
        AppConfig.getInstance().trackEvent(getContext(), params, "post_all_old_task");
      }
    } catch (Throwable throwable) {
      Logger2.log("post_all_old_task", throwable);
    }
  }

  /**
   * A removed upload is tracked under the post button event with postResult 0, the same as a
   * failure.
   */
  @Override
  public void onUploadRemoved(VSUploadEntity entity) {
    Logger2.log("onRetry for Publish");
    AppConfig.getInstance().trackEvent(appContext, createResultParams(entity, false), postButtonEvent);
  }

  @Override
  public void onNetworkChanged(Device.NetType netType) {
  }

  /**
   * Tracks a success with postResult 1 and the entity's vid.
   */
  @Override
  public void onUploadSuccess(VSUploadEntity entity) {
    Logger2.log("onSuccess for Publish");
    AppConfig.getInstance().trackEvent(appContext, createResultParams(entity, true), postButtonEvent);
  }

  @Override
  public void onUploadProgress(VSUploadEntity entity, float progress) {
  }

  /**
   * Only retryable codes do anything here, and no tracking event is sent. For example, code 1201
   * looks up 100, equals CODE_RETRY and calls resumeOrRetry, while 500 looks up 0 and is ignored;
   * a null exception is ignored too.
   */
  @Override
  public void onUploadError(VSUploadEntity entity, CodeException e) {
    Logger2.log("onError for Publish");
    if (e != null) {
      if (retryErrorCodes.get(e.code, 0) == PublishCallback.ErrorCode.CODE_RETRY) {
        resumeOrRetry();
      }
    }
  }

  /**
   * Tracks the failure with postResult 0, then applies the same retry check as onUploadError.
   */
  @Override
  public void onUploadFailed(VSUploadEntity entity, CodeException e) {
    Logger2.log("onFailed for Publish");
    AppConfig.getInstance().trackEvent(appContext, createResultParams(entity, false), postButtonEvent);
    if (e != null) {
      if (retryErrorCodes.get(e.code, 0) == PublishCallback.ErrorCode.CODE_RETRY) {
        resumeOrRetry();
      }
    }
  }

  @Override
  public void onUploadPaused(VSUploadEntity entity) {
  }

  @Override
  public void onUploadCancelled(VSUploadEntity entity) {
  }

  @Override
  public void onUploadStart(VSUploadEntity entity) {
  }

  /**
   * A null params returns without calling the callback, and a missing user id or token reports
   * CODE_RETRY. When the topic gate is on, the topic id is empty or shorter than 8 characters, and
   * a new topic name is given, the topic is created first and the upload starts only in its
   * success callback; otherwise the upload starts at once.
   */
  @Override
  public void publishVideo(final PublishParams params, final PublishCallback callback) {
    Logger2.log("publish video task");
    if (params == null) {
      return;
    }
    final String userId = AppConfig.getInstance().getUserId();
    final String userToken = AppConfig.getInstance().getUserToken();
    if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)) {
      Logger2.log("publish video logout");
      if (callback != null) {
        callback.onError(PublishCallback.ErrorCode.CODE_RETRY);
      }
      return;
    }

    if (TopicLabelGate.isTopicLabelEnabled()
        && (TextUtils.isEmpty(params.getTopicId())
        || params.getTopicId().length() < 8)
        && !TextUtils.isEmpty(params.getTopicNewName())) {
      TopicAddBuilder.create()
          .setListener(new TopicListener() {
            @Override
            public void onSuccess(TopicEntity topicEntity) {
              // A null topic ends the publish here: no upload starts and the caller's callback is
              // never called.
              if (topicEntity == null) {
                return;
              }
              TopicHistory.create(appContext).addHistory("" + topicEntity.getId());
              // The new topic id is wrapped in brackets, so id 42 is uploaded as the topic ids
              // string [42].
              uploadVideo(userId, userToken, params, "[" + topicEntity.getId() + "]", callback);
              Logger2.log("zhangsan_net", "TopicEntity onSuccess" + params);
              Bundle bundle = new Bundle();
              bundle.putString("topicId", String.valueOf(topicEntity.getId()));
              bundle.putString("topicName", topicEntity.getName());
              TopicEventRouter.getInstance().post("topic_create", bundle);
            }

            // A failed topic creation only shows a toast: the video is not uploaded and the
            // publish callback is not told.
            @Override
            public void onError(Throwable e) {
              Logger2.log("zhangsan_net", "TopicEntity onSuccess onFailed");
              Toast.makeText(appContext, R.string.topic_create_failed, Toast.LENGTH_SHORT).show();
            }

            // A connection error only logs, leaving the publish with no upload and no callback.
            @Override
            public void onConnectError(ConnectException e) {
              Logger2.log("zhangsan_net", "TopicEntity add onConnectFailed");
            }
          })
          .add3(userId, params.getTopicNewName(), "");
    } else {
      Logger2.log("publish video task start");
      // Here the topic id from params is passed on unchanged, even when null or shorter than 8
      // characters.
      uploadVideo(userId, userToken, params, params.getTopicId(), callback);
    }
  }

  /**
   * Credentials are set before the task is added. The entity id is the given draft id, or a random
   * UUID when there is none, and onTaskAdded later marks the draft with that id as deleted. The
   * title fills both title and description.
   */
  private void uploadVideo(final String userId, final String userToken, final PublishParams params, final String topicId, PublishCallback callback) {
    UploadConfig.getInstance().setCredentials(userId, userToken);
    String draftId = TextUtils.isEmpty(params.getDraftId()) ? UUID.randomUUID().toString() : params.getDraftId();
    VSUploadVideoEntityImpl uploadVideo = new VSUploadVideoEntityImpl();
    uploadVideo.setId(draftId);
    uploadVideo.setUserId(userId);
    uploadVideo.setTitle(params.getTitle());
    uploadVideo.setDescription(params.getTitle());
    uploadVideo.setCoverPath(params.getCover());
    uploadVideo.setVideoPath(params.getVideo());
    uploadVideo.setMusicId(params.getAudioId());
    uploadVideo.setMusicName(params.getFirstMusicName());
    uploadVideo.setMusicCover(params.getFirstMusicCover());
    uploadVideo.setVideosSource(params.getVideosSource());
    uploadVideo.setLaunch(params.getLaunch());
    uploadVideo.setTopicIds(topicId);
    uploadVideo.setBfId(params.getBfId());
    uploadVideo.setPublicStatus(params.getPublicStatus());
    uploadVideo.setLocation(params.getLocation());
    uploadVideo.setSource(params.getSource());
    uploadVideo.setWidth(params.getWidth());
    uploadVideo.setHeight(params.getHeight());
    uploadVideo.setDuration(params.getDuration());
    UploadManager.getInstance().addTask(uploadVideo, new AddTaskCallback(this, callback));
  }

  /**
   * Delegates with an empty topic, public status 2 and no location, so resolveLocation falls back
   * to the device's last known location.
   */
  @Override
  public void publishMedia(String videoTitle, String launch, int source, List<String> tags, PublishCallback callback) {
    publishMediaAtLocation(videoTitle, launch, "", 2, source, tags, null, callback);
  }

  /**
   * Gives each non-empty tag a random UUID as its id and the whole upload a new random id, then
   * publishes; the topicName argument is passed on as the topic id.
   */
  @Override
  public void publishMediaAtLocation(String videoTitle, String launch, String topicName, int publicStatus, int source, List<String> tags, VSLocationEntity location, PublishCallback callback) {
    List<Pair<String, String>> linkedTags = new ArrayList<>();
    if (!ListUtils.isEmpty(tags)) {
      for (String tag : tags) {
        if (TextUtils.isEmpty(tag)) {
          continue;
        }
        Pair<String, String> p = Pair.create(UUID.randomUUID().toString(), tag);
        linkedTags.add(p);
      }
    }
    publishMediaFull(UUID.randomUUID().toString(), videoTitle, null, null, launch, topicName, publicStatus, source, linkedTags, location, callback);
  }

  /**
   * Delegates with an empty topic, public status 2 and no location.
   */
  @Override
  public void publishMediaWithTags(String videoId, String videoTitle, String launch, int source, List<Pair<String, String>> tags, PublishCallback callback) {
    publishMediaFull(videoId, videoTitle, null, null, launch, "", 2, source, tags, null, callback);
  }

  /**
   * Same account check as publishVideo, but it uses the given topic id directly with no topic
   * creation. An empty videoId gets a random UUID. Tags with a null pair or an empty second value
   * are skipped; the rest become data entries whose id is the pair's first value.
   */
  @Override
  public void publishMediaFull(String videoId, String videoTitle, String vsCode, String vsName, String launch, String topicId, int publicStatus, int source, List<Pair<String, String>> tags, VSLocationEntity location, PublishCallback callback) {
    final String userId = AppConfig.getInstance().getUserId();
    final String userToken = AppConfig.getInstance().getUserToken();
    if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)) {
      if (callback != null) {
        callback.onError(PublishCallback.ErrorCode.CODE_RETRY);
      }
      return;
    }
    //设置用户信息
    UploadConfig.getInstance().setCredentials(userId, userToken);
    if (TextUtils.isEmpty(videoId)) {
      videoId = UUID.randomUUID().toString();
    }
    VSUploadEntityImpl uploadVideo = new VSUploadEntityImpl();
    uploadVideo.setId(videoId);
    uploadVideo.setUserId(userId);
    uploadVideo.setTitle(videoTitle);
    uploadVideo.setDescription(videoTitle);
    uploadVideo.setLaunch(launch);
    uploadVideo.setLocation(resolveLocation(location));
    uploadVideo.setSource(source);
    uploadVideo.setTopicIds(topicId);
    uploadVideo.setPublicStatus(publicStatus);
    uploadVideo.setVsCode(vsCode);
    uploadVideo.setVsName(vsName);
    if (!ListUtils.isEmpty(tags)) {
      for (Pair<String, String> pair : tags) {
        if (pair == null) {
          continue;
        }
        if (TextUtils.isEmpty(pair.second)) {
          continue;
        }
        VSUploadDataEntity vsTagEntity = new VSUploadDataEntity();
        vsTagEntity.setId(pair.first);
        vsTagEntity.setContent(pair.second);
        uploadVideo.addData(vsTagEntity);
      }
    }

    UploadManager.getInstance().addTask(uploadVideo, new AddTaskCallback(this, callback));
  }

  /**
   * Keeps a valid given location. Otherwise it builds one from the device's last known location
   * with empty text, and when the device has none it returns an empty VSLocationEntity rather than
   * null.
   */
  private VSLocationEntity resolveLocation(VSLocationEntity location) {
    if (location == null || !location.isValid()) {
      Location loc = Device.LocationHelper.getLastKnownLocation(appContext);
      if (loc == null) {
        return new VSLocationEntity();
      }
      location = new VSLocationEntity()
          .setLocationText("")
          .setAccuracy(loc.getAccuracy())
          .setLatitude(loc.getLatitude())
          .setLongitude(loc.getLongitude());
    }
    return location;
  }

  /**
   * Marks this object uninitialized, detaches it from UploadManager and drops the context; the
   * shared instance field is left as is, so a later getPublisher initializes this same object
   * again.
   */
  @Override
  public void reset() {
    initialized = false;
    UploadManager.getInstance().unregister(this);
    appContext = null;
  }

  /**
   * One-shot bridge from UploadManager's add result to a PublishCallback. The callback is held
   * only softly, so it may be cleared under memory pressure and then silently skipped; after the
   * first add or error report both references are released, and any later event finds no publisher
   * and no callback.
   */
  public static class AddTaskCallback implements UploadCallback {

    public PublisherImpl publisher;
    public SoftReference<PublishCallback> callbackRef;

    public AddTaskCallback(PublisherImpl publisher, PublishCallback callback) {
      this.publisher = publisher;
      this.callbackRef = new SoftReference<>(callback);
    }

    /**
     * On a successful add, tracks the start event, marks the draft with the entity's id as
     * deleted, then tells the caller; the tracking and draft steps are skipped once release has
     * run.
     */
    @Override
    public void onTaskAdded(VSUploadEntity entity) {
      Logger2.log("onAdd AddTaskCallback");
      if (publisher != null) {
        AppConfig.getInstance().trackEvent(publisher.getContext(), publisher.createSendParams(entity), "post_start_upload");
        deleteDraft(publisher.getContext(), entity);
      }
      PublishCallback publishCallback = getCallback();
      if (publishCallback != null) {
        publishCallback.onSuccess();
      }
      // This callback is dropped from the manager once the outcome is reported, on add and on error
      // alike. The task itself stays with the manager.
      removeTask(entity);
      release();
    }

    @Override
    public void onSuccess(VSUploadEntity entity) {
    }

    @Override
    public void onProgress(VSUploadEntity entity, float progress) {
    }

    @Override
    public void onNetworkChanged(Device.NetType netType) {
    }

    @Override
    public void onRetry(VSUploadEntity entity) {
    }

    @Override
    public void onStart(VSUploadEntity entity) {
    }

    @Override
    public void onCanceled(VSUploadEntity entity) {
    }

    /**
     * A failure is reported to the caller exactly like an error.
     */
    @Override
    public void onFailed(VSUploadEntity entity, CodeException e) {
      onError(entity, e);
    }

    /**
     * Passes the upload error's own code straight to the caller, so values other than the
     * ErrorCode constants can arrive.
     */
    @Override
    public void onError(VSUploadEntity entity, CodeException e) {
      PublishCallback publishCallback = getCallback();
      if (publishCallback != null) {
        publishCallback.onError(e.code);
      }
      removeTask(entity);
      release();
    }

    /**
     * Calls cancelEntity with the entity's id; a null entity is ignored.
     */
    private void removeTask(VSUploadEntity entity) {
      if (entity != null) {
        UploadManager.getInstance().cancelEntity(entity.getId());
      }
    }

    private PublishCallback getCallback() {
      return callbackRef == null ? null : callbackRef.get();
    }

    /**
     * After this, getCallback returns null for any later event because the soft reference is
     * cleared.
     */
    private void release() {
      publisher = null;
      callbackRef.clear();
    }

    /**
     * Errors while marking the draft are only logged, so they cannot stop the add from being
     * reported.
     */
    private void deleteDraft(Context context, VSUploadEntity entity) {
      try {
        if (context != null && entity != null && !TextUtils.isEmpty(entity.getId())) {
          DraftManager.markDeleted(context, entity.getId());
        }
      } catch (Exception e) {
        Logger2.log("deleteDraft", e);
      }
    }
  }

  /**
   * Builds the tracking fields shared by the start and result events; a null entity gives an empty
   * map. Video entities are tagged media type 11 with the size of their video file, others 10 with
   * no size. Getter values are stored as they are, so absent ones become null map values.
   */
  private Map<String, String> createSendParams(VSUploadEntity entity) {
    Logger2.log("createSendParams for Publish");
    Map<String, String> params = new HashMap<>();
    if (entity == null) {
      return params;
    }
    Logger2.log("createSendParams for Publish add Params");
    params.put("shootId", entity.getId());
    if (entity instanceof VSUploadVideoEntity) {
      params.put("mediaType", "11");
      params.put("fileSize", String.valueOf(MediaUtils.getFileSize(((VSUploadVideoEntity) entity).getVideoPath())));
    } else {
      params.put("mediaType", "10");
    }
    params.put("type", String.valueOf(entity.getSource()));
    params.put("source", entity.getSourceName());
    params.put("pvsCode", entity.getVsCode());
    params.put("pvsName", entity.getVsName());
    params.put("ppkgName", entity.getPkgName());
    params.put("followVideo", entity.getFollowVideo());
    params.put("templateId", entity.getTemplateId());
    params.put("filter", entity.getFilter());
    params.put("effects", entity.getEffects());
    params.put("musicId", entity.getMusicId());
    params.put("topicIds", entity.getTopicIds());
    params.put("bfId", entity.getBfId());
    params.put("publicStatus", "" + entity.getPublicStatus());
    return params;
  }

  /**
   * Adds postResult 1 or 0 to the send fields, and the vid only on success. The map is empty only
   * for a null entity, since any other entity puts at least shootId, so entity is non-null past
   * the check.
   */
  private Map<String, String> createResultParams(VSUploadEntity entity, boolean success) {
    Logger2.log("createResultParams for Publish");
    Map<String, String> params = createSendParams(entity);
    if (ListUtils.isEmpty(params)) {
      Logger2.log("createResultParams for Publish params empty");
      return params;
    }
    Logger2.log("createResultParams for Publish addParams");
    params.put("postResult", success ? "1" : "0");
    if (success) {
      params.put("vid", entity.getVid());
    }
    return params;
  }
}
