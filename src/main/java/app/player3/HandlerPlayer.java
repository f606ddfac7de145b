/*
 * Runs player operations on a dedicated background thread. The constructor starts a HandlerThread
 * and binds a Handler to its looper. Callers post messages through getHandler(): obj holds a
 * PreCachePlayer and what picks the operation. The handler then calls the matching *Impl method on
 * that thread, so operations run one at a time in posting order. stopThread ends the looper.
 */
package app.player3;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import util.DebugLog2;
import app.player.PlayerConstants;

public class HandlerPlayer implements PlayerConstants {

    private static final String TAG = "labPlayer";
    private HandlerThread thread;
    private Handler handler;

    public HandlerPlayer() {
        thread = new HandlerThread(TAG);
        thread.start();
        // getLooper waits for the started thread's looper to exist, so start() has to come first.
        handler = new ThreadMessageHandler(thread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    public void stopThread() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // quitSafely lets messages that are already due finish and drops delayed ones; older
            // releases only offer quit, which drops every pending message.
            thread.quitSafely();
        } else {
            thread.quit();
        }
    }

    private class ThreadMessageHandler extends Handler {
        public ThreadMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (DebugLog2.isDebug()) {
                DebugLog2.d(TAG, "AcosMediaHandler what = " + msg.what);
            }

            PreCachePlayer ref = null;

            if (msg.obj instanceof PreCachePlayer) {
                ref = (PreCachePlayer) msg.obj;
            }
            // A message whose obj is not a PreCachePlayer, including a null obj, is logged and
            // dropped.
            if (ref == null) {
                if (DebugLog2.isDebug()) {
                    DebugLog2.e(TAG, "AcosMediaHandler ref = null !!!");
                }
                return;
            }

            // For cases 2 and 3, arg1 carries a flag where only 1 means true (arg1 0 or 2 gives
            // false); for case 5 it is the value passed to seekImpl. Any other what value is
            // ignored.
            switch (msg.what) {
                case 1:
                    ref.openVideoImpl();
                    break;
                case 2:
                    ref.stopPlaybackImpl(msg.arg1 == 1);
                    break;
                case 3:
                    ref.releaseImpl(msg.arg1 == 1);
                    break;
                case 4:
                    ref.startImpl();
                    break;
                case 5:
                    ref.seekImpl(msg.arg1);
                    break;
            }
        }
    }
}
