/*
 * Holds whether the app came to the foreground (true) or went to the background (false), and the
 * constructor fixes it.
 */
package event;

/**
 * 应用进入前台 (true) 或退到后台 (false)。
 */
public class AppStateEvent {

    public final boolean foreground;

    public AppStateEvent(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
