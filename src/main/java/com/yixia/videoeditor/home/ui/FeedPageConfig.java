package com.yixia.videoeditor.home.ui;

/**
 * The feed page a row is shown on, as the home holders are handed it (the row's owner). The rows in
 * the build only pass it on to their click listeners, so it has no members yet.
 */
public class FeedPageConfig {
}
