/*
 * OkHttp interceptor that merges the app's public parameters into requests bound for its own API
 * hosts. GET requests get them as query parameters. Form bodies are rebuilt with the extra fields,
 * and JSON object bodies are re-serialized with the extra keys. Any other request passes through
 * unchanged.
 */
package tv.yixia.component.third.net.bb;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.api.ApiUrls;
import tv.yixia.component.third.net.okhttp.OkHttpEncryptRequestInterceptor;

/**
 * 给波波接口(数据、配置、红包域名, 游戏中心)的请求补上公共参数(设备、版本、用户、渠道...):
 * JSON请求体和表单里补上缺少的键, 请求方自己给的同名参数不覆盖; GET请求补在url上。
 * 统计上报(log域名)自带 common, 不经过这里
 */
public class BbPublicParamsInterceptor implements Interceptor {

    /**
     * True for an exact match on the data, config or red-packet host, or for any URL starting with
     * the ApiUrls base URL.
     */
    private static boolean isBbApiHost(HttpUrl url) {
        String host = url.host();
        return TextUtils.equals(host, DNSManger.API_DOMAIN())
                || TextUtils.equals(host, DNSManger.CONFIG_DOMAIN())
                || TextUtils.equals(host, DNSManger.REDPACKET_DOMAIN())
                || url.toString().startsWith(ApiUrls.getBaseUrl());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Requests to other hosts go on untouched.
        if (!isBbApiHost(request.url())) {
            return chain.proceed(request);
        }
        // Fetched on every request, so changed values show up on the next call without rebuilding
        // the client.
        Map<String, String> publicParams = BbNetPublicParams.getPublicRequestParamsForPostStringType();
        RequestBody body = request.body();
        // Only keys missing from the query are appended; for "?uid=7", a public "uid" is skipped
        // and the caller's value is kept.
        if ("GET".equals(request.method())) {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> entry : publicParams.entrySet()) {
                if (request.url().queryParameter(entry.getKey()) == null) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }
        // The form is rebuilt because FormBody cannot be changed in place.
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            FormBody.Builder newForm = new FormBody.Builder();
            java.util.Set<String> names = new java.util.HashSet<>();
            for (int i = 0; i < form.size(); i++) {
                // Original fields are copied in encoded form so their encoding is kept exactly as
                // sent.
                newForm.addEncoded(form.encodedName(i), form.encodedValue(i));
                // Decoded names are collected so they can be compared with the plain public keys.
                names.add(form.name(i));
            }
            for (Map.Entry<String, String> entry : publicParams.entrySet()) {
                if (!names.contains(entry.getKey())) {
                    newForm.add(entry.getKey(), entry.getValue());
                }
            }
            // The original method is kept and only the body is replaced.
            return chain.proceed(request.newBuilder().method(request.method(), newForm.build()).build());
        }
        // Only bodies whose media subtype is "json" are rewritten. Multipart, plain text and
        // bodiless non-GET requests fall through unchanged.
        MediaType contentType = body == null ? null : body.contentType();
        if (contentType != null && "json".equals(contentType.subtype())) {
            String content = OkHttpEncryptRequestInterceptor.bodyToString(body);
            JSONObject json;
            try {
                // An empty JSON body becomes an object holding only the public parameters.
                json = TextUtils.isEmpty(content) ? new JSONObject() : new JSONObject(content);
                for (Map.Entry<String, String> entry : publicParams.entrySet()) {
                    if (!json.has(entry.getKey())) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                // 请求体不是JSON对象(如数组), 原样发送
                return chain.proceed(request);
            }
            // The original content type, including any charset parameter, is reused for the new
            // body.
            RequestBody newBody = RequestBody.create(contentType, json.toString());
            return chain.proceed(request.newBuilder().method(request.method(), newBody).build());
        }
        return chain.proceed(request);
    }
}
