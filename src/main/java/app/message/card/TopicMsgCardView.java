/*
 * Fills a message card from one message and routes its taps. bindData reads the message content's
 * user and video and stores that video as the card's media item; onClick2 later reads it back to
 * decide whether a tap can open details. initViews has to run before bindData, since it looks up
 * the views that bindData writes to.
 */
package app.message.card;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import de.hdodenhof.circleimageview.CircleImageView;
import imageloader.ImageLoader2;

import app.activity.Message2;
import app.activity.MessageContent;
import app.image4.ImageOptions;

/**
 * Card for a follow or topic message: who followed you (or what happened in a topic), the text,
 * the time and, when the message names a video, its cover.
 */
public class TopicMsgCardView extends AbsCardItemViewForMain {
    public CircleImageView thumbView;
    public TextView nameView;
    public TextView msgView;
    public TextView timeView;
    public ImageView coverView;

    public TopicMsgCardView(Context context) {
        super(context);
    }

    /**
     * A tap before any message is bound, or on a card whose data has no message, does nothing.
     */
    @Override
    public void onClick2(View v) {
        Message2 message = cardDataItem == null ? null : cardDataItem.getMessageItem();
        if (message == null) {
            return;
        }
        // The avatar and the name share one id check, so both show the sender's profile.
        if (v.getId() == R.id.iv_thumb || v.getId() == R.id.tv_name) {
            dispatchEvent(CardEvent.ShowUserInfo);
        } else if (cardDataItem.getMediaItem() != null) {
            dispatchEvent(CardEvent.JumpDetails);
        }
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        Message2 message = data.getMessageItem();
        if (message == null) {
            return;
        }
        MessageContent content = message.getContent();
        // A message with no content leaves both the user and the video null, so the name is blank
        // and the cover is hidden.
        BbMediaUser user = content == null ? null : content.getUser();
        BbMediaItem video = content == null ? null : content.getVideo();
        // the video is what a click on the card opens
        data.setMediaItem(video);
        ImageLoader2.getInstance().loadImageWithPlaceholder(getContext(), thumbView, user == null ? "" : user.getUserIcon(),
                R.drawable.item_user_icon_placeholder_color);
        nameView.setText(user == null ? "" : user.getNickName());
        String text = message.getSubTitle();
        // The subtitle is parsed as HTML, so markup in it shows as styled text; a null or empty
        // subtitle gives empty text.
        msgView.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
        timeView.setText(message.getMsgTime());
        if (video == null) {
            coverView.setVisibility(GONE);
        } else {
            coverView.setVisibility(VISIBLE);
            ImageLoader2.getInstance().loadImage(getContext(), coverView, video.getLogo(), ImageOptions.getPlaceholder());
        }
    }

    @Override
    public void initViews() {
        thumbView = (CircleImageView) findViewById(R.id.iv_thumb);
        nameView = (TextView) findViewById(R.id.tv_name);
        msgView = (TextView) findViewById(R.id.tv_msg);
        timeView = (TextView) findViewById(R.id.tv_time);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        // The card, avatar, name and cover all share this one listener, so onClick2 tells them
        // apart by view id.
        setOnClickListener(this);
        thumbView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.message_topic_card_impl;
    }
}
