package com.yixia.bean.follow;

import java.io.Serializable;

/**
 * How many more users (or topics) a notice stands for than it names ("and 3 others").
 */
public class FollowOthersBean implements Serializable {

    private int count;

    public int getCount() {
        return count;
    }
}
