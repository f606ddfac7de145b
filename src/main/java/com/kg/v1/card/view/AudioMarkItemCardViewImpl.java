/*
 * Card for one audio mark (BbMediaMark) in a list. It shows the author's icon, a play indicator
 * animation and a support count, plus a delete button on the signed-in user's own marks. Clicks
 * become CardEvents: delete after a confirm dialog, support after a login check, and any other
 * click on the info area as play; each sends a statistics report before its event. The host drives
 * the play indicator and refreshes the data through onExtraEvent codes 27 (stop), 28 (play) and 29
 * (replace the bound item and refresh the count).
 */
package com.kg.v1.card.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaMark;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import app.toast.DialogUtils;

import app.text.util.DisplayFormatter;

import imageloader.ImageLoader2;

import app.user.UserHelper;

import app.statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

public class AudioMarkItemCardViewImpl extends AbsCardItemViewForMain {

    public RelativeLayout infoLayout;
    public ImageView userIconView;
    public ImageView playIconView;
    public TextView supportCountView;
    public TextView deleteView;
    public AnimationDrawable playAnimation;

    public AudioMarkItemCardViewImpl(Context context) {
        super(context);
    }

    public AudioMarkItemCardViewImpl(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AudioMarkItemCardViewImpl(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public void initViews() {
        // This card listens to all three clickable views. The play icon's background is cast
        // directly, so the layout must give it an AnimationDrawable.
        infoLayout = findViewById(R.id.audio_info_rl);
        userIconView = findViewById(R.id.user_preview_img);
        playIconView = findViewById(R.id.audio_play_img);
        supportCountView = findViewById(R.id.audio_mark_support_tx);
        deleteView = findViewById(R.id.audio_mark_delete_tx);
        deleteView.setOnClickListener(this);
        supportCountView.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        playAnimation = (AnimationDrawable) playIconView.getBackground();
    }

    @Override
    public void bindData(CardDataItemForMain itemData) {
        // With no mark nothing is rebound, so the views keep what they showed before.
        BbMediaMark entity = itemData.getMediaMark();
        if (null == entity) {
            return;
        }

        updateSupportCount(entity);

        // Width and left margin come from the mark itself, so each mark's info area is sized and
        // offset individually; the height wraps its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(entity.getAudioWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = entity.getAudioLeftPadding();
        infoLayout.setLayoutParams(layoutParams);

        // Delete is visible only when the mark's user id equals the signed-in user's id.
        if (TextUtils.equals(KgUserInfo.getInstance().getUserId(), entity.getUserId())) {
            deleteView.setVisibility(VISIBLE);
        } else {
            deleteView.setVisibility(GONE);
        }

        // With no user on the mark, the icon is left as it was rather than reset to the
        // placeholder.
        if (entity.getUser() != null) {
            ImageLoader2.getInstance().loadImage(getContext(), userIconView, entity.getUser().getUserIcon(),
                    R.drawable.item_user_icon_placeholder_color);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_audio_mark_item_card_view_impl;
    }

    /**
     * The mark is used without a null check, so this expects a bound item that carries a mark.
     */
    @Override
    public void onClick2(View view) {
        super.onClick2(view);
        BbMediaMark entity = cardDataItem.getMediaMark();
        if (view.getId() == R.id.audio_mark_delete_tx) {
            StatisticsReporter.reportShowAudioLabel(entity.getMediaId(), entity.getMarkId(),
                    1, 4);
            // The delete event is sent only when the user confirms; the cancel button has no
            // listener and sends nothing.
            DialogUtils.showConfirmDialog((Activity)getContext(), "确认删除配音？",
                    getContext().getString(R.string.common_dialog_confirm),
                    getContext().getString(R.string.common_dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dispatchEvent(CardEvent.CardEvent_Audio_delete);
                        }
                    }, null);
        } else if (view.getId() == R.id.audio_mark_support_tx) {
            // Logged-out users are sent to the user page instead, and neither the statistic nor
            // the event is sent.
            if (checkLoginForSupport()) return;
            StatisticsReporter.reportShowAudioLabel(entity.getMediaId(), entity.getMarkId(),
                    1, 3);
            dispatchEvent(CardEvent.CardEvent_Audio_favorite);
        } else {
            StatisticsReporter.reportShowAudioLabel(entity.getMediaId(), entity.getMarkId(),
                    1, 2);
            dispatchEvent(CardEvent.CardEvent_Audio_play);
        }
    }

    /**
     * Frame 0 is selected before stopping, so the icon returns to its first frame instead of
     * halting on whichever frame was showing.
     */
    private void stopAudioMark() {
        if (playAnimation != null) {
            playAnimation.selectDrawable(0);
            playAnimation.stop();
        }
    }

    private void playAudioMark() {
        if (playAnimation != null) {
            DebugLog.i("AudioMarkItemCardViewImpl", "playAudioMark markId = " + cardDataItem.getMediaMark().getMarkId());
            playAnimation.start();
        }
    }

    /**
     * The selected state mirrors whether the user has favourited the mark. A missing stat or a
     * count of "0" shows "0"; any other count is formatted by DisplayFormatter.formatCount.
     */
    private void updateSupportCount(BbMediaMark entity) {
        if (null == entity) {
            return;
        }
        supportCountView.setSelected(entity.getRelation() != null && entity.getRelation().isFavMark());
        if (entity.getStat() != null
            && !"0".equals(entity.getStat().getMarkNum())) {
            supportCountView
                .setText(DisplayFormatter.formatCount(getContext(), entity.getStat().getMarkNum()));
        } else {
            supportCountView.setText("0");
        }
    }

    /**
     * Returns true and opens the user page when the user is not active, so callers stop on true.
     */
    private boolean checkLoginForSupport() {
        if (!KgUserInfo.getInstance().isActive()) {
            UserHelper.getInstance().openUserMain((Activity) getContext(), 1,
                    9, (String) null);
            return true;
        }
        return false;
    }

    /**
     * Always returns null. Other codes are ignored, and unlike the player card this never calls
     * the superclass.
     */
    @Override
    public Object onExtraEvent(int what, Object... params) {
        if (what == 27) {
            stopAudioMark();
        } else if (what == 28) {
            DebugLog.i("AudioMarkItemCardViewImpl", "播放配音 markId = " + cardDataItem.getMediaMark().getMarkId());
            playAudioMark();
        } else if (what == 29) {
            boolean result = setMainData(params);
            if (result) {
                updateSupportCount(cardDataItem.getMediaMark());
            }
        }
        return null;
    }

    /**
     * Replaces the bound item only when the first param is a CardDataItemForMain; on false the
     * caller leaves the count unchanged.
     */
    private boolean setMainData(Object... params) {
        if (params != null && params.length > 0
            && params[0] instanceof CardDataItemForMain) {
            cardDataItem = (CardDataItemForMain) params[0];
            return true;
        }
        return false;
    }
}
