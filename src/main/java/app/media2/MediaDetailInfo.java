/*
 * Holds the data for one media detail view. Gson fills user, follow relation, media list, main and
 * backup media, and position from JSON. Subtitle, referrer, visibility, count, current index and
 * loading state are plain fields set by callers. Apart from isMediasEmpty, every method only reads
 * or assigns a single field.
 */
package app.media2;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaDetailInfo {
    @SerializedName("user")
    @Expose
    public BbMediaUserDetails user;
    @SerializedName("relation")
    @Expose
    public FollowRelation relation;
    public String subtitle;

    @SerializedName("medias")
    @Expose
    public List<BbMediaItem> medias;
    @SerializedName("media")
    @Expose
    public BbMediaItem media;
    @SerializedName("mediaBak")
    @Expose
    public BbMediaItem backupMedia;
    @SerializedName("position")
    @Expose
    public int position;
    public String referrer;
    /**
     * Starts as true. Gson builds the object through the implicit no-arg constructor, so a parsed
     * object keeps this default.
     */
    public boolean visible = true;
    public int count;
    public int currentIndex;
    public boolean loading;

    public void setUser(BbMediaUserDetails user) {
        this.user = user;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public int getPosition() {
        return position;
    }

    public FollowRelation getRelation() {
        return relation;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getReferrer() {
        return referrer;
    }

    public BbMediaItem getBackupMedia() {
        return backupMedia;
    }

    public BbMediaUserDetails getUser() {
        return user;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * A null list and an empty list count the same, so callers need no separate null check.
     */
    public boolean isMediasEmpty() {
        return medias == null || medias.isEmpty();
    }

    public void setRelation(FollowRelation relation) {
        this.relation = relation;
    }

    public void setPosition(int v) {
        this.position = v;
    }

    public void setCount(int v) {
        this.count = v;
    }

    public void setLoading(boolean v) {
        loading = v;
    }

    public BbMediaItem getMedia() {
        return media;
    }

    public void setMedias(List<BbMediaItem> medias) {
        this.medias = medias;
    }

    public void setBackupMedia(BbMediaItem v) {
        this.backupMedia = v;
    }

    public void setMedia(BbMediaItem media) {
        this.media = media;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Holds the "follow" value as the raw JSON string.
     */
    public static class FollowRelation {
        @SerializedName("follow")
        @Expose
        public String follow;

        public String getFollow() {
            return follow;
        }

        public void setFollow(String follow) {
            this.follow = follow;
        }
    }
}
