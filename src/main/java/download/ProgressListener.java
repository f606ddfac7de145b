package download;

public interface ProgressListener {
    /**
     * @param progress the current progress.
     * @param max the maximum
     */
    void onProgress(long progress, long max);

    /**
     * Polled before writing and after each buffer; returning true stops the download.
     */
    boolean isCanceled();

}
