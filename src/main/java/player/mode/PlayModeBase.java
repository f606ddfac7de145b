/*
 * Holds the cancel flag for play modes built on it: cancel sets it, and modes and their callbacks
 * poll isCancelled to skip remaining work.
 */
package player.mode;

import com.daldevik.player.PerVideoData;

import video.yixia.tv.lab.logger.DebugLog;

public abstract class PlayModeBase {
    public String TAG = "IplayMode";
    public boolean mCancel = false;

    public void cancel() {
        DebugLog.d("playerLocal", "cancel task");
        mCancel = true;
    }

    /**
     * 任务是否已被取消
     */
    public boolean isCancelled() {
        return mCancel;
    }

    public abstract void execute(PerVideoData playData);

    public void release() { }
}
