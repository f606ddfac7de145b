/*
 * Passes system battery-change broadcasts and the once-per-minute time-tick broadcast to a
 * MonitorListener through a single receiver. register creates and registers the receiver only
 * while none is held, and unregister releases it so a later register can create a fresh one.
 */
package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class BatteryTimeMonitor {

	private Context context;
	private MonitorListener listener;
	private MonitorReceiver receiver = null;

	public BatteryTimeMonitor(Context context, MonitorListener listener) {
		super();
		// Registration uses the application context, so the receiver is not bound to the lifetime
		// of the caller's context.
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	public void register() {
		// Any exception from building or registering the receiver is swallowed.
		try {
			if (receiver == null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_BATTERY_CHANGED);
				filter.addAction(Intent.ACTION_TIME_TICK);// 每一分钟发出
				receiver = new MonitorReceiver();
				context.registerReceiver(receiver, filter);
			}
		} catch (Throwable t) {
		}
	}

	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private class MonitorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
				if (listener != null)
					listener.onBatteryChanged(intent);
			} else if (TextUtils.equals(intent.getAction(), Intent.ACTION_TIME_TICK)) {
				if (listener != null)
					listener.onTimeTick();
			}
		}
	}

	public interface MonitorListener {
		void onTimeTick();

		void onBatteryChanged(Intent intent);
	}
}
