/*
 * Keeps one shared Gson behind a lazily created, class-locked singleton and wraps conversion so
 * that any failure, errors included, returns null instead of throwing.
 */
package app.layout.util;

import com.google.gson.Gson;

public class GsonHelper {
    public static GsonHelper instance;
    public Gson gson = new Gson();

    public static GsonHelper getInstance() {
        synchronized(GsonHelper.class) {
            if (instance == null) {
                instance = new GsonHelper();
            }
            return instance;
        }
    }

    public String toJson(Object obj) {
        try {
            return gson.toJson(obj);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * A null return means either a failed parse or input Gson maps to null.
     */
    public <T> T fromJson(String json, Class<T> clz) {
        try {
            return gson.fromJson(json, clz);
        } catch (Throwable e) {
            return null;
        }
    }
}
