package event;

import java.util.List;

/**
 * 收藏状态变化, for one video or for a list of videos. sourceHashCode is the sender's hashCode,
 * so a sender can skip its own event.
 */
public class FavoriteEvent {

    public final boolean favorite;
    public final String mediaId;
    public final List<String> mediaIds;
    public int sourceHashCode;

    public FavoriteEvent(boolean favorite, String mediaId) {
        this.favorite = favorite;
        this.mediaId = mediaId;
        this.mediaIds = null;
    }

    public FavoriteEvent(boolean favorite, List<String> mediaIds) {
        this.favorite = favorite;
        this.mediaId = null;
        this.mediaIds = mediaIds;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFav() {
        return favorite;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getVideoId() {
        return mediaId;
    }

    public List<String> getMediaIds() {
        return mediaIds;
    }

    public List<String> getVideoIds() {
        return mediaIds;
    }
}
