package com.kg.v1.eventbus;

/**
 * 红包配置已更新; flag tells which part changed.
 */
public class RedPacketConfigUpdateEvent {
    public final int flag;

    public RedPacketConfigUpdateEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
