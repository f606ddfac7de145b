package com.kg.v1.push;

import app.AppContext;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import annotation.NonNull;

import app.channel3.ChannelProxy;

import app.common2.NotificationChannels;

import prefs.AppConfig;

import com.lanveto.player.R;
import com.lanveto.push.IMessage;
import com.lanveto.push.PushClient;
import com.lanveto.push.alipush.AliMessage;
import com.lanveto.util.SystemUitl;
import com.kg.v1.welcome.WelcomeActivity;

import imageloader.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.prefs3.ConfigManager;

import stats.ForegroundChecker;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PushNotification {
	public static Object lock = new Object();
	public static CountDownLatch intent_latch;
	public static Pattern symbolPattern;
	public static CountDownLatch getIntentLatch() {
		return intent_latch;
	}

	/**
	 * Replaces '@', '!' and the full-width '！' with a space, so "Hi!" becomes "Hi ". Null or empty
	 * input is returned unchanged.
	 */
	public static String replaceSpecialChars(String source) {
		try {
			if (symbolPattern == null) {
				symbolPattern = Pattern.compile("[@!！]");
			}
		} catch (PatternSyntaxException e) {
		}
		if (!TextUtils.isEmpty(source) && symbolPattern != null) {
			Matcher matcher = symbolPattern.matcher(source);
			if (matcher != null) {
				source = matcher.replaceAll(" ");
			}
		}
		return source;
	}

	/**
	 * Creates both push channels at high importance with the default sound and vibration; the
	 * channel name strings serve as their IDs.
	 */
	public static void createDefaultChannels() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Uri defaultRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			createChannel(defaultRingTone, true, NotificationChannels.getChannelName(AppContext.getContext(), "notification_push_category"),
					NotificationChannels.getChannelDescription(AppContext.getContext(), "notification_push_category"),
					NotificationManager.IMPORTANCE_HIGH);

			createChannel(defaultRingTone, true, NotificationChannels.getChannelName(AppContext.getContext(), "notification_private_push_category"),
					NotificationChannels.getChannelDescription(AppContext.getContext(), "notification_private_push_category"),
					NotificationManager.IMPORTANCE_HIGH);

		}
	}
	public static void sendTestMessage() {
		AliMessage alimsg = new AliMessage() {

			@Override
			public int getType() {
				return 8;
			}

			@Override
			public String getMsgBody() {
				// The current time is used for taskId, mediaId and msgId, so each call produces
				// new ids.
				String content = "{\"taskId\":"+System.currentTimeMillis()+",\"type\":8,\"title\":\"波波精选2\",\"content\":\"真的是精选吧2\",\"subContent\":\"\",\"img\":\"http://img.cdn.example/images/sample.jpg\",\"extras\":{\"mediaId\":\""+System.currentTimeMillis()+"\",\"mediaType\":6},\"contentType\":1,\"soundType\":0,\"abId\":\"\",\"time\":0,\"msgId\":\""+System.currentTimeMillis()+"\"}";
				return content;
			}
		};
		PushClient.shared().onReceiverMsg(AppContext.getContext(), alimsg);
	}
	/**
	 * The value passed as channelID is used as the channel ID, and `description` is the
	 * user-visible channel name; the channel's description text is set to the app name.
	 */
	public static void createChannel(Uri defaultUri, boolean vibe, String channelID, String description, int importance) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Uri defaultRingtoneUri = defaultUri;
			NotificationManager notificationManager =
					(NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel mChannel = notificationManager.getNotificationChannel(channelID);
			if (mChannel == null) {
				mChannel = new NotificationChannel(channelID, description, importance);
				mChannel.setDescription(AppContext.getContext().getResources().getString(R.string.app_name));
				mChannel.enableLights(false);
				mChannel.setLightColor(Color.RED);
				AudioAttributes.Builder audioBuilder = new AudioAttributes.Builder();
                audioBuilder.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION);
                audioBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
				mChannel.setSound(defaultRingtoneUri, audioBuilder.build());
				mChannel.enableVibration(vibe);
				notificationManager.createNotificationChannel(mChannel);
			}
		}
	}

	public static int getNotificationIcon() {
		return R.mipmap.ic_notification;
	}

	/**
	 * show notification
	 *
	 * @param context
	 * @param notificationID
	 * @param notification
	 * @throws NullPointerException if {@param notification} is 'null'
	 */
	public static synchronized void showNotification(@NonNull Context context, int notificationID, @NonNull Notification notification) {
		// Checked explicitly so a null notification fails before it reaches the
		// NotificationManager and before the counter is touched.
		if (notification == null) {
			throw new NullPointerException("notification == null");
		}
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationID, notification);
		// The push counter grows only for notifications shown while the app is in the background;
		// with a stored 4, AppConfig receives 5, and then 5 is saved.
		if (!ForegroundChecker.isAppOnForeground(context)) {
			//没有显示到前台，才启动统计
			int pushCount = ConfigManager.getInstance().getInt("kg_notification_count", 0);
			pushCount += 1;
			AppConfig.initPushWithType(context, pushCount);
			ConfigManager.getInstance().putInt("kg_notification_count", pushCount);
		}
	}

	public static Intent createPushIntent(Context context, IMessage ac) {
		Intent appIntent;
		// Messages that PushView does not support open the welcome screen with code 4 instead of
		// the dispatch activity.
		if (PushView.isCheckSupportMsg(ac)) {
			DebugLog.d("Push", "getIntent===");
			appIntent = new Intent();
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				appIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			appIntent.setClass(context, DispatchActivity.class);
			appIntent.putExtra("key1", PushView.VideoPushMsg.convertFrom(ac));
		} else {
			DebugLog.d("Push", "msg excep===");
			appIntent = WelcomeActivity.createIntent(context, 4);
		}
		return appIntent;
	}

	/**
	 *
	 * @param context
	 * @param ac 消息实体
	 * @return 返回 Notification
	 */
	public static Notification buildNotification(final Context context, final IMessage ac) {
		// Guards the shared static latch: only one build at a time may create, wait on and then
		// clear it.
		synchronized (lock) {
			// Two slots filled by the UI-thread task: index 0 is the tap intent, index 1 the
			// delete broadcast.
			final Intent intents[] = new Intent[2];
			final Intent appIntent;
			final Intent deleteIntent;
			if(intent_latch ==null){

				intent_latch = new CountDownLatch(1);
			}

			UIHandlerUtils.getInstance().post(new Runnable() {
				@Override
				public void run() {
					intents[0] = createPushIntent(context, ac);
					Intent deleted = new Intent(PushDelBrocastReceiver.ACTION_NOTIFICATION_DELETED);
					deleted.putExtra("push_extra_id", PushView.VideoPushMsg.convertFrom(ac));
					intents[1] = deleted;

					try {
						if (PushNotification.getIntentLatch() != null) {
							PushNotification.getIntentLatch().countDown();
						}
					} catch (Throwable e) {
					}
				}
			});

			try {
				// Bounded wait for the UI-thread task posted above; whether or not it finishes,
				// both intent slots are checked below and rebuilt on this thread if either is
				// still null.
				intent_latch.await(2000, TimeUnit.MILLISECONDS);
			} catch (Throwable e) {
				// the intents are checked below whether or not the wait finished
			}

			intent_latch = null;
			if (intents[0] == null || intents[1] == null) {
				if (DebugLog.isDebug()) {
					DebugLog.e("Push", "thread intent");
				}
				appIntent = createPushIntent(context, ac);
				deleteIntent = new Intent(PushDelBrocastReceiver.ACTION_NOTIFICATION_DELETED);
				deleteIntent.putExtra("push_extra_id", PushView.VideoPushMsg.convertFrom(ac));
			}else{
				appIntent = intents[0];
				deleteIntent = intents[1];
				if (DebugLog.isDebug()) {
					DebugLog.e("Push", "ui thread intent");
				}
			}


			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), getNotificationIcon());
			if (icon != null) {
				//对推送的标题和内容进行处理,进行字符替换
				if (SystemUitl.isMeizuFlymeOS()) {
					ac.setTitle(StringUtils.maskNull(replaceSpecialChars(ac.getTitle())));
					ac.setContent(StringUtils.maskNull(replaceSpecialChars(ac.getConetnt())));
				}


				// Both PendingIntents use the message id's hash as request code, so a repeat of
				// the same id reuses them; FLAG_UPDATE_CURRENT refreshes the tap intent's extras.
				int notificationID = ac.getId().hashCode();
				PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID, appIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, notificationID,
						deleteIntent, 0 /* no flags */);

				// In the foreground the push plays the bundled silent sound and uses a separate
				// channel, because the sound and vibration of an existing channel are fixed when
				// it is first created.
				boolean isSlience = ForegroundChecker.isAppOnForeground(AppContext.getContext());
				Uri defaultRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Uri slienrignTone = Uri
						.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.push_slience);

				Uri ringTone = isSlience ? slienrignTone : defaultRingTone;

				String targetContent = ac.getTitle();
				// In preview builds both literal brand strings are replaced with the app name;
				// outside preview only the second one is replaced, by the block below.
				if (ChannelProxy.getInstance().isPreview() && (targetContent != null)) {
					targetContent = targetContent.contains("波波视频") ? targetContent.trim().replace("波波视频", AppContext.getContext().getResources().getString(R.string.app_name)) : (
							targetContent.contains(
									"涛涛头条") ? targetContent.trim().replace("涛涛头条", AppContext.getContext().getResources().getString(R.string.app_name)) : targetContent);
				}

				if (targetContent != null && targetContent.contains("涛涛头条")) {
					targetContent = targetContent.trim().replace("涛涛头条", AppContext.getContext().getResources().getString(R.string.app_name));
				}

				String defaultChannelID = NotificationChannels
						.getChannelName(AppContext.getContext(), isSlience ? "notification_pushs_category" : "notification_push_category");
				/**
				 * Notification 组装过程,分为简单 Notification 和带图片的 Big Notification
				 */
				NotificationCompat.Builder mNotification = new NotificationCompat.Builder(context,
						defaultChannelID).setLargeIcon(icon).setPriority(NotificationCompat.PRIORITY_MAX);
				mNotification.setContentTitle(TextUtils.isEmpty(targetContent) ? context.getResources().getString(
						R.string.app_name) : targetContent).setTicker(ac.getConetnt()).setContentText(ac.getConetnt()).setVisibility(
						NotificationCompat.VISIBILITY_PUBLIC).setAutoCancel(true).setCategory(NotificationCompat.CATEGORY_SOCIAL);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Only creates the channel if it does not exist yet, so later values for sound
					// or vibration have no effect on a channel already made.
					createChannel(ringTone,
							!isSlience && ac.getSoundType() != -1,
							defaultChannelID,
							NotificationChannels.getChannelDescription(AppContext.getContext(), "notification_push_category"),
							NotificationManager.IMPORTANCE_HIGH
					);
				} else {
					if (isSlience) {
						// A one-entry pattern of zero length gives no vibration on pre-O devices.
						mNotification.setVibrate(new long[] { 0 });// 禁止震动
					}
					mNotification.setSound(ringTone);
				}

				// Messages with a gold count alert only through a group summary; the rest each
				// form a group keyed by their own id, with no summary.
				if (ac.getGoldNum() > 0) {
					mNotification.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
				} else {
					mNotification.setGroup(ac.getId()).setGroupSummary(false);
				}
				mNotification.setContentIntent(contentIntent).setDeleteIntent(deletePendingIntent);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mNotification.setSmallIcon(R.mipmap.ic_notification_24);
				} else {
					mNotification.setSmallIcon(getNotificationIcon());
				}

				// Red-packet messages are forced to content type 3 so they take the red-packet
				// layout below.
				if (ac.getShowType() == PushView.SHOW_TYPE_Red_Packe_MSG) {
					ac.setContentType(3);
				}

				// Only content types 1 to 3 with an image URL get rich views; any other message is
				// returned as a plain text notification.
				if ((ac.getContentType() == 1 ||
							ac.getContentType() == 2 ||
							ac.getContentType() == 3) &&
						!TextUtils.isEmpty(ac.getImage())) {
					Bitmap miniImage = null;
					Bitmap playIcon = null;
					try {

						miniImage = loadImage(ac.getImage());
					} catch (Throwable e) {
						if (DebugLog.isDebug()) {
							DebugLog.e("PushTest", "====" + e.toString());
						}

						String statics = e.toString();
						// Caps the reported error text: a 300-character message is cut to its
						// first 255 characters, while one of exactly 256 is kept whole.
						if ((statics != null) && (statics.length() > 256)) {
							statics = statics.substring(0, 255);
						}
						PushView.onStatisticsEvent("push_load_img_err", ac,
								null, statics);
					}

					// If the image could not be loaded, fall back to the plain notification
					// already built.
					if (miniImage == null) {
						return mNotification.build();
					}
					//如果图片加载成功,查找是否带"播放"图标
					PushView.onStatisticsEvent("push_load_img_succ", ac);
					playIcon = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.push_notify_play);

					// On OPPO or Xiaomi no custom layouts are used; the loaded image only becomes
					// the large icon.
					if (!NotificationChannels.isOppoOrXiaomi()) {
						final RemoteViews mRemoteViews;
						if(ac.getContentType() == 3){
							mRemoteViews = new RemoteViews(AppContext.getContext().getPackageName(),
									R.layout.push_small_content_redpacket_fixh);
							String title = targetContent;
							if (TextUtils.isEmpty(title)) {
								title = context.getResources().getString(R.string.app_name);
							}
							bindRedPacketViews(mRemoteViews,ac,context.getResources().getString(R.string.app_name),title,miniImage, icon);
							mNotification.setCustomContentView(mRemoteViews);

							final RemoteViews headsupRemoteViews = new RemoteViews(AppContext.getContext().getPackageName(),
									R.layout.push_small_content_redpacket_fixh);
							bindRedPacketViews(headsupRemoteViews,ac,context.getResources().getString(R.string.app_name),title,miniImage, icon);
							mNotification.setCustomHeadsUpContentView(headsupRemoteViews);
						}else {
							mRemoteViews = new RemoteViews(AppContext.getContext().getPackageName(),
									R.layout.push_small_content_fixh);
							bindNormalViews(mRemoteViews,ac,playIcon,miniImage, icon);
							mNotification.setCustomContentView(mRemoteViews);

							final RemoteViews headsupRemoteViews = new RemoteViews(AppContext.getContext().getPackageName(),
									R.layout.push_small_content_fixh);
							bindNormalViews(headsupRemoteViews,ac,playIcon,miniImage, icon);
							mNotification.setCustomHeadsUpContentView(headsupRemoteViews);
						}

					}else {
						//OPPO or Xiaomi
						mNotification.setLargeIcon(miniImage);
					}

					final NotificationCompat.Style style;

					RemoteViews bigContent = null;
					if (ac.getContentType() == 1) {
						style = new NotificationCompat.BigPictureStyle();
						mNotification.setStyle(style);
						((NotificationCompat.BigPictureStyle) style).bigPicture(miniImage);
						((NotificationCompat.BigPictureStyle) style).bigLargeIcon(miniImage);
						((NotificationCompat.BigPictureStyle) style).setSummaryText(ac.getConetnt());
						mNotification.setStyle(style);

						if (!NotificationChannels.isOppoOrXiaomi()) {
							bigContent = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.push_big_content2);
							bigContent.setImageViewBitmap(R.id.push_notification_icon, miniImage);
							bigContent.setImageViewBitmap(R.id.push_notification_logo, icon);
							bigContent.setImageViewBitmap(R.id.push_notification_icon_play, playIcon);
							bigContent.setTextViewText(R.id.push_content_txt, ac.getConetnt());
							bigContent.setTextViewText(R.id.push_notification_name,
									AppContext.getContext().getResources().getString(R.string.app_name));
							mNotification.setCustomBigContentView(bigContent);
						}

						// The custom big view is also assigned directly on the built notification
						// on Jelly Bean and later; on OPPO or Xiaomi it stays null and is not
						// assigned.
						Notification resultBuild = mNotification.build();

						if (!NotificationChannels.isOppoOrXiaomi()) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								resultBuild.bigContentView = bigContent;
							}
						}

						return resultBuild;
					}

					return mNotification.build();
				} else {
					return mNotification.build();
				}
			}
		}

		// Reached only when the launcher icon bitmap cannot be decoded; callers get no
		// notification.
		return null;
	}

	public static void bindNormalViews(RemoteViews targetViews,final IMessage ac ,Bitmap playIcon, Bitmap miniImage,Bitmap icon){
		targetViews.setImageViewBitmap(R.id.push_notification_icon, miniImage);
		targetViews.setImageViewBitmap(R.id.push_notification_icon_play, playIcon);
		targetViews.setViewVisibility(R.id.push_notification_icon_play,
				(ac.getShowType() == 2||ac.getShowType() == PushView.SHOW_TYPE_Red_Packe_MSG) ? View.GONE : View.VISIBLE);

		targetViews.setImageViewBitmap(R.id.push_notification_logo, icon);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		String time = format.format(new Date());
		String times[] = time.split(" ");
		// The pattern yields text like "03-14 09:05", so index 1 is the time of day, "09:05".
		targetViews.setTextViewText(R.id.push_notification_date, times[1]);
		targetViews.setTextViewText(R.id.push_content_txt, ac.getConetnt());
		targetViews.setTextColor(R.id.push_content_txt, Color.parseColor("#ff000000"));
		targetViews.setTextColor(R.id.push_notification_name, Color.parseColor("#919191"));
		targetViews.setTextViewText(R.id.push_notification_name, AppContext.getContext().getResources().getString(R.string.app_name));
		targetViews.setTextColor(R.id.push_notification_date, Color.parseColor("#919191"));
	}

	public static void bindRedPacketViews(RemoteViews targetViews,final IMessage ac, @NonNull String appName, String name, @NonNull Bitmap miniImage,Bitmap appLogoIcon){

		targetViews.setImageViewBitmap(R.id.appLogoImg,appLogoIcon);
		targetViews.setTextViewText(R.id.appNameTxt,appName);

		targetViews.setImageViewBitmap(R.id.push_notification_icon, miniImage);
		targetViews.setTextViewText(R.id.push_notification_name, name);
		targetViews.setTextViewText(R.id.push_content_txt, ac.getConetnt());


	}

	/**
	 * Blocks the calling thread: up to 10 attempts one second apart, roughly 10 seconds in the
	 * worst case, so it must not run on the UI thread.
	 */
	public static Bitmap loadImage(String url) throws Throwable {
		Bitmap appImage = null;
		StringBuffer errorMsg = new StringBuffer();
		try{
			// up to 10 attempts, one second apart
			int count = 10;
			for (int i = 0; i < count; i++){
				appImage = ImageLoader2.getInstance().loadBitmapSync(AppContext.getContext(), url);
				if (appImage == null)
				{
					Thread.currentThread().sleep(1000);
				} else {
					break;
				}
			}
			if (appImage == null){
				if (!NetworkUtils.isNetworkAvailabe(AppContext.getContext()))
				{
					errorMsg.append("net is not availabe");
				}
				// The message names the network only when it is down; otherwise the exception text
				// is empty.
				throw new Exception(errorMsg.toString());
			}

		} catch (Throwable e) {
			throw e;
		}
		return appImage;
	}
}
