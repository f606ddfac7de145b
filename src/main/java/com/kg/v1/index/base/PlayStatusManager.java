package com.kg.v1.index.base;

import com.kg.v1.eventbus.PlayViewStatusChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The view status of the main page's float player as it last posted it (PlayViewStatusChangedEvent):
 * 1 while it plays inside the list, 2 full screen, 3 and others while it is away from the list.
 * Feed pages read it to decide whether to follow the player with the list and count shown cards.
 */
public class PlayStatusManager {

    private static PlayStatusManager instance;

    private volatile int status;

    private PlayStatusManager() {
        EventBus.getDefault().register(this);
    }

    public static synchronized PlayStatusManager getInstance() {
        if (instance == null) {
            instance = new PlayStatusManager();
        }
        return instance;
    }

    public int getStatus() {
        return status;
    }

    @Subscribe
    public void onPlayViewStatusChanged(PlayViewStatusChangedEvent event) {
        status = event.getStatus();
    }
}
