package tv.yixia.bb.readerkit.mvp.bean;

/**
 * A topic: a store module's heading and a topic page's header (id, title, cover, description).
 */
public class ModuleTopicBean {

    public String id;
    public String title;
    public String cover;
    public String description;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }
}
