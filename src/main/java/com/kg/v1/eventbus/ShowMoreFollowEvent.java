package com.kg.v1.eventbus;

/**
 * 展开/收起 the follow list on the home page; the poster sets what the receivers read.
 */
public class ShowMoreFollowEvent {
    public boolean mIsShowMore;
    public boolean mIsFromHome;
    public boolean mIsAuto;
    public boolean mIsCleanData;
    public int followType;
}
