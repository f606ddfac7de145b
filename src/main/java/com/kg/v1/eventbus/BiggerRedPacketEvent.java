package com.kg.v1.eventbus;

/**
 * 大红包配置已更新.
 */
public class BiggerRedPacketEvent {
}
