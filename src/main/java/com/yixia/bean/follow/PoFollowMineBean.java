package com.yixia.bean.follow;

import java.io.Serializable;
import java.util.List;

/**
 * A notice to me: the users who did it (from_users, the first ones named; others counts the rest),
 * what it is about (object_data: my video and the text of a comment), its time as shown (format_time) and
 * in seconds (create_time).
 */
public class PoFollowMineBean implements Serializable {

    private List<CommonUserBean> from_users;
    private ObjectData object_data;
    private FollowOthersBean others;
    private String format_time;
    private long create_time;

    public List<CommonUserBean> getFrom_users() {
        return from_users;
    }

    public ObjectData getObject_data() {
        return object_data;
    }

    public FollowOthersBean getOthers() {
        return others;
    }

    public String getFormat_time() {
        return format_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    /** The video a notice is about and the text that came with it (a comment). */
    public static class ObjectData implements Serializable {

        private FollowMediaBean media;
        private String content;

        public FollowMediaBean getMedia() {
            return media;
        }

        public String getContent() {
            return content;
        }
    }
}
