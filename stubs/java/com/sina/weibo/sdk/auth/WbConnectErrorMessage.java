// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.WbConnectErrorMessage): why an authorisation failed.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    public final String errorCode;
    public final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
