package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;

/**
 * A row that offers to link an account to find friends (phone contacts, Weibo): its kind, icon
 * (a drawable id), texts, and whether it is linked already.
 */
public class FeedRecommendFriendPhoneBean implements DontObs {

    public int type;

    public long imgId;

    public String title;

    public String des;

    public boolean isBind;
}
