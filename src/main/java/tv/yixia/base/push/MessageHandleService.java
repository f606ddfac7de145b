/*
 * Passes push broadcasts to a background worker. The receiver calls enqueue with the broadcast
 * intent and itself, then starts the service. Each start polls one entry from the shared static
 * queue, oldest first. Only entries whose intent has messageType 1, the RECEIVE_MESSAGE action and
 * a non-empty dataMsg array reach the receiver's onReceivePassThroughMessage. Other entries are
 * dropped, and exceptions are logged.
 */
package tv.yixia.base.push;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

import tv.yixia.base.push.bean.GalroRenMessage;

public class MessageHandleService extends IntentService {

	public static ConcurrentLinkedQueue<PendingMessage> messageQueue = new ConcurrentLinkedQueue<PendingMessage>();

	public MessageHandleService() {
		super("MessageHandleThread");
	}

	public static void enqueue(PendingMessage message) {
		if (message != null) {
			messageQueue.add(message);
		}
	}

	@Override
	public void onHandleIntent(Intent intent) {
		handleMessage(this, intent);
	}

	public static void handleMessage(Service service, Intent intent) {
		if (intent != null) {
			try {
				// The start intent only triggers the work; the payload comes from the queued
				// entry. An empty queue ends the call.
				PendingMessage msg = messageQueue.poll();
				if (msg == null) {
					return;
				}
				PushMessageReceiver callback = msg.receiver;
				Intent temp = msg.intent;
				// An intent without the extra counts as type 1.
				int messageType = temp.getIntExtra("messageType", 1);
				if (messageType == 1 && TextUtils.equals(temp.getAction(), "tv.yixia.bobo.RECEIVE_MESSAGE")) {
					byte[] bytes = temp.getByteArrayExtra("dataMsg");
					if (bytes == null || bytes.length <= 0) {
						return;
					}
					GalroRenMessage tempMessage = new GalroRenMessage();
					tempMessage.setMessageType(1);
					tempMessage.setData(bytes);
					callback.onReceivePassThroughMessage(service, tempMessage);
				}
			} catch (Throwable e) {
				Log.e("MessageHandleService", "Failed to handle pending push message", e);
			}
		}
	}

	public static class PendingMessage {

		public PushMessageReceiver receiver;
		public Intent intent;

		public PendingMessage(Intent intent, PushMessageReceiver receiver) {
			this.receiver = receiver;
			this.intent = intent;
		}
	}
}
