package event;

/**
 * 粉丝数: the follower count shown for the author of a video.
 */
public class FollowerCountEvent {
    public final int followerNum;
    public final String mediaId;
    public final String id;

    public FollowerCountEvent(int followerNum, String mediaId, String id) {
        this.followerNum = followerNum;
        this.mediaId = mediaId;
        this.id = id;
    }
}
