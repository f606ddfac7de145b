/*
 * A serializable album video with getters and setters for its id, paths, add time, byte size,
 * pixel dimensions and duration. compareTo orders by addTime alone, newest first; size, width,
 * height and duration do not affect sorting. typeCode reports it as a video.
 */
package tv.yixia.bobo.moments.pub.data.albums;

/**
 * 相册里的一个视频：另记大小、宽高和时长（毫秒）。按加入时间新的在前排序。
 */
public class Video implements Comparable<Video>, java.io.Serializable, app.album.MediaTypeCode {

    private String id;
    private String data;
    private String path;
    /**
     * Equal add times compare as 0, with no tie-break by any other field.
     */
    private int addTime;
    private long size;
    private int width;
    private int height;
    private long duration;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(Video other) {
        // Larger addTime first: this video's 10 against the other's 20 gives 1, placing this video
        // after the other.
        return other.addTime < addTime ? -1 : (other.addTime == addTime ? 0 : 1);
    }

    @Override
    public int typeCode() {
        // The constant comes from the MediaTypeCode interface this class implements.
        return VIDEO_TYPE;
    }
}
