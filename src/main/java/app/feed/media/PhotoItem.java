/*
 * Holds one image of a set: URL, description, selection, visibility and timestamp.
 */
package app.feed.media;

public  class PhotoItem {
    public boolean visible = true;
    // 图片描述
    public String description = "";
    public boolean selected = false;
    //图片，封面图的url
    public String imageUrl;
    public long timestamp;
}
