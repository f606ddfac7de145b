package com.yixia.topic.model;

import com.yixia.plugin.tools.api.topic.TopicEntity;

/**
 * A row of the topic search list that is no topic: "no topic" (unused), "create this topic" (newTopic) or the
 * footer with its text (textRes).
 */
public class TopicVertexEntity extends TopicEntity {

    public boolean unused;
    public boolean newTopic;
    public boolean footer;
    public int textRes;
}
