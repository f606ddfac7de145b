package app.audio.mark;

/**
 * Notified when the owner's visibility changes.
 */
public interface VisibilityListener {
    void onVisibleStateChanged(boolean visible);
}
