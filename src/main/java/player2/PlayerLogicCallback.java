package player2;

/**
 * What the player's logic (PlayerUiLogicManager) asks of the module that owns it
 * (NativePlayerModule) and tells it: whether ads and the next video may come, the video area's
 * size, retries after an error, and each step of playback (prepare, play, pause, info, error,
 * completion, stop).
 */
public interface PlayerLogicCallback {

    boolean isCardBannerAllowed(String url);

    boolean allowAutoPlayNextVideo();

    boolean allowRequestCardBannerAd(String pasterAdUrl);

    int onPlayComplete();

    boolean isForeground();

    int[] getVideoLayoutSize();

    void onPlayerStop();

    boolean hasRetried();

    void retryPlay();

    int retryOnlineCache();

    void onTipLayerShow();

    void onLoadingTimeout();

    void onPause();

    void onPlay();

    void onPrepare();

    boolean onError(int from, String params);

    void onSoftDecodeChange(boolean softPlay);

    void onInfo(int whatState, int extra);

    void onCoverDismiss();

    /** Where the playing video is (ms) and how long it is: the module tells the page that hosts it. */
    void onProgressChange(int position, int duration);
}
