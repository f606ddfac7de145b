package app.dot;

import android.graphics.Point;

import player2.IPlayerModule;
import player2.PlayerEventListener;

/**
 * A dot (mark) page laid over the playing video: the video, audio or picture mark editors. The
 * home pager shows and dismisses it; the outer play page hands it its player, its progress and its
 * player events while it is attached.
 */
public interface DotManager extends PlayerEventListener {

    /** Whether the page is open and on screen (it then takes the player's progress). */
    boolean isShowing();

    /** The page's mark type (1 text, 2 audio, 3 picture, 4 video): the outer player silences itself for 3 and 4. */
    int getStatus();

    /** The attached player's position and duration, in milliseconds. */
    void onPlayProgressChangeFast(int position, int duration);

    /** The player the page marks on. */
    void bindPlayerModuleFacade(IPlayerModule player);

    /** Opens the page, from a long press (animated from tapPoint) or a tap. */
    void show(boolean fromLongPress, Point tapPoint);

    /**
     * The back key (force false) closes the page's open panel first, else the page; force closes
     * the page at once.
     * @return whether the call was consumed
     */
    boolean consumeBackKey(boolean force);
}
