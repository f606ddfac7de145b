/*
 * Lazily builds two shared Gson instances, one set up for server replies and one with default
 * settings. Each is created at most once, by double-checked locking on the class.
 */
package tv.yixia.component.third.net.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 网络层共用的Gson实例
 */
public class GsonWrapper {

    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built Gson. The second
     * null check inside the lock keeps two racing threads from both building one.
     */
    private static volatile Gson sGson;
    private static volatile Gson sDefaultGson;

    /**
     * 解析服务端数据用: 不转义html字符(接口里常有url和富文本), 容忍浮点数的特殊值
     */
    public static Gson buildGson() {
        if (sGson == null) {
            synchronized (GsonWrapper.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder()
                            .disableHtmlEscaping()
                            .serializeSpecialFloatingPointValues()
                            .create();
                }
            }
        }
        return sGson;
    }

    /**
     * Gson的默认配置
     */
    public static Gson buildDefault() {
        if (sDefaultGson == null) {
            synchronized (GsonWrapper.class) {
                if (sDefaultGson == null) {
                    sDefaultGson = new Gson();
                }
            }
        }
        return sDefaultGson;
    }
}
