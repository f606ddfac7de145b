/*
 * Reports whether a publish task was added: onSuccess, or onError with CODE_RETRY when no account
 * is set, or with the upload error's own code.
 */
package publish;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @see PublisherImpl
 */
public interface PublishCallback {

  @Retention(RetentionPolicy.SOURCE)
  @interface ErrorCode {
    int CODE_RETRY = 100;
    int CODE_WAIT = 101;
    int CODE_CANCEL = 102;
    int CODE_FAIL = 103;
  }

  // 任务加入成功
  void onSuccess();

  // 任务加入失败
  void onError(@ErrorCode int code);
}
