/*
 * A serializable album image with plain getters and setters plus a selected flag. compareTo puts
 * the larger addTime first, and typeCode reports it as an image.
 */
package tv.yixia.bobo.moments.pub.data.albums;

import java.io.Serializable;

import app.album.MediaTypeCode;

/**
 * 相册里的一张图片（媒体库的一行）：id、文件路径和加入时间（秒）。按加入时间新的在前排序。
 */
public class Image implements Comparable<Image>, Serializable, MediaTypeCode {

    private String id;
    private String data;
    private String path;
    /**
     * compareTo orders by this field alone; date plays no part in sorting.
     */
    private int addTime;
    /** 拍照加入时的时间，毫秒 */
    private long date;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(Image other) {
        // Descending order: addTime 50 against the other's 30 gives -1, so this image comes first;
        // equal times give 0.
        return other.addTime < addTime ? -1 : (other.addTime == addTime ? 0 : 1);
    }

    @Override
    public int typeCode() {
        return IMAGE_TYPE;
    }
}
