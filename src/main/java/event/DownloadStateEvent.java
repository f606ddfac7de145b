/*
 * Carries one of two kinds of download news, and the constructor used sets action to say which.
 * The fields that the chosen action does not use are left null.
 */
package event;

import java.util.List;

/**
 * 视频下载状态。action 0: one video's state changed (videoId, downloadStatus);
 * action 1: the list of downloaded video ids was loaded (videoIds).
 */
public class DownloadStateEvent {

    public static final int ACTION_VIDEO = 0;
    public static final int ACTION_LIST = 1;

    public final int action;
    public final String videoId;
    public final boolean downloadStatus;
    public final List<String> videoIds;

    /**
     * For one video's change, action is ACTION_VIDEO and videoIds stays null, so receivers should
     * check action before reading the list.
     */
    public DownloadStateEvent(String videoId, boolean downloadStatus) {
        this.action = ACTION_VIDEO;
        this.videoId = videoId;
        this.downloadStatus = downloadStatus;
        this.videoIds = null;
    }

    /**
     * For the loaded list, videoId is null and downloadStatus is always true, because every id in
     * the list is a downloaded one.
     */
    public DownloadStateEvent(List<String> videoIds) {
        this.action = ACTION_LIST;
        this.videoId = null;
        this.downloadStatus = true;
        this.videoIds = videoIds;
    }

    public int getAction() {
        return action;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean getDownloadStatus() {
        return downloadStatus;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    @Override
    public String toString() {
        return "DownloadStateEvent{action=" + action + ", videoId=" + videoId + ", videoIds=" + videoIds + "}";
    }
}
