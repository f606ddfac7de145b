/*
 * Builds image and video folder lists from Android's MediaStore. A query step reads the
 * external-storage table into Image or Video entities and keeps only rows whose file still exists
 * on disk; images must also have a listed extension. A grouping step then puts the entities into
 * folders keyed by the lowercased parent directory, sorts the folders and prepends an all-items
 * entry. Saving does nothing, and the folder methods just call the load methods, so every load
 * queries MediaStore again.
 */
package app.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import rx.Observable;
import rx.ObservableEmitter;
import rx.ObservableOnSubscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.reactivex.functions.Function;

import tv.yixia.bobo.moments.pub.data.albums.Folder;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.albums.Video;

import app.AppContext;

/**
 * 从系统数据库读取图片/视频列表
 * 目录结构如下
 * <p>
 * 所有图片/所有视频
 * 文件夹1(含8个文件)
 * File/File/File/File/File/File/File/File
 * 文件夹1(含2个文件)
 * File/File
 * ...
 */
public class MediaStoreAlbumSource implements AlbumSource {

    private final static String TAG = "f";

    /**
     * Holder class that creates the single instance lazily, on the first getInstance call.
     */
    public static final class InstanceHolder{
        public static final MediaStoreAlbumSource instance = new MediaStoreAlbumSource();
    }

    public static MediaStoreAlbumSource getInstance(){
        return InstanceHolder.instance;
    }

    private MediaStoreAlbumSource(){}

    /* query image entities from MediaStore database
     * may return null
     * */
    private Observable<List<Image>> queryImages() {
        final String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED
        };

        // Emits the open cursor and closes it in finally. The map below runs inside onNext, before
        // finally, so both must stay on one thread: a scheduler switch between create and map
        // would hand the map a closed cursor.
        return Observable.create(new ObservableOnSubscribe<Cursor>() {
            @Override
            public void subscribe(ObservableEmitter<Cursor> emitter) throws Exception {
                Context ctx = AppContext.get();
                Cursor cursor = null;
                try {
                    cursor = MediaStore.Images.Media.query(ctx.getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection);
                    Log.e(TAG, "query MediaStore database");
                    // A null cursor is not emitted; the stream then completes with no list, and
                    // the folder step after it never runs.
                    if (!emitter.isDisposed() && cursor != null) {
                        emitter.onNext(cursor);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Query failures reach the subscriber as onError after the stack trace is
                    // printed.
                    emitter.onError(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).map(new Function<Cursor, List<Image>>() {
            @Override
            public List<Image> apply(Cursor cursor) throws Exception {
                List<Image> res = new ArrayList<>();
                if (cursor == null) {
                    return null;
                }
                Log.e(TAG, "parse cursor...");
                Image temp;
                while (cursor.moveToNext()) {
                    temp = new Image();
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    // Both data and path are read from the DATA column, so an Image's data and
                    // path are always equal.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    int addTime = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));

                    // Rows with no path or an unlisted extension are skipped. For example, "a.jpg"
                    // and "a.PNG" pass, but "a.Jpg" and "a.webp" do not, because only all-lower
                    // and all-upper suffixes are checked.
                    if (isNotImage(data)) {
                        continue;
                    }

                    temp.setId(id);
                    temp.setData(data);
                    temp.setPath(path);
                    temp.setAddTime(addTime);

                    // parentDirectory returns null when the file no longer exists, so MediaStore
                    // rows for deleted files are dropped; this checks the disk once per row.
                    String tParent = parentDirectory(data);
                    if(tParent != null){
                        res.add(temp);
                    }
                }
                return res;
            }
        });
    }

    /**
     * query video entities from mediastore db
     * */
    private Observable<List<Video>> queryVideos() {
        final String[] projection = new String[]{
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.VideoColumns.WIDTH,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DURATION
        };

        return Observable.create(new ObservableOnSubscribe<Cursor>() {
            @Override
            public void subscribe(ObservableEmitter<Cursor> emitter) throws Exception {
                Context ctx = AppContext.get();
                Cursor cursor = null;
                try {
                    cursor = MediaStore.Video.query(ctx.getContentResolver(),
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection);
                    Log.e(TAG, "query MediaStore database");
                    if (!emitter.isDisposed() && cursor != null) {
                        emitter.onNext(cursor);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        })
        .map(new Function<Cursor, List<Video>>() {
            @Override
            public List<Video> apply(Cursor cursor) throws Exception {
                List<Video> result = new ArrayList<>();
                if (cursor == null) {
                    return null;
                }
                Log.e(TAG, "parse cursor...");
                Video tmp;
                // Unlike images, videos are not filtered by extension: every row whose file exists
                // is kept.
                while (cursor.moveToNext()) {
                    tmp = new Video();
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    int addTime = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));


                    // Duration, height, width and size are copied as MediaStore stores them, with
                    // no unit conversion.
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));

                    tmp.setId(id);
                    tmp.setData(data);
                    tmp.setPath(path);
                    tmp.setAddTime(addTime);
                    tmp.setSize(size);
                    tmp.setHeight(height);
                    tmp.setWidth(width);
                    tmp.setDuration(duration);

                    String tParent = parentDirectory(data);
                    if(tParent != null){
                        result.add(tmp);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Does nothing: this source only reads MediaStore, and lists passed here are not kept.
     */
    @Override
    public void saveVideoFolders(List<Folder> folders) {
    }


    /**
     * Delegates to loadImageFolders, so each call starts a fresh MediaStore query.
     */
    @Override
    public Observable<List<Folder>> imageFolders() {
        return loadImageFolders();
    }

    @Override
    public void saveImageFolders(List<Folder> folders) {
    }


    @Override
    public Observable<List<Folder>> loadVideoFolders() {
        // The map is created once per call of loadVideoFolders and shared by every subscription of
        // the returned Observable.
        final HashMap<String, Folder> res = new HashMap<>();
        return queryVideos().map(new Function<List<Video>, List<Folder>>() {
            @Override
            public List<Folder> apply(List<Video> entities) throws Exception {
                // The parent directory is checked again here, so a file removed since the query
                // step is skipped.
                for (Video entity : entities) {
                    String parentDir = parentDirectory(entity.getPath());
                    if(parentDir == null) continue;
                    addVideo(res, parentDir, entity);
                }
                ArrayList<Folder> resFs = new ArrayList<>(res.values());
                // Folder order comes from Folder's own compareTo, applied before the all-videos
                // entry is inserted so that entry stays first.
                Collections.sort(resFs);
                // Index 0 is the "all videos" entry, not a real folder, as AlbumSource describes.
                // With no video there is no entry, and the list stays empty.
                if (!resFs.isEmpty()) resFs.add(0, buildAllVideosFolder(resFs));
                return resFs;
            }
        });
    }

    @Override
    public Observable<List<Folder>> loadImageFolders() {
        final HashMap<String, Folder> res = new HashMap<>();
        return queryImages().map(new Function<List<Image>, List<Folder>>() {
            @Override
            public List<Folder> apply(List<Image> images) throws Exception {
                // Example: /sdcard/DCIM/Camera/a.jpg and /sdcard/dcim/Camera/b.jpg share the key
                // /sdcard/dcim/camera and land in one folder, whose name and path come from the
                // first of them.
                for (Image image : images) {
                    String parent = parentDirectory(image.getPath());

                    if(parent == null) continue;

                    addImage(res, parent, image);
                }
                ArrayList<Folder> resFold = new ArrayList<>(res.values());
                Collections.sort(resFold);
                // Index 0 is the "all images" entry, not a real folder. With no image the list
                // stays empty.
                if (!resFold.isEmpty()) resFold.add(0, buildAllImagesFolder(resFold));
                return resFold;
            }
        });
    }

    /**
     * Merges every folder's images into one list sorted by Image's compareTo, and the first image
     * becomes the cover. It needs at least one image, so it is called only when a folder holds
     * one.
     */
    private Folder buildAllImagesFolder(List<Folder> folders) {
        Folder av = new Folder();
        List<Image> allImages = new java.util.ArrayList<>();
        int size = folders.size();
        for (int index = 0; index < size; index++) {
            allImages.addAll(folders.get(index).getImages());
        }
        java.util.Collections.sort(allImages);
        // Only the label is fixed; the path is the parent directory of the first sorted image.
        av.setName("全部图片");
        av.setPath(parentDirectory(allImages.get(0).getPath()));
        av.setCoverImage(allImages.get(0));
        av.getImages().addAll(allImages);
        return av;
    }

    /**
     * Video counterpart of buildAllImagesFolder: all videos are merged and sorted by Video's
     * compareTo. The first one becomes the cover, and its parent directory becomes the path. The
     * entry is labelled "全部视频". get(0) needs at least one video, which the caller ensures by
     * checking for an empty folder list.
     */
    private Folder buildAllVideosFolder(List<Folder> folders){
        Folder av = new Folder();
        List<Video> allImages = new java.util.ArrayList<>();
        int size = folders.size();
        for (int index = 0; index < size; index++) {
            allImages.addAll(folders.get(index).getVideos());
        }
        java.util.Collections.sort(allImages);
        av.setName("全部视频");
        av.setPath(parentDirectory(allImages.get(0).getPath()));
        av.setCoverVideo(allImages.get(0));
        av.getVideos().addAll(allImages);
        return av;
    }

    /**
     * Groups by the lowercased path but stores the path as first seen. The first video of a folder
     * becomes its cover, and later ones are appended in query order.
     */
    private void addVideo(HashMap<String, Folder> res, String p, Video e) {
        if (res.containsKey(p.toLowerCase())) {
            res.get(p.toLowerCase()).getVideos().add(e);
        } else {
            Folder temp = new Folder();
            temp.setCoverVideo(e);
            temp.setName(fileName(p));
            temp.setPath(p);
            temp.getVideos().add(e);
            res.put(p.toLowerCase(), temp);
        }
    }

    /**
     * Image counterpart of addVideo: the first image added to a folder becomes its cover.
     */
    private void addImage(HashMap<String, Folder> res, String p, Image e) {
        if (res.containsKey(p.toLowerCase())) {
            res.get(p.toLowerCase()).getImages().add(e);
        } else {
            Folder temp = new Folder();
            temp.setCoverImage(e);
            temp.setName(fileName(p));
            temp.setPath(p);
            temp.getImages().add(e);
            res.put(p.toLowerCase(), temp);
        }
    }

    /**
     * Treats date as seconds since the epoch, as MediaStore's DATE_ADDED is, multiplies by 1000
     * for Date's milliseconds and formats it in the device's time zone; 86400 gives 1970-01-02 in
     * UTC.
     */
    private String formatDate(long date) {
        Date dt = new Date(date * 1000);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(dt);
    }

    /**
     * Null counts as not an image, so callers can pass a missing DATA value directly.
     */
    private boolean isNotImage(String name) {
        return name == null || (!name.endsWith(".jpeg") && !name.endsWith(".JPEG")
                && !name.endsWith(".jpg") && !name.endsWith(".JPG")
                && !name.endsWith(".png") && !name.endsWith(".PNG")
                && !name.endsWith(".gif") && !name.endsWith(".GIF"));
    }

    /**
     * Returns the text after the last slash: "/sdcard/DCIM/Camera" gives "Camera" and "/a/b/"
     * gives "". With no slash, lastIndexOf gives -1, index becomes 0 and the whole path is
     * returned. Null gives "".
     */
    private String fileName(String path) {
        if (path == null) {
            return "";
        }
        int index;
        index = path.lastIndexOf("/");
        index = index + 1;
        if (index == -1) {
            return path;
        }
        return path.substring(index);
    }

    /**
     * Returns null when the file does not exist, otherwise File.getParent; for example
     * "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM". The path must be non-null, because the File
     * constructor throws NullPointerException on null.
     */
    private String parentDirectory(String path){
        File dir = new File(path);
        if(!dir.exists())
            return null;
        return dir.getParent();
    }

    /**
     * Like imageFolders, this runs a fresh query through loadVideoFolders.
     */
    @Override
    public Observable<List<Folder>> videoFolders() {
        return loadVideoFolders();
    }
}
