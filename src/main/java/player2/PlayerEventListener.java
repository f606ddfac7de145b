package player2;

import android.os.Message;

/**
 * Where a player module reports its events by name ("onPrepare", "onStart", "onPause", "onBuffer",
 * "onPlayProgressChange", "onComplete", "onError", ...) with two numbers and an optional message,
 * and asks its page questions on the same channel: the page answers with a message (arg1) or null.
 */
public interface PlayerEventListener {

    Message onPlayerEventSimpleChannel(String event, int arg1, int arg2, Message message);
}
