package listener;

/**
 * Follows a smoothly moving seek bar: told each progress value the bar takes, animation frames
 * included, before the bar shows it (the dot-mark layer moves its marks along with it).
 */
public interface SmoothSeekBarCallback {

    void setProgressImpl(int progress);
}
