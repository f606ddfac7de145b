package listener;

/**
 * 依赖库加载的结果：每个依赖库装好时 onLoaded 一次（hasDownload：加载前是否提示过下载），失败时 onFailure。
 */
public interface SoLoadListener {
    void onLoaded(boolean hasDownload);

    void onFailure();
}
