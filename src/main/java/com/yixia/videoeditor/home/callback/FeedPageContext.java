package com.yixia.videoeditor.home.callback;

/**
 * The feed list a row is shown in, as the rows hand it on to their click listeners and players.
 */
public interface FeedPageContext {
}
