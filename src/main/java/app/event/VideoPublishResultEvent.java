package app.event;

/**
 * 发布结果: the published video, or null when publishing failed.
 */
public class VideoPublishResultEvent {
    public final Object result;

    public VideoPublishResultEvent(Object result) {
        this.result = result;
    }
}
