/*
 * A Handler bound to a given Looper that passes each message to a listener held only through a
 * WeakReference, so the handler does not keep the listener reachable; once the listener is
 * collected, messages are dropped.
 */
package download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler2 extends Handler {

    public final WeakReference<MessageListener> listenerRef;

    public WeakHandler2(Looper looper, MessageListener listener) {
        super(looper);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if ((listener == null) || (msg == null)) {
            // 监听器已被回收，或者消息为空
            return;
        }
        listener.onMessage(msg);
    }


    public interface MessageListener {
        /**
         * 当handler收到消息时回调该方法。
         *
         * @param msg 消息
         */
        void onMessage(Message msg);
    }
}
