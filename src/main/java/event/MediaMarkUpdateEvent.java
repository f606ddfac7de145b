/*
 * Carries the dot mark that was updated, which the constructor sets once and getMediaMark returns.
 */
package event;

import com.mirovex.v3.model.media.BbMediaMark;

/**
 * 打点标记已更新: the changed mark.
 */
public class MediaMarkUpdateEvent {
    public final BbMediaMark mediaMark;

    public MediaMarkUpdateEvent(BbMediaMark mediaMark) {
        this.mediaMark = mediaMark;
    }

    public BbMediaMark getMediaMark() {
        return mediaMark;
    }
}
