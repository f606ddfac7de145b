package app;

/**
 * Playback state shared across pages for the app's run: whether the user allowed playing on a
 * cellular network (for good, or for this Wi-Fi break), whether the cellular dialog was shown,
 * whether a comment page is in front, whether the float player is off, whether pre-caching may use
 * the mobile network, whether seeking is allowed whatever the player's own state, and the start
 * and global flags the player and its state set.
 */
public class PlaybackFlags {

    public static volatile boolean allowNonWifiPlay;
    public static volatile boolean tempWifiAllowed;
    public static volatile boolean cellularDialogShown;
    public static volatile boolean commentPageShowing;
    public static volatile boolean floatDisabled;
    public static volatile boolean mobileNetPreCacheEnabled;
    public static volatile boolean seekAllowed;
    public static volatile boolean startFlag;
    public static volatile boolean globalFlag;
}
