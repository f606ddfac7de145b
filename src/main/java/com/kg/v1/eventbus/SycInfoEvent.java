/*
 * Carries a sender code, a command code, a parent hash and an untyped payload in public fields,
 * which the getters return unchanged.
 */
package com.kg.v1.eventbus;

public class SycInfoEvent {

    public int cmd;

    public int parentHash;

    public int from;

    public Object extra;

    public static final int Watch_video_sucess = 1;

    /**
     * The sender comes before cmd here, and hash is stored as parentHash.
     */
    public SycInfoEvent(int from, int cmd, int hash, Object extra) {
        this.cmd = cmd;
        this.parentHash = hash;
        this.from = from;
        this.extra = extra;
    }

    public int getCmd() {
        return cmd;
    }

    public Object getExtra() {
        return extra;
    }

    public int getFrom() {
        return from;
    }

    public int getParentHash() {
        return parentHash;
    }

}
