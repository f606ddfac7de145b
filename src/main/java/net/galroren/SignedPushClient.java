/*
 * Sends push-service requests as signed JSON over OkHttp and hands the decrypted reply to a
 * callback. post wraps the parameters under a "common" key, signs that exact JSON text with
 * computeSign and sends the signature in a "sign" header; the response body is decrypted with the
 * same key used for signing. The client is built on first post and reused, and failures at each
 * stage reach onError as a short message instead of being thrown.
 */
package net.galroren;

import com.lanveto.push.PushLog;

import crypto.AesCipher;
import crypto.Md5Digest;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import tv.yixia.component.third.net.bb.TestEvnIntercept;

public class SignedPushClient {

  /**
   * Serves both as the suffix appended before hashing in computeSign and as the AES key for
   * decrypting responses.
   */
  public static final String SIGN_KEY = "YOUR_SIGN_KEY_16";

  public OkHttpClient client;

  private void initClient() {
    if (client == null) {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
      builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
      builder.followRedirects(true);
      //添加拦截器
      builder.addInterceptor(new RetryInterceptor(100));
      // Added after RetryInterceptor, so it runs inside it and is repeated on every retry.
      builder.addInterceptor(new TestEvnIntercept());
      builder.retryOnConnectionFailure(true);//错误重连
      client = builder.build();
    }
  }

  /**
   * onSuccess may throw; in post such a throw is caught and logged, and because the result was
   * already delivered no onError follows.
   */
  public static interface ResponseCallback<T> {
    void onSuccess(T data) throws IOException;

    void onError(String msg);
  }

  public void post(String url, Map<String, String> paramValues, final ResponseCallback<String> callback) {
    initClient();

    // Missing or empty parameters are rejected before any request is built, so nothing is sent.
    if (paramValues == null || paramValues.isEmpty()) {
      if (callback != null) {
        callback.onError("param err!");
      }
    } else {
      try {
        // 设置请求参数
        JSONObject root = new JSONObject();
        root.put("common", new JSONObject(paramValues));
        // The signature comes from root.toString() and the body from the same call with root
        // unchanged in between, so the signed text matches the bytes sent.
        final String sign = sign(root);

        // 请求体
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
        Request request = new Request.Builder()
            .url(url)
            .header("sign", sign)
            .post(body)
            .build();
        //发起异步请求并回调
        client.newCall(request).enqueue(new Callback() {
          // Reached when the interceptor chain throws, including after RetryInterceptor gives up,
          // since it wraps every failure in IOException.
          @Override
          public void onFailure(Call httpCall, IOException e) {
            if (callback != null) {
              callback.onError(e != null ? e.toString() : "unknow err");
            }
          }

          @Override
          public void onResponse(Call httpCall, Response response) throws IOException {
            final ResponseBody responseBody = response.body();
            if (responseBody != null) {
              // Set just before onSuccess so an exception thrown by the callback itself is not
              // reported a second time as a parse error.
              boolean delivered = false;
              try {

                String resp = AesCipher.decrypt(responseBody.bytes(), SIGN_KEY);

                // A null decryption result is reported as an empty result rather than as a parse
                // failure.
                if (resp != null) {
                  if (callback != null) {
                    delivered = true;
                    callback.onSuccess(resp);
                  }
                } else {
                  if (callback != null) {
                    callback.onError("result empty");
                  }
                }
              } catch (Throwable throwable) {
                PushLog.e("GalroRen", "parse msg err:" + throwable);
                if (callback != null && !delivered) {
                  callback.onError("parse msg err");
                }
              }
            } else {
              if (callback != null) {
                callback.onError("body empty!");
              }
            }
          }
        });
      } catch (Throwable e) {
        // Errors while building the JSON, signature or request, such as a malformed URL, end here
        // and are reported as an init error.
        e.printStackTrace();
        PushLog.e("GalroRen", "init request err :" + e);
        if (callback != null) {
          callback.onError("init request err");
        }
      }
    }
  }

  public static String sign(JSONObject body) {
    return computeSign(body.toString(), SIGN_KEY);
  }

  public static String computeSign(String content, String signKey) {
    String md5 = Md5Digest.digest(content + signKey);
    // Keeps 20 characters of the digest string, indexes 2 through 21, lowercased with a fixed
    // locale so the result does not vary with device language; a digest shorter than 22 characters
    // would throw, which post reports as an init error.
    return md5.substring(2, 22).toLowerCase(Locale.ENGLISH);
  }
}
