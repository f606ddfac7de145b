/*
 * A serializable holder of eleven boolean switches, each false until it is assigned; it has no
 * behaviour of its own.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import java.io.Serializable;

public class PushSwitchBean implements Serializable {
    public boolean fans;
    public boolean mark;
    public boolean comment;
    public boolean at;
    public boolean like;
    public boolean like_comment;
    public boolean video_count_limit;
    public boolean location_feed_limit;
    public boolean do_not_disturb;
    public boolean sounds;
    public boolean vibrate;
}
