/*
 * Base receiver for pass-through push messages. Its final onReceive queues the intent with this
 * receiver and starts MessageHandleService, which later calls onReceivePassThroughMessage on its
 * worker thread.
 */
package tv.yixia.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yixia.base.push.bean.GalroRenMessage;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 交给 MessageHandleService 异步执行回调
		MessageHandleService.enqueue(new MessageHandleService.PendingMessage(intent, this));
		Intent temp = new Intent(context, MessageHandleService.class);
		try {
			context.startService(temp);
		} catch (Throwable e) {
		}
	}

	public abstract void onReceivePassThroughMessage(Context context, GalroRenMessage message);
}
