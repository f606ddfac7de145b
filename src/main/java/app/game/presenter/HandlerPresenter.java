/*
 * Adds main-thread message handling to a network presenter. Each instance builds a handler on the
 * main looper that holds the presenter only weakly and forwards every message to the subclass's
 * onMessage. clearMessages drops everything that is still pending.
 */
package app.game.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.base.BaseView;

public abstract class HandlerPresenter<T extends BaseView> extends NetPresenter<T> {

    // Delivers main-thread messages to the presenter without keeping it alive.
    public static class WeakHandler2 extends Handler {

        /**
         * Held weakly so a pending delayed message does not keep the presenter reachable.
         */
        public WeakReference<HandlerPresenter> presenter;

        public WeakHandler2(HandlerPresenter presenter) {

            super(Looper.getMainLooper());
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            HandlerPresenter presenter = this.presenter.get();
            // Once the presenter has been collected, its messages are simply dropped.
            if (presenter != null) {

                presenter.onMessage(msg);
            }
        }
    }

    public Handler handler;

    public HandlerPresenter(Context context, T view) {

        super(context, view);
        // Created in the constructor, so it is ready before any subclass constructor body runs.
        handler = new WeakHandler2(this);
    }

    public abstract void onMessage(Message msg);

    public void onInit() {

    }

    public void clearMessages() {

        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
