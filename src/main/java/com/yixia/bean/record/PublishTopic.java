package com.yixia.bean.record;

/**
 * A topic offered on the publish page: its name ("#name#" once chosen) and whether it came from a topic
 * search (isNew) rather than the recommended list.
 */
public class PublishTopic {
    public String name;
    public boolean isNew;
}
