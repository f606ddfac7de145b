/*
 * Wraps Gson conversion so that callers never see an exception. Empty input or a parse or
 * serialisation error gives null when reading, and "{}" when writing. A lazily created shared Gson
 * is also exposed.
 */
package tv.yixia.component.third.net.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtils {
    /**
     * Set on the first gson() call and reused afterwards.
     */
    public static Gson localGsonInstance;

    /**
     * Checks once without the lock and once with it, so concurrent first callers normally share
     * one instance.
     */
    public static Gson gson() {
        if (localGsonInstance == null) {
            synchronized (GsonUtils.class) {
                if (localGsonInstance == null) {
                    localGsonInstance = new Gson();
                }
            }
        }
        return localGsonInstance;
    }

    /**
     * Takes a Type, so generic targets such as a list type can be parsed. This overload gets its
     * Gson from GsonWrapper.buildDefault(), not from the shared instance.
     */
    public static <T> T fromJson(String json, Type typeOfT) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        final Gson gson = GsonWrapper.buildDefault();
        T baseModel = null;
        try {
            baseModel = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            // Every Throwable is printed and swallowed, so null means empty input or a failed
            // parse.
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    /**
     * The Class overload uses GsonWrapper.buildGson() instead of buildDefault().
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        final Gson gson = GsonWrapper.buildGson();
        T baseModel = null;
        try {
            baseModel = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    /**
     * A null source and a failed serialisation both give "{}", so callers always receive a JSON
     * object string.
     */
    public static String toJson(Object src) {

        if (src == null) {
            return "{}";
        }

        String json = "{}";
        final Gson gson = GsonWrapper.buildGson();
        try {
            json = gson.toJson(src);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

}
