package com.kg.v1.eventbus;

/**
 * Show (true) or hide the dimmed background behind the follow list.
 */
public class FollowViewBgEvent {
    public boolean showBg;
}
