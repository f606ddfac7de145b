package com.daldevik.module.primaryplayer;

/**
 * Where a player runs: the player page (Default), the square feed, the friends feeds, a
 * category page, a banner, a web page, the floating window, the lock screen, remote (audio)
 * playback, and the welcome and reward ads. The style decides what the player may do on its own.
 */
public enum PlayStyle {
    Default, Square, BbFriends, BbFriendsFeed, InCategory, InBanner, InWebView, Float, ScreenLock,
    Remote, WelcomeAd, RewardAd;

    /**
     * Ads, the floating window, the lock screen, remote playback, banners and web pages play what
     * they were given and stop; the pages with a list go on to the next video.
     */
    public static boolean allowAutoPlayNextVideo(PlayStyle style) {
        return style == Default || style == Square || style == BbFriends || style == BbFriendsFeed
                || style == InCategory;
    }

    /**
     * The cellular-network dialog asks the user in the app's own pages; a style that plays
     * without one in front (ads, floating window, lock screen, remote playback) does not ask.
     */
    public static boolean allowShowCellularNetworkTipDialog(PlayStyle style) {
        return style == Default || style == Square || style == BbFriends || style == BbFriendsFeed
                || style == InCategory || style == InBanner || style == InWebView;
    }
}
