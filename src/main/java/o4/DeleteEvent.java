package o4;

import java.util.List;

/**
 * Videos were removed from a user list ("see later"): their ids, and whether all were removed.
 */
public class DeleteEvent {
    public final boolean all;
    public final List<String> videoIds;

    public DeleteEvent(boolean all, List<String> videoIds) {
        this.all = all;
        this.videoIds = videoIds;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }
}
