package events;

/**
 * The feed list changed (what says how, e.g. 256 a card was removed).
 */
public class ListNotifyEvent {
    public final int what;

    public ListNotifyEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
