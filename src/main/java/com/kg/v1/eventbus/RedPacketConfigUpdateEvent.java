package com.kg.v1.eventbus;

/**
 * 红包配置已更新; flag tells which part changed.
 */
public class RedPacketConfigUpdateEvent {
    public final int flag;

    public RedPacketConfigUpdateEvent(int flag) {
        this.flag = flag;
    }

    /** Whether the page should open the treasure box by itself after this update. */
    public boolean needAutoOpenBox;
    /** hashCode of the page the update is meant for (0: any page). */
    public int parentHash;

    public void setNeedAutoOpenBox(boolean needAutoOpenBox) {
        this.needAutoOpenBox = needAutoOpenBox;
    }

    public void setParentHash(int parentHash) {
        this.parentHash = parentHash;
    }

    public int getFlag() {
        return flag;
    }
}
