/*
 * Upload callbacks for percentage progress and success, with a source-retained annotation that
 * holds status codes for start, progress, pause and cancel.
 */
package app.upload3;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description :上传监听状态
 */
public interface UploadListener {

    /**
     * 进度百分比
     */
    void onProgress(int progress);

    void onSuccess();

    @Retention(RetentionPolicy.SOURCE)
    @interface StatusCode {
        int STATUS_START = 100;
        int STATUS_PROGRESS = 101;
        int STATUS_PAUSE = 102;
        int STATUS_CANCEL = 103;
    }
}
