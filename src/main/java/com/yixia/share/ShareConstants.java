package com.yixia.share;

/**
 * The app's registration at Weibo.
 */
public class ShareConstants {

    /** The app key Weibo gave the app; this build has none registered. */
    public static final String WEIBO_APP_KEY = "";
}
