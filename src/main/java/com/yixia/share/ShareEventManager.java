package com.yixia.share;

/**
 * The outcome of a share the app's own screens made (the Weibo compose screen): a success ends the
 * share under way and counts it, as the WeChat result does.
 */
public class ShareEventManager {

    private static final ShareEventManager INSTANCE = new ShareEventManager();

    public static ShareEventManager getInstance() {
        return INSTANCE;
    }

    public void notifyShareSuccess() {
        ShareStateManager.getInstance().setSharing(false);
        ShareStateManager.getInstance().onShareSucceeded();
    }
}
