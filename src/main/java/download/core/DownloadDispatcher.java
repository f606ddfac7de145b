/*
 * Declares the operations a caller uses to manage tasks: register a listener and a callback, wait
 * on a task by id, pause, remove or update a task's status, look up a chunk by id, and open a
 * segment at an offset.
 */
package download.core;

import com.ss.android.socialbase.downloader.e.g_2;

import listeners.DownloadListener;

public interface DownloadDispatcher {
    void addListener(DownloadListener listener);

    boolean awaitTask(long taskId) throws com.ss.android.socialbase.downloader.e.a_2;

    com.ss.android.socialbase.downloader.g.b_2 getChunk(int chunkId);

    boolean isRunning(com.ss.android.socialbase.downloader.e.a_2 task);

    g_2 openSegment(com.ss.android.socialbase.downloader.e.a_2 task, long offset);

    /**
     * Unlike openSegment, this also takes a chunk, such as one returned by getChunk, along with
     * the task and a position.
     */
    g_2 openSegmentFromChunk(com.ss.android.socialbase.downloader.g.b_2 chunk, com.ss.android.socialbase.downloader.e.a_2 task, long position);

    void pauseTask(com.ss.android.socialbase.downloader.e.a_2 task);

    void removeTask(com.ss.android.socialbase.downloader.e.a_2 task);

    void setCallback(DownloadTask callback);

    void updateStatus(com.ss.android.socialbase.downloader.e.a_2 task, boolean active);
}
