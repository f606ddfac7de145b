/*
 * Holds the state of one album-picking session: the folders, images and videos found, the items
 * picked, the current folder and two keyword strings. One shared instance is reached through
 * getInstance. Every mutator changes the same lists in place, so a caller holding a list from a
 * getter sees later changes. Adding an item records its id in the matching keyword, and removing
 * or clearing resets that keyword to an empty string.
 */
package app.moments;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bobo.moments.pub.data.albums.Folder;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.albums.Video;

public class AlbumData {
    public List<Folder> folders = new ArrayList<>();
    public List<Image> images = new ArrayList<>();
    public List<Image> selectedImages = new ArrayList<>();
    public Folder selectedFolder;
    public String searchKeyword;
    public String pendingKeyword;
    public List<Video> videos = new ArrayList<>();
    public List<Video> selectedVideos = new ArrayList<>();

    /**
     * Holder idiom: the JVM creates INSTANCE once, when this nested class is first used, which is
     * normally the first getInstance call.
     */
    public static class InstanceHolder {
        public static final AlbumData INSTANCE = new AlbumData();

        public static AlbumData getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Empties the found folders, images and videos and both keywords, but keeps selectedImages,
     * selectedVideos and selectedFolder. Use clearSelectedImages and clearSelectedVideos to drop
     * picks.
     */
    public void reset() {
        if (folders != null) folders.clear();
        if (images != null) images.clear();
        setSearchKeyword("");
        if (videos != null) videos.clear();
        setPendingKeyword("");
        //selectedFolder会在下次设置过再进行初始化
    }

    public static AlbumData getInstance() {
        return InstanceHolder.getInstance();
    }

    //-------------setter-----------------

    public void setFolders(List<Folder> list) {
        folders.clear();
        folders.addAll(list);
        // The list must be non-empty: get(0) on an empty list throws IndexOutOfBoundsException
        // after folders has already been cleared.
        selectedFolder = list.get(0);//默认选中第一个
    }

    public void setImages(List<Image> list) {
        this.images.clear();
        this.images.addAll(list);
    }

    public void setVideos(List<Video> list) {
        this.videos.clear();
        this.videos.addAll(list);
    }

    /**
     * The image goes into both images and selectedImages, so removeImage takes it out of both.
     */
    public void addImage(Image image) {
        images.add(image);
        selectedImages.add(image);
        setSearchKeyword(image.getId());
    }

    public void addVideo(Video video) {
        videos.add(video);
        selectedVideos.add(video);
        setPendingKeyword(video.getId());
    }

    /**
     * Clears only images; images picked earlier stay in selectedImages.
     */
    public void clearImages() {
        images.clear();
        setSearchKeyword("");
    }

    public void removeImage(Image image) {
        images.remove(image);
        selectedImages.remove(image);
        setSearchKeyword("");
    }

    public void clearVideos() {
        videos.clear();
        setPendingKeyword("");
    }

    public void removeVideo(Video video) {
        videos.remove(video);
        selectedVideos.remove(video);
        setPendingKeyword("");
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    public void clearSelectedVideos() {
        selectedVideos.clear();
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setPendingKeyword(String pendingKeyword) {
        this.pendingKeyword = pendingKeyword;
    }

    public void setSelectedFolder(Folder folder) {
        selectedFolder = folder;
    }

    //-------------getter---------------
    public String getSearchKeyword() {
        return searchKeyword;
    }

    public String getPendingKeyword() {
        return pendingKeyword;
    }

    public Folder getSelectedFolder() {
        return selectedFolder;
    }

    public List<Image> getSelectedImages() {
        return selectedImages;
    }

    public List<Video> getSelectedVideos() {
        return selectedVideos;
    }

    public List<Folder> getFolders() {
        return folders;
    }

    public int getImageCount() {
        return images != null ? images.size() : 0;
    }

    public List<Image> getImages() {
        return images;
    }

    public int getVideoCount() {
        return videos != null ? videos.size() : 0;
    }

    public List<Video> getVideos() {
        return videos;
    }

    //----------utils---------------

    public boolean isFoldersEmpty() {
        return folders.isEmpty();
    }

    public boolean isImagesEmpty() {
        return images.isEmpty();
    }
}
