/*
 * Helpers that push login and sharing state to listeners. Most wrap their work in a Runnable that
 * UIHandlerUtils runs on the main thread, so callers on any thread reach ShareManager and EventBus
 * from the UI thread. post is the exception and runs on the caller's thread.
 */
package app.login;

import android.os.Bundle;

import event.LoginEvent;
import event.UserLoginEvent;

import gamecenter.GameCenterManager;

import org.greenrobot.eventbus.EventBus;

import app.AppContext;

import video.yixia.tv.lab.thread.UIHandlerUtils;

public final class SharingEvents {

    public static void postLoginEvent() {
        UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UserLoginEvent());
            }
        });
    }

    /**
     * Steps run in a fixed order: sharing is disabled first, then state 3 with code 42 is
     * dispatched without data, and last the delegate is told to reset with the application
     * context.
     */
    public static void resetSharing() {
        UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                ShareManager.getInstance().setSharingEnabled(false);
                ShareManager.getInstance().dispatchSharingState(3, 42, null);
                ShareManager.getInstance().resetSharing(AppContext.getContext());
            }
        });
    }

    public static void setSharingEnabled(final boolean enabled) {
        UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                ShareManager.getInstance().setSharingEnabled(enabled);
            }
        });
    }

    /**
     * State 0 also re-enables sharing before the state is dispatched, so listeners find sharing on
     * when state 0 arrives. Other states leave the enabled flag untouched.
     */
    public static void dispatchSharingState(final int state, final int code) {
        UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    ShareManager.getInstance().setSharingEnabled(true);
                }
                ShareManager.getInstance().dispatchSharingState(state, code, null);
            }
        });
    }

    /**
     * Works like dispatchSharingState but passes the bundle through. The Runnable captures the
     * bundle reference, so listeners see any change made to it before the main thread runs.
     */
    public static void dispatchSharingStateWithData(final int state, final int code, final Bundle bundle) {
        UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    ShareManager.getInstance().setSharingEnabled(true);
                }
                ShareManager.getInstance().dispatchSharingState(state, code, bundle);
            }
        });
    }

    /**
     * Runs on the caller's thread. After the EventBus post, the game center gets event 3 for a
     * logged-in result and 4 otherwise, together with the event's type.
     */
    public static void post(LoginEvent loginEvent) {
        EventBus.getDefault().post(loginEvent);
        GameCenterManager.getInstance().dispatchEvent(loginEvent.isLoggedIn() ? 3 : 4, loginEvent.getType(), null);
    }
}
