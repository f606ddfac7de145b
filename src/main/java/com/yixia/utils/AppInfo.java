package com.yixia.utils;

/**
 * The app's settings that its feeds are asked with: TAG_ID, the tag the discovery feed is asked for
 * (empty: every tag).
 */
public class AppInfo {
    public static String TAG_ID = "";
}
