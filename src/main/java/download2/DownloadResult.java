/*
 * Immutable outcome of one download attempt: one of the STATUS constants paired with a
 * DownloadMarker error code.
 */
package download2;

/**
 * How one download attempt ended: status 1 done, -2 canceled, -1 failed (with a DownloadCodes
 * error), 0 not finished.
 */
public class DownloadResult {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_CANCELED = -2;

    public final int status;
    /**
     * HttpDownloader sets this to ERROR_NONE on success and ERROR_CANCELED on cancel.
     */
    @DownloadMarker
    public final int errorCode;

    public DownloadResult(int status, @DownloadMarker int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "DownloadResult{status=" + status + ", errorCode=" + errorCode + "}";
    }
}
