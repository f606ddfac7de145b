/*
 * Carries the id of the video deleted in the share panel, and getMediaId, getId and getTargetId
 * all return that same id.
 */
package event;

/**
 * 分享面板中删除了一个视频。
 */
public class ShareDeleteEvent {

    public final String mediaId;

    public ShareDeleteEvent(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getId() {
        return mediaId;
    }

    public String getTargetId() {
        return mediaId;
    }
}
