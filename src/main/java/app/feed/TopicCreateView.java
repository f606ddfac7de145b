/*
 * Contract a topic-creation screen fulfils: it supplies the typed title, description and uploaded
 * cover URL, and it receives loading, upload progress, cover upload results and topic save
 * results.
 */
package app.feed;

import app.base.BaseView;

import com.yixia.plugin.tools.api.topic.TopicAddResult;

public interface TopicCreateView extends BaseView, app.presenter.IdProvider {

    /**
     * @return 话题标题
     */
    String getTopicTitle();

    /**
     * @return 话题封皮
     */
    String getCoverUrl();

    /**
     * 图片上传进度
     */
    void onUploadProgress(double percent);

    /**
     * 图片上传异常后提示
     */
    void onCoverUploadError(Throwable throwable);

    /**
     * 保存话题异常后提示
     */
    void onTopicSaveError(Throwable throwable);

    /**
     * 图片上传成功后提示
     */
    void onCoverUploadSuccess(String url);

    /**
     * 保存话题成功后提示
     */
    void onTopicAddSuccess(TopicAddResult result);

    /**
     * @return 话题描述
     */
    String getTopicDes();

    /**
     * 显示加载中
     */
    void showLoading();


}
