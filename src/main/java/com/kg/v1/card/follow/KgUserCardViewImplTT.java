/*
 * Card view for a followed user or, for KgUserFansTT cards, a fan, showing avatar, name, optional
 * signature and latest-update text. initViews stores the four child views once and makes the item
 * container clickable, and bindData fills those stored views. A click clears the new-update flag
 * and dispatches ShowUserInfo. For fan cards the displayed identity comes from the nested user
 * object, so the click first copies those fields onto the details object before dispatching.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class KgUserCardViewImplTT extends AbsCardItemViewForMain {

    public CircleImageView logoImg; // 用户头像
    public TextView updateInfoTxt; // 更新信息
    public TextView titleTxt; // 标题
    public TextView signatureTxt; // 签名

    public KgUserCardViewImplTT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KgUserCardViewImplTT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgUserCardViewImplTT(Context context) {
        super(context);
    }

    /**
     * 初始化UI
     */
    @Override
    public void initViews() {
        logoImg = (CircleImageView) findViewById(R.id.user_logo_img);
        updateInfoTxt = (TextView) findViewById(R.id.update_info_txt);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        signatureTxt = (TextView) findViewById(R.id.title2_txt);

        // Clicks on the item container are delivered to this view as the listener.
        findViewById(R.id.item_container).setOnClickListener(this);
    }

    @Override
    public void onClick2(View v) {
        if (cardDataItem != null) {
            BbMediaUserDetails userDetails = cardDataItem.getUserDetails();
            // Without user details, the flag stays untouched and no event is sent.
            if (userDetails == null) {
                return;
            }
            userDetails.setNewUpdate(false);
            // Fan cards keep their identity on the nested user; copying id, name, icon, status and
            // the official flag gives the details object the same fields that other cards read
            // directly.
            if (cardDataItem.getCardType() == CardType.KgUserFansTT) {
                final BbMediaUser mediaUser = userDetails.getUser();
                if (mediaUser != null) {
                    userDetails.setUserId(mediaUser.getUserId());
                    userDetails.setNickName(mediaUser.getNickName());
                    userDetails.setUserIcon(mediaUser.getUserIcon());
                    userDetails.setStatus(mediaUser.getStatus());
                    userDetails.setOfficial(mediaUser.isOfficial());
                }
            }
            dispatchEvent(CardEvent.ShowUserInfo);
        }
    }

    @Override
    public void bindData(final CardDataItemForMain _cardDataItem) {

        final BbMediaUserDetails mediaUserDetails = _cardDataItem.getUserDetails();
        if (mediaUserDetails == null) {
            return;
        }

        // The card type is read from the cardDataItem field, not from the parameter. Fan cards
        // hide the update text and take the avatar and name from the nested user.
        if (cardDataItem.getCardType() == CardType.KgUserFansTT) {
            updateInfoTxt.setVisibility(View.GONE);
            ImageLoader2.getInstance().loadImage(getContext(), logoImg, mediaUserDetails.getUser().getUserIcon(), R.drawable.item_user_icon_placeholder_color);
            titleTxt.setText(StringUtils.maskNull(mediaUserDetails.getUser().getNickName()));
            String signature = mediaUserDetails.getSignature();
            // An empty signature removes the second text line from the layout; otherwise the line
            // is shown with the signature.
            if (StringUtils.isEmpty(signature)) {
                signatureTxt.setVisibility(View.GONE);
            } else {
                signatureTxt.setVisibility(View.VISIBLE);
                signatureTxt.setText(signature);
            }
        } else {
            ImageLoader2.getInstance().loadImage(getContext(), logoImg, mediaUserDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);

            titleTxt.setText(StringUtils.maskNull(mediaUserDetails.getNickName()));
            String signature = mediaUserDetails.getSignature();
            if (StringUtils.isEmpty(signature)) {
                signatureTxt.setVisibility(View.GONE);
            } else {
                signatureTxt.setVisibility(View.VISIBLE);
                signatureTxt.setText(signature);
            }

            try {
                // The update text is made visible again because the fan-card branch sets it to
                // GONE, and the same view may be bound again with another card type.
                updateInfoTxt.setVisibility(View.VISIBLE);
                String newUpdateTime = mediaUserDetails.getNewUpdateTime();
                // An empty time or "0" falls back to the tv_no_update string; any exception is
                // swallowed so binding still completes.
                if (!TextUtils.isEmpty(newUpdateTime) && !TextUtils.equals(newUpdateTime, "0")) {
                    updateInfoTxt.setText(mediaUserDetails.getNewUpdateTime());
                } else {
                    updateInfoTxt.setText(getContext().getResources().getString(R.string.tv_no_update));
                }
            } catch (Throwable th) {

            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_card_item_follow_user;
    }
}
