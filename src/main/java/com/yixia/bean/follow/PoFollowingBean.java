package com.yixia.bean.follow;

import java.io.Serializable;
import java.util.List;

/**
 * What a user I follow did: who (from_user), to whom (to_users: the users marked or answered), about what
 * (object_data: the videos, the comment text, the topics, and its type), its time as shown (format_time)
 * and in seconds (create_time); others counts what it stands for beyond the names shown.
 */
public class PoFollowingBean implements Serializable {

    private CommonUserBean from_user;
    private List<CommonUserBean> to_users;
    private ObjectData object_data;
    private FollowOthersBean others;
    private String format_time;
    private long create_time;

    public CommonUserBean getFrom_user() {
        return from_user;
    }

    public List<CommonUserBean> getTo_users() {
        return to_users;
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

    /** The videos, comment text and topics of a followed user's action; type names the action. */
    public static class ObjectData implements Serializable {

        private String type;
        private String content;
        private List<FollowMediaBean> media;
        private List<Topic> topic;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public List<FollowMediaBean> getMedia() {
            return media;
        }

        public List<Topic> getTopic() {
            return topic;
        }
    }

    /** A topic a followed user joined: its id and name. */
    public static class Topic implements Serializable {

        private String stpid;
        private String name;

        public String getName() {
            return name;
        }
    }
}
