/*
 * Bundle keys for the friends play page; onCreateView reads the auto-comment and play-dot-mark
 * flags.
 */
package app.audio.mark;

public interface FriendsPlayKeys {
    String KEY_MEDIA_ID = "FriendsPlayMediaId";
    String KEY_AUTO_ENTER_COMMENT = "FriendsAutoEnterComment";
    String KEY_CAN_SHARE_VIDEO_PLAY = "FriendsCanShareVideoPlay";
    String KEY_PLAY_DOT_MARK = "FriendsPlayDotMark";
}
