package com.kg.v1.eventbus;

/**
 * 首页频道菜单状态: the menu opened, closed, toggled, changed, or a new channel config arrived.
 */
public enum IndexMenuStateChangeEvent {
    MENU_STATE,
    MENU_OPEN_STATE,
    MENU_CLOSE_STATE,
    MENU_STATE_CHANGED,
    MENU_NEW_CONFIG
}
