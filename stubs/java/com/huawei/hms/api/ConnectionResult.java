// Stand-in for the Huawei HMS 2.x SDK (com.huawei.hms.api.ConnectionResult): why a connection failed.
package com.huawei.hms.api;

public class ConnectionResult {

    /** The Huawei mobile services are not on this device. */
    public static final int SERVICE_MISSING = 1;

    public final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
