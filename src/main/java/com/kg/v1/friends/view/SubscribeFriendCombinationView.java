/*
 * Extends the shared subscribe/user header with a follow button, a text tip label and a top-label
 * image for friend feed cards. initViews wires these views to this click handler before the parent
 * sets up its own. bindItem decides which of them are visible from the item's owner, source code
 * and extension data, then hands the item to the parent binder. Taps are debounced, can be
 * diverted to a delegate, and otherwise trigger a follow request or fall through to the parent
 * handler.
 */
package com.kg.v1.friends.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.PlayerHelper;
import app.friends.BbFriendsUtils;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.index.follow.SubscribeCombinationView;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

public class SubscribeFriendCombinationView extends SubscribeCombinationView {

    public TextView subscribeText;
    /**
     * Own debounce timestamp, so taps within 200 ms of the last accepted one are ignored.
     */
    public long lastClickTime3 = 0;
    /**
     * When true, onClick hands every tap to clickListener, which must then be non-null.
     */
    public boolean interceptClicks;
    public View.OnClickListener clickListener;
    public RelativeLayout tipLabelLayout;
    public TextView tipLabelText;
    public ImageView topLabelImage;
    public SubscribeFriendCombinationView(Context context) {
        super(context);
    }

    public SubscribeFriendCombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeFriendCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        subscribeText = findViewById(R.id.user_info_subscribe_tx);
        subscribeText.setOnClickListener(this);
        tipLabelLayout = (RelativeLayout) findViewById(R.id.tip_label_lr);
        tipLabelText = (TextView) findViewById(R.id.view_tip_label);
        topLabelImage = (ImageView) findViewById(R.id.topic_top_label_img);
        findViewById(R.id.friend_right_ly).setOnClickListener(this);
        tipLabelLayout.setOnClickListener(this);
        // Called last, after this class's views are looked up and listeners set.
        super.initViews();
    }

    public void bindItem(BbMediaItem media) {
        // The follow button is hidden for the user's own items and for source codes 52, 59 and 5.
        // For example, an item from source 5 by another user shows no button.
        if (BbFriendsUtils.isOwnMediaItem(media) || media.getStatisticFromSource() == 52 || media.getStatisticFromSource() == 59 || media.getStatisticFromSource() == 5) {
            subscribeText.setVisibility(View.GONE);
        } else {
            subscribeText.setVisibility(View.VISIBLE);
        }
        // Only source 120 with media label 1 takes this branch. Every other item hides the image
        // and shows the tip label only when label text is non-empty.
        if (media.getStatisticFromSource() == 120
                && media.getBbMediaExt() != null
                && media.getBbMediaExt().getMediaLabel() == 1) {
            // On this branch the tip label is hidden and only the top label image is shown.
            tipLabelLayout.setVisibility(View.GONE);
            topLabelImage.setVisibility(View.VISIBLE);
        } else {
            topLabelImage.setVisibility(View.GONE);
            if (media.getBbMediaExt() != null && !TextUtils.isEmpty(media.getBbMediaExt().getMediaLabelText())) {
                tipLabelLayout.setVisibility(View.VISIBLE);
                tipLabelText.setText(media.getBbMediaExt().getMediaLabelText());
            } else {
                tipLabelLayout.setVisibility(View.GONE);
            }
        }
        if (media.getBbMediaUser() != null) {
            // Official users get the selected name state and the selector color, and others get
            // the fixed theme color.
            nameView.setSelected(media.getBbMediaUser().isOfficial());
            if(media.getBbMediaUser().isOfficial()){
                SkinManager.with(nameView).addViewAttrs("textColor", R.drawable.tab_item_text_color_selector_dmodel).applySkin(false);
            }else{
                SkinManager.with(nameView).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            }
        }
        // The parent binds the item after the visibility choices above.
        super.bindMediaItem(media);

    }

    @Override
    public void updateSubscribeState(boolean isSubscribed) {
        if (subscribeText == null) {
            return;
        }
        // The button is selected while not subscribed, pairing with the selector color applied
        // below.
        subscribeText.setSelected(!isSubscribed);
        subscribeText.setText(isSubscribed ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
        SkinManager.with(subscribeText).setViewAttrs("drawableLeft", R.drawable.bb_friends_follow_point_drawable_dmodel).addViewAttrs("textColor", R.drawable.tab_item_text_color_selector_dmodel).applySkin(false);
    }

    public void setClickDelegate(boolean intercept, View.OnClickListener listener) {
        this.interceptClicks = intercept;
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime3 < 200) {
            return;
        }
        lastClickTime3 = System.currentTimeMillis();

        // The debounce timestamp is updated before this check, so delegated taps are debounced
        // too.
        if (interceptClicks) {
            clickListener.onClick(v);
            return;
        }
        if (v.getId() == R.id.user_info_subscribe_tx) {
            // Without network the tap is dropped and no follow request is made.
            if (!PlayerHelper.checkNetwork()) {
                return;
            }
            requestFollow(false, KgUserInfo.getInstance().isActive());
        } else if (v.getId() != R.id.tip_label_lr) {
            super.onClick(v);
        }
    }

}
