package com.yixia.video.videoeditor.bean;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

import java.util.List;

/**
 * The feed's "推荐喵友" row: the recommended users shown side by side, and whether their
 * description lines show.
 */
public class RecommendFriendBean extends BaseItemData implements DontObs {
    public List<RecommendUserBean> list;
    private boolean showDesc;

    public boolean isShowDesc() {
        return showDesc;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{RecommendFriendBean.class};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{list, showDesc};
    }
}
