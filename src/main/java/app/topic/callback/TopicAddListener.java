/*
 * Callbacks for adding a topic: the add result, per-type upload progress, upload configuration,
 * the success URL or failure, the received topic id, and topic-level failures or errors.
 */
package app.topic.callback;

import com.yixia.plugin.tools.api.topic.TopicAddResult;
import com.yixia.plugin.tools.api.topic.UploadConfigResult;

public interface TopicAddListener {

    void onTopicAddSuccess(TopicAddResult result);

    void onUploadProgress(String type, double progress);

    void onUploadConfig(String type, UploadConfigResult result);

    void onUploadSuccess(String type, String url);

    void onUploadFailed(String type, Throwable t);

    void onTopicIdReceived(String topicId);

    void onTopicFailed(Throwable t);

    void onTopicError(Throwable throwable);

}
