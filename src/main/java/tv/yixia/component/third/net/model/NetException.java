/*
 * Unchecked exception for failed HTTP requests that carries an app error code and the HTTP status
 * code. Instances are created only through Builder, which chooses a constructor from whichever of
 * message and cause are set and then copies the status code in. canRetryMore lets callers decide
 * whether to retry, based on the cause and on HttpUtils checks.
 */
package tv.yixia.component.third.net.model;

import tv.yixia.component.third.net.okhttp.ServerErrorException;
import tv.yixia.component.third.net.utils.HttpUtils;

/**
 * http请求时的异常统一封装
 *
 * 如果意外请求异常,构造时用{@link Builder#setCause(Throwable)}
 */
public class NetException extends RuntimeException implements HttpConstants {

    public static final long serialVersionUID = -8963317737530560456L;
    public int errorCode;

    // HTTP错误码
    public int statusCode;

    private NetException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    private NetException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    private NetException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns true unless the cause is a ServerErrorException (such as the oversize-body error
     * that RawResponse throws) or HttpUtils classifies this exception as a user cancel or a
     * permission failure. The checks run in that order.
     */
    public boolean canRetryMore() {
        boolean retry = true;
        if (getCause() instanceof ServerErrorException) {
            // 服务端问题，不再尝试
            retry = false;
        } else if (HttpUtils.isUserCancelException(this)) {
            retry = false;
        } else if (HttpUtils.isPermissionException(this)) {
            retry = false;
        }
        return retry;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static class Builder {

        public final int errorCode;
        public String message;
        public int statusCode;
        public Throwable cause;

        /**
         * 构造错误码
         */
        public Builder(int code) {
            this.errorCode = code;
        }

        public Builder setCause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /**
         * With neither a message nor a cause, new Builder(7).build() gets the message "Http
         * request failed with error code: 7". With only a cause, Throwable's constructor uses the
         * cause's toString() as the message.
         */
        public NetException build() {
            NetException e;
            if (cause != null && message != null) {
                e = new NetException(message, cause, errorCode);
            } else if (cause != null) {
                e = new NetException(cause, errorCode);
            } else if (message != null) {
                e = new NetException(message, errorCode);
            } else {
                e = new NetException("Http request failed with error code: " + errorCode, errorCode);
            }
            // statusCode stays 0 when setStatusCode was never called.
            e.statusCode = statusCode;
            return e;
        }
    }
}
