package com.yixia.base.net.exception;

import java.io.IOException;

/**
 * The request did not reach the server or got no answer (no network, refused, timed out).
 */
public class NetWorkInvalidException extends IOException {

    public NetWorkInvalidException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
