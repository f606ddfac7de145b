/*
 * Provides stateless helpers for the request layer. They check for null, convert between URL query
 * strings and maps or Bundles, and append encoded parameters to a URL. They also classify
 * exceptions as permission, SSL or cancel failures by searching at most the first five links of a
 * cause chain.
 */
package tv.yixia.component.third.net.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import annotation.NonNull;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

public class HttpUtils {
    /**
     * Returns the same reference, so the check can be used inline in an expression.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }


    /**
     * 获取url中的参数
     *
     * @param url url
     * @return 参数的map
     */
    @NonNull
    public static Map<String, String> createQueryParamsFormUrl(String url) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return paramsMap;
        }

        try {
            Uri uri = Uri.parse(url);
            String query = uri.getEncodedQuery();
            if (!TextUtils.isEmpty(query)) {
                String[] queryKVSs = query.split("&");
                for (String kv : queryKVSs) {
                    String[] kvSplit = kv.split("=");
                    paramsMap.put(Uri.decode(kvSplit[0]), kvSplit.length >= 2 ? Uri.decode(kvSplit[1]) : "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paramsMap;
    }

    /**
     * 获取url中的参数
     * @param url url
     * @return 参数的BUNDLE
     */
    @NonNull
    public static Bundle createQueryParamsFormUrlWithBundle(String url) {
        // Always returns a Bundle, which is empty when the URL has no query.
        Map<String, String> params = createQueryParamsFormUrl(url);
        Bundle bundle = new Bundle();
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                bundle.putString(param.getKey(), param.getValue());
            }
        }
        return bundle;
    }

    // 根据参数，生成url
    public static String createUrlFromParams(String url, Map<String, String> params) {
        // Returns the URL unchanged when there is nothing to append or no URL to append to.
        if (params == null || params.isEmpty() || TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);

            // url中已有&或?时补&，否则补?
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                sb.append("&");
            } else {
                sb.append("?");
            }

            for (Map.Entry<String, String> param : params.entrySet()) {
                String value = param.getValue();
                // Only values are encoded, as form encoding that turns a space into '+'; keys are
                // appended as they are.
                value = URLEncoder.encode(value.toString(), "UTF-8");
                sb.append(param.getKey())
                        .append("=")
                        .append(value)
                        .append("&");
            }
            // Removes the '&' left after the last pair.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 判断是否为网络权限异常，
     * 即SocketException的信息含AliPermission或Permission denied
     *
     * @param ex 错误
     * @return 是否有权限异常
     */
    public static boolean isPermissionException(Exception ex) {
        if (ex == null) {
            return false;
        }
        // 最多5层cause，匹配到的话就是是这两种
        int findCount = 0;
        // Checks the exception and at most four causes below it, which stops the walk on a long or
        // cyclic cause chain.
        Throwable metCause = ex;
        boolean isPermissionException = false;
        while (metCause != null && findCount < 5) {
            findCount += 1;
            if (metCause instanceof SocketException) {
                String message = metCause.getMessage();
                // Only a SocketException whose message contains one of these two texts counts;
                // other exception types are passed over.
                if (message != null && (message.contains("AliPermission") || message.contains("Permission denied"))) {
                    isPermissionException = true;
                    break;
                }
            }
            metCause = metCause.getCause();
        }
        return isPermissionException;
    }

    /**
     * 判断SSL异常
     *
     * @param ex 错误
     * @return 是否为证书异常
     */
    public static boolean isSSLException(Exception ex) {
        if (ex == null) {
            return false;
        }
        // 最多5层cause，匹配到的话就是是这两种
        int findCount = 0;
        Throwable metCause = ex;
        boolean isSSLException = false;
        while (metCause != null && findCount < 5) {
            findCount += 1;
            // An SSLException or CertificateException anywhere in the first five links counts,
            // whatever its message.
            if (metCause instanceof SSLException || metCause instanceof CertificateException) {
                isSSLException = true;
                break;
            }
            metCause = metCause.getCause();
        }
        return isSSLException;
    }

    /**
     * 判断是否被主动取消
     *
     * @param ex 错误
     * @return 是否为主动取消
     */
    public static boolean isUserCancelException(Exception ex) {
        if (ex == null) {
            return false;
        }
        // 最多5层cause
        int findCount = 0;
        Throwable metCause = ex;
        boolean isUserCancelException = false;
        while (metCause != null && findCount < 5) {
            findCount += 1;
            // Matches an IOException whose message contains "Canceled"; the check is
            // case-sensitive, so "canceled" in lower case does not match.
            if (metCause instanceof IOException) {
                String message = metCause.getMessage();
                if (message != null && message.contains("Canceled")) {
                    isUserCancelException = true;
                    break;
                }
            }
            metCause = metCause.getCause();
        }
        return isUserCancelException;
    }

}
