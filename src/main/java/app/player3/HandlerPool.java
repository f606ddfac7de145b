package app.player3;

import android.os.Handler;

/**
 * The worker thread that system-decoder players share (PreCachePlayer.obtainHandler): one
 * HandlerPlayer, started on first use, runs their open, start, seek, stop and release in order.
 */
public class HandlerPool {

    private static volatile HandlerPool instance;

    private HandlerPlayer player;

    public static HandlerPool getInstance() {
        if (instance == null) {
            synchronized (HandlerPool.class) {
                if (instance == null) {
                    instance = new HandlerPool();
                }
            }
        }
        return instance;
    }

    public synchronized Handler getHandler() {
        if (player == null) {
            player = new HandlerPlayer();
        }
        return player.getHandler();
    }
}
