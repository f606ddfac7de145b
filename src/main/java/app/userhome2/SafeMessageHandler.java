/*
 * Handler that passes messages to a Handler.Callback owner only while that owner is still alive.
 * Its send helpers drop a message when one with the same what is already queued. Integer.MIN_VALUE
 * marks an argument as unset, and a message with no set arguments and no object goes out as an
 * empty message.
 */
package app.userhome2;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import video.yixia.tv.lab.utils.LeakGuardHandlerWrapper;

public class SafeMessageHandler extends LeakGuardHandlerWrapper<Handler.Callback> {

    /**
     * Lets an owner that is not an Activity or Fragment report that it should stop receiving
     * messages.
     */
    public interface Detachable {
        boolean isDetached();
    }

    public SafeMessageHandler (Callback callback) {
        super(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Callback owner = getOwner();
        // Messages for a null, finishing or destroyed Activity, a Fragment that is not added, or a
        // detached owner are discarded.
        if (isOwnerAlive(owner)) {
            owner.handleMessage(msg);
        }
    }

    public static boolean isOwnerAlive(Object owner) {
        if (owner == null) {
            return false;
        }
        if (owner instanceof Activity) {
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) owner).isDestroyed() || ((Activity) owner).isFinishing()) {
                    return false;
                }
            } else if (((Activity) owner).isFinishing()) {
                return false;
            }
        }
        if (owner instanceof Fragment) {
            if (!((Fragment) owner).isAdded()) {
                return false;
            }
        }
        if (owner instanceof android.app.Fragment) {
            if (!((android.app.Fragment) owner).isAdded()) {
                return false;
            }
        }
        if (owner instanceof Detachable) {
            if (((Detachable) owner).isDetached()) {
                return false;
            }
        }
        return true;
    }

    public boolean hasMessage(int what) {
        return hasMessages(what);
    }

    public void sendWhat(int what) {
        sendWithArgsObj(what, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
    }

    public void sendWhatObj(int what, Object obj) {
        sendWithArgsObj(what, Integer.MIN_VALUE, Integer.MIN_VALUE, obj);
    }

    public void sendWithArg1(int what, int arg1) {
        sendWithArgsObj(what, arg1, Integer.MIN_VALUE, null);
    }

    public void sendWithArg1Obj(int what, int arg1, Object obj) {
        sendWithArgsObj(what, arg1, Integer.MIN_VALUE, obj);
    }

    public void sendWithArgs(int what, int arg1, int arg2) {
        sendWithArgsObj(what, arg1, arg2, null);
    }

    public void sendWithArgsObj(int what, int arg1, int arg2, Object obj) {
        enqueueMessage(what, arg1, arg2, obj, 0);
    }

    public void cancelMessage(int what) {
        // Removes every pending message with this what.
        if (super.hasMessages(what)) {
            super.removeMessages(what);
        }
    }

    public void enqueueMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        // At most one message per what can be queued: calling sendWhat(5) twice before delivery
        // posts once, and the second call's arguments are lost.
        if (super.hasMessages(what)) {
            return;
        }
        // Passing MIN_VALUE for both arguments with a null object is treated the same as leaving
        // them unset.
        if (arg1 == Integer.MIN_VALUE && arg2 == Integer.MIN_VALUE && obj == null) {
            super.sendEmptyMessageDelayed(what, delayMillis);
        } else {
            Message message = super.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            super.sendMessageDelayed(message, delayMillis);
        }
    }
}
