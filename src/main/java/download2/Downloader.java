package download2;

/**
 * Fetches one uri into a file, telling the callback the progress and asking it whether to stop.
 */
public interface Downloader {

    DownloadResult download(String uri, String savePath, ProgressCallback callback);
}
