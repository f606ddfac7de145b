package com.yixia.bean.record;

import com.yixia.bean.user.POUser;

import java.io.Serializable;

/**
 * A user marked on a photo: the user (bid 2 is a user mark, bname the nick, suid the id), the point in
 * the media's pixels (pic_x the tag's horizontal centre, pic_y its top), the side the label opens to
 * (direct, TagUtils), the margins it sits at in the shown box, and the photo page it is on.
 */
public class TagInfo implements Serializable {
    public long bid;
    public String bname;
    public int direct;
    public float pic_x;
    public float pic_y;
    public int type;
    public String suid;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    /** The user shown by a feed card's tag (not passed between screens). */
    public transient POUser userBean;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The mark as the publish request carries it: "suid,x,y" with the point in media pixels. */
    public String jointMark() {
        return suid + "," + (int) pic_x + "," + (int) pic_y;
    }
}
