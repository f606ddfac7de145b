/*
 * A serializable album folder holding separate image and video lists. Both lists start empty and
 * are handed out live, so callers add to them directly. Sorting uses the cover image's add time,
 * or the cover video's when there is no cover image.
 */
package tv.yixia.bobo.moments.pub.data.albums;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册的一个目录：名字、路径、封面，以及其中的图片或视频。目录按封面的加入时间新的在前排序。
 */
public class Folder implements Comparable<Folder>, Serializable {

    private String name;
    private String path;
    private Image coverImage;
    private Video coverVideo;
    private List<Image> images = new ArrayList<>();
    private List<Video> videos = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Image getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(Image coverImage) {
        this.coverImage = coverImage;
    }

    public Video getCoverVideo() {
        return coverVideo;
    }

    public void setCoverVideo(Video coverVideo) {
        this.coverVideo = coverVideo;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Video> getVideos() {
        return videos;
    }

    /** 目录里的图片（同 getImages） */
    public List<Image> getImageFiles() {
        return images;
    }

    /** 目录里的视频（同 getVideos） */
    public List<Video> getVideoFiles() {
        return videos;
    }

    /**
     * The cover image takes precedence over the cover video. With neither, the folder counts as
     * time 0, so it sorts after any folder with a positive time.
     */
    private int latestAddTime() {
        if (null != coverImage) {
            return coverImage.getAddTime();
        }
        return null == coverVideo ? 0 : coverVideo.getAddTime();
    }

    @Override
    public int compareTo(Folder other) {
        int mine = latestAddTime();
        int theirs = other.latestAddTime();
        // Newest first: mine 200 against theirs 100 gives -1, so this folder comes first.
        return theirs < mine ? -1 : (theirs == mine ? 0 : 1);
    }
}
