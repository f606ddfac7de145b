package com.kg.v1.eventbus;

/**
 * A followed user has new content (type 1) or was read (other types): the red dot of uid changes.
 */
public class ReddotEvent {
    public final String uid;
    public int type;

    public ReddotEvent(String uid) {
        this.uid = uid;
    }
}
