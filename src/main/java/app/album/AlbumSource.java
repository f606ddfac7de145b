package app.album;

import rx.Observable;

import java.util.List;

import tv.yixia.bobo.moments.pub.data.albums.Folder;

/**
 * Album source 数据的本地磁盘缓存由具体的实现控制
 */
public interface AlbumSource {
    /**
     * 视频的文件夹
     * 第一个是“所有视频”的入口并不表示一个真正的文件夹
     */
    Observable<List<Folder>> videoFolders();

    /**
     * save video folders
     */
    void saveVideoFolders(List<Folder> folders);

    /**
     * 加载视频文件夹列表
     */
    Observable<List<Folder>> loadVideoFolders();

    /**
     * 图片的文件夹
     * 第一个是“所有图片”的入口并不表示一个真正的文件夹
     */
    Observable<List<Folder>> imageFolders();

    /**
     * 保存图片目录
     */
    void saveImageFolders(List<Folder> folders);

    /**
     * 加载图片文件夹列表
     */
    Observable<List<Folder>> loadImageFolders();
}
