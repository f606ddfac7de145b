package com.yixia.bean.follow;

import com.yixia.bean.feed.base.HeaderLocationBean;
import com.yixia.bean.feed.base.PicsBean;
import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * A video of a follow notice: its id, pictures and place; a cell of a notice's picture grid.
 */
public class FollowMediaBean extends BaseItemData implements Serializable {

    private String smid;
    private PicsBean pics;
    private HeaderLocationBean location;

    public String getSmid() {
        return smid;
    }

    public PicsBean getPics() {
        return pics;
    }

    public HeaderLocationBean getLocation() {
        return location;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{smid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{pics == null ? null : pics.getGridPic()};
    }
}
