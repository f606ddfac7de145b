package tv.yixia.bobo.moments.pub.data.draft;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bobo.moments.pub.data.albums.Image;

/**
 * The message being written on the publish screen, kept as JSON (Gson) between visits: its id,
 * text, picked images and the topic it is posted under.
 */
public class Draft {

    private String id;
    private String content;
    private List<Image> images;
    private String topicId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /** A copy with its own image list, so that edits to the copy leave this draft as it was. */
    public Draft copy() {
        Draft draft = new Draft();
        draft.id = id;
        draft.content = content;
        draft.images = images == null ? null : new ArrayList<>(images);
        draft.topicId = topicId;
        return draft;
    }
}
