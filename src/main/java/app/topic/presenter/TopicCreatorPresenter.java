/*
 * Presenter for creating a topic with a cover image. submit asks TopicCreator for an upload config
 * and shows loading. onUploadConfig then stores the returned id as topicId and uploads to the
 * first data entry. Upload progress, success and failure are posted through UiHandler to the view.
 * start checks title and description lengths against limits from AppPreferences and saves the
 * topic with topicId, and the save result arrives through onTopicAddSuccess or onTopicFailed. init
 * must run first, because it sets the context, the model listener and the handler.
 */
package app.topic.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.AliUploadManager;
import com.yixia.plugin.tools.api.topic.TopicAddResult;
import com.yixia.plugin.tools.api.topic.UploadConfigResult;
import com.yixia.publish.R;

import java.lang.ref.WeakReference;

import app.activity.TopicCreator;
import app.prefs3.AppPreferences;
import app.topic.callback.TopicAddListener;

import video.yixia.tv.lab.logger.DebugLog;

public class TopicCreatorPresenter extends TopicPresenterBase implements TopicAddListener {

    public String tag = "TopicCreatorPresenter";
    public Context context;
    public TopicCreator topicModel;
    /**
     * Empty until onUploadConfig receives a usable config; start saves with whatever value it
     * holds at that moment.
     */
    public String topicId = "";

    @Override
    public void start() {
        // Any validation or save exception becomes a short toast showing its message and is not
        // passed to the view.
        try {
            validateInput();
            topicModel.saveUploadResult2(view.getTopicTitle(), view.getTopicDes(), topicId);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void validateInput() throws Exception {
        // With no view attached, validation passes without checking anything.
        if (null == view) {
            return;
        }
        // Defaults apply when the prefs have no value: a title of 1 to 10 characters and a
        // description of up to 40. With max 10, an 11-character title throws the over-length
        // message formatted with 10.
        int max = AppPreferences.getInstance().getInt("bb_topic_max_title_size", 10);
        int min = AppPreferences.getInstance().getInt("bb_topic_min_title_size", 1);
        if (view.getTopicTitle().length() > max) {
            throw new Exception(String.format(context.getResources().getString(R.string.bb_topic_title_over_error_tips), max));
        }
        if (view.getTopicTitle().length() < min) {
            throw new Exception(String.format(context.getResources().getString(R.string.bb_topic_title_min_error_tips), min));
        }
        // max is reused here for the description limit.
        max = AppPreferences.getInstance().getInt("bb_topic_max_des_size", 40);
        if (view.getTopicDes().length() > max) {
            throw new Exception(String.format(context.getResources().getString(R.string.bb_topic_des_over_error_tips), max));
        }
    }

    @Override
    public void onTopicFailed(Throwable e) {
        if (null != view) {
            view.onTopicSaveError(e);
        }
        DebugLog.e(tag, "save topic failed");
        if (null != e) {
            DebugLog.e(tag, e.getMessage());
        }
    }

    @Override
    public void onTopicError(Throwable e) {
        // Also called with null from onUploadConfig when the config carries no data, so the view
        // may receive a null error.
        if (null != view) {
            view.onCoverUploadError(e);
        }
        DebugLog.e(tag, "get upload config failed!");
    }

    public UiHandler handler;

    @Override
    public void init(Context context, Bundle data) {
        this.context = context;
        // A model set before init is kept. The listener is reset to this presenter on every init,
        // and a new UiHandler replaces any old one.
        if (null == topicModel) {
            topicModel = TopicCreator.create();
        }
        topicModel.setListener(this);
        // The no-argument Handler binds to the calling thread's Looper, so view updates run on
        // whichever thread called init.
        handler = new UiHandler(this);
    }

    @Override
    public void submit(String imagePath) {
        topicModel.requestUploadConfig(imagePath);
        // Message 0 shows loading right after the config request is sent; the config itself comes
        // back through onUploadConfig.
        Message msg = Message.obtain();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadConfig(String coverUrl, UploadConfigResult config) {
        // The config must carry a non-empty data list, and only its first entry is used for the
        // upload.
        if (null != config.getResult() && null != config.getResult().getData() && !config.getResult().getData().isEmpty()) {
            if (null != config && null != config.getResult()) {
                // The OSS endpoint is updated before requestUpload, so the upload uses the
                // endpoint from this config.
                AliUploadManager.updateEnpoint(config.getResult().getEndpoint());
            }
            topicId = String.valueOf(config.getResult().getId());
            topicModel.requestUpload(coverUrl, config.getResult().getData().get(0));
        } else {
            onTopicError(null);
        }
    }

    @Override
    public void onUploadFailed(String imagePath, Throwable ex) {
        // Upload callbacks are posted as messages, so the view is changed only in
        // handleUploadMessage on the handler's thread.
        Message msg = Message.obtain();
        msg.obj = ex;
        msg.what = -1;
        handler.sendMessage(msg);
        DebugLog.e(tag, "upload file failed!");
    }

    @Override
    public void onUploadSuccess(String imagePath, String oss) {
        Message msg = Message.obtain();
        msg.obj = oss;
        msg.what = 2;
        handler.sendMessage(msg);
        DebugLog.e(tag, "upload file success!");
    }

    @Override
    public void onUploadProgress(String imagePath, double rate) {
        Message msg = Message.obtain();
        msg.obj = rate;
        msg.what = 1;
        handler.sendMessage(msg);
        DebugLog.e(tag, "uploading file in progress =" + imagePath);
    }

    @Override
    public void onTopicIdReceived(String topicId) {
        DebugLog.e(tag, "upload file start " + topicId);
    }

    @Override
    public void onTopicAddSuccess(TopicAddResult topic) {
        if (null != view) {
            view.onTopicAddSuccess(topic);
        }
        DebugLog.e(tag, "save topic success");

    }

    // Message codes: -1 upload error, 0 loading, 1 progress, 2 upload success
    private void handleUploadMessage(Message msg) {
        // The casts match the senders: code 1 carries a Double rate unboxed to double, code 2 the
        // oss string, and code -1 a Throwable. Other codes are ignored.
        if (null == view || null == msg) {
            return;
        }
        switch (msg.what) {
            case 0:
                view.showLoading();
                break;
            case 1:
                view.onUploadProgress((double) msg.obj);
                break;
            case 2:
                view.onCoverUploadSuccess((String) msg.obj);
                break;
            case -1:
                view.onCoverUploadError((Throwable) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the presenter only weakly, so queued messages do not keep it alive; once it has been
     * collected, messages are dropped.
     */
    public static class UiHandler extends Handler {
        public WeakReference<TopicCreatorPresenter> presenterRef;

        public UiHandler(TopicCreatorPresenter pre) {
            super();
            presenterRef = new WeakReference<>(pre);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != presenterRef && null != presenterRef.get()) {
                TopicCreatorPresenter.dispatchMessage(presenterRef.get(), msg);
            }
        }
    }

    /**
     * Static bridge that lets the nested handler reach the private handleUploadMessage.
     */
    public static void dispatchMessage(TopicCreatorPresenter topicCreatorPresenter, Message msg) {
        topicCreatorPresenter.handleUploadMessage(msg);
    }
}
