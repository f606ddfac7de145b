package player2;

import android.os.Message;

/**
 * What a player tells the page, card or dialog that hosts it: each event comes by name
 * ("cardBannerCanDisplay", "displaywindow_list_candisplay_ad", ...) with two numbers and an
 * optional message; the host answers with a message of its own, or null.
 */
public interface PlayerEventListener {

    Message onPlayerEventSimpleChannel(String event, int arg1, int arg2, Message message);
}
