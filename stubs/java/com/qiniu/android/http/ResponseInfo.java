// Stand-in for the Qiniu SDK's upload result (com.qiniu.android.http.ResponseInfo; the served SDK's fields are
// final and its constructors private, so the OSS uploader cannot extend it): the status code and error of one
// upload.
package com.qiniu.android.http;

public class ResponseInfo {

    /** The status of a cancelled upload. */
    public static final int CANCELLED = -2;

    public int statusCode;
    public String error;

    public ResponseInfo() {
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == CANCELLED;
    }
}
