/*
 * Renders a square-area feed card for a video. It sizes the player area from the first play URL or
 * cover, shows a preview image over it, and swaps that preview, a play/pause button and a spinning
 * loading indicator as playback reports arrive. initViews must run before bindData, because
 * binding and sizing write into the views it looks up. Player events arrive through
 * onPlayerEventSimpleChannel, which maps several of them onto onPlaybackState codes so both paths
 * drive the same visibility rules. Clicks go through onClick2, which debounces them and turns taps
 * into CardEvent dispatches.
 */
package com.kg.v1.card.friends;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.mirovex.v3.model.BbFriendsVideoPlayWrapper;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import annotation.NonNull;
import annotation.Nullable;
import app.AppContext;
import app.card.click.CardViewData;
import debugconfig.DebugConfig;
import app.friends.BbFriendsUtils;
import app.image4.ImageOptions;
import imageload.ImageLoadOptions;
import imageloader.ImageLoader2;
import loading.LoadingDrawable;
import app.media2.MediaUtils;
import app.layout.util.NewsUtils;
import app.player2.PendingPlayState;
import prefs.AppConfig;
import screen.ScreenSize;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import lab.com.commonview.view.MarqueeTextView;

import org.json.JSONObject;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.SystemProperty;

public class FriendsPlaySquareCardViewImpl extends FriendsBasePlayCardViewImpl {
    public static final String TAG = "FriendsPlaySquareCardViewImpl";
    public MarqueeTextView musicNameView;
    public TextView shotTextView;
    public ImageView previewImage;
    public ImageView playButton;
    public ImageView loadingView;
    public LoadingDrawable loadingDrawable;
    public ViewGroup playerArea;
    public ViewGroup playerContainer;
    public ViewGroup operatorArea;
    public TextView reasonView;

    /**
     * Single animator shared by the preview methods. Each of them cancels it before touching the
     * image, so two fades never overlap.
     */
    public ObjectAnimator previewAnimator;

    /**
     * Screen size as "WIDTHxHEIGHT", for example "1080x1920", recorded on attach.
     * onConfigurationChanged compares against it to decide whether the card must be resized.
     */
    public String screenSizeKey;

    public FriendsPlaySquareCardViewImpl(Context context) {
        super(context);
    }

    public FriendsPlaySquareCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FriendsPlaySquareCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the preview at once. It cancels any fade and restores full alpha so a later
     * showPreview does not start from a half-faded image.
     */
    private void hidePreview() {
        if (null != previewAnimator) {
            previewAnimator.cancel();
        }
        if (null != previewImage) {
            previewImage.setVisibility(GONE);
            //cancel anim if has
            previewImage.clearAnimation();
            previewImage.setAlpha(1f);
        }
    }

    /**
     * The animator is cancelled before the image is made visible. A cancelled fade still runs its
     * end listener, which sets GONE, so cancelling after setVisibility would hide the image again.
     */
    private void showPreview() {
        if (null != previewAnimator) {
            previewAnimator.cancel();
        }

        if (null != previewImage) {
            previewImage.clearAnimation();
            previewImage.setVisibility(VISIBLE);
            previewImage.setAlpha(1f);
        }
    }

    /**
     * Fades the preview's alpha from its current value to 0 over 200 ms with acceleration. The end
     * listener then hides the view; Android also calls that listener when the fade is cancelled.
     */
    private void fadeOutPreview() {
        if (previewImage != null) {
            if (null != previewAnimator) {
                previewAnimator.cancel();
            }
            previewAnimator = ObjectAnimator.ofFloat(previewImage, "alpha", 0f);
            previewAnimator.setDuration(200);
            previewAnimator.setInterpolator(new AccelerateInterpolator());
            previewAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    previewImage.setVisibility(GONE);
                }
            });
            previewAnimator.start();
        }
    }

    /**
     * Looks up the child views and routes clicks on the play button, music name, shoot label and
     * player container to this view. Those clicks end up in onClick2.
     */
    @Override
    public void initViews() {
        super.initViews();
        operatorArea = (ViewGroup) findViewById(R.id.id_video_operator_area);
        shotTextView = (TextView) findViewById(R.id.id_friends_play_feed_shot_tx);
        previewImage = (ImageView) findViewById(R.id.friend_ui_preview_img);
        playButton = (ImageView) findViewById(R.id.friend_ui_preview_play_img);
        musicNameView = (MarqueeTextView) findViewById(R.id.id_bb_friends_bottom_content_music_name_tx);
        reasonView = (TextView) findViewById(R.id.friend_ui_reason_tx);
        playButton.setOnClickListener(this);
        musicNameView.setOnClickListener(this);
        shotTextView.setOnClickListener(this);

        playerArea = (ViewGroup) findViewById(R.id.id_friends_square_player_area);

        playerContainer = (ViewGroup) findViewById(R.id.id_friends_square_player_container);
        playerContainer.setOnClickListener(this);
        loadingView = (ImageView) findViewById(R.id.player_ui_loading_pb);
        // The loading indicator is a white, fully opaque spinner with no arrow on a transparent
        // background. updateLoading starts and stops it.
        loadingDrawable = new LoadingDrawable(getContext(), loadingView);
        loadingDrawable.setBackgroundColor(getResources().getColor(R.color.transparent));
        loadingDrawable.setColors(new int[]{getResources().getColor(R.color.white),});
        loadingDrawable.setSizeMode(1);
        loadingDrawable.setScale(1.0f);
        loadingDrawable.setStartEndTrim(0.0f, 0.5f);
        loadingDrawable.setArrowVisible(false);
        loadingDrawable.setAlpha(255);
        loadingView.setImageDrawable(loadingDrawable);

        // Marquee scrolling stays off until onPlaybackState reports state 16 or 1.
        musicNameView.setMarquee(false);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_friend_play_square_card_view;
    }

    @Override
    public View getFloatPlayerAnchorView() {
        return previewImage;
    }

    /**
     * Preview images decode as ARGB_8888 at the default image size, with the shared placeholder
     * and the memory cache left on.
     */
    @Override
    public ImageLoadOptions createCardParams() {
        return new ImageLoadOptions().setSize(ScreenSize.getDefaultImageSize()).setPlaceholder(ImageOptions.getPlaceholder())
                .format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(false);
    }

    /**
     * Binds the media item in this order: the debug-only reason label, the area size, the preview
     * logo, then the music and shoot labels. A null media item is tolerated: the reason label is
     * hidden, setupSize falls back to computeCoverSize(0, 0), and the preview drawable is cleared.
     */
    @Override
    public void bindData(final CardDataItemForMain item) {
        super.bindData(item);
        final BbMediaItem data = item.getMediaItem();
        // The reason text shows only when debug is enabled. Its JSON is flattened by jsonToText
        // into one "key = value" line per field.
        if (DebugConfig.isDebugEnabled() && null != data) {
            StringBuilder sb = new StringBuilder();
            if (null != data.getReason()) {
                sb.append(jsonToText(data.getReason().toString()));
            }

            reasonView.setText(sb.toString());

            reasonView.setVisibility(VISIBLE);
        } else {
            reasonView.setVisibility(GONE);
        }
        setupSize(data);

        // An empty or missing logo removes any drawable already on the preview instead of loading
        // one.
        String logoUrl = null != data ? data.getLogo() : "";
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageLoader2.getInstance().loadImage(getContext(), previewImage, logoUrl, cardImageOptions);
        } else {
            previewImage.setImageDrawable(null);
        }
        updateLabels(data);
    }

    /**
     * true shows the pause icon, meaning the video is playing; false shows the play icon.
     */
    private void setPauseIcon(boolean b) {
        if (b) {//playing->show pause
            playButton.setImageResource(R.drawable.bb_friends_feed_player_pause_btn_selector);
        } else {
            playButton.setImageResource(R.drawable.bb_friends_feed_player_play_btn_selector);
        }
    }

    /**
     * The music name appears only when the item has an audio id, and the shoot label needs both
     * that id and the friend feature. The operator row shows if either one holds, so it can be
     * visible with both labels hidden.
     */
    private void updateLabels(BbMediaItem data) {
        final boolean hasAudio = MediaUtils.hasAudioMediaId(data);
        final boolean canShoot = BbFriendsUtils.isFriendFeatureEnabled();
        musicNameView.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        shotTextView.setVisibility(BbFriendsUtils.isFriendFeatureEnabled() && hasAudio ? View.VISIBLE : View.GONE);
        if (hasAudio || canShoot) {
            operatorArea.setVisibility(View.VISIBLE);
        } else {
            operatorArea.setVisibility(View.GONE);
        }
        if (hasAudio) {
            String title = MediaUtils.getAudioTitle(data);
            // The audio title passes through NewsUtils.getTitleText with the target view before it
            // is set.
            title = NewsUtils.getTitleText(title, musicNameView);
            musicNameView.setText(title);
        }

    }

    /**
     * Picks the source size in order: the first play URL's width and height, else the first cover
     * type's big cover, else 0x0. computeCoverSize turns that into a [width, height] pair. The
     * player area gets both values, the operator row only the width, so the row matches the
     * player's width.
     */
    private void setupSize(BbMediaItem data) {
        BbFriendsVideoPlayWrapper w = data == null ? null : data.getBbFriendVideoWrapper();
        List<BbVideoPlayUrl> list = w == null ? null : w.getBbVideoPlayUrl();
        BbVideoPlayUrl url = null != list && !list.isEmpty() ? list.get(0) : null;
        int[] sizes;
        if (null != url) {
            sizes = BbFriendsUtils.computeCoverSize(url.getWidth(), url.getHeight());
        } else {
            List<BbMediaCoverType> coverList = null == data ? null : data.getBbMediaCovers();
            BbMediaCoverType bbMediaCoverType = null != coverList && !coverList.isEmpty() ? coverList.get(0) : null;
            BbMediaCover cover = null == bbMediaCoverType ? null : bbMediaCoverType.getBigBbMediaCover();
            if (null != cover) {
                sizes = BbFriendsUtils.computeCoverSize(cover.getWidth(), cover.getHeight());
            } else {
                sizes = BbFriendsUtils.computeCoverSize(0, 0);
            }
        }

        ViewGroup.LayoutParams lp = playerArea.getLayoutParams();
        lp.width = sizes[0];
        lp.height = sizes[1];
        playerArea.setLayoutParams(lp);
        ViewGroup.LayoutParams lp2 = operatorArea.getLayoutParams();
        lp2.width = sizes[0];
        operatorArea.setLayoutParams(lp2);
    }

    @Override
    public void fillScreenLocation(int[] locations) {
        previewImage.getLocationOnScreen(locations);
    }

    /**
     * Time in epoch milliseconds of the last click that passed the debounce in onClick2.
     */
    public long lastClickTime2;

    @Override
    public void onClick2(View v) {
        // Example: the last accepted click at 1000 and this one at 1200 gives 200, so this click
        // returns early. A difference of 310 or more, or of 0 or less, is let through and becomes
        // the new lastClickTime2.
        if (System.currentTimeMillis() - lastClickTime2 > 0 && System.currentTimeMillis() - lastClickTime2 < 310) {
            // ignore repeated clicks within 310 ms
            return;
        }
        lastClickTime2 = System.currentTimeMillis();
        // In edit mode every click only pauses auto scroll; no card event is sent.
        if (cardDataItem.isEditMode()) {
            pauseAutoScroll();
        } else {
            BbMediaItem data = getCardDataItem() == null ? null : getCardDataItem().getMediaItem();

            boolean isLocal = data != null && data.getMediaId() != null && data.getMediaId().startsWith("file://");
            if (v.getId() == R.id.id_friends_play_feed_shot_tx) {
                if (isLocal) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(),
                            AppContext.getContext().getString(R.string.bb_friend_uploading));
                    return;
                }
                // The "bobo.list.shot" config flag, default false, sends a shoot click to the
                // music home instead of the shoot plugin.
                if (AppConfig.getInstance().getBoolean("bobo.list.shot", false)) {
                    dispatchEvent(CardEvent.CardEvent_enter_music_home);
                } else {
                    dispatchEvent(CardEvent.CardEvent_enter_plugin_shot);
                }
                StatisticsReporter.getInstance().onShotClick(cardDataItem.getMediaItem());
            } else if (v.getId() == R.id.id_bb_friends_bottom_content_music_name_tx) {
                if (isLocal) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(),
                            AppContext.getContext().getString(R.string.bb_friend_uploading));
                    return;
                }
                dispatchEvent(CardEvent.CardEvent_enter_music_home);
                StatisticsReporter.getInstance().onMusicClick(cardDataItem.getMediaItem());
            } else if (v.getId() == R.id.id_friends_square_player_container) {
                clickSource = 2;
                playVideo(v);
            } else if (v.getId() == R.id.friend_ui_preview_play_img) {
                clickSource = 2;
                StatisticsReporter.getInstance().onPlayClick(cardDataItem.getMediaItem(), clickSource);
                CardViewData viewData = new CardViewData(CardEvent.SquarePlay);
                viewData.setCardView(this);
                viewData.setPosition(-2050);
                dispatchEvent(viewData);
            } else {
                super.onClick2(v);
            }

        }
    }

    /**
     * true hides the play button and shows the spinner, unless PendingPlayState had a pending
     * flag, which this call consumes. false hides the spinner. Checking the current visibility
     * first keeps repeated calls from touching the drawable again. The button is never re-shown
     * here; callers do that.
     */
    private void updateLoading(boolean b) {
        if (b) {
            playButton.setVisibility(GONE);
        }

        if (null != loadingView) {
            if (b && loadingView.getVisibility() != View.VISIBLE) {
                boolean pendingPlay = PendingPlayState.getInstance().consumeHasPendingFlag();
                if (!pendingPlay) {
                    loadingView.setVisibility(View.VISIBLE);
                    // The drawable is restarted only when it is not already running, so a spinner
                    // that is running is left alone.
                    if (!loadingDrawable.isRunning()) {
                        loadingDrawable.stop();
                        loadingDrawable.start();
                    }
                }
            } else if (!b && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
                loadingDrawable.stop();
            }

        }
    }

    @Override
    public ViewGroup onPlaybackState(int state) {
        super.onPlaybackState(state);
        if (state == 16 || state == 1) {
            playerContainer.removeAllViews();
            updateLoading(true);
            musicNameView.setMarquee(true);
        } else if (state == 17
                || state == 2) {
            playerContainer.removeAllViews();
            updateLoading(false);
            playButton.setVisibility(VISIBLE);
            showPreview();
            setPauseIcon(false);
            musicNameView.setMarquee(false);
        } else if (state == 3) {
            updateLoading(false);
            fadeOutPreview();
            playButton.setVisibility(VISIBLE);
        } else if (state == 4) {
            playButton.setVisibility(GONE);
            updateLoading(false);
            hidePreview();
        }

        return playerContainer;
    }

    /**
     * While buffering, the button is hidden and the spinner shown; otherwise the spinner goes and
     * the button comes back.
     */
    private void updatePlayState(boolean isBuffering) {
        updateLoading(isBuffering);
        playButton.setVisibility(isBuffering ? GONE : VISIBLE);
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String cmd, int arg1, int arg2, @Nullable Message extra) {
        if ("onStart".equals(cmd)) {
            setPauseIcon(true);
        } else if ("onPause".equals(cmd)) {
            setPauseIcon(false);
        } else if ("onBuffer".equals(cmd)) {
            updatePlayState(arg1 == 1);
        } else if ("onPrepare".equals(cmd)) {
            onPlaybackState(3);
        } else if ("onPlayerTipLayerShow".equals(cmd)) {
            Object extraObj = extra != null ? extra.obj : null;
            // Only a TipLayerType in extra.obj is acted on. A Loading tip shows the spinner,
            // WaitingPlay changes nothing, and any other tip hides the preview and button through
            // state 4.
            if (extraObj instanceof AbsUiPlayerTipLayer.TipLayerType) {
                AbsUiPlayerTipLayer.TipLayerType tag = (AbsUiPlayerTipLayer.TipLayerType) extraObj;
                if (tag != AbsUiPlayerTipLayer.TipLayerType.Loading
                        && tag != AbsUiPlayerTipLayer.TipLayerType.WaitingPlay) {
                    onPlaybackState(4);
                }
                if (tag == AbsUiPlayerTipLayer.TipLayerType.Loading) {
                    updateLoading(true);
                }
            }
        } else if ("onPlayerTipLayerHide".equals(cmd)) {
            updatePlayState(false);
        } else if ("onError".equals(cmd)) {
            onPlaybackState(4);
        }
        return super.onPlayerEventSimpleChannel(cmd, arg1, arg2, extra);
    }

    @Override
    public Object onExtraCommand(int command, Object... args) {
        if (command == 8) {
            CardViewData viewData = new CardViewData(CardEvent.SquarePlay);
            viewData.setPosition(-2048);
            dispatchEvent(viewData);
        }
        return super.onExtraCommand(command, args);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.screenSizeKey = String.format(Locale.ENGLISH, "%dx%d", SystemProperty.getScreenWidth(getContext()), SystemProperty.getScreenHeight(getContext()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String screenSizeKey = String.format(Locale.ENGLISH, "%dx%d", SystemProperty.getScreenWidth(getContext()), SystemProperty.getScreenHeight(getContext()));
        if (!TextUtils.equals(screenSizeKey, this.screenSizeKey)) {
            this.screenSizeKey = screenSizeKey;
            BbMediaItem data = cardDataItem != null ? cardDataItem.getMediaItem() : null;
            if (null != data) {
                setupSize(data);
            }
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        ImageLoader2.getInstance().clear(previewImage);
    }

    /**
     * Turns a JSON object string into one "key = value" line per key, in the order
     * JSONObject.keys() yields them. For example, {"a":1,"b":"x"} gives the lines "a = 1" and "b =
     * x". A string that does not parse is returned unchanged.
     */
    public static String jsonToText(String jsonStr) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String curKey = keys.next();
                sb.append(curKey).append(" = ").append(json.get(curKey)).append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            return jsonStr;
        }
    }
}
