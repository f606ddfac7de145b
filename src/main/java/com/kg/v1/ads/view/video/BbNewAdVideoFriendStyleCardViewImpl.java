/*
 * Friend-style video ad card that sizes its ad area from the ad's width and height, plays into an
 * embedded player container, and switches between the preview image, a play/pause button and a
 * loading spinner as the player reports events. onPlayerEventSimpleChannel turns named player
 * events into icon changes or onPlaybackState calls. onPlaybackState clears the container, shows,
 * fades or hides the preview, and always returns the container. The screen size string captured on
 * attach is compared on each configuration change to decide whether to resize. Press data from
 * onTouch is stored on the ad in onClick2 before AdJumpHandler runs; the play button instead
 * dispatches SquarePlay.
 */
package com.kg.v1.ads.view.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ad.model.AdBean;

import ads.jump.AdJumpHandler;

import app.card.click.CardViewData;

import com.pelteno.card.CardDataItem;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.kg.v1.ads.view.AdCardOperationView;
import com.kg.v1.ads.view.AdCombinationView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsPlayerCardItemView;

import app.friends.BbFriendsUtils;

import imageload.ImageLoadOptions;

import app.image4.ImageOptions;

import imageloader.ImageLoader2;

import java.util.Locale;

import loading.LoadingDrawable;

import app.player2.PendingPlayState;

import screen.ScreenSize;

import app.statistics.PlayStatistics;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.SystemProperty;

public class BbNewAdVideoFriendStyleCardViewImpl extends AbsPlayerCardItemView implements View.OnTouchListener {
    public ImageView playImg;
    public ImageView loadingImg;
    public TextView titleText;
    public FrameLayout adArea;
    public ViewGroup playerContainer;
    public ImageView previewImg;
    public AdCombinationView userInfo;
    public AdCardOperationView operationView;
    /**
     * Screen size as "widthxheight", for example "1080x1920"; null until the view is attached.
     */
    public String screenSize;
    public LoadingDrawable loadingDrawable;
    /**
     * The preview fade currently running, if any. It is cancelled before every new fade, show or
     * hide.
     */
    public ObjectAnimator fadeAnimator;
    public View topLine;
    /**
     * Press time in milliseconds; stays 0 until an ACTION_UP arrives.
     */
    public int pressDuration = 0;
    public int downX;
    public int downY;
    public long downTime;
    public int upX;
    public int upY;

    public BbNewAdVideoFriendStyleCardViewImpl(Context context) {
        this(context, null);
    }

    public BbNewAdVideoFriendStyleCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewAdVideoFriendStyleCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ImageLoadOptions createCardParams() {
        // Replaces the parent's card options: screen-dependent decode config, a placeholder, and
        // memory caching left on.
        return new ImageLoadOptions().format(ScreenSize.getImageConfig()).placeholder(ImageOptions.getPlaceholder()).skipMemoryCache(false);
    }

    @Override
    public View getFloatPlayerAnchorView() {
        return previewImg;
    }

    @Override
    public void fillScreenLocation(int[] location) {
        previewImg.getLocationOnScreen(location);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_ad_video_friend_card_view;
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        AdBean ad = data.getAdBean();
        if (ad == null)
            return;
        if (data.getPosition() == 0) {
            topLine.setVisibility(GONE);
        } else {
            topLine.setVisibility(VISIBLE);
        }
        setupSize(ad);
        ImageLoader2.getInstance().loadImage(getContext(), previewImg, ad.getLogo(), cardImageOptions);
        if (TextUtils.isEmpty(ad.getCreative_title())) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            titleText.setText(ad.getCreative_title());
        }
        operationView.bindAd(ad);
        userInfo.bindAd(ad);
    }

    private void setupSize(AdBean ad) {
        // size[0] becomes the width and size[1] the height of the ad area.
        int[] size = BbFriendsUtils.getSizeOrDefault(ad.getWidth(), ad.getHeight());
        ViewGroup.LayoutParams layoutParams = adArea.getLayoutParams();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        // Reassigning the params makes the changed size take effect on the next layout.
        adArea.setLayoutParams(layoutParams);
    }

    @Override
    public Object onExtraCommand(int type, Object... objects) {
        if (type == 8) {
            CardViewData viewData = new CardViewData(CardEvent.SquarePlay);
            // Command 8 becomes SquarePlay at position -2048; unlike onClick2, no card view is
            // attached to the event.
            viewData.setPosition(-2048);
            dispatchEvent(viewData);
        }
        return super.onExtraCommand(type, objects);
    }

    @Override
    public Object onExtraEvent(int type, Object... objects) {
        switch (type) {
            case 5:
                // Event 5 refreshes only the operation bar, and only when the first argument is a
                // CardDataItemForMain.
                if (null != objects && objects.length > 0 && objects[0] instanceof CardDataItemForMain) {
                    CardDataItemForMain data = (CardDataItemForMain) objects[0];
                    operationView.updateAd(data.getAdBean());
                }
                break;
        }

        return super.onExtraEvent(type, objects);
    }

    @Override
    public void initAutoScroll() {
        topLine = findViewById(R.id.ad_top_line);
        titleText = (TextView) findViewById(R.id.ad_title_tx);
        adArea = (FrameLayout) findViewById(R.id.ad_area_container);
        playerContainer = (ViewGroup) findViewById(R.id.id_friends_square_player_container);
        previewImg = (ImageView) findViewById(R.id.ad_ui_preview_img);
        playImg = (ImageView) findViewById(R.id.ad_ui_preview_play_img);
        loadingImg = (ImageView) findViewById(R.id.ad_ui_loading_pb);

        userInfo = (AdCombinationView) findViewById(R.id.ad_user_info_ll);
        operationView = (AdCardOperationView) findViewById(R.id.ad_operation_layout);
        // The play button gets a click listener but no touch listener, so its clicks leave the
        // press fields as the last title or area touch set them.
        titleText.setOnClickListener(this);
        adArea.setOnClickListener(this);
        playImg.setOnClickListener(this);
        findViewById(R.id.ad_title_tx).setOnTouchListener(this);
        findViewById(R.id.ad_area_container).setOnTouchListener(this);
        operationView.setClickListener(this);
        // The spinner drawing lives in loadingImg: transparent background, one white color, full
        // scale and alpha, trimmed to the first half of the arc, with no arrow.
        loadingDrawable = new LoadingDrawable(getContext(), loadingImg);
        loadingDrawable.setBackgroundColor(getResources().getColor(R.color.transparent));
        loadingDrawable.setColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.setSizeType(1);
        loadingDrawable.setScale(1.0f);
        loadingDrawable.setTrim(0.0f, 0.5f);
        loadingDrawable.setArrowShown(false);
        loadingDrawable.setAlpha(255);
        loadingImg.setImageDrawable(loadingDrawable);
    }

    @Override
    public void onUnbind() {
        userInfo.reset();
        ImageLoader2.getInstance().clear(previewImg);
    }

    @Override
    public boolean canShowFloat() {
        // This card always declines the floating player.
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Taken on attach so onConfigurationChanged has a value to compare with; Locale.ENGLISH
        // keeps the digits ASCII, so the string comparison does not depend on the device locale.
        screenSize = String.format(Locale.ENGLISH, "%dx%d", SystemProperty.getScreenWidth(getContext()), SystemProperty.getScreenHeight(getContext()));
    }

    @Override
    public void onClick2(View v) {
        AdBean ad = cardDataItem.getAdBean();
        if (ad == null)
            return;
        // Tracking data is stored before the branch, so a play-button click also overwrites it.
        ad.setTrackReplaceForXy(pressDuration, downX, downY, upX, upY, previewImg.getWidth(), previewImg.getHeight());
        String url = PlayStatistics.getInstance().getPlayUrl();
        ad.setTotalDuration(PlayStatistics.getInstance().getUrlPlayDuration(url));
        ad.setPlayDuration(PlayStatistics.getInstance().getPlayDurationByUrl(url));
        // Each ad view passes its own position code to handleClick2: 101 for the area, 108 for the
        // title, 102 for the operation bar, along with the ad's statistic source.
        if (v.getId() == R.id.ad_area_container) {
            AdJumpHandler.handleClick2(v, getContext(), ad, 101, ad.getStatisticFromSource());
        } else if (v.getId() == R.id.ad_title_tx) {
            AdJumpHandler.handleClick2(v, getContext(), ad, 108, ad.getStatisticFromSource());
        } else if (v.getId() == R.id.ad_operation_layout) {
            AdJumpHandler.handleClick2(v, getContext(), ad, 102, ad.getStatisticFromSource());
        } else if (v.getId() == R.id.ad_ui_preview_play_img) {
            // The play button starts square playback at position -2050 instead of opening the ad.
            CardViewData viewData = new CardViewData(CardEvent.SquarePlay);
            viewData.setPosition(-2050);
            dispatchEvent(viewData);
        }
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String event, int what, int extra, @Nullable Message extraData) {
        // onStart and onPause swap the button icon; onBuffer with what 1 shows the spinner and
        // hides the button, and any other what does the reverse. onPrepare maps to state 3 and
        // onError to state 4. Every event still reaches super.
        switch (event) {
            case "onStart":
                setPlayPauseIcon(true);
                break;
            case "onPause":
                setPlayPauseIcon(false);
                break;
            case "onBuffer":
                setPlayIconVisible(what == 1);
                break;
            case "onPlayerTipLayerHide":
                setPlayIconVisible(false);
                break;
            case "onPlayerTipLayerShow":
                // A missing message or a non-TipLayerType payload ignores the tip. WaitingPlay
                // triggers neither branch, Loading only shows the spinner, and every other type is
                // handled as state 4.
                Object object = extraData != null ? extraData.obj : null;
                if (object instanceof AbsUiPlayerTipLayer.TipLayerType) {
                    AbsUiPlayerTipLayer.TipLayerType type = (AbsUiPlayerTipLayer.TipLayerType) object;
                    if (type != AbsUiPlayerTipLayer.TipLayerType.Loading && type != AbsUiPlayerTipLayer.TipLayerType.WaitingPlay) {
                        onPlaybackState(4);
                    }
                    if (type == AbsUiPlayerTipLayer.TipLayerType.Loading) {
                        setLoadingVisible(true);
                    }
                }
                break;
            case "onPrepare":
                onPlaybackState(3);
                break;
            case "onError":
                onPlaybackState(4);
                break;
            default:
                break;
        }
        return super.onPlayerEventSimpleChannel(event, what, extra, extraData);
    }

    private void setPlayIconVisible(boolean visible) {
        setLoadingVisible(visible);
        // The button is always the opposite of the spinner.
        playImg.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public ViewGroup onPlaybackState(int state) {
        // The parent handles the state first; the switch below only adjusts this card's views.
        super.onPlaybackState(state);
        switch (state) {
            // States 1 and 16 empty the player container and show the spinner.
            case 1:
            case 16:
                playerContainer.removeAllViews();
                setLoadingVisible(true);
                break;
            // States 2 and 17 empty the container, hide the spinner, restore the preview and show
            // the button in its play form.
            case 2:
            case 17:
                playerContainer.removeAllViews();
                setLoadingVisible(false);
                playImg.setVisibility(View.VISIBLE);
                showPreview();
                setPlayPauseIcon(false);
                break;
            // State 3 hides the spinner, fades the preview out, and shows the button; state 4
            // hides the button, the spinner and the preview at once. Other states change nothing
            // here.
            case 3:
                setLoadingVisible(false);
                pauseAutoScroll();
                playImg.setVisibility(View.VISIBLE);
                break;
            case 4:
                playImg.setVisibility(GONE);
                setLoadingVisible(false);
                hidePreview();
                break;
        }
        return playerContainer;
    }

    private void setPlayPauseIcon(boolean start) {
        if (start)
            playImg.setImageResource(R.drawable.bb_friends_feed_player_pause_btn_selector);
        else
            playImg.setImageResource(R.drawable.bb_friends_feed_player_play_btn_selector);
    }

    private void setLoadingVisible(boolean visible) {
        // Showing the spinner always hides the button first, even when loadingImg is null.
        if (visible)
            playImg.setVisibility(GONE);
        if (loadingImg != null) {
            // Only changes of state act; asking to show an already visible spinner, or hide a
            // hidden one, does nothing.
            if (visible && loadingImg.getVisibility() != VISIBLE) {
                // When consumePending returns true, the spinner stays hidden for this request.
                if (!PendingPlayState.getInstance().consumePending()) {
                    loadingImg.setVisibility(VISIBLE);
                    if (!loadingDrawable.isRunning()) {
                        // The drawable is restarted only when it is not already running.
                        loadingDrawable.stop();
                        loadingDrawable.start();
                    }
                }
            } else if (!visible && loadingImg.getVisibility() == VISIBLE) {
                loadingImg.setVisibility(GONE);
                loadingDrawable.stop();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The preview is resized only when the recomputed size string differs; this assumes
        // cardDataItem holds a CardDataItemForMain.
        String newScreen = String.format(Locale.ENGLISH, "%dx%d", SystemProperty.getScreenWidth(getContext()), SystemProperty.getScreenHeight(getContext()));
        if (!TextUtils.equals(newScreen, screenSize)) {
            screenSize = newScreen;
            CardDataItem item = this.cardDataItem;
            AdBean ad = item != null ? ((CardDataItemForMain) item).getAdBean() : null;
            if (ad != null)
                setupSize(ad);
        }
    }

    private void pauseAutoScroll() {
        if (previewImg != null) {
            // Cancelling also calls the old animator's end listener, which hides the preview.
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            // Fades alpha from its current value to 0 over 200 ms, accelerating, then sets the
            // preview to GONE in the end listener.
            fadeAnimator = ObjectAnimator.ofFloat(previewImg, "alpha", new float[]{0.0f});
            fadeAnimator.setDuration(200L);
            fadeAnimator.setInterpolator(new AccelerateInterpolator());
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    BbNewAdVideoFriendStyleCardViewImpl.this.previewImg.setVisibility(View.GONE);
                }
            });
            fadeAnimator.start();
        }
    }

    private void hidePreview() {
        // Cancelling fires the end listener, so the visibility and alpha set below must follow it.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (previewImg != null) {
            previewImg.setVisibility(View.GONE);
            previewImg.clearAnimation();
            // Resets alpha to 1 so the next show is opaque after a fade.
            previewImg.setAlpha(1.0f);
        }
    }

    private void showPreview() {
        // Cancel comes first: its end listener sets GONE, and the VISIBLE below then overrides it.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (previewImg != null) {
            previewImg.clearAnimation();
            previewImg.setVisibility(View.VISIBLE);
            previewImg.setAlpha(1.0f);
        }
    }

    // Records press position and duration for click tracking.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Elapsed milliseconds since the last ACTION_DOWN, truncated to int.
                pressDuration = (int) (System.currentTimeMillis() - downTime);
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Not consuming the event lets the click listener fire afterward.
        return false;
    }
}
