/*
 * Builds the player's settings sheet for one media item: the uploader row, playback speed choices,
 * mark switches, portrait lock, background play, favorite, download, save-to-album and
 * delete-or-report actions. The constructor inflates the layout and fills it through bindViews,
 * setupUserInfo, setupSpeedList and prepareContent. onClick then routes each tap to a helper that
 * updates preferences, posts EventBus events, reports statistics or calls the
 * PlayerSettingListener. Saving to album may first fetch fresh details through FriendsDataPresent,
 * which calls back into showDetails, one of the host callbacks this class implements. The
 * mediaItem field is shared by all these steps and can be replaced by that fetch.
 */
package app.audio.mark;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.AppContext;
import app.account.PlayerHelper;
import app.api2.WebUrls;
import app.card.click.SimpleCardAdapter;
import app.config.store.PlaybackStats;
import app.download.component.DownloadCallback;
import app.download.component.DownloadManager2;
import app.download.dialog.MediaDownloadDialog;
import app.friends.BbFriendsUtils;
import app.login.ShareManager;
import app.login.StatisticsHelper;
import app.mine.SocialApi;
import app.prefs3.AppPreferences;
import app.prefs3.DeviceInfo;
import app.share2.ShareHelper;
import app.statistics.StatisticsReporter;
import app.toast.DialogUtils;
import app.toast.PromptHolder;
import api.RelateResponse;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.view.SwitchView;
import com.daldevik.friends.FriendsDataPresent;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.DotSwitchChangeEvent;
import com.kg.v1.eventbus.ScreenLockSwitchEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.share.ShareBean;

import screen.ScreenSize;
import service.ServiceLocator;
import event.DownloadStateEvent;
import event.FavoriteEvent;
import event.LoginRequestEvent;
import event.ShareDeleteEvent;

import imageloader.ImageLoader2;

import org.greenrobot.eventbus.EventBus;

import dialog.BaseDialog;
import feedmvp.DetailHost;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.user.UserHelper;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.net.NetWorkTypeUtils.NetworkStatus;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerSettingDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener, FeedPlayHost, DetailHost {

	public static final String TAG = "PlayerSettingDialog";

	/**
	 * Callbacks to the player that opened the dialog, each skipped when the listener is null.
	 * onSpeedChanged gets the tapped grid entry parsed as a float, onPortraitLockChanged gets the
	 * new lock state, and onDismissed fires from onDismiss.
	 */
	public interface PlayerSettingListener {
		// 取消弹窗
		public void onDismissed();

		// 播放器速度发生改变
		public void onSpeedChanged(float speed);

		// 切换默认与竖屏锁定
		public void onPortraitLockChanged(boolean isPortraitLock);
	}

	private View rootView;
	private LinearLayout settingArea;
	private RelativeLayout userInfoArea;
	private ScrollView userScroll;
	private ImageView userPortrait;
	private TextView userNameText;
	private TextView subscribeText;
	// 视频标题
	private TextView videoTitleText;
	// 喜爱
	private TextView favoriteView;
	// 下载
	private TextView downloadView;
	private TextView saveAlbumView;
	// 后台播放
	private TextView backgroundPlayView;
	private TextView deleteView;
	private TextView speedView;
	private GridView speedGrid;
	private SwitchView textMarkSwitch;// 文字
	private SwitchView audioMarkSwitch;// 音标
	private SwitchView pictureMarkSwitch;// 图片

	// 切换默认与竖屏锁定
	private TextView portraitLockView;

	private Activity activity;
	private BbMediaItem mediaItem;
	private PlayerSettingListener listener;
	private SpeedAdapter speedAdapter;
	/**
	 * Current speed as text, matched by exact string equality against the resource speed list;
	 * String.valueOf(1.5f) gives "1.5", so a list entry written as "1.50" would not be
	 * preselected.
	 */
	private String speedValue = "1.0";
	/**
	 * Time of the last handled click in milliseconds; it starts at 0, so the first click always
	 * passes the debounce in onClick.
	 */
	private long lastClickTime;
	/**
	 * Null until the first save-to-album that needs fresh details.
	 */
	private FriendsDataPresent friendsPresenter;

	public PlayerSettingDialog(@NonNull Activity context, BbMediaItem mediaItem, float speed,
							   PlayerSettingListener listener) {
		super(context, R.style.BB_PlayerSetting_Dialog_Theme);
		// init runs first so mediaItem, listener and speedValue are set before createContentView
		// reads them at the end of the constructor.
		this.init(mediaItem, listener, speed);
		// activity must be assigned before createContentView, which inflates the layout with it
		// and reads resources from it.
		activity = context;
		// The no-title feature must be requested before setContentView adds content, otherwise
		// Android rejects the request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Landscape pins the window to the right edge at ScreenSize.getWidth() wide and full
		// height; portrait pins it to the bottom at full width and content height, each with its
		// own window animation.
		boolean isLandscape = CommonTools.isLandscape(activity);
		getWindow().setWindowAnimations(
				isLandscape ? R.style.dialog_right_enter_exit_anim : R.style.dialog_enter_exit_anim);
		if (isLandscape) {
			getWindow().setGravity(Gravity.RIGHT);
            getWindow().setLayout(ScreenSize.getWidth(), WindowManager.LayoutParams.MATCH_PARENT);
		} else {
			getWindow().setGravity(Gravity.BOTTOM);
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		setContentView(createContentView());
		// Registering itself as the dismiss listener is what lets onDismiss clear
		// AppContext.dialogShowing and release the detail request.
		this.setOnDismissListener(this);
	}

	/**
	 * Only stores the values; calling it on a dialog that already exists does not refresh the
	 * views, which are filled once during construction.
	 */
	public void init(BbMediaItem mediaItem, PlayerSettingListener listener, float speed) {
		this.mediaItem = mediaItem;
		this.listener = listener;
		this.speedValue = String.valueOf(speed);
	}

	/**
	 * 显示弹窗
	 *
	 * @param context
	 * @param mediaItem
	 * @param speed
	 * @param listener
	 * @return
	 */
	public static PlayerSettingDialog showDialog(@NonNull Activity context, BbMediaItem mediaItem, float speed,
									 PlayerSettingListener listener) {
		// A null item yields no dialog and a null return, so callers must check the result.
		if (mediaItem == null) {
			return null;
		}
		PlayerSettingDialog dialog = new PlayerSettingDialog(context, mediaItem, speed, listener);
		dialog.show();
		// Set after show and cleared again in onDismiss.
		AppContext.dialogShowing = true;
		return dialog;
	}

	private View createContentView() {
		// bindViews has to run first because the later steps use the view fields it assigns;
		// setupSpeedList ends in hideForSource, which runs after setupUserInfo so its hiding of
		// the follow button is not undone by updateFollowButton.
		rootView = View.inflate(activity, R.layout.bb_player_setting_dialog, null);
		this.bindViews();
		this.setupUserInfo();
		this.setupSpeedList();
		this.prepareContent();
		return rootView;
	}

	/** The video's title over the settings; the row is hidden when the item has none. */
	private void prepareContent() {
		String title = mediaItem != null ? mediaItem.getTitle() : null;
		videoTitleText.setText(title);
		videoTitleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	/**
	 * The presenter is reused across calls and released in onDismiss. The result arrives in
	 * showDetails.
	 */
	private void loadFriends() {
		if (friendsPresenter == null) {
			friendsPresenter = new FriendsDataPresent(activity, this);
		}
		friendsPresenter.requestVideoDetails(mediaItem.getMediaId());
	}

	private void setupSpeedList() {
		// The speed label and grid appear only on API 23 and newer; on older versions both are
		// hidden and no adapter is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			speedView.setVisibility(View.VISIBLE);
			speedGrid.setVisibility(View.VISIBLE);

			String[] speedValues = activity.getResources().getStringArray(R.array.player_speed_value);
			final List<SpeedItem> items = new ArrayList<>();
			// One SpeedItem per resource entry, with the entry whose text equals speedValue
			// marked; when none matches, no entry is selected.
			for (int i = 0; i < speedValues.length; i++) {
				SpeedItem item = new SpeedItem();
				item.speed = speedValues[i];
				if (TextUtils.equals(speedValue, speedValues[i])) {
					item.selected = true;
				} else {
					item.selected = false;
				}
				items.add(item);
			}
			// The adapter is reused across calls, but this items list is new each time and is the
			// one the click listener below captures.
			if (speedAdapter == null) {
				speedAdapter = new SpeedAdapter(activity);
			}
			speedGrid.setAdapter(speedAdapter);
			speedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// selectSpeed mutates the captured list and pushes it into the adapter; the
					// entry text is then parsed with Float.parseFloat, so every resource entry
					// must be a valid float string.
					selectSpeed(items, position);
					if (listener != null) {
						listener.onSpeedChanged(Float.parseFloat(items.get(position).speed));
					}
					StatisticsReporter.getInstance().reportNativePagesClick(4, 9);
				}
			});
			speedAdapter.setItems(items);
		} else {
			speedView.setVisibility(View.GONE);
			speedGrid.setVisibility(View.GONE);
		}
		this.hideForSource(mediaItem);
	}

	private void setupUserInfo() {
		// The user row appears only in landscape with a known uploader; in portrait nothing is
		// loaded into it.
		boolean isLandscape = CommonTools.isLandscape(activity);
		userInfoArea
				.setVisibility(isLandscape && mediaItem != null && mediaItem.getBbMediaUser() != null ? View.VISIBLE : View.GONE);

		if (mediaItem != null && isLandscape) {
			BbMediaUser bbMediaUser = mediaItem.getBbMediaUser();
			if (bbMediaUser != null) {
				userNameText.setText(bbMediaUser.getNickName());
				ImageLoader2.getInstance().display(activity, userPortrait, bbMediaUser.getUserIcon(),
						R.drawable.item_user_icon_placeholder_color);
			}
			updateFollowButton(mediaItem);
		}
	}

	private void bindViews() {
		settingArea = (LinearLayout) rootView.findViewById(R.id.player_setting_area);
		userInfoArea = (RelativeLayout) rootView.findViewById(R.id.player_user_info_area);
		userScroll = (ScrollView) rootView.findViewById(R.id.player_user_scroll);
		userPortrait = (ImageView) this.rootView.findViewById(R.id.player_user_portrait_img);
		userNameText = (TextView) this.rootView.findViewById(R.id.player_user_name_tx);
		subscribeText = (TextView) this.rootView.findViewById(R.id.player_user_subscribe_img);
		videoTitleText = (TextView) this.rootView.findViewById(R.id.player_video_title_tx);
		favoriteView = (TextView) this.rootView.findViewById(R.id.player_video_fav);
		downloadView = (TextView) this.rootView.findViewById(R.id.player_video_download);
		saveAlbumView = (TextView) this.rootView.findViewById(R.id.player_video_save_album);
		backgroundPlayView = (TextView) this.rootView.findViewById(R.id.player_video_background_play);
		deleteView = (TextView) this.rootView.findViewById(R.id.player_video_delete);
		speedView = (TextView) this.rootView.findViewById(R.id.player_speed);
		speedGrid = (GridView) this.rootView.findViewById(R.id.player_speed_grid);
		textMarkSwitch = (SwitchView) this.rootView.findViewById(R.id.player_text_mark_switch);
		audioMarkSwitch = (SwitchView) this.rootView.findViewById(R.id.player_audio_mark_switch);
		pictureMarkSwitch = (SwitchView) this.rootView.findViewById(R.id.player_picture_mark_switch);
		portraitLockView = (TextView) this.rootView.findViewById(R.id.player_portrait_lock);
		// These two views are hidden in every case, while their listeners below stay attached.
		pictureMarkSwitch.setVisibility(View.GONE);
		saveAlbumView.setVisibility(View.GONE);

		// Lock and background-play states come from preferences defaulting to false, and each
		// view's selected state mirrors its preference; onClick later flips preference and view
		// together.
		boolean isPortraitLock = AppPreferences.getInstance().getBoolean("bbPlayerPortraitLock", false);
		portraitLockView.setSelected(isPortraitLock);

		boolean isBackgroundPlay = AppPreferences.getInstance().getBoolean("bbPlayerBackgroundSwitch", false);
		backgroundPlayView.setSelected(isBackgroundPlay);

        if (CommonTools.isLandscape(activity)) {
            userScroll.setBackgroundColor(activity.getResources().getColor(R.color.color_25252C_90));
        }

		rootView.setOnClickListener(this);
		settingArea.setOnClickListener(this);
		subscribeText.setOnClickListener(this);
		favoriteView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
		saveAlbumView.setOnClickListener(this);
		backgroundPlayView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		portraitLockView.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		userPortrait.setOnClickListener(this);

		// The same button deletes the signed-in user's own video or reports someone else's;
		// onClick repeats the isOwnVideo check to pick the action.
		if (isOwnVideo()) {
			deleteView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.player_operation_delete, 0, 0);
			deleteView.setText(R.string.delete);
		} else {
			deleteView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.player_operation_report, 0, 0);
			deleteView.setText(R.string.kg_share_report);
		}
		// The download service may be missing from ServiceLocator, in which case the button keeps
		// its unselected default. mediaItem must be non-null here, which showDialog ensures.
		DownloadManager2 manager2 = (DownloadManager2) ServiceLocator.getInstance()
				.getService("component.bobo.download");
		if (manager2 != null) {
			downloadView.setSelected(manager2.isInstalled(mediaItem.getMediaId()));
		}

		// Favorite state is seeded from the item's relation; without one the button starts
		// unselected and toggleFavorite treats the video as not favorited.
		if (mediaItem.getBbMediaRelation() != null) {
			favoriteView.setSelected(mediaItem.getBbMediaRelation().getFavorite());
		}
        // The three mark switches default to on. Each listener below stores the new value, mirrors
        // it on the switch and posts a DotSwitchChangeEvent with the state and a kind number: 1
        // for text, 2 for audio, 3 for picture.
        boolean textSwitchCheck = AppPreferences.getInstance().getBoolean("bbDotTextMarkSwitch", true);
        boolean audioSwitchCheck = AppPreferences.getInstance().getBoolean("bbDotAudioMarkSwitch", true);
        boolean pictureSwitchCheck = AppPreferences.getInstance().getBoolean("bbDotPictureMarkSwitch", true);
        textMarkSwitch.setOpened(textSwitchCheck);
        audioMarkSwitch.setOpened(audioSwitchCheck);
        pictureMarkSwitch.setOpened(pictureSwitchCheck);

        textMarkSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
                AppPreferences.getInstance().putBoolean("bbDotTextMarkSwitch", true);
                textMarkSwitch.setOpened(true);
                EventBus.getDefault().post(new DotSwitchChangeEvent(true, 1));
				StatisticsReporter.getInstance().reportNativePagesClick(4, 10);
			}

			@Override
			public void toggleToOff(View view) {
                AppPreferences.getInstance().putBoolean("bbDotTextMarkSwitch", false);
                textMarkSwitch.setOpened(false);
                EventBus.getDefault().post(new DotSwitchChangeEvent(false, 1));
				StatisticsReporter.getInstance().reportNativePagesClick(4, 10);
			}
		});

		audioMarkSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
                AppPreferences.getInstance().putBoolean("bbDotAudioMarkSwitch", true);
                audioMarkSwitch.setOpened(true);
                EventBus.getDefault().post(new DotSwitchChangeEvent(true, 2));
				StatisticsReporter.getInstance().reportNativePagesClick(4, 11);
			}

			@Override
			public void toggleToOff(View view) {
                AppPreferences.getInstance().putBoolean("bbDotAudioMarkSwitch", false);
                audioMarkSwitch.setOpened(false);
                EventBus.getDefault().post(new DotSwitchChangeEvent(false, 2));
				StatisticsReporter.getInstance().reportNativePagesClick(4, 11);
			}
		});

		pictureMarkSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
                AppPreferences.getInstance().putBoolean("bbDotPictureMarkSwitch", true);
                pictureMarkSwitch.setOpened(true);
				EventBus.getDefault().post(new DotSwitchChangeEvent(true, 3));
				StatisticsReporter.getInstance().reportNativePagesClick(4, 11);
			}

			@Override
			public void toggleToOff(View view) {
                AppPreferences.getInstance().putBoolean("bbDotPictureMarkSwitch", false);
                pictureMarkSwitch.setOpened(false);
				EventBus.getDefault().post(new DotSwitchChangeEvent(false, 3));
				StatisticsReporter.getInstance().reportNativePagesClick(4, 11);
			}
		});
	}

	/**
	 * 是否是自己的视频
	 *
	 * @return
	 */
	private boolean isOwnVideo() {
		// TextUtils.equals treats two null ids as equal, so the result also holds when both ids
		// are null.
		return TextUtils.equals(KgUserInfo.getInstance().getUserId(), mediaItem.getUserId());
	}

	@Override
	public void onClick(View v) {
		// 200ms 内的重复点击忽略
		if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
			return;
		}

		// Only handled clicks move the timestamp, so during rapid tapping one tap gets through
		// about every 200 ms.
		lastClickTime = System.currentTimeMillis();

		if (v.getId() == R.id.player_user_subscribe_img) {
			if (checkLogin()) {
				return;
			}
			toggleFollow();
			StatisticsReporter.getInstance().reportNativePagesClick(4, 3);
		} else if (v.getId() == R.id.player_video_fav) {
			// 喜爱、取消喜爱
			if (checkLogin()) {
				return;
			}
			// The reported flag is the state after the toggle, since it negates the current
			// selection before toggleFavorite flips it.
			StatisticsReporter.getInstance().reportNativePagesClickOp(4, 4, !favoriteView.isSelected());
			toggleFavorite();
		} else if (v.getId() == R.id.player_video_download) {
			downloadToAlbum();
			StatisticsReporter.getInstance().reportNativePagesClick(4, 5);
		} else if (v.getId() == R.id.player_video_save_album) {
			saveToAlbum();
			StatisticsReporter.getInstance().reportNativePagesClick(4, 6);
		} else if (v.getId() == R.id.player_video_delete) {
			if (isOwnVideo()) {
				confirmDelete();
				StatisticsReporter.getInstance().reportNativePagesClick(4, 8);
			} else {
				shareMedia();
				StatisticsReporter.getInstance().reportNativePagesClick(4, 7);
			}
		} else if (v.getId() == R.id.player_portrait_lock) {
			StatisticsReporter.getInstance().reportNativePagesClickOp(4, 12, !portraitLockView.isSelected());
			// The preference, not the view, decides the new value; both are set to its negation
			// before the listener hears of it.
			boolean selected = AppPreferences.getInstance().getBoolean("bbPlayerPortraitLock", false);
			AppPreferences.getInstance().putBoolean("bbPlayerPortraitLock", !selected);
			portraitLockView.setSelected(!selected);
			if (listener != null) {
				listener.onPortraitLockChanged(!selected);
			}
		} else if (v.getId() == R.id.player_video_background_play) {
			StatisticsReporter.getInstance().reportNativePagesClickOp(4, 13, !backgroundPlayView.isSelected());
			boolean isEnable = AppPreferences.getInstance().getBoolean("bbPlayerBackgroundSwitch", false);
			AppPreferences.getInstance().putBoolean("bbPlayerBackgroundSwitch", !isEnable);
			backgroundPlayView.setSelected(!isEnable);
			// The event carries the new state read back from the view.
			EventBus.getDefault().post(new ScreenLockSwitchEvent(backgroundPlayView.isSelected()));
			// The settings prompt appears only when background play was just turned on and
			// notifications are off. On API 26 and up confirming first tries the notification
			// settings screen and falls back to the app details screen when that returns false;
			// older versions go straight to app details.
			if (!isEnable && !DeviceInfo.isNotificationEnabled()) {
				DialogUtils.showConfirmDialog(getOwnerActivity(), AppContext.getContext().getString(R.string.notification_grant_permission_tip),
						AppContext.getContext().getString(R.string.common_dialog_confirm),
						AppContext.getContext().getString(R.string.common_dialog_cancel), (dialog, which) -> {
							boolean openNoticeSetting = false;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								openNoticeSetting = CommonUtils.openNotificationSetting(getOwnerActivity(),null);
							}
							if (!openNoticeSetting) {
								CommonUtils.showAppDetail(getOwnerActivity(), getOwnerActivity().getPackageName());
							}

						}, null);
            }
		} else if (v.getId() == R.id.player_user_portrait_img || v.getId() == R.id.player_user_name_tx) {
			// Tapping the portrait or name opens the uploader's profile; hideForSource disables
			// both views for source 250 items, so these taps never arrive for them.
			if (mediaItem != null) {
				BbMediaUser bbMediaUser = mediaItem.getBbMediaUser();
				if (bbMediaUser != null) {
					UserBaseSwipeActivity.openUserProfileNoBundle(activity, mediaItem.getBbMediaUser(), false, false, false);
					StatisticsReporter.getInstance().reportHeadClick(bbMediaUser.getUserId(), 14, mediaItem);
				}
			}
		}
	}

	/**
	 * Returns true after opening the user main screen when no active user is signed in; callers
	 * treat true as a signal to drop the action rather than queue it.
	 */
	private boolean checkLogin() {
		if (!KgUserInfo.getInstance().isActive()) {
			UserHelper.getInstance().openUserMain(activity, 1, 1000, null);
			return true;
		}
		return false;
	}

	private void shareMedia() {
		if (mediaItem == null) {
			return;
		}
		// Reporting someone else's video goes through the share flow with only the video id set.
		ShareBean shareBean = new ShareBean().setVideoId(mediaItem.getMediaId());
		ShareManager.getInstance().share(activity, shareBean);
	}

	private void confirmDelete() {
		if (mediaItem == null) {
			return;
		}
		// Only the confirm button sends the delete request; the cancel handler does nothing.
		DialogUtils.showConfirmDialog(activity, activity.getString(R.string.kg_confirm_clear_video),
				activity.getString(R.string.kg_sex_selector_submit), activity.getString(R.string.kg_sex_selector_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						StatisticsHelper.trackCardDelete(mediaItem);
						Map<String, Object> params = new HashMap<>();
						params.put("videoIds", mediaItem.getMediaId());
						// The item is passed into DeleteCallback at request time, so a later
						// replacement of the mediaItem field by showDetails cannot change which id
						// the success event names.
						NetGo.post(WebUrls.VideoApiPaths.videoDelete).addObjectParams(params).tag("tag_deleteMediaItem").requestType(0).enqueue(new DeleteCallback(mediaItem));
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

	}

	private void toggleFavorite() {
		if (mediaItem == null) {
			return;
		}
		// The view's selected state is the source of truth for the current favorite status. The
		// view, a FavoriteEvent and PlaybackStats all switch to the new value in the same call
		// that reports the action.
		final boolean isFavorite = favoriteView.isSelected();
		PlayerHelper.reportVideoAction(mediaItem.getMediaId(), null, !isFavorite);
		FavoriteEvent event = new FavoriteEvent(!isFavorite, mediaItem.getMediaId());
		favoriteView.setSelected(!isFavorite);
		EventBus.getDefault().post(event);
		PlaybackStats.getInstance().setFavorited(!isFavorite);
		StatisticsHelper.trackFavoriteMedia(mediaItem);
	}

	private void toggleFollow() {
		if (mediaItem == null || mediaItem.getBbMediaRelation() == null) {
			return;
		}
		// The target state is the opposite of the relation's subscribed flag: an unsubscribed
		// relation gives isSubscription true and a follow request.
		final boolean isSubscription = !mediaItem.getBbMediaRelation().isSubscribed();
		SocialApi.followUser(mediaItem.getBbMediaUser().getUserId(), isSubscription,
                new SocialApi.ResultCallback2<List<SimpleCardAdapter>, RelateResponse>() {
			@Override
			public List<SimpleCardAdapter> getData() {
				return null;
			}

            @Override
            public void onSuccess10(List<SimpleCardAdapter> response) {
				PromptHolder.getInstance().showToast(activity,
						isSubscription ? activity.getResources().getString(R.string.kg_tips_follow_someone, mediaItem.getBbMediaUser().getNickName()) : activity
								.getResources().getString(R.string.kg_tips_unfollow));
				// UpdateFollow uses 1 for a follow and 2 for an unfollow.
				UpdateFollow event = new UpdateFollow(!isSubscription ? 2 : 1, mediaItem
                        .getBbMediaUser().getUserId());
				event.source = 6010;
				EventBus.getDefault().post(event);
				// Only on success is the relation updated and the button redrawn; a failure leaves
				// both unchanged and just shows the matching error toast.
				if (mediaItem != null && mediaItem.getBbMediaRelation() != null) {
					mediaItem.getBbMediaRelation().setFollow(isSubscription);
				}
				updateFollowButton(mediaItem);
			}

			@Override
			public void onFailure6(RelateResponse responseData) {
				if (isSubscription) {
					PromptHolder.getInstance().showToast(activity, activity.getResources().getString(R.string.kg_tips_follow_error));
				} else {
					PromptHolder.getInstance().showToast(activity, activity.getResources().getString(R.string.kg_tips_unfollow_error));
				}

			}
		});
		// These two steps run right after followUser is called, whatever the outcome of the
		// request.
		PlaybackStats.getInstance().setSubscribed(isSubscription);
		StatisticsReporter.getInstance().reportFollowClick(mediaItem, null, 54, isSubscription);
	}

	/**
	 * 特定来源的视频没有订阅开关以及喜爱跟删除功能
	 *
	 * @param bbMediaItem
	 */
	private void hideForSource(BbMediaItem bbMediaItem) {
		// -------条目显示规则--------
		// 视频的统计来源 == 250
		// 对视频订阅不可见
		// 对视频喜爱不可见
		// 对视频删除不可见
		// 对用户头像/昵称不可点击
		if (bbMediaItem != null) {
			if (bbMediaItem.getStatisticOriginFromSource() == 250) {
				subscribeText.setVisibility(View.GONE);
				favoriteView.setVisibility(View.GONE);
				deleteView.setVisibility(View.GONE);
				// Disabled views do not deliver taps to onClick, so the user row stays visible but
				// cannot be clicked.
				userPortrait.setEnabled(false);
				userNameText.setEnabled(false);
				userInfoArea.setEnabled(false);
			}
		}
	}

	/**
	 * Needs a non-null item. The follow button shows only for someone else's item that is not from
	 * statistic source 5 and whose uploader is not already followed; in every other case it is
	 * hidden.
	 */
	private void updateFollowButton(BbMediaItem bbMediaItem) {
		BbMediaRelation bbMediaRelation = bbMediaItem.getBbMediaRelation();
		if (!BbFriendsUtils.isOwnMediaItem(bbMediaItem) && bbMediaItem.getStatisticFromSource() != 5) {
			if (bbMediaRelation != null && bbMediaRelation.getFollow()) {
				subscribeText.setVisibility(View.GONE);
				subscribeText.setText("已关注");
			} else {
				subscribeText.setVisibility(View.VISIBLE);
				subscribeText.setText("关注");
			}
		} else {
			subscribeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs a non-null mediaItem. With storage write permission granted, it hands a share bean to
	 * ShareManager.shareTo; on success the button turns selected and a DownloadStateEvent for that
	 * video id is posted.
	 */
	public void downloadToAlbum() {
		final BbMediaItem media = this.mediaItem;
		final ShareBean bean = ShareHelper.buildMediaShareBean(media, media.getStatisticFromSource());
		int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission == PackageManager.PERMISSION_GRANTED) {
			ShareManager.getInstance().shareTo(activity, 13, bean,
					new DownloadCallback() {
						@Override
						public void onSuccess(Object data) {
							downloadView.setSelected(true);
							DownloadStateEvent event = new DownloadStateEvent(bean.getVideoId(), true);
							EventBus.getDefault().post(event);
						}
					});
		} else {
			EventBus.getDefault().post(new LoginRequestEvent());
			dismiss();
		}

	}

	/**
	 * checkDownloaded drives the flow: -1 shows an already-saved tip, 0 starts a detail fetch
	 * whose result re-enters this method through showDetails, and any other value goes on to the
	 * network check.
	 */
	private void saveToAlbum() {
		int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission == PackageManager.PERMISSION_GRANTED) {
			int saveAlbum = MediaDownloadDialog.Companion.checkDownloaded(mediaItem);
			if (saveAlbum == -1) {//已经保存到相册
				PromptHolder.getInstance().showTip(AppContext.getContext(), "已经保存到相册");
				return;
			}
			if (saveAlbum == 0) {// 先请求视频数据，加载完成后重新保存
				// After loading, showDetails swaps in the fetched item and calls this
				// method again.
				loadFriends();
				PromptHolder.getInstance().showTip(AppContext.getContext(), "加载中...");

				return;
			}

			// Without a network only a tip is shown; on Wi-Fi the download starts at once, while
			// any other connection asks for confirmation first and does nothing if declined.
			if (!NetWorkTypeUtils.isNetworkAvailable(activity)) {
				PromptHolder.getInstance().showTip(activity, activity.getString(R.string.net_tip_no_connect));
				return;
			}
			NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(activity);
			if (status == NetworkStatus.WIFI) {
				showDownload();
			} else {
				DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.kg_mobile_net_tips_album),
						activity.getResources().getString(R.string.down_yes), activity.getResources().getString(R.string.down_no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDownload();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}, null, null);

			}
		} else {
			EventBus.getDefault().post(new LoginRequestEvent());
			dismiss();
		}

	}

	/**
	 * The host activity must be a FragmentActivity, or the cast throws ClassCastException. The
	 * download dialog is shown before startDownload, and this settings dialog closes afterwards.
	 */
	private void showDownload() {
		MediaDownloadDialog dialog = new MediaDownloadDialog();
		dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "_download");
		dialog.startDownload(mediaItem);
		dismiss();
	}

	/**
	 * Clears every flag and then sets only the tapped one, so exactly one entry is selected
	 * afterwards; the adapter then copies the list and redraws.
	 */
	private void selectSpeed(List<SpeedItem> items, int position) {
		for (SpeedItem speedItem : items) {
			speedItem.selected = false;
		}
		SpeedItem item = items.get(position);
		item.selected = true;
		speedAdapter.setItems(items);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		AppContext.dialogShowing = false;
		if (listener != null) {
			listener.onDismissed();
		}
		if (friendsPresenter != null) {
			friendsPresenter.cancelRequest();
			friendsPresenter = null;
		}
	}

	@Override
	public void show() {
		// The show statistic is reported on every call, after the window is shown.
		super.show();
		// 显示弹窗
		StatisticsReporter.getInstance().reportNativePagesShow(4);
	}

	/**
	 * Holds a label from the speed resource array and whether it is the current speed. The same
	 * objects sit in the click listener's list and in the adapter's copy, so a flag changed
	 * through one is seen by the other.
	 */
	private static class SpeedItem {
		private String speed;
		private boolean selected;
	}

	private class SpeedAdapter extends BaseAdapter {
		private Context context;
		private List<SpeedItem> items;

		public SpeedAdapter(Context context) {
			this.context = context;
			items = new ArrayList<>();
		}

		/**
		 * Copies the references into its own list, clearing first so repeated calls replace the
		 * rows instead of appending to them.
		 */
		public void setItems(List<SpeedItem> items) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public SpeedItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder reuse: a row is inflated and tagged only when convertView is null, and
			// recycled rows get their text and selected state reset from the current item.
			SpeedViewHolder holder = null;
			View view = convertView;
			if (view == null) {
				holder = new SpeedViewHolder();
				view = View.inflate(this.context, R.layout.bb_player_setting_speed_item, null);
				holder.speedText = (TextView) view.findViewById(R.id.player_speed_item);
				view.setTag(holder);
			} else {
				holder = (SpeedViewHolder) view.getTag();
			}
			SpeedItem item = getItem(position);
			holder.speedText.setText(item.speed);
			holder.speedText.setSelected(item.selected);
			return view;
		}

		private class SpeedViewHolder {
			private TextView speedText;
		}
	}

	/**
	 * Holds its own reference to the item taken when the delete request was made; success posts a
	 * ShareDeleteEvent with that id, and failure shows a toast.
	 */
	private class DeleteCallback extends StringCallback {

		private BbMediaItem mediaItem;

		public DeleteCallback(BbMediaItem mediaItem) {
			this.mediaItem = mediaItem;
		}

		@Override
		public void onSuccess(NetResponse<String> response) {
			if (mediaItem != null) {
				EventBus.getDefault().post(new ShareDeleteEvent(mediaItem.getMediaId()));
			}
		}

		@Override
		public void onFailure(NetException exception) {
			PromptHolder.getInstance().showToast(AppContext.getContext(), "删除失败");
		}
	}

	/**
	 * The host callbacks below are empty except showDetails and showError, which finish the
	 * save-to-album fetch started by loadFriends.
	 */
	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void showNoMoreData() {

	}

	@Override
	public void appendCards(List<CardDataItemForMain> list) {

	}

	@Override
	public void showDetails(@NonNull List<BbMediaItem> items) {
		// Takes the first fetched item as the new mediaItem and retries saveToAlbum; an empty list
		// is ignored, leaving the loading tip as the last feedback.
		if (!items.isEmpty()) {
			mediaItem = items.get(0);
			saveToAlbum();
		}
	}

	@Override
	public void showEmptyState() {

	}

	@Override
	public void showError() {
		// A failed fetch shows a save-failed tip and does not retry.
		PromptHolder.getInstance().showTip(AppContext.getContext(), "保存相册失败");
	}
}
