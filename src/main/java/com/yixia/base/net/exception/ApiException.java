package com.yixia.base.net.exception;

/**
 * The server answered with an error code: its code and the message to show the user.
 */
public class ApiException extends Exception {

    private final int code;

    private final String msg;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    /** An error found in the answer itself, with no server code (0). */
    public ApiException(String msg) {
        this(0, msg);
    }

    /** The server's code (its "status"). */
    public int getStatus() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
