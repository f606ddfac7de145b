package app.audio.mark;

import android.graphics.Point;

import com.mirovex.v3.model.VideoMarkBean;
import com.mirovex.v3.model.media.BbMediaItem;

/**
 * The home pager as the friends play pages see it: told which video is in front (or none), asked
 * to open a mark page over the video, and asked whether its default page shows.
 */
public interface BackHandler {

    /** The default (recommend) page is in front and the pager is not hidden. */
    boolean isDefaultPageShown();

    /** The play page was shown to the user (the old user-page entry; the pager does nothing). */
    void onPageShown();

    /** The video now in front of the play page, or null when none is. */
    void onMediaItemSelected(BbMediaItem item);

    /**
     * Opens the mark page of that kind (1 text, 2 audio, 3 picture, 4 video) over the video,
     * animated from focus, with the mark to start from (or null).
     */
    void showDotContent(int direction, boolean useAnimation, Point focus, VideoMarkBean markBean);
}
