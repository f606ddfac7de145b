/*
 * Card row showing a user's avatar, nickname and signature from the item's user details. initViews
 * finds the views, skins the container background and makes the whole card clickable. bindData
 * fills the views on each bind. Any tap dispatches ShowUserInfo.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import lh.ImagePreCacheManager;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.utils.StringUtils;

public class KgCommentUserCardViewImpl extends AbsCardItemViewForMain {

    private ImageView avatarView;
    private TextView titleView;
    private TextView subtitleView;

    public KgCommentUserCardViewImpl(Context context) {
        super(context);
    }

    public KgCommentUserCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgCommentUserCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        avatarView = findViewById(R.id.user_logo_img);
        titleView = findViewById(R.id.title_txt);
        subtitleView = findViewById(R.id.sub_title_txt);
        // The item container's background goes through SkinManager with the selector drawable, so
        // it follows the active skin rather than a fixed resource.
        SkinManager.with(findViewById(R.id.item_container))
                .setViewAttrs("background",
                        R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
        setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment_user;
    }

    @Override
    public void bindData(CardDataItemForMain cardItem) {
        // user is read without a null check, so every card item bound here must carry user
        // details.
        BbMediaUserDetails user = cardItem.getUserDetails();
        ImagePreCacheManager.getInstance().loadImage(getContext(), avatarView, user.getUserIcon(),
                R.drawable.item_user_icon_placeholder_color);
        // The nickname and signature are passed through maskNull before reaching setText.
        titleView.setText(StringUtils.maskNull(user.getNickName()));
        subtitleView.setText(StringUtils.maskNull(user.getSignature()));
    }

    @Override
    public void onClick2(View v) {
        // Only the card itself is registered as a listener, so every click arrives here and always
        // opens the user info.
        dispatchEvent(CardEvent.ShowUserInfo);
    }
}
