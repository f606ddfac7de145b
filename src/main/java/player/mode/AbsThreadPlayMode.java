/*
 * Serves as the base for modes whose work completes later. execute fires onPreExecute and onStart,
 * then calls the subclass's process. process starts the work and must itself report completion
 * through the listener with onPostExecute or onStartResult, because execute sends no completion
 * event.
 */
package player.mode;

import android.content.Context;

import com.daldevik.player.PerVideoData;

import app.playback.PlayResult;
import app.playback.PlayerListener;
import video.yixia.tv.lab.logger.DebugLog;

public abstract class AbsThreadPlayMode extends PlayModeBase {
    public Context context;
    public PlayResult result;
    public PerVideoData playData;
    public PlayerListener listener;

    public AbsThreadPlayMode(Context context, PlayerListener listener) {
        DebugLog.d(TAG, "AbsPlayModeThread()");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void execute(PerVideoData playData) {
        DebugLog.d(TAG, "execute()");
        this.result = new PlayResult();
        this.playData = playData;
        if (listener != null) {
            listener.onPreExecute(playData);
        }
        finishWork();
    }

    private void finishWork() {
        // onStart is sent before process runs, the reverse of AbsPlayMode, where it follows
        // process.
        if (listener != null) {
            listener.onStart(playData);
        }
        process(playData, result);
    }

    public abstract void process(PerVideoData playData, PlayResult result);

}
