/*
 * An exception type that carries an integer error code along with its message. Each constructor
 * adds the library version suffix to the message. Those that take or derive a code also add that
 * code, so logs show it even when callers only print the message.
 */
package com.danikula.videocachev2;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProxyCacheException extends Exception {
    //缓存错误
    public static final int ERROR_CODE_CACHE_READ = 100;
    public static final int ERROR_CODE_CACHE_WRITE = 101;
    public static final int ERROR_CODE_CACHE = 102;
    public static final int ERROR_CODE_CACHE_IGNORE = 103;


    public static final int ERROR_CODE_SELF_CACHE_ENOUGH = 300;//自定义错误码, 预缓存

    public static final int ERROR_CODE_SELF_FORCE_STOP_CACHE = 301;//自定义错误码, 主动缓存

    /**
     * 自定义错误码,播放散握手之前创建失败
     */
    public static final int ERROR_CODE_SERVER_OPEN_CONNECT = 200;

    /**
     * 自定义错误码,播放散,read失败
     */
    public static final int ERROR_CODE_SERVER_READ = 201;

    /**
     * 默认错误
     */
    public static final int ERROR_CODE_DEFAULT = 1;

    public static final int ERROR_CODE_SERVER_MY_CODE_ERR = 202;

    private static final String LIBRARY_VERSION = ". Version: 3.5.3";

    /**
     * The code given at construction, read through getErrorDef; the message-and-cause constructor
     * also reads it to pass codes through nested wrapping.
     */
    private int errorDef;

    public ProxyCacheException(String messahge) {
        this(ERROR_CODE_DEFAULT, messahge);
    }

    public ProxyCacheException(int errDef, String messahge) {
        // For example, code 101 with "write failed" gives the message "write failed" +
        // LIBRARY_VERSION + ". ErrorCode: 101".
        super(messahge + LIBRARY_VERSION + ". ErrorCode: " + errDef);
        this.errorDef = errDef;
    }

    public ProxyCacheException(String message, Throwable cause) {
        // A wrapped ProxyCacheException passes its code on: a cause carrying 201 yields a new
        // exception that also reports 201. Any other cause gets ERROR_CODE_DEFAULT.
        this(cause instanceof ProxyCacheException ? ((ProxyCacheException) cause).getErrorDef() : ERROR_CODE_DEFAULT, message, cause);
    }

    public ProxyCacheException(int errorDef, String message, Throwable cause) {
        // The cause's toString is added after a newline, so the message alone shows both the
        // failure and what triggered it.
        super(message + LIBRARY_VERSION + ". ErrorCode: " + errorDef + "\ncause = " + cause, cause);
        this.errorDef = errorDef;
    }


    public ProxyCacheException(Throwable cause) {
        super("No explanation error" + LIBRARY_VERSION, cause);
    }

    public int getErrorDef() {
        return errorDef;
    }

    /**
     * Lists the allowed codes so lint can check int values annotated with ErrorCodeFlag. With
     * SOURCE retention the annotation is dropped from compiled classes.
     */
    @IntDef({
            ERROR_CODE_DEFAULT,
            ERROR_CODE_CACHE_READ,
            ERROR_CODE_CACHE_WRITE,
            ERROR_CODE_SERVER_OPEN_CONNECT,
            ERROR_CODE_SERVER_READ,
            ERROR_CODE_SELF_CACHE_ENOUGH,
            ERROR_CODE_CACHE,
            ERROR_CODE_CACHE_IGNORE,
            ERROR_CODE_SELF_FORCE_STOP_CACHE,
            ERROR_CODE_SERVER_MY_CODE_ERR
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCodeFlag {

    }
}
