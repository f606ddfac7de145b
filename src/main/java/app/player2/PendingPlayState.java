/*
 * Process-wide holder for a play list, its index and a key saved together and handed back once,
 * plus one-shot pending, seek-index and pending-flag values. Each consume or restore call reads a
 * value and then resets it, so a second read sees the cleared state. The fields are public and the
 * methods are not synchronized.
 */
package app.player2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import danmu.DanmuBeanInterface;

public class PendingPlayState {
    public boolean pending;
    public List<DanmuBeanInterface> playList;
    public int playIndex;
    public String playKey;
    public int seekIndex;
    public boolean hasPendingFlag = false;
    /**
     * INSTANCE is created eagerly in the holder, so the locked branch runs only after
     * setInstance(null).
     */
    public static PendingPlayState getInstance() {
        if (PendingPlayState.InstanceHolder.getInstance() == null) {
            synchronized (PendingPlayState.class) {
                if (PendingPlayState.InstanceHolder.getInstance() == null) {
                    PendingPlayState.InstanceHolder.setInstance(new PendingPlayState());
                }
            }
        }
        return PendingPlayState.InstanceHolder.getInstance();
    }
    public void setPending(boolean b) {
        pending = b;
    }

    /**
     * Key and index are always replaced, while a null or empty list leaves any list saved earlier
     * in place; a non-empty list is copied.
     */
    public void setPlayList(String key, List<DanmuBeanInterface> list, int index) {
        playKey = key;
        playIndex = index;
        if (list != null && !list.isEmpty()) {
            playList = new ArrayList<DanmuBeanInterface>(list);
        }

    }

    public void setHasPendingFlag(boolean b) {
        hasPendingFlag = b;
    }

    /**
     * Example: after setPlayList("k", [a, b, c], 2), restorePlayList("k", out) appends a, b and c
     * to out and returns 2, and a second call returns -1. A different key returns -1 and leaves
     * out untouched, but still discards the saved state; out must be non-null when the keys match
     * and a list is saved.
     */
    public int restorePlayList(String key, List<DanmuBeanInterface> list) {
        int result = -1;
        if (TextUtils.equals(key , playKey)) {
            // 恢复播放列表
            if (playList != null && !playList.isEmpty()) {
                list.addAll(playList);
            }
            result = playIndex;

        }
        playList = null;
        playIndex = -1;
        playKey = null;
        return result;
    }

    public void setSeekIndex(int index) {
        seekIndex = index;
    }

    /**
     * seekIndex is 0 by default, not -1, until reset or a consume runs.
     */
    public int consumeSeekIndex() {
        int temp = seekIndex;
        seekIndex = -1;
        return temp;
    }

    public boolean consumePending() {
        if (pending) {
            pending = false;
            return true;
        } else {
            return false;
        }
    }

    public void reset() {
        clearPlayList();
        hasPendingFlag = false;
        seekIndex = -1;
    }

    /**
     * Clears pending as well but, unlike reset, keeps hasPendingFlag and seekIndex.
     */
    public void clearPlayList() {
        pending = false;
        playList = null;
        playIndex = -1;
        playKey = null;
    }

    private PendingPlayState() {
    }

    public static class InstanceHolder {
        public static PendingPlayState INSTANCE = new PendingPlayState();

        public static PendingPlayState getInstance() {
            return INSTANCE;
        }

        public static PendingPlayState setInstance(PendingPlayState instance) {
            INSTANCE = instance;
            return instance;
        }
    }

    public boolean consumeHasPendingFlag() {
        boolean temp = hasPendingFlag;
        hasPendingFlag = false;
        return temp;
    }
}
