/*
 * load captures the context, the listener and LoaderConfig.mediaType when it is called, runs the
 * scan on FileLoaderManager's background thread, and posts either the result or onLoaderReset back
 * through the manager. scan asks the media store for images and videos, newest first, and turns
 * each row into a FileBean. Each FileBean goes both into the all-files folder and into a folder
 * for its parent directory; those folders are keyed by absolute path and kept in the order first
 * seen. The listener gets the all-files list and the folder list, whose first entry is that same
 * all-files folder.
 */
package com.yixia.base.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Loads the device's pictures (source type 2) and videos (source type 4, progress = length in ms)
 * from the media store, newest first, and groups them by folder. The first folder, 全部, holds every
 * file. Results go to the LoadListener on the main thread; a failed scan calls onLoaderReset.
 */
public class FileLoader {

    public interface LoadListener {
        void onLoadFinished(ArrayList<FileBean> files, ArrayList<FileFolder> folders);

        void onLoaderReset();
    }

    /**
     * scan reads these columns by index: 0 path, 1 media type, 2 duration, 3 modification time.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Files.FileColumns.DATE_MODIFIED};

    private Context context;
    private LoadListener listener;

    /**
     * Must run before the no-argument load, which uses these fields. Only the application context
     * is kept.
     */
    public void init(Context context, LoadListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void load(Context context, LoadListener listener) {
        init(context, listener);
        load();
    }

    /** Scans again with the context and listener given to init. */
    public void load() {
        // Copied now, so a later init or a change to LoaderConfig does not affect a scan already
        // queued.
        final Context context = this.context;
        final LoadListener listener = this.listener;
        final int mediaType = LoaderConfig.getInstance().mediaType;
        final FileLoaderManager manager = FileLoaderManager.getInstance();
        manager.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FileFolder> folders;
                // Only a RuntimeException from the query or the rows, such as a SecurityException,
                // leads to onLoaderReset.
                try {
                    folders = scan(context.getContentResolver(), mediaType);
                } catch (RuntimeException e) {
                    manager.deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaderReset();
                        }
                    });
                    return;
                }
                manager.deliver(new Runnable() {
                    @Override
                    public void run() {
                        // folders always holds the all-files folder first, so get(0) exists even
                        // when nothing matched. The listener then gets an empty list and a
                        // one-entry folder list.
                        listener.onLoadFinished(folders.get(0).getFiles(), folders);
                    }
                });
            }
        });
    }

    private static ArrayList<FileFolder> scan(ContentResolver resolver, int mediaType) {
        FileFolder all = new FileFolder("全部");
        LinkedHashMap<String, FileFolder> byDir = new LinkedHashMap<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        // The SQL filter returns only images and videos. The narrowing to one kind happens per
        // row, below.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        Cursor cursor = resolver.query(uri, PROJECTION, selection, args,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows without a path are skipped.
                    if (path == null) {
                        continue;
                    }
                    FileBean file = new FileBean();
                    file.setSavePath(path);
                    // A video row becomes source type 4 and an image row becomes 2. With mediaType
                    // 4, the next check drops every image row; with 0, both kinds are kept.
                    boolean video = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                    file.setSourceType(video ? 4 : 2);
                    if (mediaType != 0 && file.getSourceType() != mediaType) {
                        continue;
                    }
                    if (video) {
                        // Only videos read the duration column.
                        file.setProgress(cursor.getInt(2));
                    }
                    // DATE_MODIFIED is kept as the store gives it, in seconds since the epoch.
                    file.setLastModified(cursor.getLong(3));
                    all.getFiles().add(file);
                    // For "/sdcard/DCIM/Camera/a.jpg" the key is "/sdcard/DCIM/Camera" and the
                    // folder name is "Camera". Two directories with the same last name stay
                    // separate folders because the key is the full path. A path with no parent
                    // goes to a folder whose key and name are both "".
                    File dir = new File(path).getParentFile();
                    String dirPath = dir == null ? "" : dir.getAbsolutePath();
                    FileFolder folder = byDir.get(dirPath);
                    if (folder == null) {
                        folder = new FileFolder(dir == null ? "" : dir.getName());
                        byDir.put(dirPath, folder);
                    }
                    folder.getFiles().add(file);
                }
            } finally {
                cursor.close();
            }
        }
        // Rows arrive newest first and LinkedHashMap keeps insertion order. So folders are ordered
        // by their newest file, and each folder's files stay newest first.
        ArrayList<FileFolder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(byDir.values());
        return folders;
    }
}
