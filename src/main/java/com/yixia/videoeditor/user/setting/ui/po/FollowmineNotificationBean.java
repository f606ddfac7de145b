package com.yixia.videoeditor.user.setting.ui.po;

/**
 * The "turn on notifications" banner row of the follow notices list: the row's type alone tells it
 * apart, it carries no data.
 */
public class FollowmineNotificationBean {
}
