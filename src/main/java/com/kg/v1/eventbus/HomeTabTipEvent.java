/*
 * Set of signals for the home tabs: showing the tab point, refresh start and completion, refresh
 * requests, and video play state.
 */
package com.kg.v1.eventbus;

/**
 * 通知首页tab的新消息view
 */
public enum  HomeTabTipEvent {
    NOTIFY_INDEX_TAB_POINT_TO_SHOW,

    RECOMMEND_REFRESH_PAGE,

    INDEX_REFRESH_START,

    INDEX_REFRESH_COMPLETE,

    INDEX_REFRESH_COMPLETE_BY_HAND,

    HOT_SPOT_REFRESH_PAGE,

    INDEX_VIDEO_PLAY,

    INDEX_VIDEO_STOP_PLAY,

    INDEX_LAST_REFRESH_TIP

}
