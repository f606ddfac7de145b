/*
 * Contract for an embeddable player view: attach to a parent, play a single item or a prepared
 * model, take a list with a loop mode, report visibility, fullscreen and playing state, and
 * release.
 */
package app.zalrezo;

import android.view.View;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.player.model.VideoModel;

import java.util.List;

public interface PlayerUi {

    void attachView(View parent);

    void playMediaItem(BbMediaItem mediaItem);

    void playVideo(BbMediaItem item, VideoModel videoModel);

    void setMediaItems(List<BbMediaItem> list, boolean isLoopPlay);

    boolean isShowing();

    void setVisible(boolean visible);

    boolean isFullscreen();

    void release();

    PlayDataCenter getDataCenter();

    boolean isPlaying();
}
