/*
 * Provides a chainable base for one HTTP request: setters fill the URL, parameter and header maps,
 * timeouts, tag, content type and thread choice, and each returns the request as R. Subclasses
 * supply the sync transport (executeSyncImpl), the async transport (executeAsyncImpl) and
 * getMethod. execute and enqueue first require an http or https URL, then hand off to those
 * implementations. On the async path, enqueue stores the callback, which also serves as the
 * converter, before executeAsyncImpl runs. Results come back through the two dispatch methods,
 * which use callBackInUiThread to choose between the main thread and the calling thread.
 */
package tv.yixia.component.third.net.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import annotation.NonNull;
import annotation.Nullable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.component.third.net.callback.AbsCallback;
import tv.yixia.component.third.net.convert.Converter;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.model.RawResponse;
import tv.yixia.component.third.net.utils.HttpUtils;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * R is the concrete subclass type; every setter casts this to R unchecked, so a subclass must name
 * itself as R for chaining to keep its own type.
 */
public abstract class Request<T, R extends Request> implements HttpConstants {
    public String mUrl;
    /**
     * Values may be String, boxed numbers, Boolean, JSONArray, JSONObject or null; putting an
     * existing key again overwrites the earlier value.
     */
    public final Map<String, Object> mParams;
    /**
     * Header values are never null here: both addHeader overloads store null as "".
     */
    public final Map<String, String> mHeader;
    //请求标签
    public String       mTag;
    //请求类型
    public int          mRequestType;
    //请求类型，0，默认， 1，异步在UI线程， -1 异步不在UI线程
    public int          mCallBackInMainThread = 0;

    //接口请求类型
    public String method;

    /**
     * These start at zero and are only written by the timeout setters; this class does not read
     * them.
     */
    public long connectTimeout;
    public long readTimeOut;
    public long writeTimeOut;

    public AbsCallback<T> absCallback;
    /**
     * enqueue assigns the callback here too, which compiles only because AbsCallback<T> is a
     * Converter<T>.
     */
    public Converter<T> converter;

    public String mSubmitType = "application/json; charset=utf-8";
    /**
     * Becomes true only after submitType was called, so a kept default type can be told apart from
     * one set explicitly.
     */
    public boolean mUserAlreadyForceSubmitType = false;


    public int retryCount;

    /**
     * Written by requestUniqueId.
     */
    public String requestImpressionId;

    public Request(String url) {
        this.mUrl = url;
        mParams = new HashMap<>();
        mHeader = new HashMap<>();
    }

    /**
     * Entries with a null or empty key are skipped, and null values become "". Example: {"a":
     * null, "": "x"} adds only a="". A key that is already present is overwritten.
     */
    public R addHeader(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return (R) this;
        }

        Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String k = entry.getKey();
            String v = entry.getValue();

            if (TextUtils.isEmpty(k)) {
                continue;
            }

            mHeader.put(k, v == null ? "" : v);

        }
        return (R) this;
    }

    public R addHeader(@NonNull String key, @Nullable String value) {
        if (!TextUtils.isEmpty(key)) {
            mHeader.put(key, value == null ? "" : value);
        }
        return (R) this;
    }

    /**
     * An empty key is ignored, but a null value is kept as null, unlike headers;
     * convertVolleyRequestParams later turns it into "null".
     */
    public R addParams(@NonNull String key, @Nullable String value) {
        if (!TextUtils.isEmpty(key)) {
            mParams.put(key, value);
        }
        return (R) this;
    }

    /**
     * The primitive overloads box their value into the Object map.
     */
    public R addParams(@NonNull String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            mParams.put(key, value);
        }
        return (R) this;
    }

    public R addParams(@NonNull String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            mParams.put(key, value);
        }
        return (R) this;
    }

    public R addParams(@NonNull String key, float value) {
        if (!TextUtils.isEmpty(key)) {
            mParams.put(key, value);
        }
        return (R) this;
    }

    public R addParams(@NonNull String key, double value) {
        if (!TextUtils.isEmpty(key)) {
            mParams.put(key, value);
        }
        return (R) this;
    }

    public R addParams(@NonNull String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            mParams.put(key, value);
        }
        return (R) this;
    }

    /**
     * 支持put json array
     */
    public R addParams(@NonNull String key, JSONArray value) {
        if (!TextUtils.isEmpty(key)) {
            mParams.put(key, value);
        }
        return (R) this;
    }

    public R addParams(@NonNull String key, JSONObject value) {
        if (!TextUtils.isEmpty(key)) {
            mParams.put(key, value);
        }
        return (R) this;
    }

    /**
     * Unlike the single-key overloads, keys here are not checked, so an empty or null key from the
     * map is stored as is.
     */
    public R addParams(@NonNull Map<String, String> params) {
        if (null != params && params.size() > 0) {
            mParams.putAll(params);
        }
        return (R) this;
    }

    public R addObjectParams(@NonNull Map<String, Object> params) {
        if (null != params && params.size() > 0) {
            mParams.putAll(params);
        }
        return (R) this;
    }

    /**
     * Builds a new map each call and stringifies each value by string concatenation. Example: 5
     * becomes "5", true becomes "true", null becomes "null", and a JSONObject becomes its JSON
     * text.
     */
    public Map<String, String> convertVolleyRequestParams() {
        Map<String, String> volleyParams = new HashMap<>();
        if (mParams != null && !mParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                volleyParams.put(entry.getKey(), entry.getValue() + "");
            }
        }
        return volleyParams;
    }

    public R removeParam(String key) {
        mParams.remove(key);
        return (R) this;
    }

    /**
     * 移除所有参数，慎用
     */
    public R removeAllParams() {
        mParams.clear();
        return (R) this;
    }

    /**
     * The type matters to callBackInUiThread, where types 2, 3, 4, 7 and 201 default to
     * off-main-thread callbacks.
     */
    public R requestType(int $requestType) {
        mRequestType = $requestType;
        return (R) this;
    }

    public R submitType(String $submitType) {
        mSubmitType = $submitType;
        mUserAlreadyForceSubmitType = true;
        return (R) this;
    }

    /**
     * Created on the first UI dispatch and reused for later ones; it is bound to the main looper,
     * so posted runnables run on the UI thread.
     */
    private Handler getUiHandler() {
        if (mInnerUIDispatchHandler == null) {
            mInnerUIDispatchHandler = new InnerUIDispatchHandler(this);
        }
        return mInnerUIDispatchHandler;
    }


    public InnerUIDispatchHandler mInnerUIDispatchHandler;

    /**
     * Runs on the main looper and holds the request only through a weak reference.
     */
    public static class InnerUIDispatchHandler extends Handler {

        public WeakReference<Request> ref;

        public InnerUIDispatchHandler(Request request) {
            super(Looper.getMainLooper());
            ref = new WeakReference<>(request);
        }
    }

    public R requestUniqueId(String requestUniqueId) {
        this.requestImpressionId = requestUniqueId;
        return (R) this;
    }

    public R tag(String tag) {
        mTag = tag;
        return (R) this;
    }

    public R connTimeOut(long connTimeOut) {
        connectTimeout = connTimeOut;
        return (R) this;
    }

    public R readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    public R writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return (R) this;
    }


    /**
     * An explicit choice wins: 1 gives true and -1 gives false. With the default 0, the request
     * type decides. Example: type 3 gives false, while type 3 with callBackInMainThread(true)
     * gives true.
     */
    public boolean callBackInUiThread() {
        if (mCallBackInMainThread == 1) {
            return true;
        }

        if (mCallBackInMainThread == -1) {
            return false;
        }

        if (mRequestType == 3 ||
                mRequestType == 2 ||
                mRequestType == 4 ||
                mRequestType == 7 ||
                mRequestType == 201
        ) {
            return false;
        }

        return true;
    }


    /**
     * Replaces the default 0, so the request type no longer affects the thread choice.
     */
    public R callBackInMainThread(boolean isCallBackInMain) {
        mCallBackInMainThread = isCallBackInMain ? 1 : -1;
        return (R) this;
    }


    public abstract void executeAsyncImpl();

    /**
     * 提供同步请求的方式
     */
    public abstract RawResponse executeSyncImpl()
            throws IOException;

    /**
     * Only http or https URLs proceed. In debug builds a bad URL throws IllegalArgumentException;
     * otherwise the method returns null without any network call.
     */
    public RawResponse execute() throws IOException {
        if (!URLUtil.isHttpsUrl(mUrl) && !URLUtil.isHttpUrl(mUrl)) {
            if (DebugLog.isDebug()) {
                throw new IllegalArgumentException("NetGo:params invalid");
            } else
                return null;
        }

        return executeSyncImpl();
    }

    /**
     * 同步请求，并用传入的converter转换返回结果
     */
    public T execute(Converter<T> convert) throws IOException {
        // Fails with NullPointerException before any network work if no converter is given.
        HttpUtils.checkNotNull(convert, "converter can't be null");
        this.converter = convert;
        // This can be null for an invalid URL in a non-debug build, and the converter then
        // receives null.
        RawResponse rawResponse = execute();
        try {
            // Any conversion failure, such as a parse error, is rethrown as IOException, so
            // callers handle a single exception type.
            return convert.convert(rawResponse);
        } catch (Exception e) {
            // 转换异常，可能是解析错误，可能是数据异常
            throw new IOException(e);
        }
    }


    /**
     * 异步请求，url无效时回调失败
     */
    public void enqueue(@Nullable AbsCallback<T> callback) {
        // The callback is stored before URL validation, so getCallback returns it even when the
        // request is rejected.
        absCallback = callback;
        converter = absCallback;
        if (!URLUtil.isHttpsUrl(mUrl) && !URLUtil.isHttpUrl(mUrl)) {
            if (DebugLog.isDebug()) {
                throw new IllegalArgumentException("NetGo:params invalid");
            } else if (callback != null) {
                // On a bad URL the failure, code -1004, is delivered directly on the caller's
                // thread, not through the dispatch methods. A null callback makes the rejection
                // silent.
                callback.onFailure(new NetException.Builder(-1004).setMessage("NetGo:params invalid").build());
            }
            return;
        }
        executeAsyncImpl();
    }

    /**
     * Either posts the failure to the main looper or calls it at once on the current thread, as
     * callBackInUiThread decides.
     */
    public void dispatchOkHttpOnFailure(@NonNull final AbsCallback<T> absCallback, @NonNull final NetException netException) {
        if (callBackInUiThread()) {
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    absCallback.onFailure(netException);
                }
            });
        } else {
            absCallback.onFailure(netException);
        }
    }


    /**
     * Uses the same thread rule as the failure path, so success and failure for one request arrive
     * on the same kind of thread.
     */
    public void dispatchOkHttpOnSuccess(@NonNull final AbsCallback<T> absCallback, @NonNull final NetResponse<T> netResponse) {
        if (callBackInUiThread()) {
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    absCallback.onSuccess(netResponse);
                }
            });
        } else {
            absCallback.onSuccess(netResponse);
        }
    }


    /**
     * Returns null until enqueue has set a callback.
     */
    public AbsCallback<T> getCallback() {
        return absCallback != null ? absCallback : null;
    }

    public Converter<T> getConverter() {
        return converter != null ? converter : null;
    }

    public abstract String getMethod();


}
