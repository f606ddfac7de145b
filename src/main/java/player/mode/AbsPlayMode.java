/*
 * Runs a play mode synchronously on the caller's thread. execute fires onPreExecute, then calls
 * the subclass's process, then sends onStart and finally onPostExecute, all with one fresh
 * PlayResult. Nothing is deferred, so process must fill the result before it returns, and
 * onPostExecute is sent whether or not an error was set.
 */
package player.mode;

import android.content.Context;

import com.daldevik.player.PerVideoData;

import app.playback.PlayResult;
import app.playback.PlayerListener;
import video.yixia.tv.lab.logger.DebugLog;

public abstract class AbsPlayMode extends PlayModeBase {
    public Context context;
    public PlayResult result;
    public PerVideoData playData;
    public PlayerListener listener;

    public AbsPlayMode(Context context, PlayerListener listener) {
        DebugLog.d(TAG, "AbsPlayMode()");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void execute(PerVideoData playData) {
        DebugLog.d(TAG, "execute()");
        this.result = new PlayResult();
        this.playData = playData;

        // 准备阶段
        if (listener != null) {
            listener.onPreExecute(playData);
        }

        // 开始执行mode
        finish();
        // 执行后阶段
        if (listener != null) {
            listener.onPostExecute(this.playData, result);
        }
    }

    @Override
    public final void cancel() {}

    private void finish() {
        process(playData, result);
        if (listener != null) {
            listener.onStart(playData);
        }
    }

    public abstract void process(PerVideoData playData, PlayResult result);

}
