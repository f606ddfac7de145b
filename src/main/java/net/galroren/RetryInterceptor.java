/*
 * Application-level OkHttp interceptor that repeats a request until it gets a successful or
 * redirect response, pausing longer after each failure. Attempts are counted in tryCount against
 * maxRetries; failed responses and thrown exceptions take separate branches but share the delay of
 * 1500 ms times the count. Any throwable that escapes, including a rethrown cancellation, leaves
 * wrapped in an IOException.
 */
package net.galroren;

import com.lanveto.push.PushLog;

import java.io.IOException;

import galroren.client.PushStateStore;

import video.yixia.tv.lab.net.NetWorkTypeUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

/**
 * 消息推送请求重试拦截器：
 * 重试条件：
 * 请求异常或者 http code 异常时，等待 1500ms 乘以当前次数后再次请求。
 * 结束条件：
 * 1.达到最大重试次数
 * 2.http code 正常（2xx 或重定向），不会再继续重试。重试次数还有剩余，也不会再继续重试直接返回。
 * 3.请求被取消或者没有网络。
 */
public class RetryInterceptor implements Interceptor {

  public final int maxRetries;
  public final int RETRY_DELAY_MS = 1500;

  public RetryInterceptor(int maxRetry) {
    this.maxRetries = maxRetry;
  }

  /**
   * A null response, or any status outside 2xx that is not a redirect, counts as retryable.
   */
  private boolean shouldRetry(Response response) {
    if (response == null) {
      return true;
    }

    if (response.isSuccessful()) {
      return false;
    }

    if (response.isRedirect()) {
      return false;
    }

    return true;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Response response = null;
    int tryCount = 1;
    try {
      while (tryCount <= maxRetries) {
        try {
          // The previous failed response is closed before the next proceed call so its body and
          // connection are released.
          if (response != null) {
            response.close();
            response = null;
          }
          response = chain.proceed(request);

          if (shouldRetry(response)) {
            tryCount++;
            if (PushLog.isDebug()) {
              PushLog.d("GalroRen", "new retry:" + tryCount);
            }
            try {
              // The delay uses the already incremented count: with maxRetries 3, failed responses
              // wait 3000, 4500 and 6000 ms, and after the third one the loop ends and that
              // response is returned.
              Thread.sleep(RETRY_DELAY_MS * tryCount);
            } catch (InterruptedException e) {
              throw new RuntimeException(e);
            }
          } else {
            return response;
          }
        } catch (Exception e) {
          if (PushLog.isDebug()) {
            PushLog.e("GalroRen", "net request err:" + e);
          }
          // Cancellation is recognised only by the exception message "Canceled", compared ignoring
          // case.
          if ("Canceled".equalsIgnoreCase(e.getMessage())) {
            throw e;
          }
          // Exceptions on the last allowed attempt are rethrown; otherwise the sleep uses the
          // count before it is incremented, so the first exception waits 1500 ms.
          if (tryCount >= maxRetries) {
            throw e;
          }

          try {
            Thread.sleep(RETRY_DELAY_MS * tryCount);
          } catch (InterruptedException interrupt) {
            throw new RuntimeException(interrupt);
          }

          // Without a network, further attempts stop and the original exception is rethrown.
          if (!NetWorkTypeUtils.isNetworkAvailable(PushStateStore.getInstance().getAppContext())) {
            if (PushLog.isDebug()) {
              PushLog.e("GalroRen", "net request err:no net");
            }
            throw e;
          }

          tryCount++;
        }
      }
    } catch (Throwable throwable) {
      throw new IOException(throwable);
    }

    return response;
  }
}
