package com.yixia.share;

/**
 * The app's registration at WeChat.
 */
public class WxConstants {

    /** The app id WeChat gave the app; this build has none registered. */
    public static final String APP_ID = "";
}
