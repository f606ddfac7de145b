package app.feed;

/**
 * Flags of the index float for this run of the app: whether (and when) a task was shown in the
 * float since the app started.
 */
public class AppFlags {

    private static final AppFlags INSTANCE = new AppFlags();

    private boolean taskShown;
    private long lastTaskShownTime;

    public static AppFlags getInstance() {
        return INSTANCE;
    }

    /** The float turned to show a task. */
    public void onTaskShown() {
        taskShown = true;
        lastTaskShownTime = System.currentTimeMillis();
    }
}
