package com.yixia.videoeditor.player.preload;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The videos whose start is already loaded: a player that starts one counts it as playing at once; the
 * player that releases it forgets it.
 */
public class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    private final Set<String> preloaded = Collections.synchronizedSet(new HashSet<String>());

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void add(String url) {
        if (url != null) {
            preloaded.add(url);
        }
    }

    public boolean isPreloaded(String url) {
        return url != null && preloaded.contains(url);
    }

    public void remove(String url) {
        if (url != null) {
            preloaded.remove(url);
        }
    }
}
