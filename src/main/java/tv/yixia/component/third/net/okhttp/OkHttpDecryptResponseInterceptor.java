/*
 * OkHttp interceptor that replaces an encrypted binary response body with its decrypted text once
 * the response returns. It acts only when the body's content type string is exactly
 * application/octet-stream and the global CryptoSwitch is on; every other response passes through
 * unchanged.
 */
package tv.yixia.component.third.net.okhttp;

import android.text.TextUtils;

import com.lanveto.utils.AcosUtil;

import annotation.NonNull;

import java.io.IOException;

import crypto.CryptoSwitch;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import video.yixia.tv.lab.logger.DebugLog;

public class OkHttpDecryptResponseInterceptor implements Interceptor {

    private static final String TAG = "ResponseInterceptor";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (response.body() != null) {
            if (response.body().contentType() != null) {
                //ACOS加密的二进制流
                if (TextUtils.equals(response.body().contentType().toString(), "application/octet-stream")
                        && CryptoSwitch.getInstance().isEnabled()) {
                    // bytes() reads the whole body into memory and consumes it, so the response
                    // has to be rebuilt with a new body afterwards.
                    byte[] acosRespBytes = response.body().bytes();

                    if (acosRespBytes != null && acosRespBytes.length > 0) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "before AcosUtil.decrypt");
                        }
                        //进行解密
                        String decryptData = AcosUtil.decrypt(acosRespBytes);
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "content = " + decryptData);
                        }
                        // The new body keeps the original content type while holding the decrypted
                        // text.
                        ResponseBody decryptRespBody = ResponseBody.create(response.body().contentType(), decryptData);
                        response = response.newBuilder().body(decryptRespBody).build();
                    } else {
                        // An empty body is replaced with a fresh empty one because the original
                        // has already been consumed.
                        response = response.newBuilder().body(ResponseBody.create(response.body().contentType(), new byte[0])).build();
                    }
                }
            }
        }
        return response;
    }

}
