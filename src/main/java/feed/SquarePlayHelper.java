package feed;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.home.feed.CardItemView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import player.FloatPlayerController;

/**
 * Auto play of a feed page: when the list comes to rest, the playable card that lies most in view
 * starts playing in the page's float player (the card is asked to square-play, command 8, and
 * reports that to the page as a tap would). A card that already plays is left alone; with a media
 * id to verify, only that card may start. The follow feed (mode 1) plays a card once it is wholly
 * in view, other feeds (mode 2) once half of it is.
 */
public class SquarePlayHelper {

    public static final int MODE_FOLLOW = 1;

    /** The card command that makes a card start square play. */
    public static final int COMMAND_SQUARE_PLAY = 8;

    public final int mode;

    public SquarePlayHelper(int mode) {
        this.mode = mode;
    }

    /**
     * @param flag     why the check runs (0 the user scrolled, 1 the list scrolled by itself, 2 other)
     * @param verifyId a media id: only its card may start; null: the card most in view
     * @return the card asked to play, or null
     */
    public CardItemView schedule(FloatPlayerController player, OrientationHelper helper, RecyclerView list,
                                 int flag, String verifyId) {
        if (player == null || helper == null || list == null) {
            return null;
        }
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        String playing = player.getCurrentPlayVideoId();
        CardItemView best = null;
        int bestVisible = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (!(child instanceof CardItemView)) {
                continue;
            }
            CardItemView card = (CardItemView) child;
            String mediaId = mediaIdOf(card);
            if (mediaId == null || !CardType.isCanSquarePlayMedia(card.getCardDataItem().getCardType())) {
                continue;
            }
            if (verifyId != null && !TextUtils.equals(verifyId, mediaId)) {
                continue;
            }
            int height = helper.getDecoratedMeasurement(child);
            int visible = Math.min(helper.getDecoratedEnd(child), end) - Math.max(helper.getDecoratedStart(child), start);
            boolean enough = mode == MODE_FOLLOW ? visible >= height : visible * 2 >= height;
            // After the user's own scroll the card that plays keeps playing while it stays in view.
            if (flag == 0 && enough && TextUtils.equals(playing, mediaId)) {
                return null;
            }
            if (height > 0 && enough && visible > bestVisible) {
                best = card;
                bestVisible = visible;
            }
        }
        if (best == null || TextUtils.equals(playing, mediaIdOf(best))) {
            return null;
        }
        best.sendCommand(COMMAND_SQUARE_PLAY);
        return best;
    }

    private static String mediaIdOf(CardItemView card) {
        CardDataItemForMain data = card.getCardDataItem();
        if (data == null || data.getMediaItem() == null) {
            return null;
        }
        return data.getMediaItem().getMediaId();
    }
}
