/*
 * Keeps one ongoing notification that combines a calendar panel, a Wi-Fi status panel and optional
 * app and activity panels, and redraws it when the screen, network or activity state changes.
 * Callers reach it through getInstance; network events from postNetChange go through
 * NetChangeHandler on the main looper and then into showNotification. showNotification fills the
 * shared volatile nc, re-parsing the stored JSON config when needed. It then builds on a
 * ThreadPools worker, where logos load with a blocking call, and hops back to the main thread to
 * fill the RemoteViews and post under NOTIFICATION_ID. cancelNotification and showNotification
 * call unregister and register on the Wi-Fi monitor.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.lanveto.player.R;
import com.kg.v1.MainActivity;
import com.kg.v1.notification.WifiCalendarReceiver;
import com.kg.v1.webview.StatisticEvent;

import annotation.Nullable;

import app.AppContext;
import app.common2.ChannelUtil;
import app.common2.NotificationChannels;
import app.prefs3.AppPreferences;
import app.statistics.StatisticsReporter;
import app.weather.WeatherManager;

import image.ImageOptions;

import imageloader.ImageLoader2;
import imageloader.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;

public class WifiCalendarNotification implements WifiCalendarManager.Listener {

	public static final String LOG_TAG = "WifiCalendarNotification";
	public static final String EXTRA_WIFI_CALENDAR_ENTER = "wifiCalendarEnter";
	public static final int NOTIFICATION_ID = 1010;
	public final String closeAction = "wifi_calender_notification_colse";
	public PendingIntent contentIntent;
	public Context context;
	public NotificationManager notificationManager;
	public Notification notification;
	/**
	 * Written on the caller's thread in showNotification and updateWifiStatus, then read by the
	 * ThreadPools task in postNotificationUpdate; volatile makes the latest reference visible to
	 * that task.
	 */
	public volatile NotificationConfig nc;
	/**
	 * Static, so it survives instance recreation; it suppresses repeat "toolbar_activity_show"
	 * reports until cancelNotification clears it.
	 */
	public static boolean activityImageShown;
	/**
	 * Set by activateToolbar so the network check in updateWifiStatus runs only once per instance.
	 */
	public boolean toolbarShown = false;
	/**
	 * Makes the "toolbar_show" statistic fire at most once per instance.
	 */
	public boolean toolbarReported = false;
	public NetChangeHandler handler;
	public WifiCalendarManager wifiStateMonitor;
	public static WifiCalendarNotification instance = null;

	/**
	 * Lazy singleton; only the Context passed on the first call is kept, and later arguments,
	 * including AppContext.getContext() from NetChangeHandler, are ignored.
	 */
	public static synchronized WifiCalendarNotification getInstance(Context context) {
		if (instance == null) {
			instance = new WifiCalendarNotification(context);
		}
		return instance;
	}

	/**
	 * Passes nc itself as the argument, so its own netChanged and status values decide whether the
	 * stored config is re-parsed and whether the error branch runs.
	 */
	public void refreshNotification() {
		if (nc != null) {
			showNotification(nc);
		}
	}

	/**
	 * Debounces network changes: each call drops any still-queued MSG_NET_CHANGE and schedules a
	 * new one 250 ms later. For example, calls at 0, 100 and 200 ms yield one handleMessage at
	 * about 450 ms carrying the last call's arg1.
	 */
	public void postNetChange(boolean wifiConnected) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(NetChangeHandler.MSG_NET_CHANGE);
		msg.arg1 = wifiConnected ? 1 : 0;
		// The new message has only been obtained, not sent, so this removes only older pending
		// ones.
		handler.removeMessages(NetChangeHandler.MSG_NET_CHANGE);
		handler.sendMessageDelayed(msg, 250);
	}

	/**
	 * Calls unregister on the monitor before removing the notification; any failure is logged
	 * rather than thrown.
	 */
	public void cancelNotification() {
		try {
			startWifiMonitoring();
			if (notificationManager != null) {
				notificationManager.cancel(NOTIFICATION_ID);
				// Resetting lets the next display of the activity image report its show event
				// again.
				activityImageShown = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static int getNotificationIcon() {
		return R.mipmap.ic_notification;
	}

	@Override
	public void onScreenEvent(int type) {
		// Only screen event types 1 and 2 trigger a redraw; other values are ignored.
		if (type == 1 || type == 2) {
			showNotification(new NotificationConfig());
		}
	}

	/**
	 * Runs on the main looper via handler; with no handler, meaning the constructor got a null
	 * context, nothing happens.
	 */
	public void onWifiUnavailable() {
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (DebugLog.isDebug())
					DebugLog.d(LOG_TAG,
							"onWifiIsUnvaliableEvent wifiStatus = " + ((null == nc) ? -100 : nc.status));
				// 1: wifi connected, 3: connection error
				if (nc != null && nc.status == 1) {
					// Only status is set, so showNotification takes its status-3 branch and skips
					// updateWifiStatus, turning a connected state (1) into the error state (3).
					NotificationConfig config = new NotificationConfig();
					config.status = 3;
					showNotification(config);
				}
			}
		});
	}

	/**
	 * With a null context every collaborator stays null; showNotification then returns at its
	 * guard, and postNetChange and onWifiUnavailable return early.
	 */
	public WifiCalendarNotification(Context context) {
		this.context = context;
		if (null != this.context) {
			notificationManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Runs while contentIntent is still null, so if the package has no launch intent the
			// field stays null and buildNotification skips setContentIntent.
			contentIntent = createAppLaunchIntent();
			handler = new NetChangeHandler();
			wifiStateMonitor = new WifiCalendarManager(this.context, this);
		}
	}

	/**
	 * Calls unregister on the Wi-Fi monitor; used by cancelNotification.
	 */
	private void startWifiMonitoring() {
		try {
			if (wifiStateMonitor != null) {
				wifiStateMonitor.unregister();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls register on the Wi-Fi monitor; used by showNotification each time it passes its
	 * guards.
	 */
	private void stopWifiMonitoring() {
		try {
			if (wifiStateMonitor != null) {
				wifiStateMonitor.register();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launch intent for this package, tagged with EXTRA_WIFI_CALENDAR_ENTER and startType 7; the
	 * same PendingIntent serves the notification body and the bb_layout click.
	 */
	private synchronized PendingIntent createAppLaunchIntent() {
		PackageManager pm = context.getPackageManager();
		Intent i = null;
		try {
			i = pm.getLaunchIntentForPackage(context.getPackageName());
		} catch (Throwable t) {
		}
		if (i != null) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(EXTRA_WIFI_CALENDAR_ENTER, true);
			i.putExtra("startType", 7);
			// Most PendingIntents here use NOTIFICATION_ID as request code. Intents that match on
			// action, data, component and categories share one token, and FLAG_UPDATE_CURRENT
			// replaces its extras with the latest ones.
			return PendingIntent.getActivity(context, NOTIFICATION_ID, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Fallback when the package manager gives no launch intent: the previously built
		// contentIntent, which may be null.
		return contentIntent;
	}

	/**
	 * Writes status, wifiName and wifiTip into nc, so nc must already be set, as showNotification
	 * guarantees. Status values are -1 Wi-Fi off, 1 connected and 2 on but not connected.
	 */
	private void updateWifiStatus(Context context){
		WifiManager wifimanager = (WifiManager) context.getApplicationContext().
				getSystemService(Context.WIFI_SERVICE);
		if (wifimanager != null && wifimanager.isWifiEnabled()) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().
					getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if( wifiNetworkInfo != null && wifiNetworkInfo.isConnected()){
				if (wifiNetworkInfo.isConnected()) {
					String apName = wifimanager.getConnectionInfo().getSSID();
					DebugLog.i(LOG_TAG, "wifiName = " + apName);
					// When the SSID is hidden behind the "<unknown ssid>" placeholder, the
					// NetworkInfo extra info is tried instead.
					if(TextUtils.equals("<unknown ssid>", apName)){
						String extraInfo = wifiNetworkInfo.getExtraInfo();
						if (!TextUtils.isEmpty(extraInfo)) {
							apName = extraInfo;
						}
					}
					// connected
					nc.status = 1;
					nc.wifiTip = context.getResources().getString(
							R.string.kg_v1_notification_wifi_connect_tx);
					if(!TextUtils.equals("<unknown ssid>", apName)) {
						// Strips the quotes the platform puts around SSIDs, e.g. "\"Home\""
						// becomes Home. If the name is still the placeholder, wifiName keeps its
						// previous value.
						nc.wifiName = apName.replaceAll("\"", "");
					}
					// The first connected state triggers the network check once; toolbarShown
					// prevents repeats.
					if(!toolbarShown){
						activateToolbar();
					}
				}
			}else{
				// wifi on but not connected
				nc.status = 2;
				// With Wi-Fi on but no connection, the name slot shows a "not connected" text and
				// the tip points to settings.
				nc.wifiName = context.getResources().getString(
						R.string.kg_v1_notification_wifi_no_connect_tx);
				nc.wifiTip = context.getResources().getString(
						R.string.kg_v1_notification_wifi_to_setting);
			}
		} else { //wifi not open
			nc.status = -1;
			// When the stored activation status is positive, the Wi-Fi-off state shows an
			// alternative text instead of the plain "not open" text.
			int activationStatus = AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0);
			if(activationStatus > 0){
				nc.wifiName = this.context.getResources().getString(R.string.kg_v1_notification_wifi_freeflow_enabled);
			}else{
				nc.wifiName = context.getResources().getString(R.string.kg_v1_notification_wifi_not_open);
			}
			nc.wifiTip = context.getResources().getString(
					R.string.kg_v1_notification_wifi_to_setting);
		}
	}

	/**
	 * Opens the calendar app when it is installed; otherwise it falls back to an ACTION_VIEW
	 * intent on the calendar content URI with the time/epoch type.
	 */
	private synchronized PendingIntent createCalendarIntent() {
		Intent intent;
		if (AppUtils.isInstalled(context, "com.android.calendar")) {
			intent = context.getPackageManager().getLaunchIntentForPackage("com.android.calendar");
		}
		else {
			DebugLog.i(LOG_TAG, "createCalendarPendingIntent 未安装 " + "com.android.calendar");
			// The fallback clears any existing task and returns to home when it finishes, so it
			// does not stack on top of this app.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_TASK_ON_HOME);
			intent.setDataAndType(
					Uri.parse("content://com.android.calendar/"),
					"time/epoch");
		}
		return PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * An explicit component ensures the close broadcast reaches WifiCalendarReceiver in this
	 * package.
	 */
	private PendingIntent createCloseIntent() {
		Intent closeIntent = new Intent("tv.yixia.bobo.WIFI_CALENDAR_CLOSE");
		closeIntent.setComponent(new ComponentName(AppContext.getContext().getPackageName(),
				WifiCalendarReceiver.class.getName()));
		return PendingIntent.getBroadcast(context, NOTIFICATION_ID, closeIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent createCloseBroadcastIntent() {
		Intent closeIntent = new Intent(closeAction);
		closeIntent.setAction(closeAction);
		return PendingIntent.getBroadcast(context, 0, closeIntent,
				PendingIntent.FLAG_ONE_SHOT);
	}

	/**
	 * Reads nc.perfectPackageName, which showNotification defaults when it is empty. It launches
	 * that app when it is installed and has a launch intent.
	 */
	private synchronized PendingIntent createPerfectIntent() {
		String pkg = nc.perfectPackageName;
		if (AppUtils.isInstalled(context, pkg)) {
			Intent intent = context.getPackageManager().
					getLaunchIntentForPackage(pkg);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				return PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}

		// Otherwise sends a download broadcast instead of an activity launch.
		DebugLog.i(LOG_TAG, "createPerfectLaunchPendingIntent 未安装 " + pkg);
		Intent intent = new Intent("tv.yixia.bobo.ADD_APK_DOWNLOAD");
		return PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens MainActivity in its web view, with a statistics event list attached for the
     * weather-click key; businessType 6 separates it from the activity page's 5.
     */
    private PendingIntent createWeatherIntent() {
		StatisticEvent se = new StatisticEvent();
		se.setKey("toolbar_btn_weather_click");
		ArrayList<StatisticEvent> params = new ArrayList<>();
		params.add(se);
		Intent in = new Intent(context, MainActivity.class);
		in.putExtra("is_to_bbWebview", true);
		in.putExtra("startType", 7);
		in.putExtra("is_from_notification", true);
		in.putExtra(" statistic_params", params);
		in.putExtra("webUrl", "https://s2.weather.example/app/weather/index.html?from=3");
		in.putExtra("businessType", 6);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, NOTIFICATION_ID, in, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Opens the system Wi-Fi settings; used by the Wi-Fi panel regardless of status.
	 */
	private PendingIntent createWifiSettingsIntent() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return  PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * The flag is set before the check so that a re-entrant call from updateWifiStatus cannot
	 * repeat it.
	 */
	private void activateToolbar() {
		toolbarShown = true;
		NetworkChecker.getInstance().checkNetwork();
    }
	
    /**
     * Reflects the value last persisted by parseNotificationConfig; defaults to false if no config
     * has ever been parsed.
     */
    private boolean isPerfectShown() {
    	return AppPreferences.getInstance().getBoolean("kg_wifi_calendar_perfect_show", false);
    }

	/**
	 * Builds a config from the stored JSON string. It returns null when the string is empty or
	 * malformed, and callers substitute a default config.
	 */
	@Nullable
	public static NotificationConfig parseNotificationConfig() {
		String cStr = AppPreferences.getInstance().getString("kg_wifi_calendar_config", null);
		DebugLog.i(LOG_TAG, "parseNotificationConfig "+ cStr);
		if (!TextUtils.isEmpty(cStr)) {
			try {
				NotificationConfig config = new NotificationConfig();
				JSONObject jo = new JSONObject(cStr);
				config.bbName = jo.optString("bobo.name");
				config.bboLogoUrl = jo.optString("bobo.logo");
				config.perfectName = jo.optString("kandian.name");
				config.perfectLogoUrl = jo.optString("kandian.logo");
				config.perfectPackageName = jo.optString("kandian.packageName");
				config.perfectDownloadUrl = jo.optString("kandian.downloadUrl");
				// optInt returns 0 for a missing key, so the panel shows only when the value is
				// exactly 1.
				config.perfectShown = jo.optInt("kandian.isShow") == 1;
				// Persisted so that isPerfectShown, which showNotification uses to override
				// nc.perfectShown, agrees with the last parsed config.
				AppPreferences.getInstance().putBoolean("kg_wifi_calendar_perfect_show", config.perfectShown);
				return config;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public Bitmap bboLogo = null;
	public Bitmap perfectLogo;

	/**
	 * Blocks the calling thread for up to 2 seconds, so it is called only from the worker in
	 * buildNotification. It returns null on timeout or error and bypasses the memory cache.
	 */
	private Bitmap loadBitmap(String imgUrl) {
		try {
			return ImageLoaderFactory.with(context).asBitmap().apply(ImageOptions.DEFAULT_OPTIONS)
					.load(imgUrl).skipMemoryCache(true)
					.submit().get(2, TimeUnit.SECONDS);
		} catch (Exception e) {
			if (DebugLog.isDebug()) {
				DebugLog.w(LOG_TAG, "fail to load " + imgUrl + " from cache");
			}
		}
		return null;
	}

	/**
	 * Hands building to a pool thread because buildNotification may block on logo downloads.
	 */
	private void postNotificationUpdate() {
		ThreadPools.getInstance().post(new Runnable() {
			@Override
			public void run() {
				try {
					NotificationCompat.Builder builder = NotificationChannels.createNotificationBuilder(context,
							"notification_wifiCalendar_category");
					// Passes the field nc, not a captured copy, so a newer config written before
					// this runs is the one drawn.
					buildNotification(builder, nc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only the argument's status and netChanged are read; all display data lives in nc.
	 */
	public void showNotification(final NotificationConfig config) {
		if (DebugLog.isDebug())
			DebugLog.d(LOG_TAG, "show wifi bar");
		// the bar is only shown while isWifiBarEnabled() returns false
		if (context == null || config == null || isWifiBarEnabled() || !CalendarNotificationBuilder.hasCalendarData()) {
			return;
		}
		// Re-reads the stored JSON after a network change or on first use; otherwise the existing
		// nc and its loaded values are reused.
		if (config.netChanged || nc == null) {
			NotificationConfig parsed = parseNotificationConfig();
			nc = parsed != null ? parsed : new NotificationConfig();
		}
		if (!toolbarReported) {
			toolbarReported = true;
			StatisticsReporter.getInstance().reportWifiBarEvent("toolbar_show");
		}
		// Calls register on the monitor on every pass through this method.
		stopWifiMonitoring();
		try {
			CalendarInfo info = new CalendarInfo();
			info.load();
			nc.lunarText = info.getLunarText();
			nc.dateText = info.getDateText();
			// The preference wins over any perfectShown value already in nc.
			nc.perfectShown = isPerfectShown();
			nc.bbName = TextUtils.isEmpty(nc.bbName) ? context.getResources().getString(
					R.string.kg_v1_notification_wifi_bb_name) : nc.bbName;
			nc.perfectName= TextUtils.isEmpty(nc.perfectName) ? context.getResources().getString(
					R.string.kg_v1_notification_wifi_perfect_name) : nc.perfectName;
			// Empty names and package fall back to resource strings and a fixed package, so the
			// panel never renders blank labels.
			nc.perfectPackageName= TextUtils.isEmpty(nc.perfectPackageName) ?
					"com.perfect.video" : nc.perfectPackageName;
			// 3: connection error
			if (config.status == 3) {
				nc.status = 3;
				nc.wifiName = context.getResources().getString(
						R.string.kg_v1_notification_wifi_connect_error_tx);
				nc.wifiTip = context.getResources().getString(
						R.string.kg_v1_notification_wifi_to_setting);
			} else {
				// Any status other than 3 is recomputed from the live Wi-Fi state.
				updateWifiStatus(context);
			}
			// Runs only if every step above succeeded; an exception skips the redraw and is only
			// logged.
			postNotificationUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a pool thread: it loads logos synchronously here and then does all RemoteViews and
	 * NotificationManager work on the main thread.
	 */
	private void buildNotification(final NotificationCompat.Builder builder,final NotificationConfig config) {
		// When is 0 and priority is max. The notification is ongoing unless the ChannelUtil check
		// returns true, and the group key is the id string "1010".
		builder.setWhen(0)
				.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
						? R.mipmap.ic_notification_24 : getNotificationIcon())
				.setAutoCancel(false)
				.setOngoing(!ChannelUtil.isHuaweiMarket(context))
				.setGroup(String.valueOf(NOTIFICATION_ID))
				.setPriority(NotificationCompat.PRIORITY_MAX);
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.kg_notification_wifi_calendar_view);
		// Fills the calendar part of the same views before fillRemoteViews adds the remaining
		// panels.
		CalendarNotificationBuilder.create(context, views).build();
		// The logo fields keep their last loaded bitmap, so an empty URL reuses the earlier image
		// rather than clearing it.
		if (!TextUtils.isEmpty(config.bboLogoUrl)) {
			bboLogo = loadBitmap(config.bboLogoUrl);
		}
		if (config.perfectShown && !TextUtils.isEmpty(config.perfectLogoUrl)) {
			perfectLogo = loadBitmap(config.perfectLogoUrl);
		}
		// RemoteViews filling and posting happen on the main thread, after the logo loads.
		UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					fillRemoteViews(views, config, bboLogo, perfectLogo);
					builder.setContent(views);
					if (contentIntent != null) {
						builder.setContentIntent(contentIntent);
					}
					notification = builder.build();
					// The existing notification is cancelled before notify, so each refresh posts
					// it again from scratch.
					notificationManager.cancel(NOTIFICATION_ID);
					notificationManager.notify(NOTIFICATION_ID, notification);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * showNotification reads this guard, and it returns true here.
	 */
	public static boolean isWifiBarEnabled() {
		return true;
	}

	/**
	 * Redraws with a default config when the activity state changes.
	 */
	public void onActivityCharged() {
		DebugLog.d(LOG_TAG, "onActivityCharged");
		showNotification(new NotificationConfig());
    }

	private void fillRemoteViews(RemoteViews views, NotificationConfig config, Bitmap bbLogo,
							Bitmap perfectLogo) {

		if (DebugLog.isDebug())
			DebugLog.i(LOG_TAG, "initRemoteViews bbLogo = " + bbLogo);
		if (DebugLog.isDebug())
			DebugLog.i(LOG_TAG, "initRemoteViews bbName = " + config.bbName + ",perfectName = " + config.perfectName);

        // When the weather preference is on, the calendar panel opens the weather page instead of
        // the calendar.
        if (AppPreferences.getInstance().getBoolean("bobo_wearther_open", false)) {
			views.setOnClickPendingIntent(R.id.calendar_content_layout, createWeatherIntent());
        } else {
			views.setOnClickPendingIntent(R.id.calendar_content_layout, createCalendarIntent());
        }
        views.setOnClickPendingIntent(R.id.wifi_content_layout, createWifiSettingsIntent());
		views.setOnClickPendingIntent(R.id.bb_layout, createAppLaunchIntent());
		views.setOnClickPendingIntent(R.id.notification_close_image, createCloseIntent());
		views.setTextViewText(R.id.wifi_connect_tx, config.wifiName);
		views.setTextViewText(R.id.wifi_tip_tx, config.wifiTip);
        if (AppPreferences.getInstance().getBoolean("bobo_wearther_open", false)) {
			views.setImageViewResource(R.id.lunar_calendar_weather,
					WeatherManager.getInstance(AppContext.getContext()).getCurrentIconRes());
        }
		views.setTextViewText(R.id.lunar_calendar_tx, config.lunarText);
		views.setTextViewText(R.id.calendar_date_tx, config.dateText);
		views.setTextViewText(R.id.bb_name_tx, config.bbName);
		// The activity image starts hidden and bb_layout visible; they swap only when an activity
		// bitmap loads.
		app.activity.NotificationConfig cfg = app.activity.NotificationConfig.load();
		views.setViewVisibility(R.id.activity_image, View.GONE);
		views.setViewVisibility(R.id.bb_layout, View.VISIBLE);
		// The activity image shows only when its config has open set to 1, its flag is not set and
		// its image loads to a non-null bitmap.
		if (cfg.getActivity().getOpen() == 1 && !app.activity.NotificationConfig.isActivityFlagSet()) {
			views.setOnClickPendingIntent(R.id.activity_image, createWebPageIntent(cfg.getActivity().getUrl()));
			Bitmap bmp = ImageLoader2.getInstance().loadBitmap(context, cfg.getActivity().getImg());
			if (bmp != null) {
				views.setBitmap(R.id.activity_image, "setImageBitmap", bmp);
				views.setViewVisibility(R.id.activity_image, View.VISIBLE);
				views.setViewVisibility(R.id.bb_layout, View.GONE);
				// Reports only on the first display since activityImageShown was last cleared.
				if (!activityImageShown) {
					StatisticsReporter.getInstance().reportWifiBarEvent("toolbar_activity_show");
				}
				activityImageShown = true;
			}
		}
        // If no logo is loaded, the layout's default image stays.
        if (bbLogo != null) {
			views.setImageViewBitmap(R.id.bb_image, bbLogo);
        }

        // Any status outside -1, 1, 2 and 3 leaves the status image as it was.
        switch (config.status) {
        case -1: // wifi not open
			views.setImageViewResource(R.id.wifi_status_image, R.mipmap.kg_v1_notification_no_wifi);
            break;
        case 2: // not connected
			views.setImageViewResource(R.id.wifi_status_image,
                    R.mipmap.kg_v1_notification_wifi_no_connect);
            break;
        case 1: // connected
			views.setImageViewResource(R.id.wifi_status_image,
                    R.mipmap.kg_v1_notification_wifi_connect);
            break;
        case 3: { // connection error
			views.setImageViewResource(R.id.wifi_status_image,
                    R.mipmap.kg_v1_notification_wifi_connect_error);
            break;
		}
        }
        // The perfect panel is shown or hidden as a whole; its logo changes only when a bitmap is
        // loaded.
        if (config.perfectShown) {
			views.setViewVisibility(R.id.perfect_layout, View.VISIBLE);
			views.setTextViewText(R.id.perfect_name_tx, config.perfectName);
			views.setOnClickPendingIntent(R.id.perfect_layout, createPerfectIntent());
            if (perfectLogo != null) {
				views.setImageViewBitmap(R.id.perfect_image, perfectLogo);
            }
        } else {
			views.setViewVisibility(R.id.perfect_layout, View.GONE);
        }
	}

    /**
     * Request code NOTIFICATION_ID + 1 keeps this MainActivity intent from sharing a token with
     * the weather one at NOTIFICATION_ID. Otherwise FLAG_UPDATE_CURRENT would overwrite one page's
     * webUrl and businessType with the other's.
     */
    private PendingIntent createWebPageIntent(String url) {
		Intent in = new Intent(context, MainActivity.class);
		in.putExtra("is_to_bbWebview", true);
		in.putExtra("is_from_notification", true);
		in.putExtra("webUrl", url);
		in.putExtra("startType", 7);
		in.putExtra("businessType", 5);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, NOTIFICATION_ID + 1, in, PendingIntent.FLAG_UPDATE_CURRENT);
    }

	/**
	 * Bound to the main looper, so handleMessage and the runnables posted through it run on the UI
	 * thread.
	 */
	public static class NetChangeHandler extends Handler {
		public static final int MSG_NET_CHANGE = 1;

		public NetChangeHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NET_CHANGE) {
				if (DebugLog.isDebug()) {
					DebugLog.d(LOG_TAG, "handleMessage MSG_NET_CHANGE");
				}
				// arg1 is 1 when postNetChange got wifiConnected true; the network check then runs
				// before the redraw.
				if (msg.arg1 == 1) {
					getInstance(AppContext.getContext()).activateToolbar();
				}
				// Every network message redraws with a default config, whether Wi-Fi connected or
				// not.
				getInstance(AppContext.getContext()).showNotification(new NotificationConfig());
			}
		}
	}
}
