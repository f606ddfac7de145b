/*
 * Long-video card with one preview image and a play button, built on the playable base card: it
 * loads the cover image and sends Play or SquarePlay events depending on which area is clicked.
 * initViews points titleView at the movie-name view after the base lookup, so both the base
 * bindData and this one write the title there. The video container is used as the float player
 * anchor and as the source of the card's screen location.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.card.click.CardViewData;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import imageloader.ImageLoader2;

import animation.AnimationSwitch;

import java.util.Random;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 关注-长视频横图卡片
 */
public class FriendsLongVideoCardViewImpl extends FriendsBasePlayCardViewImpl {
    public ImageView previewImage;
    public ImageView playImage;
    public TextView reasonView;
    public FrameLayout videoContainer;
    public static final String TAG = "FriendsLongVideoCardViewImpl";

    public FriendsLongVideoCardViewImpl(Context context) {
        super(context);
    }

    public FriendsLongVideoCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsLongVideoCardViewImpl(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick2(View v) {
        //先停止正在播放的
        AnimationSwitch.stopCurrent();

        int clickEventId = v.getId();
        // Container and play-button clicks bypass the base handler, so they skip its 310 ms
        // debounce and its click statistics; each dispatches only when AnimationSwitch.canPlay
        // allows it.
        if (clickEventId == R.id.video_area_container) {
            if (AnimationSwitch.canPlay()) {
                if (DebugLog.isDebug()) {
                    DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
                }
                dispatchEvent(new CardViewData(CardEvent.Play));
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w("playerControlLogic", "animation square onClick ignore");
                }
            }
        } else if (clickEventId == R.id.player_ui_preview_play_img) {
            if (AnimationSwitch.canPlay()) {
                dispatchEvent(new CardViewData(CardEvent.SquarePlay));
            }
        } else {
            super.onClick2(v);
        }
    }

    @Override
    public Object onExtraCommand(int cmd, Object... args) {
        // Command 8 sends SquarePlay with action -2048 instead of the 0 or 1 set by playVideo, and
        // the command is still passed to the superclass.
        if (cmd == 8) {
            CardViewData data = new CardViewData(CardEvent.SquarePlay);
            data.setAction(-2048);//提供方式与其他不同
            dispatchEvent(data);
        }
        return super.onExtraCommand(cmd, args);
    }

    @Override
    public void bindData(CardDataItemForMain cardData) {
        super.bindData(cardData);

        BbMediaItem mediaItem = cardData.getMediaItem();
        BbMediaBasic simpleStatistics = mediaItem == null ? null : mediaItem.getBbMediaBasic();

        // Assigned only while still -1, so a card keeps its value in 0..29 across rebinds.
        if (cardData.getRandomIndex() == -1) {
            cardData.setRandomIndex(new Random().nextInt(30));
        }

        // The cover is loaded only when the item has a logo.
        if (mediaItem != null && mediaItem.getLogo() != null) {
            ImageLoader2.getInstance().load(getContext(), previewImage, mediaItem.getLogo(), cardImageOptions);
        }

        // Runs even when the base bindData returned early on a null media item.
        if (simpleStatistics != null && !TextUtils.isEmpty(simpleStatistics.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(simpleStatistics.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        previewImage = findViewById(R.id.player_ui_preview_img);
        playImage = findViewById(R.id.player_ui_preview_play_img);
        playImage.setOnClickListener(this);
        // super.initViews already looked up the article title view and set its click listener;
        // from here on titleView is the movie-name view, which this class gives no listener.
        titleView = findViewById(R.id.movie_name_tx);

        reasonView = findViewById(R.id.movie_reason_tx);
        videoContainer = findViewById(R.id.video_area_container);
        videoContainer.setOnClickListener(this);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Cancels the preview load so a recycled card does not receive the old image.
        ImageLoader2.getInstance().cancel(previewImage);
    }

    @Override
    public View getFloatPlayerAnchorView() {
        return videoContainer;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_player_square_view_v3;
    }

    @Override
    public void fillScreenLocation(int[] location) {
        // location must hold at least two elements, as getLocationOnScreen requires.
        videoContainer.getLocationOnScreen(location);
    }
}
