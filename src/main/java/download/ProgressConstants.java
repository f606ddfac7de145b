/*
 * Bounds of the progress scale; Downloader reports PROGRESS_MAX on failures.
 */
package download;

public interface ProgressConstants {

    int PROGRESS_MIN = 0;
    int PROGRESS_MAX = 100;

}
