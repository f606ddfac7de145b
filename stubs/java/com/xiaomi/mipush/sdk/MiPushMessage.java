// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushMessage): a delivered message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Each getter returns a public field; extra starts as an empty map.
 */
public class MiPushMessage implements Serializable {

    public int notifyId;
    public String topic;
    public String alias;
    public String content;
    public String messageId;
    public Map<String, String> extra = new HashMap<>();

    public int getNotifyId() {
        return notifyId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }
}
