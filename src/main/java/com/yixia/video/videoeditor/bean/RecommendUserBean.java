package com.yixia.video.videoeditor.bean;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

/**
 * A recommended user, as the feed's recommendation rows show one: avatar, nick, a line of
 * description, and the relation of the follow button (0 none, 1 I follow, 2 follows me, 3 both).
 * The same user is the same row; a changed relation, nick or avatar redraws it.
 */
public class RecommendUserBean extends BaseItemData implements DontObs {
    public String suid;
    public String nick;
    public String avatar;
    public String desc;
    public int relation;

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{suid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{nick, avatar, desc, relation};
    }
}
