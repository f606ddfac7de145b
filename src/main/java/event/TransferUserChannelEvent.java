/*
 * Carries the id of the video that was just saved to the user's channel.
 */
package event;

/**
 * 视频已转存到用户频道。
 */
public class TransferUserChannelEvent {

    public final String videoId;

    public TransferUserChannelEvent(String videoId) {
        this.videoId = videoId;
    }
}
