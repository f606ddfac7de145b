package com.yixia.videoeditor.user.setting.ui.po;

/**
 * A way to add friends in the add-friends list: its icon (a drawable id), title, description and the
 * action button's word.
 */
public class AddFriendTypeBean {
    public long imgId;
    public String title;
    public String des;
    public String action;
}
