/*
 * Mutable outcome of one Downloader.download call: a status code, a progress value and the cache
 * header text.
 */
package download;

public class DownloadResult {

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_PENDING = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_CANCELED = -2;

    /**
     * Stays CODE_PENDING until Downloader sets error or cancel, or promotes it to CODE_SUCCESS
     * after a full read.
     */
    public int code = CODE_PENDING;

    /**
     * Downloader writes this only on its error paths, setting it to PROGRESS_MAX; other results
     * keep 0.
     */
    public int progress;

    public String httpHeaderContent;//header中关于浏览器缓存相关的内容

    public int getCode() {
        return code;
    }

    public int getProgress() {
        return progress;
    }

    public String getHttpHeaderContent() {
        return httpHeaderContent;
    }

    @Override
    public String toString() {
        return "DownloadResult{" +
                "code=" + code +
                ", errorMessage=" + progress +
                ", httpHeaderContent='" + httpHeaderContent + '\'' +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setHttpHeaderContent(String httpHeaderContent) {
        this.httpHeaderContent = httpHeaderContent;
    }
}
