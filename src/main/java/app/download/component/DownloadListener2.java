package app.download.component;

import android.content.Context;

import java.util.List;

import listener.Listener;

/**
 * 下载进度监听器
 */
public interface DownloadListener2 extends Listener {


    /**
     * 下载进度
     */
    void onDownloadProgress(String localId, int count,int speed,String mirror,String filePath);

    /**
     * 下载任务开始
     */
    void onDownloadTaskStart(Context context, DownloadTask task);

    /**
     * 下载任务安装
     */
    void onInstallRequest(Context context, String path, String pkg, String sign);

    /**
     * 下载任务失败
     */
    void onDownloadError(int errCode, String localId, String downloadUrl);

    /**
     * 下载任务列表
     */
    void onListLoaded(List<String> data);

    /**
     * 下载刷新
     */
    void onRefresh();
}
