/*
 * OkHttp interceptor that replaces a JSON request body with an encrypted binary one before the
 * request is sent. It passes the request through unchanged unless all of these hold, checked in
 * order: the module proxy wants this URL encrypted, the body type is exactly application/json;
 * charset=utf-8, the body text is non-empty, and the CryptoSwitch is on.
 */
package tv.yixia.component.third.net.okhttp;

import android.text.TextUtils;

import com.lanveto.utils.AcosUtil;

import annotation.NonNull;

import java.io.IOException;

import crypto.CryptoSwitch;

import okio.Buffer;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import video.yixia.tv.lab.io.IoUtil;

public class OkHttpEncryptRequestInterceptor implements Interceptor {

    /**
     * Writes the body into an in-memory buffer and reads it back as UTF-8. A null body, or any
     * failure while writing, yields the empty string, which intercept treats as nothing to
     * encrypt.
     */
    public static String bodyToString(RequestBody body) {
        final Buffer buffer = new Buffer();
        if (body != null) {
            try {
                body.writeTo(buffer);
                return buffer.readUtf8();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.closeQuietly(buffer);
            }
        } else {
            IoUtil.closeQuietly(buffer);
        }

        return "";
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String fullUrl = request.url().toString();

        if (!BbNetModuleProxy.getInstance().encryption(fullUrl)) {
            //不需要加密
            return chain.proceed(request);
        }

        RequestBody body = request.body();
        // The content type is checked before bodyToString, so non-JSON bodies are never
        // serialized.
        String bodyContentType = body == null ? "" : body.contentType() == null ? "" : body.contentType().toString();
        if (!TextUtils.equals(bodyContentType, "application/json; charset=utf-8")) {
            //不是JSON的请求
            return chain.proceed(request);
        }

        String oldContent = bodyToString(body);
        if (TextUtils.isEmpty(oldContent)) {
            //请求参数body为空,如get请求
            return chain.proceed(request);
        }

        if (!CryptoSwitch.getInstance().isEnabled()) {
            //加密没有开启
            return chain.proceed(request);
        }

        //进行加密
        byte[] bytes = AcosUtil.encryption(oldContent);

        //构建二进制RequestBody
        RequestBody newRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);

        // Passing the request's own method keeps the HTTP method, and newBuilder carries over the
        // URL, headers and tag.
        Request newRequest = request.newBuilder().method(request.method(), newRequestBody).build();

        return chain.proceed(newRequest);
    }
}
