package app.upload3;

import android.content.Context;
import android.util.Pair;

import com.yixia.upload.entities.VSLocationEntity;


import component.AppLikeProvider;

import java.util.List;

/**
 * 上传服务接口
 */

public interface UploadService extends AppLikeProvider {

    /**
     * @param filePath     上传本地文件路径
     * @param title        上传文件标题
     * @param quality      上传文件质量
     * @param topicIdAndName 话题列表
     * @param listener     上传监听
     */
    void uploadFile(String filePath, String title, int quality, List<String> topicIdAndName, UploadListener listener);

    /**
     * @param filePath     上传本地文件路径
     * @param title        上传文件标题
     * @param description  上传文件描述
     * @param quality      上传文件质量
     * @param topicIdAndName 话题列表
     * @param listener     上传监听
     */
    void uploadFileWithTags(String filePath, String title, String description,
                            int quality, List<Pair<String,String>> topicIdAndName, UploadListener listener);



    /**
     * @param filePath     上传本地文件路径
     * @param title        上传文件标题
     * @param description  上传文件描述
     * @param quality      上传文件质量
     * @param topicIdAndName 话题列表
     * @param location     上传文件地理位置
     * @param listener     上传监听
     */
    void uploadFileWithLocation(String filePath, String title, String description,
                                int quality, List<String> topicIdAndName, VSLocationEntity location, UploadListener listener);



    /**
     * @param filePath     上传本地文件路径
     * @param title        上传文件标题
     * @param description  上传文件描述
     * @param publicSpecifiedAgency  公署地区 名称
     * @param quality      上传文件质量
     * @param topicIdAndName 话题列表
     * @param location     上传文件地理位置
     * @param listener     上传监听
     */
    void uploadFileWithTagsAndLocation(String filePath, String title, String description, String publicSpecifiedAgency,
                                       int quality, List<Pair<String,String>> topicIdAndName, VSLocationEntity location, UploadListener listener);


    /**
     * @param id 任务 ID
     */
    void cancelUpload(String id);

    /**
     * The parameter type is UploadConstants, so an UploadListener cannot be passed here.
     */
    void addListener(UploadConstants listener);

    /**
     * Callbacks added here are taken off again with removeCallback.
     */
    void addCallback(app.upload5.UploadListener listener);

    /**
     * Takes the same task id that cancelUpload and remove use.
     */
    void pauseUpload(String id);

    void removeCallback(app.upload5.UploadListener listener);

    /**
     * Acts on every task, unlike cancelUpload, which acts on one id.
     */
    void cancelAll();

    void clear();

    void destroy();

    void resume();

    /**
     * Acts on every task; pauseUpload pauses one id.
     */
    void pauseAll();

    /**
     * Takes a Context; release and destroy are separate calls, and no order between them is set
     * here.
     */
    void initialize(Context context);

    void release();

    void remove(String id);

}
