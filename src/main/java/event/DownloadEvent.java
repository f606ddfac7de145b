/*
 * Reports a download change for one video as a type, the video's id and its status, all fixed by
 * the constructor and only read back through the getters.
 */
package event;

/**
 * 视频下载状态: type 0 the state (status) of a video changed.
 */
public class DownloadEvent {
    public final int type;
    public final String videoId;
    public final int status;

    public DownloadEvent(int type, String videoId, int status) {
        this.type = type;
        this.videoId = videoId;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getStatus() {
        return status;
    }
}
