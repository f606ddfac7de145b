/*
 * Combines a cache source and a remote source behind AlbumSource. Folder queries go straight to
 * the remote source, and saves go only to the cache. The load methods emit the cached list first,
 * then the remote list, and write each remote list back into the cache as it passes through. One
 * shared instance can be kept in the static field.
 */
package app.album;

import rx.Observable;

import java.util.List;

import io.reactivex.functions.Consumer;

import tv.yixia.bobo.moments.pub.data.albums.Folder;

/**
 * 组合的数据源
 */
public class CompositeAlbumSource implements AlbumSource {

    public final AlbumSource cacheSource, remoteSource;
    public static CompositeAlbumSource instance;

    public CompositeAlbumSource(AlbumSource cacheSource, AlbumSource remoteSource) {
        this.cacheSource = cacheSource;
        this.remoteSource = remoteSource;
    }

    /**
     * Double-checked creation: the first call builds the instance from its arguments, and every
     * later call returns that same instance and ignores the sources it is given.
     */
    public static CompositeAlbumSource getInstance(AlbumSource cacheSource, AlbumSource remoteSource) {
        if (instance == null) {
            synchronized (CompositeAlbumSource.class) {
                if (instance == null) {
                    instance = new CompositeAlbumSource(cacheSource, remoteSource);
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<List<Folder>> videoFolders() {
        return remoteSource.videoFolders();
    }

    @Override
    public void saveImageFolders(List<Folder> folders) {
        // A null list is dropped here, so the cache source only ever receives a non-null list.
        if (folders == null) return;
        cacheSource.saveImageFolders(folders);
    }

    @Override
    public Observable<List<Folder>> imageFolders() {
        return remoteSource.imageFolders();
    }

    @Override
    public void saveVideoFolders(List<Folder> folders) {
        if (folders == null) return;
        cacheSource.saveVideoFolders(folders);
    }

    @Override
    public Observable<List<Folder>> loadVideoFolders() {
        // Concat subscribes to the remote stream only after the cache stream completes, so the
        // cached list reaches the subscriber first. Each remote list then goes through
        // saveVideoFolders, which refreshes the cache for the next load.
        return Observable.concat(cacheSource.loadVideoFolders(), remoteSource.loadVideoFolders().doOnNext(new Consumer<List<Folder>>() {
            @Override
            public void accept(List<Folder> folders) throws Exception {
                saveVideoFolders(folders);
            }
        }));
    }

    @Override
    public Observable<List<Folder>> loadImageFolders() {
        // Same order as loadVideoFolders: cached image folders first, then remote ones, each saved
        // back through saveImageFolders.
        return Observable.concat(cacheSource.loadImageFolders(), remoteSource.loadImageFolders().doOnNext(new Consumer<List<Folder>>() {
            @Override
            public void accept(List<Folder> folders) throws Exception {
                saveImageFolders(folders);
            }
        }));
    }
}
