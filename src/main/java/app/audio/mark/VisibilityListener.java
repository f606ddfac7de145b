/*
 * Single callback reporting whether a page became visible or hidden.
 */
package app.audio.mark;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
