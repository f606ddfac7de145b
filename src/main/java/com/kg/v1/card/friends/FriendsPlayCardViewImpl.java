/*
 * Runs one full-screen video card: it binds a media item's title, author, counts and like or
 * follow state to the views, turns taps into card events or direct actions, and mirrors player
 * events onto the seek bar, loading indicator, preview image and three mark overlays (text, audio
 * and picture). Player callbacks come in through onPlaybackState and onPlayerEventSimpleChannel.
 * Outside commands come in through onExtraCommand and sendComment, which can add or remove marks,
 * switch overlays on or off, or swap in a new card item. The visibility of the surrounding
 * controls is not set view by view but derived in applyFlagVisibility from the stateFlags bit set,
 * which updateFlag changes for orientation, turbo, overlay and fullscreen state. In landscape, a
 * posted 2-second task auto-hides the controls, and scheduleHideControls cancels and re-posts it.
 * initAutoScroll looks up every view the other methods touch, so it has to run first, and most
 * handlers expect a bound cardDataItem.
 */
package com.kg.v1.card.friends;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.view.SquareImageView;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.KgPlaySquareCardViewImpl;
import com.kg.v1.index.dot.DotMarkCoverView;
import com.kg.v1.index.dot.SmoothSeekBarN;
import com.kg.v1.index.dot.audio.DotAudioCoverView;
import com.kg.v1.index.dot.image.DotImageCoverView;
import com.kg.v1.index.dot.widget.DotAudioView;
import com.kg.v1.logic.BubbleTipManager;
import com.kg.v1.share.ShareBean;
import de.hdodenhof.circleimageview.CircleImageView;
import com.kg.v1.view.LoadingView;

import animation.AnimationSwitch;
import app.AppContext;
import app.card.listener.CardActionListener;
import app.card.click.CardViewData;
import service.ServiceLocator;
import app.device.util.FeedUiConfig;
import app.download.dialog.MediaDownloadDialog;
import app.download.component.DownloadManager2;
import event.DownloadStateEvent;
import event.LoginRequestEvent;
import app.text.util.DisplayFormatter;
import app.friends.BbFriendsUtils;
import app.account.PlayerHelper;
import imageloader.ImageLoader2;
import app.image4.ImageOptions;
import imageload.ImageLoadOptions;
import app.layout.util.NewsUtils;
import app.dot.LongClickHelper;
import app.dallavo.MarkListener;
import app.galsaza.MediaPermission;
import screen.ScreenSize;
import app.prefs3.AppPreferences;
import app.share2.ShareHelper;
import app.login.ShareManager;
import app.mine.SocialApi;
import app.statistics.StatisticsReporter;
import app.toast.DialogUtils;
import app.toast.PromptHolder;
import com.kg.v1.index.dot.image.IDotImageCallback;
import useraction.UserActionState;
import app.user.UserHelper;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.system.UIUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Card view that also receives seek bar drags, mark callbacks from the overlays, card actions and
 * picture mark play toggles. It feeds them into the same listener and dispatchEvent paths that its
 * own click handling uses.
 */
public class FriendsPlayCardViewImpl extends AbsPlayerCardItemView implements SeekBar.OnSeekBarChangeListener,
        MarkListener, CardActionListener, IDotImageCallback {

    public static final String TAG = "FriendsPlayCardViewImpl";
    // bottom & right content
    public CircleImageView portraitImage;
    public TextView userNameText;
    public TextView shareText;
    public TextView commentText;
    public TextView supportText;
    public TextView subscribeText;
    public TextView movieNameText;
    public TextView rightDotText;
    public View bottomImageArea;
    public TextView rightAudioDotText;
    public TextView rightVideoDotText;

    public SquareImageView titleArea; //头部背景区域
    public SquareImageView bottomArea; //底部背景区域

    public TextView shareBottomText;
    public TextView commentBottomText;
    public TextView supportBottomText;
    public TextView rightDotBottomText;
    public TextView rightAudioDotBottomText;
    public TextView rightVideoDotBottomText;

    // preview cover
    public ImageView previewImage;

    public ImageView moreImage;
    // player container
    public FrameLayout playerContainer;
    public FrameLayout videoAreaContainer;

    // close button
    public ImageView closeImage;
    public ViewGroup topFunctionArea;
    public RelativeLayout bottomOperationArea;


    // 底部 操作区
    public LinearLayout bottomContentArea;
    public RelativeLayout rightContentArea;
    public TextView saveAlbumText;
    public TextView downloadText;
    public TextView saveAlbumBottomText;
    public TextView downloadBottomText;
    public TextView titleText;


    // bottom control
    public TextView durationLabel;
    public TextView currentTimeText;
    public TextView durationText;

    public ViewGroup seekbarArea;
    public SmoothSeekBarN progress;
    public LoadingView loadingView;

    public ImageView playActionImage;

    /**
     * While true, playback progress ticks leave the seek bar and the overlays alone, so a drag or
     * a pending jump to a mark is not overwritten. Drag callbacks set it, and so do the add-mark
     * commands with a seek request; onStopTrackingTouch, seekAfterMarkTask and the stop state
     * clear it.
     */
    public boolean seeking;

    public ObjectAnimator previewAnimator;

    /**
     * Bits combined in stateFlags: 1, 2, 4 and 8, so any mix of the four fits in one int.
     * FLAG_CONTROLS is set exactly when checkScreenOrientation finds landscape.
     */
    public static final int FLAG_CONTROLS = 1;
    public static final int FLAG_TURBO = 1 << 1;
    public static final int FLAG_OVERLAY = 1 << 2;
    public static final int FLAG_FULLSCREEN = 1 << 3;

    /**
     * Only updateFlag writes this field, and each write ends in applyFlagVisibility, so the views
     * always reflect the latest bit set.
     */
    public int stateFlags = 0;

    public ViewGroup playTimeArea;
    public DotMarkCoverView dotMarkCover;
    public DotAudioCoverView dotAudioCover;
    public DotImageCoverView dotImageCover;

    /**
     * Width from the last onSizeChanged; command 29 hands it to the screen size correction before
     * it lays out the video area again.
     */
    public int viewWidth;
    /**
     * 拦截底层滑动触摸事件
     */
    public View.OnTouchListener touchInterceptListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Assigned to the bottom control layer only in portrait. It asks the parent not to
            // intercept and consumes every touch, so drags on the control bar do not scroll the
            // surrounding container.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
    };

    public FriendsPlayCardViewImpl(Context context) {
        this(context, null);
    }

    public FriendsPlayCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsPlayCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turbo state blocks this request. Otherwise, when a listener is set, the listener receives an
     * AudioMarkShow event carrying the mark, and a statistics report is sent. The mark is
     * dereferenced for that report, so a null mark only passes while no listener is set.
     */
    @Override
    public void onDotShow(@Nullable BbMediaMark bbAudioMark) {
        if (turboStatus) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "in turbo status,so we not response audio mark click event!!!");
            }
            return;
        }
        if (listener != null) {
            CardViewData cardViewData = new CardViewData(CardEvent.AudioMarkShow);
            cardViewData.setMediaMark(bbAudioMark);
            listener.requestAudioMarkShow(cardDataItem, cardViewData);
            StatisticsReporter.reportShowAudioLabel(bbAudioMark.getMediaId(), bbAudioMark.getMarkId(), 0, 2);
        }
    }


    /**
     * Looks up and wires every child view after the parent class has set up its own part; all
     * later methods rely on these fields being non-null.
     */
    @Override
    public void initAutoScroll() {
        super.initAutoScroll();
        // The right column is pushed down by the status bar height so its buttons do not sit under
        // the system bar.
        rightContentArea = (RelativeLayout) findViewById(R.id.id_bb_friends_right_content_area);
        ((ViewGroup.MarginLayoutParams) rightContentArea.getLayoutParams()).topMargin = SystemProperty.getStatusBarHeight(AppContext.getContext());

        bottomContentArea = (LinearLayout) findViewById(R.id.id_bb_friends_bottom_content_area);
        bottomOperationArea = (RelativeLayout) findViewById(R.id.id_bb_friends_bottom_operation_area);
        previewImage = (ImageView) findViewById(R.id.player_ui_preview_img);

        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        videoAreaContainer = (FrameLayout) findViewById(R.id.video_area_container);
        //底部 数据区域 开始
        bottomImageArea = findViewById(R.id.id_bb_friends_bottom_content_img_area);
        userNameText = findViewById(R.id.id_bb_friends_bottom_content_user_name_tx);
        movieNameText = findViewById(R.id.id_bb_friends_bottom_content_movie_name_tx);
        supportText = (TextView) findViewById(R.id.id_bb_friends_right_support_tx);
        commentText = findViewById(R.id.id_bb_friends_right_comment_tx);
        shareText = findViewById(R.id.id_bb_friends_right_share_tx);


        subscribeText = findViewById(R.id.id_bb_friends_bottom_content_subscribe_img);
        portraitImage = findViewById(R.id.id_bb_friends_bottom_content_portrait_img);
        closeImage = findViewById(R.id.id_friends_close_img);
        moreImage = findViewById(R.id.id_friends_player_more_img);
        durationLabel = findViewById(R.id.id_video_play_duration);
        // Top and bottom variants of the same action share this class as click listener; onClick2
        // tells them apart by view id.
        commentText.setOnClickListener(this);
        supportText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        portraitImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        subscribeText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);

        // Both gradient strips get their drawable here; checkScreenOrientation later sets their
        // aspect ratios per orientation.
        titleArea = findViewById(R.id.id_friends_title_area);
        titleArea.setImageResource(R.drawable.bb_friends_shape_top_bg);

        bottomArea = findViewById(R.id.id_friends_bottom_area);
        bottomArea.setImageResource(R.drawable.bb_friends_shape_bottom_bg);

        //底部 数据区域 结束


        seekbarArea = findViewById(R.id.id_video_operator_seekbar_area_part);
        progress = findViewById(R.id.play_progress);
        // Drag start, change and stop on the seek bar come back to the three SeekBar callbacks of
        // this class.
        progress.setOnSeekBarChangeListener(this);

        currentTimeText = findViewById(R.id.currentTime);
        durationText = findViewById(R.id.durationTime);

        bottomControlLayer = findViewById(R.id.play_control_bottom_layer);
        loadingView = findViewById(R.id.id_player_item_progressbar);

        //下载 保存相册
        downloadText = findViewById(R.id.player_video_download);
        downloadText.setOnClickListener(this);

        saveAlbumText = findViewById(R.id.player_video_save_album);
        saveAlbumText.setOnClickListener(this);

        //底部
        downloadBottomText = findViewById(R.id.player_video_download_bottom);
        downloadBottomText.setOnClickListener(this);

        saveAlbumBottomText = findViewById(R.id.player_video_save_album_bottom);
        saveAlbumBottomText.setOnClickListener(this);

        rightDotText = findViewById(R.id.id_bb_friends_right_dot_tx);
        rightDotText.setOnClickListener(this);

        rightAudioDotText = findViewById(R.id.id_bb_friends_right_audio_dot_tx);
        rightAudioDotBottomText = findViewById(R.id.id_bb_friends_right_audio_dot_tx_bottom);

        //bottom
        supportBottomText = findViewById(R.id.id_bb_friends_right_support_tx_bottom);
        commentBottomText = findViewById(R.id.id_bb_friends_right_comment_tx_bottom);

        shareBottomText = findViewById(R.id.id_bb_friends_right_share_tx_bottom);
        shareBottomText.setOnClickListener(this);

        rightDotBottomText = findViewById(R.id.id_bb_friends_right_dot_tx_bottom);
        rightDotBottomText.setOnClickListener(this);

        supportBottomText.setOnClickListener(this);
        commentBottomText.setOnClickListener(this);


        rightVideoDotText = findViewById(R.id.id_bb_friends_right_video_dot_tx);
        rightVideoDotBottomText = findViewById(R.id.id_bb_friends_right_dot_video_bottom);
        rightVideoDotText.setOnClickListener(this);
        rightVideoDotBottomText.setOnClickListener(this);
        // The picture mark buttons, top and bottom, are shown or removed once at setup from the
        // feed UI switch; nothing else in this class changes their visibility later.
        rightVideoDotText.setVisibility(FeedUiConfig.isFeedCardEnabled() ? VISIBLE : GONE);
        rightVideoDotBottomText.setVisibility(FeedUiConfig.isFeedCardEnabled() ? VISIBLE : GONE);

        titleText = findViewById(R.id.id_friends_player_title);



        // A plain tap on the audio mark button only shows a hint; a long press opens audio
        // recording. The anchor is refreshed first so the audio view starts from the button's
        // current centre.
        LongClickHelper.INSTANCE.setOnLongPressedListener(rightAudioDotText, new LongClickHelper.OnLongPressListener() {
            @Override
            public void onLongPress() {
                updateDotAnchor();
                // Local uploads are refused here, with a tip, before any permission prompt is
                // shown. The cast below needs an Activity context.
                if (isLocalUpload(cardDataItem.getMediaItem(), true)) {
                    return;
                }
                if (MediaPermission.requestAudioPermission((Activity) getContext())) {
                    dispatchEvent(CardEvent.CardEvent_Audio_dot);
                }
            }

            @Override
            public void onPress() {
            }

            @Override
            public void onRelease() {
            }

            @Override
            public void onClick() {
                PromptHolder.getInstance().showTip(getContext(), "长按进入配音");
            }
        });

        // Same long-press behaviour for the bottom copy of the audio mark button, except that this
        // copy does not check for a local upload first.
        LongClickHelper.INSTANCE.setOnLongPressedListener(rightAudioDotBottomText, new LongClickHelper.OnLongPressListener() {
            @Override
            public void onLongPress() {
                updateDotAnchor();
                if (MediaPermission.requestAudioPermission((Activity) getContext())) {
                    dispatchEvent(CardEvent.CardEvent_Audio_dot);
                }
            }

            @Override
            public void onPress() {

            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onClick() {
                PromptHolder.getInstance().showTip(getContext(), "长按进入配音");
            }
        });

        playActionImage = findViewById(R.id.id_play_action);
        playActionImage.setOnClickListener(this);

        playTimeArea = findViewById(R.id.id_play_time_area);

        dotMarkCover = findViewById(R.id.id_dot_cover_view);
        dotAudioCover = findViewById(R.id.id_dot_audio_view);
        dotImageCover = findViewById(R.id.id_dot_image_display_cover_view);
        // The audio overlay listens to seek bar progress directly, in addition to the progress
        // calls this class makes on it.
        progress.setProgressListener(dotAudioCover);

        topFunctionArea = findViewById(R.id.id_friends_top_function_area);
    }

    /**
     * Forces the card to fill its parent with no padding, whatever layout params the container
     * gave it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);
        // Formats the current screen size as width x height, e.g. "1080x2340"; Locale.ENGLISH
        // keeps the digits ASCII whatever the device language.
        screenSizeText = String.format(Locale.ENGLISH, "%dx%d",
                SystemProperty.getScreenWidth(getContext()), SystemProperty.getScreenHeight(getContext()));
    }

    public String screenSizeText;

    /**
     * After a rotation the screen size text, the video area size and all orientation-dependent
     * margins and flags are recomputed, in that order.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        screenSizeText = String.format(Locale.ENGLISH, "%dx%d",
                SystemProperty.getScreenWidth(getContext()), SystemProperty.getScreenHeight(getContext()));
        BbMediaItem videoItem = cardDataItem != null ? cardDataItem.getMediaItem() : null;
        if (videoItem != null) {
            layoutVideoArea(videoItem);
        }
        checkScreenOrientation("onConfigurationChanged");
    }

    /**
     * Applies every layout value that depends on orientation; it is called on configuration change
     * and at the end of bindData, so a rebinding also picks up the current orientation.
     */
    private void checkScreenOrientation(String from) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "checkScreenOrientation from = " + from);
        }
        boolean landscape = CommonTools.isLandscape(getContext());
        // Cards whose type ordinal is 1 or 5 count as full-cover; only for them is the bottom
        // control bar lifted by tabHeight in portrait.
        boolean dotHasCover = cardDataItem != null && isFullCoverCard(cardDataItem.getCardType().ordinal());
        ((ViewGroup.MarginLayoutParams) topFunctionArea.getLayoutParams()).topMargin =
                (int) (landscape ? getResources().getDimension(R.dimen.margin_10) :
                        getResources().getDimension(R.dimen.margin_30));
        if (dotHasCover) {
            ((ViewGroup.MarginLayoutParams) bottomControlLayer.getLayoutParams()).bottomMargin = landscape ? 0 : tabHeight;
        }
        // Strip ratios: 6.0 for both in landscape; in portrait 3.6 for the top strip and 0.71 for
        // the bottom one.
        titleArea.setRatio(landscape ? 6.0f : 3.6f);
        bottomArea.setRatio(landscape ? 6.0f : 0.71f);
        // In landscape the listener is removed so taps reach the player and drive the singleTap
        // overlay toggle.
        bottomControlLayer.setOnTouchListener(landscape ? null : touchInterceptListener);

        // Sets FLAG_CONTROLS in landscape and clears it in portrait; clearing it also clears
        // FLAG_OVERLAY inside updateFlag.
        updateFlag(landscape, FLAG_CONTROLS);
    }

    /**
     * Swaps the seek bar for the loading spinner; it runs only through the 300 ms delayed post in
     * setLoadingVisible.
     */
    public Runnable showLoadingTask = new Runnable() {
        @Override
        public void run() {
            progress.setVisibility(INVISIBLE);
            loadingView.setVisibility(VISIBLE);
            loadingView.startLoading();
        }
    };

    /**
     * Showing is delayed and hiding is immediate, so a buffer that ends within 300 ms never shows
     * the spinner at all.
     */
    private void setLoadingVisible(boolean show) {
        if (show) {
            postDelayed(showLoadingTask, 300);
        } else {
            // The pending show task is removed first; otherwise a show posted just before this
            // call would bring the spinner back after it was hidden.
            removeCallbacks(showLoadingTask);
            loadingView.setVisibility(GONE);
            loadingView.stopLoading();
            progress.setVisibility(VISIBLE);
        }
    }

    /**
     * With recordForSmooth true the bar moves through setProgress; with false it jumps through
     * setProgressNoSmooth, which onRepeatPlay uses to snap back to 0.
     */
    private void setProgressValue(boolean recordForSmooth, int progressValue) {
        if (progress == null) {
            return;
        }
        if (recordForSmooth) {
            progress.setProgress(progressValue);
        } else {
            progress.setProgressNoSmooth(progressValue);
        }

    }

    /**
     * Bottom bar holding the seek bar and times; its visibility, bottom margin and touch listener
     * are changed by orientation and control commands.
     */
    public View bottomControlLayer;

    /**
     * Seek bar position when the current drag started; it stays -1 until the first drag.
     */
    public int startProgress = -1;
    /**
     * Only drags update the current time text; progress set from playback ticks reports fromUser
     * false and is ignored here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currentTimeText.setText(CommonTools.StringForTime(progress));
        }
    }

    /**
     * Layout changes move the seek bar and the audio button, so the audio overlay's range and the
     * audio anchor are recomputed from the new positions.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth=w;
        updateSeekBarRange();
        updateDotAnchor();
    }

    /**
     * Marks the bar as being dragged so playback ticks stop moving it, then shows the start time
     * right away.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        startProgress = seekBar.getProgress();
        progress.applyPressedStyle();
        currentTimeText.setText(CommonTools.StringForTime(startProgress));
        // Passing false only cancels a pending auto-hide, so landscape controls stay up for the
        // whole drag.
        scheduleHideControls(false);
        // Shows the play time area during the drag; in portrait this also sets FLAG_FULLSCREEN,
        // which hides the right and bottom content areas.
        updateControlVisibility(FLAG_TURBO,false,-1);
    }

    /**
     * Reverses the drag-start steps: the player seeks to the released position, ticks resume,
     * auto-hide is re-armed, the time area hides and fullscreen clears in portrait.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progress.delayResetStyle(true);
        if (listener != null) {
            listener.seekPlay(seekBar.getProgress());
        }
        seeking = false;
        scheduleHideControls(true);
        updateControlVisibility(FLAG_TURBO,true,-1);
        // The overlays are told the new position directly, because ticks from the player may take
        // a moment to reflect the seek.
        dotMarkCover.onSeek(seekBar.getProgress());
        dotAudioCover.onPlayProgressChange((long) seekBar.getProgress());
        dotImageCover.onSeek(seekBar.getProgress());
    }

    /**
     * Resets the overlays and drops both images so a recycled card shows nothing from the previous
     * item.
     */
    @Override
    public void onUnbind() {
        super.onUnbind();
        dotMarkCover.onStartPlay();
        dotAudioCover.onDestroyView();
        dotImageCover.onDestroyView();
        portraitImage.setImageDrawable(null);
        ImageLoader2.getInstance().clear(portraitImage);
        ImageLoader2.getInstance().clear(previewImage);
    }

    /**
     * States 16 or 1 start a new playback, 17 or 2 stop it, 3 comes from onPrepare and 4 from
     * onError or an error tip layer. playerContainer is returned for every state.
     */
    @Override
    public ViewGroup onPlaybackState(int state) {
        super.onPlaybackState(state);
        // turboStatus is cleared directly, without updateFlag, so a stale turbo bit is only
        // removed by the stop branch or onEnterTurboStatus.
        if (state == 16 || state == 1) {
            //视频开始播放
            turboStatus = false;
            playerContainer.removeAllViews();
            setLoadingVisible(true);
            // A max of 0 is the signal onPlayProgressChange uses to take the duration from its
            // first tick.
            progress.setMax(0);
            progress.setProgress(0);
            applyDotMarkSwitches();
            // Mark data is fetched only for items that BbFriendsUtils reports as playable.
            if (isDotAvailable()) {
                dotMarkCover.requestMarkData();
                dotAudioCover.requestAudioMarks();
                dotImageCover.onStartPlay();
            }
            // Leaves overlay mode and arms the 2-second auto-hide, which only takes effect in
            // landscape.
            setLandscapeMode(false, true);
        } else if (state == 17 || state == 2) {
            // Full teardown: player views, spinner, progress and overlays are reset, and both
            // pending tasks are removed so neither a mark seek nor an auto-hide fires after
            // playback has ended.
            playerContainer.removeAllViews();
            setLoadingVisible(false);
            showPreviewImage();
            progress.setMax(0);
            progress.setProgress(0);
            dotMarkCover.onEndPlay();
            dotAudioCover.onEndPlay();
            dotImageCover.onEndPlay();
            seeking = false;
            removeCallbacks(seekAfterMarkTask);
            removeCallbacks(hideControlsTask);
            progress.resetStyleNow();
            turboStatus = false;
            // Clears turbo, overlay and fullscreen in one call and leaves FLAG_CONTROLS alone,
            // since that bit tracks orientation, not playback.
            updateFlag(false, FLAG_TURBO | FLAG_OVERLAY | FLAG_FULLSCREEN);
        } else if (state == 3) {
            // Prepared: the cover fades out instead of vanishing, and in landscape the controls
            // get their auto-hide timer.
            setLoadingVisible(false);
            fadeOutPreviewImage();
            if (CommonTools.isLandscape(getContext())) {
                scheduleHideControls(true);
            }
        } else if (state == 4) {
            // On error the cover is removed at once, without fading, and the picture overlay is
            // told to stop.
            setLoadingVisible(false);
            hidePreviewImage();
            dotImageCover.onPlayError();
        }
        return playerContainer;
    }

    /**
     * Mirrors the player's turbo mode; while true, the audio mark show request, long-press marking
     * and the pause icon change are skipped, and the play button controls the picture overlay.
     */
    public boolean turboStatus = false;

    /**
     * Repeat calls with the same value return at once, so the listener sees only real changes.
     * Entering turbo closes the text marks; leaving turbo reopens them only if the text mark
     * preference is on.
     */
    @Override
    public void onEnterTurboStatus(boolean isTurboPlay) {
        //在Turbo模式下,Dot模块不显示
        if (turboStatus == isTurboPlay) {
            return;
        }
        turboStatus = isTurboPlay;
        updateFlag(isTurboPlay, FLAG_TURBO);
        if (listener != null) {
            listener.onEnterTurboStatus(isTurboPlay);
        }
        if (isTurboPlay) {
            progress.applyPressedStyle();
            dotMarkCover.functionOpenOrClose(false);
            return;
        }
        progress.delayResetStyle(false);
        boolean dotTextSwitch = AppPreferences.getInstance().getBoolean("bbDotTextMarkSwitch", true);
        dotMarkCover.functionOpenOrClose(dotTextSwitch);
    }

    /**
     * Converts player events into this card's state, then always forwards the same event to the
     * parent class.
     */
    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String event, int arg1, int arg2, @Nullable Message message) {
        switch (event) {
            case "onPrepare":
                onPlaybackState(3);
                break;
            case "onError":
                onPlaybackState(4);
                break;
            // Any tip layer other than Loading or WaitingPlay is handled as an error through state
            // 4.
            case "onPlayerTipLayerShow": {
                Object obj = message != null ? message.obj : null;
                if (obj instanceof AbsUiPlayerTipLayer.TipLayerType) {
                    AbsUiPlayerTipLayer.TipLayerType type = (AbsUiPlayerTipLayer.TipLayerType) obj;
                    if (type != AbsUiPlayerTipLayer.TipLayerType.Loading
                            && type != AbsUiPlayerTipLayer.TipLayerType.WaitingPlay) {
                        onPlaybackState(4);
                    }
                }
                break;
            }
            // Double tap can only like, never unlike: it needs a relation, a current value other
            // than 1 and a logged-in user, and requireLogin opens the login screen when there is
            // none.
            case "doubleClick": {
                BbMediaItem videoItem = cardDataItem.getMediaItem();
                BbMediaRelation relation = videoItem == null ? null : videoItem.getBbMediaRelation();
                if (videoItem != null && relation != null && relation.getHaveLikeOrUnLike() != 1 && !requireLogin(false)) {
                    triggerSupportLike();
                }
                break;
            }
            // arg1 is the current position and arg2 the total; both come from the player in the
            // same unit.
            case "onPlayProgressChange": {
                if (autoScrollController != null) {
                    autoScrollController.getIdleViewAndShow(arg1);
                }
                // First tick after a reset: the bar, the overlay range, the item's stored duration
                // and both duration labels take arg2.
                if (progress.getMax() == 0) {
                    progress.setMax(arg2);
                    updateSeekBarRange();
                    if (cardDataItem.getMediaItem() != null) {
                        cardDataItem.getMediaItem().setVideoDuration(arg2);
                    }
                    String timeText = CommonTools.StringForTime(arg2);
                    durationLabel.setText(timeText);
                    durationText.setText(timeText);
                }
                // During a drag or a pending mark seek, only the duration setup above runs.
                if (!seeking) {
                    setProgressValue(true, arg1);
                    // The label counts down: with arg1 30000 and arg2 90000 it shows the text for
                    // 60000.
                    durationLabel.setText(CommonTools.StringForTime(arg2 - arg1));
                    dotMarkCover.onPlayProgressChange((long) arg1);
                    dotAudioCover.onPlayProgressChange(arg1);
                    dotImageCover.onPlayProgressChange((long) arg1);
                }
                break;
            }
            case "onSeekComplete":
                dotMarkCover.onSeek((long) arg1);
                dotImageCover.onSeekFinish();
                break;
            case "onBuffer":
                onBufferChanged(arg1 == 1);
                break;
            case "singleTap":
                if (CommonTools.isLandscape(AppContext.getContext())) {
                    toggleLandscapeControls();
                }
                break;
            // Long press on the video opens text marking unless the card is in turbo, is a local
            // upload or is not playable. The position -2052 and the message object are carried to
            // the event handler.
            case "longPress": {
                if (turboStatus || isLocalUpload(cardDataItem.getMediaItem(), true) || !isDotAvailable()) {
                    break;
                }
                updateDotAnchor();
                CardViewData cardViewData = new CardViewData(CardEvent.CardEvent_dot);
                cardViewData.setPosition(-2052);
                cardViewData.setTag(message != null ? message.obj : null);
                dispatchEvent(cardViewData);
                break;
            }
            // In turbo the play button reflects the picture overlay instead, so a video pause
            // leaves its icon unchanged.
            case "onPause":
                if (!turboStatus) {
                    playActionImage.setImageResource(R.mipmap.dot_play_action_play);
                }
                dotMarkCover.onPlayChange(false);
                dotAudioCover.onPlayChange(false);
                dotImageCover.onPlayChange(false);
                break;
            case "onStart":
                playActionImage.setImageResource(R.mipmap.dot_play_action_pause);
                dotMarkCover.onPlayChange(true);
                dotAudioCover.onPlayChange(true);
                dotImageCover.onPlayChange(true);
                break;
            // On loop the bar jumps to 0 without smoothing, and the audio and picture overlays
            // restart from the beginning.
            case "onRepeatPlay":
                setProgressValue(false, 0);
                dotAudioCover.onRepeatPlay();
                dotImageCover.onRepeatPlay();
                break;
            default:
                break;
        }
        return super.onPlayerEventSimpleChannel(event, arg1, arg2, message);
    }

    @Override
    public void onPlayStatusChanged(boolean playing) {
        playActionImage.setImageResource(playing ? R.mipmap.dot_play_action_pause : R.mipmap.dot_play_action_play);
    }

    /** A picture mark played or paused in turbo: the play button follows it, as for the video. */
    @Override
    public void onTogglePlay(boolean play) {
        onPlayStatusChanged(play);
    }

    /**
     * Returns true and opens the user screen when no user is active. The value passed is 9 for a
     * like and 1000 otherwise.
     */
    private boolean requireLogin(boolean like) {
        if (!KgUserInfo.getInstance().isActive()) {
            UserHelper.getInstance().openUserMain((Activity) getContext(), 1,
                    like ? 9 : 1000, (String) null);
            return true;
        }
        return false;
    }

    @Override
    public boolean canShowFloat() {
        return false;
    }

    /**
     * A floating window pauses picture-mark turbo playback; hiding it stops the picture overlay
     * through its error path.
     */
    @Override
    public void onFloatShow() {
        super.onFloatShow();
        if (dotImageCover != null) {
            dotImageCover.pauseTurboPlay();
        }
    }

    @Override
    public void onFloatHide() {
        super.onFloatHide();
        if (dotImageCover != null) {
            dotImageCover.onPlayError();
        }
    }

    /**
     * Runs 1000 ms after a mark is added with a seek request. It seeks only when the bar holds a
     * cached position (0 or more) and always clears seeking, so ticks resume even if nothing was
     * cached.
     */
    public Runnable seekAfterMarkTask = new Runnable() {
        @Override
        public void run() {
            if (progress.getCacheProgress() >= 0) {
                if (listener != null) {
                    listener.seekPlay(progress.getCacheProgress());
                }
                progress.flushCacheProgress();
            }
            seeking = false;
        }
    };

    /**
     * Fills every view from the item; the item's basic, stat, user and relation parts may each be
     * null and fall back to defaults.
     */
    @Override
    public void bindData(final CardDataItemForMain cardDataItem) {
        BbMediaItem videoItem = cardDataItem.getMediaItem();
        BbMediaBasic basic = videoItem == null ? null : videoItem.getBbMediaBasic();
        BbMediaStat stat = videoItem == null ? null : videoItem.getBbMediaStat();
        BbMediaUser user = videoItem == null ? null : videoItem.getBbMediaUser();
        BbMediaRelation relation = videoItem == null ? null : videoItem.getBbMediaRelation();

        // The video area is sized before anything else, so the overlays get their sizes before
        // setMediaMark below.
        layoutVideoArea(videoItem);
        // A random index from 0 to 29 is drawn once per item; -1 means none has been drawn yet.
        if (cardDataItem.getRandomIndex() == -1) {
            cardDataItem.setRandomIndex(new Random().nextInt(30));
        }

        if (videoItem != null && videoItem.getLogo() != null) {
            ImageLoader2.getInstance().loadImage(getContext(), previewImage, videoItem.getLogo(), cardImageOptions);
        }

        String title = basic == null ? "" : basic.getTitle();

        //电影名
        if (TextUtils.isEmpty(title)) {
            movieNameText.setVisibility(GONE);
        } else {
            movieNameText.setVisibility(VISIBLE);
            movieNameText.setText(title);
        }

        //拷贝标题内容
        titleText.setText(title);

        // The label shows "00:00" until the player reports a real duration.
        if (basic == null || TextUtils.isEmpty(basic.getDuration())) {
            durationLabel.setText("00:00");
        } else {
            durationLabel.setText(basic.getDuration());
        }
        // Text longer than five characters, e.g. "01:02:03", gets a 54 dp label; "02:03" fits in
        // 34 dp.
        if (durationLabel.getText().length() > 5) {
            durationLabel.getLayoutParams().width = UIUtils.dipToPx(AppContext.getContext(), 54);
        } else {
            durationLabel.getLayoutParams().width = UIUtils.dipToPx(AppContext.getContext(), 34);
        }

        //评论
        if (stat == null || (TextUtils.isEmpty(stat.getCommentNum()) || TextUtils.equals("0", stat.getCommentNum()))) {
            commentText.setText("评论");
            commentBottomText.setText("评论");
        } else {
            // A missing, empty or "0" comment count shows the placeholder word; otherwise the
            // formatted count goes to both the top and bottom copy.
            String commentContent = DisplayFormatter.formatCount(getContext(), stat.getCommentNum());
            commentText.setText(commentContent);
            commentBottomText.setText(commentContent);
        }

        // The like count follows the same rule, with a string resource as the placeholder.
        if (stat == null || (TextUtils.isEmpty(stat.getUpNum()) || TextUtils.equals("0", stat.getUpNum()))) {

            supportText.setText(R.string.kg_support_text);
            supportBottomText.setText(R.string.kg_support_text);

        } else {
            supportText.setText(DisplayFormatter.formatCount(getContext(), stat.getUpNum()));
            supportBottomText.setText(DisplayFormatter.formatCount(getContext(), stat.getUpNum()));

        }


        //个人头像
        if (user != null && user.getUserIcon() != null) {
            ImageLoader2.getInstance().loadImageWithPlaceholder(getContext(), portraitImage, user.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        }

        //昵称
        String nickName = (user == null ? "" : user.getNickName());
        // Names over 10 characters keep their first 7 plus "...", so a 12-character name becomes
        // 10 characters.
        if (nickName == null) {
            nickName = "";
        }
        if (nickName.length() > 10) {
            nickName = nickName.substring(0, 7) + "...";
        }
        userNameText.setText(nickName);

        //点赞状态
        boolean like = relation != null && relation.getHaveLikeOrUnLike() == 1;
        // A relation value of 1 marks the like buttons as selected.
        supportText.setSelected(like);
        supportBottomText.setSelected(like);
        //是否关注
        if (BbFriendsUtils.isOwnMediaItem(videoItem) || cardDataItem.getCardType().ordinal() == 5) {
            // No follow button on the viewer's own item or on card type ordinal 5; otherwise it
            // hides once the author is followed.
            subscribeText.setVisibility(GONE);
        } else {
            if (relation != null && relation.getFollow()) {
                subscribeText.setVisibility(GONE);
                subscribeText.setText("已关注");
            } else {
                subscribeText.setVisibility(VISIBLE);
                subscribeText.setText("关注");
            }
        }



        // The whole author row hides when the item has no user part.
        if (user == null) {
            bottomImageArea.setVisibility(GONE);
        } else {
            bottomImageArea.setVisibility(VISIBLE);
        }
        // Each overlay gets the item and this card as callback, and then the stored switches
        // decide which overlays are open.
        dotMarkCover.setMediaMark(videoItem, this);
        dotAudioCover.setMediaMark(videoItem, this);
        dotImageCover.setMediaMark(videoItem, this);
        applyDotMarkSwitches();

        // The order matters: restrictions run after every visibility set above so they can hide
        // social buttons, and the orientation pass last recomputes all flag-driven visibility.
        refreshDownloadState(videoItem);
        applyOriginRestrictions(videoItem);
        checkScreenOrientation("displayDataOnView");

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_friends_player_card_view_ui;
    }

    /**
     * Cover images load at the default image size in ARGB_8888 with the memory cache enabled.
     */
    @Override
    public ImageLoadOptions createCardParams() {
        return new ImageLoadOptions().override(ScreenSize.getDefaultImageSize())
                .placeholder(ImageOptions.getPlaceholder())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(false);
    }

    /**
     * The audio overlay's new data is passed on together with this card's item.
     */
    @Override
    public void onAudioMarksUpdated() {
        if (listener != null) {
            listener.onAudioMarkDataGet(cardDataItem);
        }
    }

    /**
     * Builds share data for the item; the storage permission decides between the share action and
     * a LoginRequestEvent.
     */
    private void showShareDialog(final BbMediaItem videoItem) {
        ShareBean shareInfo = ShareHelper.buildMediaShareBean(videoItem, videoItem.getStatisticFromSource());
        if (ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (getContext() instanceof Activity) {
                // Share type 13; when it calls back, both download buttons turn selected and a
                // DownloadStateEvent for the video id is posted.
                ShareManager.getInstance().shareTo((Activity) getContext(), 13, shareInfo, o -> {
                    downloadText.setSelected(true);
                    downloadBottomText.setSelected(true);
                    DownloadStateEvent result = new DownloadStateEvent(shareInfo.getVideoId(), true);
                    EventBus.getDefault().post(result);
                });
            }
        } else {
            EventBus.getDefault().post(new LoginRequestEvent());
        }
    }

    /**
     * Needs a FragmentActivity context; the dialog is shown before startDownload is called on it.
     */
    private void showDownloadDialog(final BbMediaItem item) {
        MediaDownloadDialog dialog = new MediaDownloadDialog();
        dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "_download");
        dialog.startDownload(item);
    }

    /**
     * Every tap first re-arms the landscape auto-hide. The close button is handled before the
     * local-upload check, so it works while an upload is still in progress.
     */
    @Override
    public void onClick2(View view) {
        scheduleHideControls(true);
        if (view.getId() == R.id.id_friends_close_img) {
            CardViewData cardViewData = new CardViewData(CardEvent.CardEvent_close);
            cardViewData.setCardView(this);
            dispatchEvent(cardViewData);

            return;
        }

        BbMediaItem videoItem = cardDataItem == null ? null : cardDataItem.getMediaItem();
        // Every other action is refused for a local upload, with a tip.
        if (isLocalUpload(videoItem, true)) {
            return;
        }

        // Taps on the video area start playback only when the animation switch is on; otherwise
        // they are only logged.
        if (view.getId() == R.id.video_area_container) {
            if (AnimationSwitch.isEnabled()) {
                if (DebugLog.isDebug()) {
                    DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
                }
                CardViewData cardViewData = new CardViewData(CardEvent.SquarePlay);
                cardViewData.setCardView(this);
                dispatchEvent(cardViewData);

            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w("playerControlLogic", "animation square onClick ignore");
                }
            }
        } else if (view.getId() == R.id.id_bb_friends_bottom_content_portrait_img || view.getId() == R.id.id_bb_friends_bottom_content_user_name_tx) {

            // Items whose origin source is 250 have no author page, matching the disabled portrait
            // and name set by applyOriginRestrictions.
            if (videoItem != null && videoItem.getStatisticOriginFromSource() == 250) {
                return;
            }
            if (videoItem != null) {
                CardViewData cardViewData = new CardViewData(CardEvent.ShowUserInfo);
                dispatchEvent(cardViewData);
            }
            StatisticsReporter.getInstance().reportHeadClick(null, 14, videoItem);
        } else if (view.getId() == R.id.id_bb_friends_right_share_tx || view.getId() == R.id.id_bb_friends_right_share_tx_bottom) {

            animateClick(view);
            if (videoItem != null && videoItem.getBbMediaBasic() != null) {
                // Shares through the square card's default dialog, with shareText as anchor and 54
                // as the last argument.
                KgPlaySquareCardViewImpl.showShareDialogDefault((Activity) getContext(), videoItem, shareText, 54);
            }
        } else if (view.getId() == R.id.id_bb_friends_right_comment_tx || view.getId() == R.id.id_bb_friends_right_comment_tx_bottom) {

            animateClick(view);

            CardViewData cardViewData = new CardViewData(CardEvent.CommentShow);
            cardViewData.setCardView(this);
            dispatchEvent(cardViewData);

            if (videoItem != null) {
                StatisticsReporter.getInstance().reportCommentClick(videoItem, "", true);
            }
        } else if (view.getId() == R.id.id_bb_friends_right_support_tx || view.getId() == R.id.id_bb_friends_right_support_tx_bottom) {
            // The login check comes before the animation, so a logged-out tap gives no feedback
            // other than the login screen. The like is sent only when the network check passes.
            if (requireLogin(true)) {
                return;
            }
            animateClick(view);
            if (PlayerHelper.checkNetwork()) {
                triggerSupportLike();
            }

        } else if (view.getId() == R.id.id_bb_friends_bottom_content_subscribe_img) {
            if (requireLogin(false)) {
                return;
            }
            followUser();
        } else if (view.getId() == R.id.id_bb_friends_right_dot_tx || view.getId() == R.id.id_bb_friends_right_dot_tx_bottom) {
            // The anchor is updated before the event so any mark view opened from it starts at the
            // current button position.
            updateDotAnchor();
            dispatchEvent(CardEvent.CardEvent_dot);
        } else if (view.getId() == R.id.id_play_action) {
            // In turbo the button toggles the picture overlay's playback; otherwise the listener
            // toggles the video.
            if (turboStatus) {
                dotImageCover.onTogglePlayInTurboStatus();
            } else if (listener != null) {
                listener.togglePlay();
            }
        } else if (view.getId() == R.id.id_friends_player_more_img) {
            if (listener != null) {
                listener.showPlayerSetting(cardDataItem.getMediaItem());
            }
        } else if (view.getId() == R.id.player_video_download) {
            // Both download buttons go through the share flow with type 13, which records the
            // download on success.
            showShareDialog(videoItem);
        } else if (view.getId() == R.id.player_video_save_album) {
            saveToAlbum(videoItem);
        } else if (view.getId() == R.id.player_video_download_bottom) {
            showShareDialog(videoItem);
        } else if (view.getId() == R.id.player_video_save_album_bottom) {
            saveToAlbum(videoItem);
        }else if (view.getId() == R.id.id_bb_friends_right_video_dot_tx ||
                view.getId() == R.id.id_bb_friends_right_dot_video_bottom) {
            // Both picture mark buttons send the same event with no further checks.
            dispatchEvent(CardEvent.CardEvent_Image_dot);
        }

    }

    /**
     * Needs an Activity context. Without storage permission a LoginRequestEvent is posted instead
     * of any save.
     */
    private void saveToAlbum(final BbMediaItem videoItem) {
        Activity activity = (Activity) getContext();
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // A result of -1 from checkDownloaded is handled as already saved, so only a toast is
            // shown.
            if (MediaDownloadDialog.Companion.checkDownloaded(videoItem) == -1) {
                PromptHolder.getInstance().showToast(AppContext.getContext(), "已经保存到相册");
            } else {
                // No network gives a toast; Wi-Fi downloads at once; any other network asks first,
                // and only confirming starts the download.
                if (!NetWorkTypeUtils.isNetworkAvailable(activity)) {
                    PromptHolder.getInstance().showToast(activity, activity.getString(R.string.net_tip_no_connect));

                } else if (NetWorkTypeUtils.getNetworkStatus(activity) == NetWorkTypeUtils.NetworkStatus.WIFI) {
                    showDownloadDialog(videoItem);
                } else {
                    DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.kg_mobile_net_tips_album),
                            activity.getResources().getString(R.string.down_yes), activity.getResources().getString(R.string.down_no),
                            (dialog, which) -> showDownloadDialog(videoItem), (dialog, which) -> {
                            }, null, null);

                }
            }
        } else {
            EventBus.getDefault().post(new LoginRequestEvent());
        }
    }

    /**
     * Toggles the like with reason 6 and then records a liked action, whichever way the toggle
     * went.
     */
    private void triggerSupportLike() {
        toggleLike(supportText, 6);
        UserActionState.getInstance().setLiked(true);
    }

    /**
     * Sends the follow event only with a network connection and a bound item; the follow state
     * shown on screen changes later, through sendComment event 6.
     */
    private void followUser() {
        if (PlayerHelper.checkNetwork()) {
            if (cardDataItem != null && cardDataItem.getMediaItem() != null) {
                CardViewData cardViewData = new CardViewData(CardEvent.CLICK_FOLLOW_USER);
                cardViewData.setCardView(this);
                dispatchEvent(cardViewData);
            }
        }
    }

    /**
     * Flips the like locally at once, then reports it. Example: not liked with upNum "4" gives
     * "5", selected buttons, relation 1 and upVideo 1; liked with upNum "1" gives 0, so the text
     * falls back to the like word for reason 6, or empty otherwise.
     */
    @Override
    public void toggleLike(TextView v, int statisticReason) {
        BbMediaItem videoItem = cardDataItem.getMediaItem();
        BbMediaRelation relation = videoItem == null ? null : videoItem.getBbMediaRelation();
        BbMediaStat stat = videoItem == null ? null : videoItem.getBbMediaStat();
        // Without an item or relation nothing changes and nothing is sent.
        if (videoItem == null || relation == null) {
            return;
        }
        boolean liked = relation.getHaveLikeOrUnLike() == 1;
        int upVideo = -1;
        try {
            // A missing stat or a non-numeric count ends up in the catch below; the counts stay as
            // they were, but selection and relation still flip and the request is still sent.
            int likeCount = Integer.parseInt(stat.getUpNum());
            likeCount = liked ? likeCount - 1 : likeCount + 1;
            if (likeCount <= 0) {
                String text = statisticReason == 6 ? "点赞" : "";
                v.setText(text);
                if (supportBottomText != null) {
                    supportBottomText.setText(text);
                }

            } else {
                v.setText(String.valueOf(likeCount));
                if (supportBottomText != null) {
                    supportBottomText.setText(String.valueOf(likeCount));
                }
            }
            stat.setUpNum(String.valueOf(likeCount));

            // Relation 2 is checked before the relation is overwritten below; in that case the
            // down count drops by one when switching to liked.
            if (relation.getHaveLikeOrUnLike() == 2) {
                int downVideo = Integer.parseInt(stat.getDownNum());
                downVideo = liked ? downVideo : downVideo - 1;
                stat.setDownNum(String.valueOf(downVideo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        v.setSelected(!liked);
        if (supportBottomText != null) {
            supportBottomText.setSelected(!liked);
        }
        // Sets the relation to 1 after a like and to 0 after an unlike, which bindData and
        // doubleClick later read.
        relation.setHaveLikeOrUnLike(liked ? 0 : 1);
        if (!liked) {
            upVideo = 1;
        }

        // upVideo is 1 for a like and stays -1 for an unlike; the item's reason is sent as JSON or
        // an empty string.
        SocialApi.supportVideo(upVideo, videoItem.getMediaId(), statisticReason,
                videoItem.getReason() == null ? "" : videoItem.getReason().getJsonString(), videoItem.getUserId());

        boolean isLandscape = CommonTools.isLandscape(getContext());
        // The like guide bubble appears only for a new like in portrait.
        if (upVideo == 1 && !isLandscape) {
            //已点赞, 显示引导折叠 泡泡框
            BubbleTipManager.getInstance().showLikeGuide(v);
        }
        StatisticsReporter.getInstance().reportVideoUpDown(videoItem, true,
                "" + videoItem.getStatisticFromSource(), String.valueOf(upVideo));
    }

    /**
     * Replaces the bound item when the first argument is a card item; a false result means the
     * caller skips its refresh.
     */
    private boolean updateCardItem(Object... args) {
        if (args != null && args.length > 0 && args[0] instanceof CardDataItemForMain) {
            cardDataItem = (CardDataItemForMain) args[0];
            return true;
        }
        return false;
    }

    /**
     * Events 6, 9, 8 and 12 take a fresh item and refresh the follow state, comment count or like
     * state, or rebind the whole card. Every event is also passed to the parent class.
     */
    @Override
    public Object sendComment(int eventCode, Object... args) {
        if (eventCode == 6) {
            if (updateCardItem(args)){
                updateFollowState(args);
            }
        }
        if (eventCode == 9) {
            if (updateCardItem(args)){
                updateCommentCount();
            }

        }else if (eventCode == 8) {
            if (updateCardItem(args)){
                updateLikeState();
            }

        }else if (eventCode==12) {
            if (updateCardItem(args)) {
                bindData(cardDataItem);
            }
        }
        return super.sendComment(eventCode, args);
    }

    /**
     * Reads the relation without a null check once the user part exists; a followed author hides
     * the button.
     */
    private void updateFollowState(Object... args) {
        BbMediaItem videoItem = cardDataItem.getMediaItem();
        if (videoItem.getBbMediaUser() == null) {
            return;
        }
        boolean follow = videoItem.getBbMediaRelation().getFollow();
        subscribeText.setText(follow ? "已关注" : "关注");
        subscribeText.setVisibility(follow ? GONE : VISIBLE);
    }

    /**
     * Every branch, including early returns on bad parameters, ends by passing the command to the
     * parent class.
     */
    @Override
    public Object onExtraCommand(int command, Object... params) {
        if (command == 8) {
            // 点击播放
            CardViewData cardViewData = new CardViewData(CardEvent.SquarePlay);
            cardViewData.setCardView(this);
            // Same SquarePlay event as a tap on the video area, but with position -2048 and no
            // animation switch check.
            cardViewData.setPosition(-2048);
            dispatchEvent(cardViewData);
        } else if (command == 12) {
            // Shows the video at once: no cover fade and no spinner.
            hidePreviewImage();
            setLoadingVisible(false);
        } else if (command == 15) {
            // 显示底部控制栏
            int delay = params != null && params.length > 0 && params[0] != null && params[0] instanceof Integer ? (Integer) params[0] : 0;
            // Delay defaults to 0 when the first parameter is missing or not an Integer.
            updateControlVisibility(FLAG_CONTROLS,true,delay);
        } else if (command == 14) {
            // 隐藏底部控制栏
            int delay = params != null && params.length > 0 && params[0] != null && params[0] instanceof Integer ? (Integer) params[0] : 0;
            updateControlVisibility(FLAG_CONTROLS,false,delay);
        } else if (command == 16) {
            // 添加文字标记
            if (params == null || params.length < 1 || !(params[0] instanceof BbMediaMark)) {
                // Add commands need a BbMediaMark first; a second Boolean parameter asks to jump
                // to the mark.
                return super.onExtraCommand(command, params);
            }
            BbMediaMark textMark = (BbMediaMark) params[0];
            // Marks for another media id are ignored, so a card never takes marks meant for a
            // different video.
            if (!TextUtils.equals(cardDataItem.getMediaItem().getMediaId(), textMark.getMediaId())) {
                return super.onExtraCommand(command, params);
            }
            // The item's list is created on first use, so later binds and the overlay see the new
            // mark.
            List<BbMediaMark> textMarks = cardDataItem.getMediaItem().getBbMark();
            if (textMarks == null) {
                textMarks = new ArrayList<>();
                cardDataItem.getMediaItem().setBbMark(textMarks);
            }
            textMarks.add(textMark);
            // Adding a text mark turns the text overlay on and saves that choice, so the new mark
            // is visible at once.
            if (!AppPreferences.getInstance().getBoolean("bbDotTextMarkSwitch", true)) {
                AppPreferences.getInstance().putBoolean("bbDotTextMarkSwitch", true);
                dotMarkCover.functionOpenOrClose(true);
            }
            dotMarkCover.addMediaMark(textMark);

            // A seek request holds the bar at the mark's start time and performs the actual seek
            // 1000 ms later in seekAfterMarkTask.
            boolean shouldSeek = params.length > 1 && params[1] instanceof Boolean && (Boolean) params[1];
            if (shouldSeek) {
                seeking = true;
                progress.setCacheProgressAt(textMark.getStime());
                postDelayed(seekAfterMarkTask, 1000);
            }
        } else if (command == 19) {
            // 添加语音标记
            if (params == null || params.length < 1 || !(params[0] instanceof BbMediaMark)) {
                return super.onExtraCommand(command, params);
            }

            BbMediaMark audioMark = (BbMediaMark) params[0];

            // Audio marks follow the same steps; turning the audio switch on also tells the
            // listener to open the mark function.
            if (!TextUtils.equals(cardDataItem.getMediaItem().getMediaId(), audioMark.getMediaId())) {
                return super.onExtraCommand(command, params);
            }
            List<BbMediaMark> audioMarks = cardDataItem.getMediaItem().getBbAudioMark();
            if (audioMarks == null) {
                audioMarks = new ArrayList<>();
                cardDataItem.getMediaItem().setBbAudioMark(audioMarks);
            }
            audioMarks.add(audioMark);
            if (!AppPreferences.getInstance().getBoolean("bbDotAudioMarkSwitch", true)) {
                AppPreferences.getInstance().putBoolean("bbDotAudioMarkSwitch", true);
                dotAudioCover.onPlayChange(true);
                if (listener != null) {
                    listener.requestOpenOrCloseDotFunction(true);
                }
            }
            dotAudioCover.addMediaMark(audioMark);
            boolean shouldSeek = params.length > 1 && params[1] instanceof Boolean && (Boolean) params[1];
            if (shouldSeek) {
                seeking = true;
                progress.setCacheProgressAt(audioMark.getStime());
                postDelayed(seekAfterMarkTask, 1000);
            }
        } else if (command == 20) {
            // 删除语音标记
            if (params == null || params.length < 1 || !(params[0] instanceof BbMediaMark)) {
                return super.onExtraCommand(command, params);
            }
            BbMediaMark audioMark = (BbMediaMark) params[0];
            // Removes the mark from the overlay and every entry with the same mark id from the
            // item's audio list, so duplicates go too.
            if (TextUtils.equals(cardDataItem.getMediaItem().getMediaId(), audioMark.getMediaId())) {
                dotAudioCover.removeMarkPoint(audioMark.getMarkId());
                if (cardDataItem.getMediaItem().getBbAudioMark() != null) {
                    Iterator<BbMediaMark> iterator = cardDataItem.getMediaItem().getBbAudioMark().iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.equals(iterator.next().getMarkId(), audioMark.getMarkId())) {
                            iterator.remove();
                        }
                    }
                }
            }
        } else if (command == 17) {
            // 删除文字标记
            if (params == null || params.length < 1 || !(params[0] instanceof BbMediaMark)) {
                return super.onExtraCommand(command, params);
            }
            BbMediaMark textMark = (BbMediaMark) params[0];
            // Same removal for text marks, from the text overlay and the item's text list.
            if (TextUtils.equals(cardDataItem.getMediaItem().getMediaId(), textMark.getMediaId())) {
                dotMarkCover.removeMarkPoint(textMark.getMarkId());
                if (cardDataItem.getMediaItem().getBbMark() != null) {
                    Iterator<BbMediaMark> iterator = cardDataItem.getMediaItem().getBbMark().iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.equals(iterator.next().getMarkId(), textMark.getMarkId())) {
                            iterator.remove();
                        }
                    }
                }
            }
        } else if (command == 18) {
            // 刷新文字标记
            if (params == null || params.length < 1 || !(params[0] instanceof BbMediaMark)) {
                return super.onExtraCommand(command, params);
            }
            BbMediaMark textMark = (BbMediaMark) params[0];
            // Only the point with this mark id is redrawn in the text overlay.
            if (TextUtils.equals(cardDataItem.getMediaItem().getMediaId(), textMark.getMediaId())) {
                dotMarkCover.updateMarkPointViewById(textMark.getMarkId());
            }
        } else if (command == 21) {
            // Commands 21, 22 and 23 re-read the text, audio and picture switches and apply them
            // to their overlays.
            boolean show = AppPreferences.getInstance().getBoolean("bbDotTextMarkSwitch", true);
            dotMarkCover.functionOpenOrClose(show);
        } else if (command == 22) {
            boolean show = AppPreferences.getInstance().getBoolean("bbDotAudioMarkSwitch", true);
            dotAudioCover.onPlayChange(show);
            if (listener != null) {
                listener.requestOpenOrCloseDotFunction(show);
            }
        } else if (command == 24) {
            // Only a Float speed is applied, to the text overlay's animations.
            if (params != null && params.length > 0 && params[0] != null && params[0] instanceof Float) {
                float speed = (float) params[0];
                dotMarkCover.changeAnimationSpeed(speed);
            }
        } else if (command == 25) {
            // 添加图片标记
            if (params == null || params.length < 1 || !(params[0] instanceof BbMediaMark)) {
                return super.onExtraCommand(command, params);
            }
            BbMediaMark model = (BbMediaMark) params[0];
            // Picture marks follow the same steps, but the overlay is told afterwards whether a
            // seek was requested.
            if (TextUtils.equals(cardDataItem.getMediaItem().getMediaId(), model.getMediaId())) {
                List<BbMediaMark> imageMark = cardDataItem.getMediaItem().getBbImageMark();
                if (imageMark == null) {
                    imageMark = new ArrayList<>();
                    cardDataItem.getMediaItem().setBbImageMark(imageMark);
                }
                imageMark.add(model);
                if (!AppPreferences.getInstance().getBoolean("bbDotPictureMarkSwitch", true)) {
                    AppPreferences.getInstance().putBoolean("bbDotPictureMarkSwitch", true);
                    dotImageCover.functionOpenOrClose(true);
                }
                boolean shouldSeek = params.length > 1 && params[1] instanceof Boolean && (Boolean) params[1];
                if (shouldSeek) {
                    seeking = true;
                    progress.setCacheProgressAt(model.getStime());
                    postDelayed(seekAfterMarkTask, 1000);
                }
                dotImageCover.addMediaMark(model, shouldSeek);
            }
        } else if (command == 28) {
            // 更新图片标记状态
            if (params == null || params.length < 1 || !(params[0] instanceof BbMediaMark)) {
                return super.onExtraCommand(command, params);
            }
            BbMediaMark imageMark = (BbMediaMark) params[0];
            // Only marks of type 3 are handled. Matching marks take the new state, and any mark
            // whose state is 5 after that is dropped from the item's list, including the one just
            // updated.
            if (imageMark.getMarkType() == 3) {
                List<BbMediaMark> marks = cardDataItem.getMediaItem().getBbImageMark();
                if (marks != null && !marks.isEmpty()) {
                    Iterator<BbMediaMark> iterator = marks.iterator();
                    while (iterator.hasNext()) {
                        BbMediaMark mark = iterator.next();
                        if (TextUtils.equals(mark.getMarkId(), imageMark.getMarkId())) {
                            mark.setState(imageMark.getState());
                        }
                        if (mark.getState() == 5) {
                            iterator.remove();
                        }
                    }
                }
                // The overlay gets the state even when the item has no picture mark list.
                dotImageCover.updateMediaMarkState(imageMark.getState(), imageMark.getMarkId());
            }
        } else if (command == 23) {
            boolean show = AppPreferences.getInstance().getBoolean("bbDotPictureMarkSwitch", true);
            dotImageCover.functionOpenOrClose(show);
        } else if (command == 26) {
            // 从自动滚动评论中移除
            if (params == null || params.length < 1 || !(params[0] instanceof BbMediaMark)) {
                return super.onExtraCommand(command, params);
            }
            BbMediaMark textMark = (BbMediaMark) params[0];
            // The mark is removed from the auto-scrolling comment queue if it belongs to this
            // video.
            if (TextUtils.equals(cardDataItem.getMediaItem().getMediaId(), textMark.getMediaId())) {
                autoScrollController.deleteCommentFromQueue(textMark);
            }
        } else if (command == 29){
            // 修正屏幕尺寸后重新布局
            SystemProperty.correctScreenSize(getContext(),viewWidth);
            // The screen size is corrected using the last measured view width, then the video area
            // is laid out again.
            BbMediaItem videoItem = cardDataItem != null ? cardDataItem.getMediaItem() : null;
            if (videoItem != null) {
                layoutVideoArea(videoItem);
            }
        }

        return super.onExtraCommand(command, params);
    }

    /**
     * Sizes the video container, the text overlay and the picture overlay, then reports the play
     * area to the listener. Example in portrait on a 1080 x 2340 screen with a cover height of
     * 608: the container is full width by 608, the picture overlay gets 1080 x 608 and the
     * listener receives 1080 x 608.
     */
    private void layoutVideoArea(BbMediaItem videoItem) {
        // 计算视频区域的实际尺寸
        boolean landscape = CommonTools.isLandscape(getContext());
        // size[0] is the width used in landscape and size[1] the height used in portrait.
        int[] size = NewsUtils.getScaledCoverSize(landscape, videoItem);

        ViewGroup.LayoutParams lp = videoAreaContainer.getLayoutParams();
        int width, height;
        // A cover height from 11 up to just under the screen height is used as is; anything else
        // fills the parent.
        if (!landscape && size[1] > 10 && size[1] < ScreenSize.getScreenHeight()) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = size[1];
            lp.width = width;
            lp.height = height;
        } else if (landscape && size[0] > 10 && size[0] < ScreenSize.getScreenHeight()) {
            // In landscape the width is checked against the screen height, since the long side is
            // then horizontal.
            width = size[0];
            height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = width;
            lp.height = height;
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = width;
            lp.height = height;
        }
        // The text overlay takes the raw values, which may still be MATCH_PARENT, before they are
        // turned into pixels below.
        dotMarkCover.getLayoutParams().width = width;
        dotMarkCover.getLayoutParams().height = height;

        // MATCH_PARENT is replaced by pixels; in landscape the two ScreenSize values are swapped
        // to give the horizontal and vertical extents.
        width = ViewGroup.LayoutParams.MATCH_PARENT == width ? landscape ? ScreenSize.getScreenHeight() : ScreenSize.getScreenWidth() : width;
        height = ViewGroup.LayoutParams.MATCH_PARENT == height ? landscape ? ScreenSize.getScreenWidth() : ScreenSize.getScreenHeight() : height;

        dotImageCover.setUpSize(width, height);

        if (listener != null) {
            int areaWidth, areaHeight;
            if (landscape) {
                areaWidth = ScreenSize.getScreenHeight();
                areaHeight = ScreenSize.getScreenWidth();
            } else {
                areaWidth = ScreenSize.getScreenWidth();
                // In portrait the reported height uses the same 11-to-screen-height rule as the
                // container.
                areaHeight = (size[1] > 10 && size[1] < ScreenSize.getScreenHeight()) ? size[1] : ScreenSize.getScreenHeight();
            }
            listener.updatePlayAreaSize(areaWidth, areaHeight);
        }
    }

    /**
     * The cancel has to come before the visibility change: cancelling a running fade calls
     * onAnimationEnd, and its listener would otherwise hide the image just shown.
     */
    private void showPreviewImage() {
        if (previewAnimator != null) {
            previewAnimator.cancel();
        }
        if (null == previewImage) {
            return;
        }
        previewImage.clearAnimation();
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setAlpha(1);
    }

    /**
     * Hides the cover at once and puts alpha back to 1, so a later show does not start
     * transparent.
     */
    private void hidePreviewImage() {
        if (previewAnimator != null) {
            previewAnimator.cancel();
        }
        if (null == previewImage) {
            return;
        }
        previewImage.setVisibility(View.GONE);
        previewImage.clearAnimation();
        previewImage.setAlpha(1);
    }

    /**
     * Fades alpha to 0 with an accelerating curve and only removes the image when the fade ends,
     * so it can still be cancelled halfway by show or hide.
     */
    private void fadeOutPreviewImage() {
        if (null == previewImage) {
            return;
        }
        if (previewAnimator != null) {
            previewAnimator.cancel();
        }
        previewAnimator = ObjectAnimator.ofFloat(previewImage, "alpha", 0f);
        previewAnimator.setInterpolator(new AccelerateInterpolator());
        previewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                previewImage.setVisibility(View.GONE);
            }
        });
        previewAnimator.start();
    }

    /**
     * Posted by scheduleHideControls; in landscape it enters overlay mode, which hides the seek
     * bar and bottom operations.
     */
    public Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (CommonTools.isLandscape(AppContext.getContext())) {
                setLandscapeMode(true, true);
            }
        }
    };

    /**
     * FLAG_CONTROLS shows or hides the bottom bar and the audio overlay, and FLAG_TURBO swaps the
     * play time area the other way round. Hiding sets FLAG_FULLSCREEN except for a turbo change in
     * landscape.
     */
    private void updateControlVisibility(int type, boolean show, int delay) {
        boolean landscape = CommonTools.isLandscape(getContext());
        if (type == FLAG_CONTROLS) {
            bottomControlLayer.setVisibility(show ? VISIBLE : INVISIBLE);
            dotAudioCover.setVisibility(show ? VISIBLE : INVISIBLE);
        }else if (type == FLAG_TURBO){
            playTimeArea.setVisibility(show ? GONE : VISIBLE);
        }
        if (!landscape || type!=FLAG_TURBO) {
            updateFlag(!show, FLAG_FULLSCREEN);
        }
        // When controls come back, the text and picture overlays follow their stored switches;
        // when controls hide, both close.
        if (type == FLAG_CONTROLS) {
            if (show) {
                boolean dotTextSwitch = AppPreferences.getInstance().getBoolean("bbDotTextMarkSwitch", true);
                dotMarkCover.functionOpenOrClose(dotTextSwitch);
                boolean dotImageSwitch = AppPreferences.getInstance().getBoolean("bbDotPictureMarkSwitch", true);
                dotImageCover.functionOpenOrClose(dotImageSwitch);
            } else {
                dotMarkCover.functionOpenOrClose(false);
                dotImageCover.functionOpenOrClose(false);
            }
        }
        // Restrictions are applied again last, since the flag pass may have made restricted
        // buttons visible again.
        applyOriginRestrictions(cardDataItem.getMediaItem());
    }

    /**
     * Sets or clears overlay mode; auto-hide is armed only when leaving overlay with allowAutoHide
     * true, otherwise any pending hide is cancelled.
     */
    private void setLandscapeMode(boolean isOverlay, boolean allowAutoHide) {
        updateFlag(isOverlay, FLAG_OVERLAY);
        scheduleHideControls(!isOverlay && allowAutoHide);
    }

    /**
     * Sets or clears the given bits and repaints.
     */
    private void updateFlag(boolean open, int flag) {
        if (open) {
            stateFlags |= flag;
        } else {
            // Clears only those bits: with stateFlags 13 (1, 4 and 8) and flag 6, the shared bit
            // is 4 and the result is 9.
            stateFlags ^= (stateFlags & flag);
        }
        // Setting FLAG_CONTROLS arms auto-hide; clearing it also drops overlay mode, so a return
        // to portrait never stays in overlay.
        if (FLAG_CONTROLS == flag) {
            if (open) {
                scheduleHideControls(true);
            } else {
                stateFlags ^= (stateFlags & FLAG_OVERLAY);
            }
        }
        // Visibility is always recomputed from the whole bit set, not just the bits that changed.
        applyFlagVisibility();
    }

    /**
     * Derives all control visibility from stateFlags and the item. Example in landscape once
     * auto-hide has fired (bits 1 and 4): the right and bottom content areas, seek bar, bottom
     * operations and top area are gone, the title shows and the audio overlay is invisible.
     */
    private void applyFlagVisibility() {
        // The name reads as hiding, but this bit is set in landscape, so it stands for the
        // landscape layout.
        boolean hideControls = (stateFlags & FLAG_CONTROLS) == FLAG_CONTROLS;
        boolean turbo = (stateFlags & FLAG_TURBO) == FLAG_TURBO;
        boolean fullscreen = (stateFlags & FLAG_FULLSCREEN) == FLAG_FULLSCREEN;
        boolean overlay = (stateFlags & FLAG_OVERLAY) == FLAG_OVERLAY;
        boolean dotAvailable = isDotAvailable();
        boolean dotMask = cardDataItem != null && isFullCoverCard(cardDataItem.getCardType().ordinal());

        // The right column needs a playable item, portrait and no fullscreen.
        rightContentArea.setVisibility(hideControls || !dotAvailable || fullscreen ? GONE : VISIBLE);
        moreImage.setVisibility(dotAvailable ? VISIBLE : GONE);
        rightDotText.setVisibility(fullscreen || turbo ? GONE : VISIBLE);
        rightAudioDotText.setVisibility(fullscreen || turbo ? GONE : VISIBLE);
        rightVideoDotText.setVisibility(fullscreen || turbo ? GONE : VISIBLE);

        bottomContentArea.setVisibility(hideControls || fullscreen ? GONE : VISIBLE);
        // Bottom operations appear only in landscape, for a playable item, while not in overlay
        // mode.
        bottomOperationArea.setVisibility(hideControls && dotAvailable && !overlay
                ? VISIBLE : GONE);
        // The seek bar disappears only when both the landscape and overlay bits are set.
        seekbarArea.setVisibility(!hideControls || !overlay ? VISIBLE : GONE);
        // Full-cover cards drop the top area in portrait; any card drops it in overlay or
        // fullscreen.
        topFunctionArea.setVisibility((!hideControls && dotMask) || overlay || fullscreen ? GONE : VISIBLE);
        titleText.setVisibility(hideControls ? VISIBLE : GONE);
        // The audio overlay turns invisible instead of gone, so it keeps its layout size while
        // hidden.
        dotAudioCover.setVisibility(hideControls && overlay ? INVISIBLE : VISIBLE);

        if (autoScrollController != null) {
            autoScrollController.setVisibility(fullscreen ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * Playability decides whether marks are requested, whether long press opens marking and
     * whether the right column and the more button show.
     */
    private boolean isDotAvailable() {
        return BbFriendsUtils.isPlayableItem(cardDataItem.getMediaItem());
    }


    public static boolean isLocalUpload(BbMediaItem videoItem, boolean notice) {
        if (videoItem == null || videoItem.getMediaId() == null) {
            return false;
        }
        if (videoItem.getMediaId().startsWith("file://")) {
            if (notice) {
                PromptHolder.getInstance().showTip(AppContext.getContext(), AppContext.getContext().getString(R.string.bb_friend_uploading));
            }
            return true;
        }
        return false;
    }

    /**
     * Scales the view from 0.8 back to 1 on both axes in 100 ms as tap feedback.
     */
    public static void animateClick(View v) {

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f));

        objectAnimator.setDuration(100).setInterpolator(new FastOutLinearInInterpolator());

        objectAnimator.start();
    }


    /**
     * Same display rule as bindData for comments, with an extra numeric check so zero or negative
     * counts also show the placeholder.
     */
    private void updateCommentCount() {
        BbMediaItem videoItem = cardDataItem.getMediaItem();
        BbMediaStat stat = videoItem == null ? null : videoItem.getBbMediaStat();

        if (videoItem == null || stat == null) {
            return;
        }
        if (TextUtils.isEmpty(videoItem.getBbMediaStat().getCommentNum()) || TextUtils.equals("0", videoItem.getBbMediaStat().getCommentNum())) {
            commentText.setText("评论");
            commentBottomText.setText("评论");
            return;
        }
        int comment=Integer.parseInt(videoItem.getBbMediaStat().getCommentNum());
        if (comment > 0) {
            String commentCount = DisplayFormatter.formatCount(getContext(), videoItem.getBbMediaStat().getCommentNum());
            commentText.setText(commentCount);
            commentBottomText.setText(commentCount);
        } else {
            commentText.setText("评论");
            commentBottomText.setText("评论");
        }

    }

    /**
     * An empty or "0" like count leaves both buttons empty here, where bindData shows a string
     * resource; other values are shown as raw text, not formatted.
     */
    private void updateLikeState() {
        BbMediaItem videoItem = cardDataItem.getMediaItem();
        BbMediaStat stat = videoItem == null ? null : videoItem.getBbMediaStat();
        if (videoItem == null || stat == null) {
            return;
        }
        if (TextUtils.isEmpty(videoItem.getBbMediaStat().getUpNum()) || TextUtils.equals("0", videoItem.getBbMediaStat().getUpNum())) {
            supportText.setText("");
            supportBottomText.setText("");
        }else{
            supportText.setText(videoItem.getBbMediaStat().getUpNum());
            supportBottomText.setText(videoItem.getBbMediaStat().getUpNum());
        }

        boolean like = videoItem.getBbMediaRelation() != null && videoItem.getBbMediaRelation().getHaveLikeOrUnLike() == 1;
        supportText.setSelected(like);
        supportBottomText.setSelected(like);
    }

    /**
     * Stores the audio button's centre in window coordinates for the audio view: location (900,
     * 1200) with size 120 x 80 gives anchor (960, 1240).
     */
    private void updateDotAnchor() {
        int loc[] = new int[2];

        rightAudioDotText.getLocationInWindow(loc);
        DotAudioView.Companion.setAnchorX(loc[0] + rightAudioDotText.getWidth() / 2);
        DotAudioView.Companion.setAnchorY(loc[1] + rightAudioDotText.getHeight() / 2);
    }
    /**
     * Origin source 250 hides every social action and the save-to-album buttons, keeps download
     * visible and disables the author links; other sources are left untouched.
     */
    private void applyOriginRestrictions(BbMediaItem videoItem) {
        if (videoItem == null) {
            return;
        }
        if (videoItem.getStatisticOriginFromSource() == 250) {
            supportBottomText.setVisibility(GONE);
            commentBottomText.setVisibility(GONE);
            shareBottomText.setVisibility(GONE);
            shareText.setVisibility(GONE);
            subscribeText.setVisibility(GONE);
            supportText.setVisibility(GONE);
            commentText.setVisibility(GONE);
            downloadText.setVisibility(VISIBLE);
            saveAlbumText.setVisibility(GONE);
            downloadBottomText.setVisibility(VISIBLE);
            saveAlbumBottomText.setVisibility(GONE);
            userNameText.setEnabled(false);
            portraitImage.setEnabled(false);

        }
    }

    /**
     * Reads the three overlay switches, each defaulting to on when never stored, and applies them
     * to their overlays.
     */
    private void applyDotMarkSwitches() {
        boolean dotTextSwitch = AppPreferences.getInstance().getBoolean("bbDotTextMarkSwitch", true);
        boolean dotAudioSwitch = AppPreferences.getInstance().getBoolean("bbDotAudioMarkSwitch", true);
        boolean dotPictureSwitch = AppPreferences.getInstance().getBoolean("bbDotPictureMarkSwitch", true);
        dotMarkCover.functionOpenOrClose(dotTextSwitch);
        dotAudioCover.onPlayChange(dotAudioSwitch);
        dotImageCover.functionOpenOrClose(dotPictureSwitch);
    }

    /**
     * Both download buttons show selected when the download service reports the item installed;
     * nothing changes when the service is missing.
     */
    private void refreshDownloadState(BbMediaItem currentMediaItem) {
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (downloadManager != null && currentMediaItem != null) {
            boolean installed = downloadManager.isInstalled(currentMediaItem.getMediaId());
            downloadText.setSelected(installed);
            downloadBottomText.setSelected(downloadText.isSelected());
        }
    }

    /**
     * Card type ordinals 1 and 5 are full-cover; they change the top area and the bottom margin.
     */
    private boolean isFullCoverCard(int cardState) {
        return cardState == 1 || cardState == 5;
    }

    /**
     * Each mark reported here is queued for the auto-scrolling comment list.
     */
    @Override
    public void onBufferingChanged(BbMediaMark mark) {
        if (autoScrollController != null) {
            autoScrollController.addCommentToPicList(mark);
        }
    }

    /**
     * Gives the audio overlay the bar's max, left edge and measured width so it can place mark
     * times along the bar; before layout or the first tick these can be 0.
     */
    private void updateSeekBarRange() {

        int width = progress.getMeasuredWidth();
        int startPoint = progress.getLeft();
        dotAudioCover.setBaseValue(progress.getMax(), startPoint, width);
    }

    // FLAG_* 状态标志位
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }

    /**
     * Tapping in landscape flips overlay mode; leaving overlay arms a new 2-second hide.
     */
    private void toggleLandscapeControls() {
        boolean overlay = !((stateFlags & FLAG_OVERLAY) == FLAG_OVERLAY);
        setLandscapeMode(overlay, true);
    }

    /**
     * Always cancels the pending hide first, so only one can be queued. It re-posts only when
     * playing, asked to and in landscape.
     */
    private void scheduleHideControls(boolean delayIfUnlock) {
        removeCallbacks(hideControlsTask);
        if (isInPlayingState() && delayIfUnlock && CommonTools.isLandscape(AppContext.getContext())) {
            postDelayed(hideControlsTask, 2000);
        }
    }

    /**
     * Buffering shows the spinner after the delay and pauses all three overlays; the end of
     * buffering resumes them.
     */
    private void onBufferChanged(boolean buffering) {
        setLoadingVisible(buffering);
        dotMarkCover.onPlayChange(!buffering);
        dotAudioCover.onPlayChange(!buffering);
        dotImageCover.onPlayChange(!buffering);
        // In landscape buffering brings the controls back without auto-hide, and its end returns
        // to overlay mode.
        if (CommonTools.isLandscape(getContext())) {
            if (buffering) {
                setLandscapeMode(false, false);
            } else {
                setLandscapeMode(true, true);
            }
        }
    }

    /**
     * Each mark change from an overlay becomes a CommentMarkShow event carrying the mark and this
     * card.
     */
    @Override
    public void onMarkChanged(BbMediaMark bbMark) {
        CardViewData cardViewData = new CardViewData(CardEvent.CommentMarkShow);
        cardViewData.setMediaMark(bbMark);
        cardViewData.setCardView(this);
        dispatchEvent(cardViewData);
    }
}
