/*
 * Carries the dot mark that was deleted, set once in the constructor, and getMediaMark and getMark
 * both return that same mark.
 */
package event;

import com.mirovex.v3.model.media.BbMediaMark;

/**
 * 打点标记已删除: the deleted mark.
 */
public class DotMarkDeleteEvent {
    public final BbMediaMark mediaMark;

    public DotMarkDeleteEvent(BbMediaMark mediaMark) {
        this.mediaMark = mediaMark;
    }

    public BbMediaMark getMediaMark() {
        return mediaMark;
    }

    public BbMediaMark getMark() {
        return mediaMark;
    }
}
