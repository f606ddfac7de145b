/*
 * Renders a message card about a single user: avatar, nickname, tip line, time line and a follow
 * button whose state is read from cardDataItem. bindData does nothing when the content or its user
 * is missing. Otherwise it builds the tip from the subtitle plus whatever appendExtraInfo adds,
 * limits the nickname width and refreshes the button. onClick2 reports taps and dispatches
 * ShowUserInfo or CLICK_FOLLOW_USER. onExtraEvent with id 6 swaps in a new cardDataItem and
 * redraws only the button.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanveto.player.R;
import com.pelteno.view.LeftDrawableCenteredView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

import app.activity.MessageContent;
import app.activity.Message2;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.UIUtils;

import app.statistics.StatisticsReporter;
import screen.ScreenSize;

public class FollowMsgCardViewImpl extends AbsCardItemViewForMain {
    public CircleImageView userIconView;
    public TextView line1Txt;
    public TextView line2Txt;
    public TextView tipTxt;
    public LeftDrawableCenteredView addFollowButton;//关注icon 左侧显示。文字centered

    /**
     * Created on the first bind and emptied on later ones, so tip text never builds up across
     * binds.
     */
    public StringBuilder contentBuilder;
    //用户信息的layout
    public View userInfoLayout;


    public FollowMsgCardViewImpl(Context context) {
        super(context);
    }

    public FollowMsgCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowMsgCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick2(View v) {
        Message2 message = cardDataItem.getMessage();

        if (message == null) {
            return;
        }

        // Only the avatar and the first line count as user taps; line2Txt and the card itself are
        // registered too but match neither branch, so their taps do nothing here.
        if (v.getId() == R.id.user_icon_img || v.getId() == R.id.fav_msg_line1_txt) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", KgUserInfo.getInstance().getUserId());
            if (v.getId() == R.id.user_icon_img) {
                StatisticsReporter.getInstance().reportMessageClickWithId(1, message.getMsgId());
            }else if(v.getId() == R.id.fav_msg_line1_txt ){
                StatisticsReporter.getInstance().reportMessageClickWithId(4, message.getMsgId());
            }
            // Any exception while reading the content or setting the user is swallowed, so a
            // failed tap dispatches nothing; the report above has already been sent.
            try {
                if (message.getContent() != null && message.getContent().getUser() != null) {
                    setUserInfo(message);
                    dispatchEvent(CardEvent.ShowUserInfo);
                }
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.add_follow_btn) {
            // Button taps send no statistics, and the button's look is not changed here; it is
            // redrawn only by refreshFollowButton.
            dispatchEvent(CardEvent.CLICK_FOLLOW_USER);
        }
    }
    @Override
    public Object onExtraEvent(int eventId, Object... args) {
        // Id 6 is the only event handled, and null is returned for every event.
        switch (eventId) {
            case 6: //刷新关注按钮
                // If args[0] is not a CardDataItemForMain, nothing is rebound or redrawn.
                if (bindCardItem(args)) {
                    refreshFollowButton(args);
                }
                break;
            default:
                break;
        }
        return null;
    }

    private boolean bindCardItem(Object... args) {
        if (args != null && args.length > 0 && args[0] instanceof CardDataItemForMain) {
            // Replacing cardDataItem here means later clicks and button refreshes use the item
            // passed with the event.
            cardDataItem = (CardDataItemForMain) args[0];
            return true;
        }
        return false;
    }


    /**
     * Returns null when the content or its user is missing; bindData treats null the same as an
     * empty string.
     */
    public String getUserIconUrl(MessageContent content){
        if(content != null && content.getUser() != null){
            return content.getUser().getUserIcon();
        }
        return null;
    }
    public String getUserNickName(MessageContent content){
        if(content != null && content.getUser() != null){
            return content.getUser().getNickName();
        }
        return null;
    }
    @Override
    public void bindData(CardDataItemForMain data) {
        Message2 message = data.getMessage();
        MessageContent content = message == null ? null : message.getContent();

        // With no content or user, the view keeps everything an earlier bind showed, follow button
        // included.
        if(content == null || content.getUser() == null){
            return;
        }

        String userIconUrl = getUserIconUrl(content);
        // An empty URL leaves the avatar as it was rather than loading the placeholder.
        if (!TextUtils.isEmpty(userIconUrl)) {
            ImageLoader2.getInstance().display(getContext(), userIconView, userIconUrl, R.drawable.item_user_icon_placeholder_color);
        }

        String userNickName = getUserNickName(content);
        line1Txt.setText(TextUtils.isEmpty(userNickName) ? "" : userNickName);


        if(contentBuilder == null){
            contentBuilder = new StringBuilder();
        }else{
            contentBuilder.delete(0,contentBuilder.length());
        }
        contentBuilder.append(TextUtils.isEmpty(message.getSubTitle()) ? "" : message.getSubTitle());

        //一定要在contentBuilder.append之后，否则顺序不对
        appendExtraInfo(message,contentBuilder);

        tipTxt.setText(contentBuilder.toString());

        line2Txt.setText(TextUtils.isEmpty(message.getMsgTime()) ? "" : message.getMsgTime());

        // The name width is measured from the subtitle alone, not the text appendExtraInfo adds,
        // using tipTxt's paint. For example, with a 1080 px screen, 155dp = 465 px at density 3
        // and a 200.4 px subtitle, (int)201.4 = 201, so the name gets 1080 - 465 - 201 = 414 px.
        String tipStr = !TextUtils
                .isEmpty(message.getSubTitle()) ? message.getSubTitle() : "";
        float subTitleWidth = tipTxt.getPaint().measureText(tipStr);
        line1Txt.setMaxWidth(ScreenSize.getScreenWidth()
                - UIUtils.dp2px(getContext(), 155)
                - (int)(subTitleWidth + 1));

        // The button state is read from cardDataItem, not from the data argument of bindData.
        refreshFollowButton();
    }

    /**
     * 扩展，提示文字需要由多个部分构成时，在此追加其余部分
     * @param message
     * @param stringBuilder
     */
    public void appendExtraInfo(Message2 message,StringBuilder stringBuilder){

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.msg_follow_card_item_view;
    }

    public void setUserInfo(Message2 message){
        // Expects message content to be non-null; onClick2 checks that before calling.
        cardDataItem.setUser(message.getContent().getUser());
    }

    @Override
    public void initViews() {
        userIconView = (CircleImageView) findViewById(R.id.user_icon_img);
        userInfoLayout = findViewById(R.id.user_info_ly1);
        line1Txt = (TextView) findViewById(R.id.fav_msg_line1_txt);
        line2Txt = (TextView) findViewById(R.id.fav_msg_line2_txt);
        tipTxt = (TextView) findViewById(R.id.fav_msg_tip_txt);
        addFollowButton = (LeftDrawableCenteredView) findViewById(R.id.add_follow_btn);

        addFollowButton.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        line1Txt.setOnClickListener(this);
        line2Txt.setOnClickListener(this);
        setOnClickListener(this);
    }

    private void refreshFollowButton(Object... args) {
        // The args are ignored. Visibility follows isFollowButtonHidden, and both the selected
        // state and the text follow isFollowed. The left plus-icon is set only when not followed
        // and removed once followed.
        addFollowButton.setVisibility(cardDataItem.isFollowButtonHidden() ? View.GONE : View.VISIBLE);
        addFollowButton.setSelected(cardDataItem.isFollowed());
        addFollowButton.setCompoundDrawablesWithIntrinsicBounds(cardDataItem.isFollowed() ? null : ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow), null, null, null);
        addFollowButton.setText(getContext().getString(cardDataItem.isFollowed() ? R.string.play_list_subscribe_already : R.string.play_list_subscribe));
    }


}
