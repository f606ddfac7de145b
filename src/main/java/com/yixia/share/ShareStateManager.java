package com.yixia.share;

/**
 * Whether a share is under way (set when the share goes out, cleared by its result), and how many
 * shares succeeded in this run of the app (the app's rating prompt counts them).
 */
public class ShareStateManager {

    private static final ShareStateManager INSTANCE = new ShareStateManager();

    private boolean sharing;

    private int succeeded;

    public static ShareStateManager getInstance() {
        return INSTANCE;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public void onShareSucceeded() {
        succeeded++;
    }
}
