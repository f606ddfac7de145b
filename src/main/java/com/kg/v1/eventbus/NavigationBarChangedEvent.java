/*
 * Event whose only payload is the isHide flag given at construction; the field is public and can
 * be changed later.
 */
package com.kg.v1.eventbus;

/**
 * 全面虚拟页面显示隐藏消息
 */

public class NavigationBarChangedEvent {

    public boolean isHide = false;

    public NavigationBarChangedEvent(boolean isHide) {
        this.isHide = isHide;
    }
}
