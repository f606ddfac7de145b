package event;

import com.mirovex.v3.model.media.BbMediaMark;

/**
 * 打点审核变化: eventType 4 a mark was added for checking, 5 one was removed; the mark concerned.
 */
public class CheckDotEvent {
    public int eventType;
    public BbMediaMark mark;

    public CheckDotEvent() {
    }

    public CheckDotEvent(int eventType, BbMediaMark mark) {
        this.eventType = eventType;
        this.mark = mark;
    }

    public int getEventType() {
        return eventType;
    }

    public BbMediaMark getMark() {
        return mark;
    }
}
