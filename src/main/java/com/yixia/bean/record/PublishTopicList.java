package com.yixia.bean.record;

import java.util.List;

/** A page of the topics the server suggests for a new post. */
public class PublishTopicList {
    public List<PublishTopic> list;
}
