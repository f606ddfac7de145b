/*
 * Polls YunCengPlugin.fetchToken on the main looper at growing delays while an optional dialog is
 * shown. The callback gets the first non-empty token, or the last empty result once the delays run
 * out, and is then dropped, so it is called at most once. Dismissing the dialog from outside
 * cancels polling without calling the callback. PollHandler holds this object weakly, so queued
 * polls don't keep it alive.
 */
package plugin.loader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * token轮询弹窗
 */
public class PollingDialog implements DialogInterface.OnDismissListener {
    private YunCengPlugin.TokenCallback callback;
    private Dialog dialog;
    private PollHandler pollHandler;

    private final int MSG_POLL = 1;
    /**
     * Gaps in ms before each poll: the first fetch comes 2 s after show, then 4, 6 and 7 s later,
     * so there are at most four fetches over about 19 s.
     */
    private final int[] pollDelays = new int[]{2000, 4000, 6000, 7000};
    private int pollCount = 0;


    public PollingDialog(@NonNull YunCengPlugin.TokenCallback callback, @Nullable Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
        pollHandler = new PollHandler(this);
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(this);
        }
    }

    /**
     * Cancels queued polls and drops the dialog and callback so no later message can call back;
     * dismiss also triggers onDismiss.
     */
    private void dismissDialog() {
        pollHandler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        callback = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        pollHandler.removeCallbacksAndMessages(null);
        callback = null;
        this.dialog = null;
    }

    /**
     * start loading
     */
    public void show() {
        if (dialog != null)
            dialog.show();
        // Resetting the counter makes a repeated show start again from the first delay.
        pollCount = 0;
        pollHandler.sendEmptyMessageDelayed(MSG_POLL, pollDelays[pollCount]);
    }

    private void handlePoll(Message msg) {
        if (msg.what == MSG_POLL) {
            pollCount++;
            String token = YunCengPlugin.getInstance().fetchToken();
            if (!TextUtils.isEmpty(token) && callback != null) {
                callback.onToken(token);
                dismissDialog();
                return;
            }

            // Polls again only while the callback exists, the token is empty and delays remain; at
            // pollCount 4 with an empty token, 4 < 4 fails and the empty token is delivered.
            if (callback != null && TextUtils.isEmpty(token)
                    && pollCount < pollDelays.length) {
                pollHandler.sendEmptyMessageDelayed(MSG_POLL, pollDelays[pollCount]);
            } else {
                if (callback != null) {
                    callback.onToken(token);
                }
                dismissDialog();
            }
        }
    }


    /**
     * Messages for an owner that has been collected are ignored.
     */
    private static class PollHandler extends Handler {
        private WeakReference<PollingDialog> ownerRef;

        PollHandler(PollingDialog owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PollingDialog owner = ownerRef.get();
            if (owner != null) {
                owner.handlePoll(msg);
            }
        }
    }
}
