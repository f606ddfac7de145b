/*
 * Feed header item with a type string and one optional field per header kind. Both compare methods
 * return empty arrays of keys.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class FeedHeadBean extends BaseItemData implements Serializable {


    public String type = "";
    public HeaderTopicBean topic;   //话题
    public HeaderHotUserBean hot_user;//热门用户
    public HeaderUserBean user;//用户
    public HeaderHotTopicBean hot_topic;//热门话题
    public HeaderLocationBean location;//位置


    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

}
