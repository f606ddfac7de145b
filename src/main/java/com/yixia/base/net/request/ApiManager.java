/*
 * Builds Retrofit lazily and rebuilds it when the host setting changes, so each create binds the
 * interface to the current host. An interceptor adds the session token to each request. The call
 * adapter wraps each method's Call in an ApiRequest, and the converter unwraps the envelope. A
 * code other than 200 becomes an ApiRuntimeException, which ApiRequest turns back into its
 * ApiException. cancelAll cancels the calls of the current OkHttp client.
 */
package com.yixia.base.net.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yixia.base.ContextBootstrap;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The second app's HTTP client. API interfaces are Retrofit interfaces whose methods return
 * ApiRequest&lt;T&gt;; the server wraps every answer as {"code":200,"msg":"","result":...}: another code is
 * an ApiException, and "result" is the value (as JSON text when T is String, else read into T).
 * The server address is the "api_host" setting (file "mp_net"); without it the release address.
 * Every call carries the signed-in user's session as "token", as the uploads hand it.
 */
public class ApiManager implements ApiService {

    public static final String PREFS = "mp_net";

    public static final String KEY_HOST = "api_host";

    public static final String DEFAULT_HOST = "https://api.videoapp.example/";

    public static final int CODE_OK = 200;

    private static final ApiManager INSTANCE = new ApiManager();

    private final Gson gson = new Gson();

    private Retrofit retrofit;

    private OkHttpClient client;

    private String host;

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public static ApiService getClient() {
        return INSTANCE;
    }

    /**
     * Read on every create, so a changed setting takes effect at the next create. The slash is
     * added because Retrofit's baseUrl must end with "/".
     */
    private String currentHost() {
        SharedPreferences prefs = ContextBootstrap.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(KEY_HOST, DEFAULT_HOST);
        return value.endsWith("/") ? value : value + "/";
    }

    @Override
    public synchronized <T> T create(Class<T> api) {
        String current = currentHost();
        // A rebuild replaces client, so a later cancelAll reaches only calls made on the new
        // client.
        if (retrofit == null || !current.equals(host)) {
            host = current;
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // The token is read for each request, so signing in or out affects
                        // interfaces made earlier too. A request is sent unchanged when the token
                        // is null or empty, or when the URL already has a "token" parameter.
                        // Otherwise "user/info?id=1" becomes "user/info?id=1&token=…".
                        String token = UserManager.getInstance().getToken();
                        okhttp3.HttpUrl url = chain.request().url();
                        return chain.proceed(token == null || token.isEmpty() || url.queryParameter("token") != null ? chain.request()
                                : chain.request().newBuilder().url(url.newBuilder().addQueryParameter("token", token).build()).build());
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    .addCallAdapterFactory(new RequestAdapterFactory())
                    .addConverterFactory(new ResultConverterFactory())
                    .build();
        }
        // Synchronized so that host, client and retrofit are always swapped together.
        return retrofit.create(api);
    }

    @Override
    public synchronized void cancelAll() {
        // client is null before the first create, when nothing has been sent.
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    /** ApiRequest&lt;T&gt; return types. */
    private static class RequestAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory does not handle the return type.
            if (getRawType(returnType) != ApiRequest.class) {
                return null;
            }
            // The T of ApiRequest<T> becomes the response type the converter is asked for, so
            // ApiRequest<POGlobal> converts to POGlobal.
            final Type resultType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, ApiRequest<Object>>() {
                @Override
                public Type responseType() {
                    return resultType;
                }

                @Override
                public ApiRequest<Object> adapt(Call<Object> call) {
                    return new ApiRequest<>(call);
                }
            };
        }
    }

    /** Reads the answer's envelope. */
    private class ResultConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    JsonObject root;
                    try {
                        // The body is read in full and closed in finally, even when parsing
                        // throws. A body that is not a JSON object throws a Gson runtime
                        // exception, which reaches ApiRequest's onFailure.
                        root = new JsonParser().parse(value.string()).getAsJsonObject();
                    } finally {
                        value.close();
                    }
                    // A missing "code" counts as success, so {"result":1} yields 1.
                    // {"code":500,"msg":null} becomes ApiException(500, "").
                    int code = root.has("code") ? root.get("code").getAsInt() : CODE_OK;
                    if (code != CODE_OK) {
                        String msg = root.has("msg") && !root.get("msg").isJsonNull() ? root.get("msg").getAsString() : "";
                        // Wrapped unchecked so that it is not an IOException. ApiRequest therefore
                        // neither retries it nor reports it as a network failure, and it unwraps
                        // the cause instead.
                        throw new ApiRuntimeException(new ApiException(code, msg));
                    }
                    JsonElement result = root.get("result");
                    // For String, a primitive "abc" gives abc, an object {"a":1} gives its JSON
                    // text, and a missing or null result gives "".
                    if (type == String.class) {
                        if (result == null || result.isJsonNull()) {
                            return "";
                        }
                        return result.isJsonPrimitive() ? result.getAsString() : result.toString();
                    }
                    // Gson reads result into the requested type, and a missing result gives null.
                    return gson.fromJson(result, type);
                }
            };
        }
    }

    /** Carries a server error out of the converter; ApiRequest hands the ApiException on. */
    static class ApiRuntimeException extends RuntimeException {
        ApiRuntimeException(ApiException cause) {
            super(cause);
        }
    }
}
