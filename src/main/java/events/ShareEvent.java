package events;

/**
 * 分享结果 for a web page: success or not, and the share source.
 */
public class ShareEvent {
    public final boolean success;
    public final String from;

    public ShareEvent(boolean success, String from) {
        this.success = success;
        this.from = from;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFrom() {
        return from;
    }
}
