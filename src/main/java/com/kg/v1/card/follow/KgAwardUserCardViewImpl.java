/*
 * Renders a feed card for a user, showing an avatar, a nickname and an award amount, all taken
 * from the item's media user details. onClick2 does not check the view id, so every click routed
 * to it clears that user's new-update flag and then dispatches a show-user-info card event. The
 * skin background and the name text colour are applied on attach and cleared on detach.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import imageloader.ImageLoader2;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class KgAwardUserCardViewImpl extends AbsCardItemViewForMain {


    public ImageView logoImg;
    public TextView nameText;
    public TextView infoText;

    public KgAwardUserCardViewImpl(Context context) {
        super(context);
    }

    public KgAwardUserCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgAwardUserCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onClick2(View v) {
        // The flag is cleared on the details object held by the bound card item, so the change
        // stays with that item after this view is rebound.
        cardDataItem.getBbMediaUserDetails().setNewUpdate(false);
        dispatchEvent(CardEvent.ShowUserInfo);
    }

    @Override
    public void bindData(CardDataItemForMain item) {

        BbMediaUserDetails d = item.getBbMediaUserDetails();
        // With no user details the method returns before touching any view, so the views keep
        // whatever they showed before.
        if (d == null) return;

        ImageLoader2.getInstance().loadImage(getContext(), logoImg, d.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        // maskNull guards the nickname against null before it is set as text.
        nameText.setText(StringUtils.maskNull(d.getNickName()));
        infoText.setText(d.getAwardAmount());

    }

    @Override
    public void initViews() {
        logoImg = (ImageView) findViewById(R.id.user_logo_img);
        nameText = (TextView) findViewById(R.id.username_txt);
        infoText = (TextView) findViewById(R.id.update_info_txt);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_card_item_answer_user;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both the card background and the name colour are registered again on each attach;
        // onDetachedFromWindow clears them.
        SkinManager.with(this).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
        SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }
}
