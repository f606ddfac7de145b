package download2;

public interface ProgressCallback {
    /**
     * @param alreadyDownloadLength 已下载大小 单位：byte
     * @param totalLength 总大小 单位：byte
     */
    void onProgress(long alreadyDownloadLength, long totalLength);

    /**
     * DownloadTask passes itself to the downloader as this callback and returns true here once
     * cancel() has been called.
     */
    boolean isCanceled();
}
