package com.yixia.deliver.stats.event;

/** How one playback ended, as its stats report it: played to the end, or let go before. */
public enum PlaybackEvent {
    FINISHED,
    CANCELED
}
