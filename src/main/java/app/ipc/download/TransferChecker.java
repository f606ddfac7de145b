/*
 * Callback that decides a boolean from a task's current and total byte counts.
 */
package app.ipc.download;

public interface TransferChecker {
    boolean check(long currentBytes, long totalBytes, DownloadTask task);
}
