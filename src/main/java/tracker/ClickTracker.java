package tracker;

public class ClickTracker {
    public static ClickTracker getInstance() { return null; }
}
