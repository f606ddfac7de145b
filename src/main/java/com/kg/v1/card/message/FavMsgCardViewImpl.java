/*
 * Renders a message card about a video and the users who sent the message. bindData fills the
 * avatar, the first sender's nickname, an optional count label, the subtitle and the time, then
 * the video cover and play icon. onClick2 turns taps into statistics reports and card events for
 * the host, reading and changing the inherited cardDataItem. Both methods use the view fields that
 * initViews looks up, so those must be filled first. bindData also writes the video, and a
 * fallback user, onto the data item it is given.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.card.click.CardViewData;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.Message2;
import app.activity.MessageContent;

import org.solvetra.qskinloader.SkinManager;

import app.image4.ImageOptions;

import prefs.AppConfig;
import app.AppContext;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

import app.statistics.StatisticsReporter;

public class FavMsgCardViewImpl extends AbsCardItemViewForMain {

    public CircleImageView userIconView;
    public LinearLayout centerLayout;
    public TextView tipTxt;
    public TextView name2Txt;
    public TextView nameTxt;
    public TextView line2Txt;
    public ImageView messageCoverView; //消息对应视频的缩略图
    public ImageView messageCoverPlayIcon;
    public View videoCoverView;
    /**
     * Reused on every bind only to measure the tip width; its size and colour are copied from
     * tipTxt each time so the measurement matches how tipTxt draws.
     */
    public TextPaint textPaint = new TextPaint();


    public FavMsgCardViewImpl(Context context) {
        super(context);
    }

    public FavMsgCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavMsgCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onClick2(View v) {
    	
        // A null message makes every tap do nothing, and no report is sent.
        Message2 message = cardDataItem.getMessage();

        if (message == null) {
            return;
        }

        // The avatar and the two name labels count as user taps; every other view using this
        // listener, including the cover and the card itself, falls to the else branch.
        if (v.getId() == R.id.user_icon_img || v.getId() == R.id.fav_msg_name_txt || v.getId() == R.id.fav_msg_name2_txt) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", KgUserInfo.getInstance().getUserId());
            if (v.getId() == R.id.user_icon_img) {
                // Report codes used here: 1 for the avatar, 4 for either name label, 2 for the
                // cover and 3 for anything else, each sent with the message id.
                StatisticsReporter.getInstance().reportMessageClickWithId(1, message.getMsgId());
            }else if(v.getId() == R.id.fav_msg_name_txt || v.getId() == R.id.fav_msg_name2_txt){
                StatisticsReporter.getInstance().reportMessageClickWithId(4, message.getMsgId());
            }
        
            MessageContent content = message.getContent();
            // The report above is sent before this check, so a tap on a message with no content is
            // still counted but dispatches nothing.
            if(content == null){
            	return;
            }
            List<BbMediaUser> users = content.getFromUserList();
            if(v.getId() == R.id.user_icon_img){
            	// An avatar tap always opens the first sender, even when there are several, and
            	// that entry is set without a null check.
            	if(!CollectionUtil.empty(users)){
            		 BbMediaUser user = users.get(0);
                     cardDataItem.setUser(user);
            		 dispatchEvent(CardEvent.ShowUserInfo);
            	}
            }else{
	            // With a user count of 0 or 1, a name tap opens that user. With more, it asks the
	            // host to show the list of users and leaves cardDataItem's user unchanged; the
	            // first entry is read only to require that it is non-null.
	            if(content.getUserCount() <= 1){
	            	if (!CollectionUtil.empty(users)) {
		            	 BbMediaUser user = users.get(0);
		            	if (user != null) {
			                cardDataItem.setUser(user);
		            		dispatchEvent(CardEvent.ShowUserInfo);
		            	}
	            	}
	            }else{
	            	if (!CollectionUtil.empty(users)) {
	            		 BbMediaUser user = users.get(0);
	            		if (user != null) {
			            	dispatchEvent(new CardViewData(CardEvent.cardEvent_To_Show_MSG_More_User));
	            		}
	            	}
	            }
            } 
           
        } else {
            if(v.getId() == R.id.video_caver_img){
                StatisticsReporter.getInstance().reportMessageClickWithId(2, message.getMsgId());
            }else {
                StatisticsReporter.getInstance().reportMessageClickWithId(3, message.getMsgId());
            }

            // Clearing the user here also discards any user set on this item by an earlier tap or
            // bind.
            cardDataItem.setUser(null);//不传递用户了
            dispatchEvent(new CardViewData(CardEvent.JumpDetails));
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.msg_fav_card_item_view;
    }

    @Override
    public void initViews() {
        userIconView = (CircleImageView) findViewById(R.id.user_icon_img);
        videoCoverView = findViewById(R.id.video_caver_img);
        messageCoverView = (ImageView) findViewById(R.id.message_cover_view);
        messageCoverPlayIcon = (ImageView) findViewById(R.id.message_cover_play_icon_view);
        nameTxt = (TextView) findViewById(R.id.fav_msg_name_txt);
        name2Txt = (TextView) findViewById(R.id.fav_msg_name2_txt);
        tipTxt = (TextView) findViewById(R.id.fav_msg_tip_txt);
        line2Txt = (TextView) findViewById(R.id.fav_msg_line2_txt);
        centerLayout = (LinearLayout) findViewById(R.id.msg_center_ly);


        // The time label and the whole card share this listener, so their taps report code 3 and
        // open details; messageCoverView is not registered itself, only its container
        // videoCoverView.
        userIconView.setOnClickListener(this);
        videoCoverView.setOnClickListener(this);
        nameTxt.setOnClickListener(this);
        name2Txt.setOnClickListener(this);

        line2Txt.setOnClickListener(this);
        setOnClickListener(this);

       

    }

    @Override
    public void bindData(CardDataItemForMain data) {
        // Message, content and users may each be null; the chain stops at the first null and the
        // else branch below handles the result.
        Message2 message = data.getMessage();
        MessageContent content = message == null ? null : message.getContent();
        List<BbMediaUser> users = content == null ? null : content.getFromUserList();

        // With no users, the icon shows the placeholder, the name labels are cleared, and the tip
        // and time come from the message alone.
        if (!CollectionUtil.empty(users)) {

            BbMediaUser user = users.get(0);

            // The list can be non-empty while its first entry is null; the icon URL is then empty
            // and only the placeholder resource is left to show.
            String userIconUrl = (user == null ? "" : user.getUserIcon());
            ImageLoader2.getInstance().display(getContext(), userIconView, userIconUrl, R.drawable.item_user_icon_placeholder_color);

            String name2Str = "";
            textPaint.setTextSize(tipTxt.getTextSize());
            textPaint.setColor(tipTxt.getTextColors().getDefaultColor());
            textPaint.setTextAlign(Paint.Align.LEFT);

            float lineWidth = 0;
            String nameStr = "";
            String tipStr = "";

            //点赞用户
            nameStr= (user == null ? "" : user.getNickName());

            // With more than one user, name2Txt shows the count format with an empty first
            // argument; for a count of 5 it is formatted with "" and "5". The tip used for
            // measuring is the same format with the subtitle in that slot.
            if (content != null && content.getUserCount() > 1) {
                //用户字符串
                name2Str = getContext().getResources().getString(R.string.msg_fav_tip, "", content == null ? "" : "" + content.getUserCount());
                name2Txt.setText(name2Str);

                // 提示字符串
                tipStr = getContext().getResources().getString(R.string.msg_fav_tip, message.getSubTitle(), content == null ? "" : "" + content.getUserCount());
            }else{
                // With zero or one user there is no count label, and the width is measured from
                // the subtitle alone.
                name2Txt.setText("");

                // 提示字符串
                tipStr = message != null && !TextUtils
                        .isEmpty(message.getSubTitle()) ? message.getSubTitle() : "";
            }

            lineWidth = new StaticLayout(tipStr, 0, tipStr.length(), textPaint,
                    UIUtils.dipToPx(AppContext.getApplication(), 1280),
                    Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false).getLineWidth(0);


            // The name's maximum width is the screen width minus the tip width minus 170dp for the
            // rest of the row. With a 1080 px screen, a 300 px tip and a density of 3 (170dp = 510
            // px), this gives 270 px.
            int w = (int) (UIUtils.getScreenWidth(AppContext.getApplication()) - lineWidth - UIUtils
                    .dipToPx(AppContext.getApplication(), 170));
            nameTxt.setMaxWidth(w);
            nameTxt.setText(nameStr);
            // The width above came from tipStr, which in the multi-user case is the count format
            // with the subtitle, while this label shows the subtitle alone.
            tipTxt.setText(message != null && !TextUtils
                    .isEmpty(message.getSubTitle()) ? message.getSubTitle() : "");

            line2Txt.setText((message == null ? "" : message.getMsgTime()));

        } else {
            // Every label and the icon are reset, so no text or avatar from an earlier bind stays
            // on the card when no users are present.
            ImageLoader2.getInstance().display(getContext(), userIconView, "", R.drawable.item_user_icon_placeholder_color);
            nameTxt.setText("");
            name2Txt.setText("");
            tipTxt.setText(message != null && !TextUtils
                    .isEmpty(message.getSubTitle()) ? message.getSubTitle() : "");
            line2Txt.setText((message == null ? "" : message.getMsgTime()));
        }

        //动态对应的视频
        BbMediaItem bbMediaItem = content == null ? null : content.getVideo();

        // The video is stored on every bind, even when null, so an item without a video has any
        // earlier one cleared.
        data.setVideo(bbMediaItem);

        // A user is filled in only when none is set. Only the video owner's id is copied, into a
        // new BbMediaUser, rather than the owner object itself.
        if(data.getUser() == null && bbMediaItem != null && bbMediaItem.getBbMediaUser() != null){
            BbMediaUser user = new BbMediaUser();
            user.setUserId(bbMediaItem.getBbMediaUser().getUserId());
            data.setUser(user);
        }

        //加载视频缩略图
        String coverUrl = bbMediaItem == null ? "" : bbMediaItem.getLogo();

        // An empty or missing logo falls back to the configured default cover URL; if that is
        // empty too, the cover container is hidden below.
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = AppConfig.getInstance()
                    .getString(
                            "bb_message_default_cover_url",
                            "");
        }

        // The play icon is decided separately from the cover: it shows only for a non-null video
        // that reports itself playable.
        videoCoverView.setVisibility(TextUtils.isEmpty(coverUrl) ? View.GONE : View.VISIBLE);

        //视频可以播放
        messageCoverPlayIcon.setVisibility(bbMediaItem == null || !bbMediaItem.isPlayable() ? View.GONE : View.VISIBLE);

        // The loader is still called when the URL is empty and the container is hidden.
        ImageLoader2.getInstance().display(getContext(), messageCoverView, coverUrl, ImageOptions.getPlaceholder());

    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each time the view is attached, nameTxt's text colour is set from the theme colour
        // resource; on detach the skin attributes registered for this view are cleaned.
        SkinManager.with(nameTxt).setViewAttrs("textColor",R.color.theme_text_color_3B424C_dmodel)
                .applySkin(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }
}
