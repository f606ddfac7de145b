package event;

/**
 * 频道/专题订阅变化。type 1: 订阅, 2: 取消订阅; the id is the channel (topic) id, which receivers
 * read as channelId, topicId or mediaId.
 */
public class ChannelSubscribeEvent {

    public final int type;
    public final String channelId;
    public final String topicId;
    public final String mediaId;
    /**
     * Set when the poster already applied the new state to its own cards.
     */
    public boolean isHandler;
    public boolean success = true;

    public ChannelSubscribeEvent(int type, String id) {
        this.type = type;
        this.channelId = id;
        this.topicId = id;
        this.mediaId = id;
    }

    public ChannelSubscribeEvent setSubscribed(boolean handled) {
        this.isHandler = handled;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSubscribe() {
        return type == 1;
    }

    public boolean isSubscribed() {
        return type == 1;
    }

    public boolean isFollow() {
        return type == 1;
    }
}
