package download.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ss.android.socialbase.downloader.g.c_2;

import downloadmodel.DownloadListenerExtra;
import downloadmodel.DownloadStatus2;
import downloadmodel.DownloadTask;

/**
 * Callbacks for a download task's lifecycle: start, change, completion and error, plus a generic
 * task event that carries a status and extra listener data.
 */
public interface DownloadListener2 {
    /**
     * Called when a download fails, with both the exception object and a separate error message
     * string.
     */
    void onDownloadError(@NonNull c_2 downloadTask,
                         com.ss.android.socialbase.downloader.e.a_2 baseException, String error);

    /**
     * @param downloadTask 下载任务
     */
    void onDownloadChanged(@Nullable c_2 downloadTask, String fileName);

    /**
     * 开启下载任务。
     *
     * @param downloadTask 下载任务
     */
    void onDownloadStart(@NonNull c_2 downloadTask);

    /**
     * 下载完成。
     *
     * @param downloadTask 下载任务
     * @param originalName 原文件名
     */
    void onDownloadCompleted(@NonNull com.ss.android.socialbase.downloader.g.c_2 downloadTask, String originalName);

    /**
     * @param downloadTask   下载任务
     * @param downloadStatus 下载状态
     * @param listenerExtra  监听器参数
     */
    void onTaskEvent(@NonNull DownloadTask downloadTask, @Nullable DownloadStatus2 downloadStatus, @Nullable DownloadListenerExtra listenerExtra);
}
