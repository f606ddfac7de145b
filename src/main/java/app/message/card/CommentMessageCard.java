/*
 * Renders one comment notification as a card and turns taps on it into card events and click
 * reports tagged as the comment page. bindData copies the MessageDetail out of the data item and
 * fills the cover, play mask, avatar, name line, comment text and time line, fetching each view
 * through findCachedView, which keeps findViewById results in viewCache until clearViewCache
 * empties it. onViewClick rereads the message from mCardDataItem at tap time: avatar and name taps
 * lead to user info, or to the user list when several users share the message, and the other
 * registered taps open the details at sub position 1.
 */
package app.message.card;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.card.CardDataItem;
import com.pelteno.view.RoundCoverView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.mine.message.MessageUtils;
import com.kg.v1.mine.message.card.MessageBaseCard;
import de.hdodenhof.circleimageview.CircleImageView;

import app.card.click.CardViewData;
import imageloader.ImageLoader2;
import app.image4.ImageOptions;
import app.activity.MessageContent;
import messagemodel.MessageDetail;
import app.prefs3.AppPreferences;

import java.util.HashMap;

public final class CommentMessageCard extends MessageBaseCard {
    /**
     * Set only by a bind whose data item has a message, so a bind that returns early leaves the
     * previous message here for getMessageDetail.
     */
    public MessageDetail messageDetail;
    public HashMap viewCache;

    public CommentMessageCard(Context context) {
        super(context);
    }

    @Override
    public void clearViewCache() {
        // Empties the map but keeps it, so the next findCachedView call for each id goes back to
        // findViewById.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    // Looks a view up once and keeps it for later calls.
    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        // A lookup that found nothing is stored as null, so that id is searched again on every
        // later call.
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public void onViewClick(View v) {
        CardDataItem cardDataItem = this.mCardDataItem;
        MessageDetail detail = ((CardDataItemForMain) cardDataItem).getMessageItem();
        if (detail != null) {
            // Avatar and name taps take the else branch; taps on the card root and the mask, the
            // other views registered in initListeners, land here.
            if (v.getId() != R.id.iv_thumb && v.getId() != R.id.tv_name) {
                CardViewData eventData = new CardViewData(CardEvent.JumpDetails);
                eventData.setSubPosition(1);
                this.postCardData(eventData);
                // Only a view with the iv_cover id is reported as a cover tap; any other view, the
                // mask included, is reported as Other.
                if (v.getId() == R.id.iv_cover) {
                    MessageUtils.Companion.reportClick(MessageUtils.FromEnum.CommentPage, MessageUtils.ClickEnum.VideoCover, detail != null ? detail.getMessageId() : null);
                } else {
                    MessageUtils.Companion.reportClick(MessageUtils.FromEnum.CommentPage, MessageUtils.ClickEnum.Other, detail != null ? detail.getMessageId() : null);
                }
            } else {
                // The tap is reported before the navigation event is posted, and a name tap is
                // reported even when it then opens the user list.
                if (v.getId() == R.id.iv_thumb) {
                    MessageUtils.Companion.reportClick(MessageUtils.FromEnum.CommentPage, MessageUtils.ClickEnum.UserIcon, detail != null ? detail.getMessageId() : null);
                }

                if (v.getId() == R.id.tv_name) {
                    MessageUtils.Companion.reportClick(MessageUtils.FromEnum.CommentPage, MessageUtils.ClickEnum.UserNick, detail != null ? detail.getMessageId() : null);
                }

                MessageContent content = detail.getContent();
                if (v.getId() == R.id.tv_name) {
                    // Several users on one message: show the full user list instead of one profile.
                    if (content.getUserCount() > 1) {
                        this.postCardData(new CardViewData(CardEvent.cardEvent_To_Show_MSG_More_User));
                        return;
                    }
                }

                this.postEvent(CardEvent.ShowUserInfo);
            }
        }
    }

    @Override
    public void initListeners() {
        this.setOnClickListener(this);
        ((TextView) this.findCachedView(R.id.tv_name)).setOnClickListener(this);
        ((CircleImageView) this.findCachedView(R.id.iv_thumb)).setOnClickListener(this);
        ((RoundCoverView) this.findCachedView(R.id.iv_mask)).setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        // Every id passed to findCachedView here is expected in this layout, since the looked-up
        // views are used without null checks.
        return R.layout.message_comment_card_impl;
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItemForMain) {
        if (cardDataItemForMain.getMessageItem() == null) {
            return;
        }

        messageDetail = cardDataItemForMain.getMessageItem();
        MessageContent content = messageDetail != null ? messageDetail.getContent() : null;
        BbMediaItem mediaItem = content != null ? content.getVideo() : null;
        AbsCommentBean comment = content != null ? content.getComment() : null;
        cardDataItemForMain.setMediaItem(mediaItem);
        // With no video or an empty logo URL, the cover falls back to the default URL stored in
        // app preferences, which itself defaults to an empty string.
        String coverUrl = mediaItem == null ? "" : mediaItem.getLogo();
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = AppPreferences.getInstance().getString("bb_message_default_cover_url", "");
        }

        ImageLoader2.getInstance().loadImage(this.getContext(), (ImageView) this.findCachedView(R.id.iv_cover), coverUrl, ImageOptions.getPlaceholder());
        View maskView = (RoundCoverView) this.findCachedView(R.id.iv_mask);
        // The mask shows only for a playable video and is GONE otherwise, so it takes no space.
        maskView.setVisibility(mediaItem != null && mediaItem.isPlayable() ? View.VISIBLE : View.GONE);
        MessageUtils.Companion utils = MessageUtils.Companion;
        CardDataItem cardDataItem = this.mCardDataItem;
        // The user comes from the card's current data item through MessageUtils, not from the
        // argument; with no user, the icon URL and the name are empty.
        BbMediaUser user = utils.getMessageUser((CardDataItemForMain) cardDataItem);
        String nickName = user != null ? user.getNickName() : null;
        ImageLoader2.getInstance().loadImageWithPlaceholder(this.getContext(), (CircleImageView) this.findCachedView(R.id.iv_thumb), user == null ? "" : user.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        // With several users the name line uses the msg_fav_tip format with the nickname and the
        // count as text, e.g. a count of 3 is passed as "3", and middle ellipsizing keeps both
        // ends of a long result visible; a single user gets only the nickname, cut at the end.
        if (content != null && content.getUserCount() > 1) {
            String userCount = String.valueOf(content.getUserCount());
            TextView nameView = (TextView) this.findCachedView(R.id.tv_name);
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            nameView = (TextView) this.findCachedView(R.id.tv_name);
            nameView.setText(this.getResources().getString(R.string.msg_fav_tip, nickName == null ? "" : nickName, userCount));
        } else {
            TextView nameView = (TextView) this.findCachedView(R.id.tv_name);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView = (TextView) this.findCachedView(R.id.tv_name);
            nameView.setText(nickName == null ? "" : nickName);
        }

        TextView msgView = (TextView) this.findCachedView(R.id.tv_msg);
        // The comment body is parsed as HTML, so tags in it are rendered as styling instead of
        // shown literally.
        msgView.setText(Html.fromHtml(comment == null ? "" : comment.getComment()));
        TextView timeView = (TextView) this.findCachedView(R.id.tv_time);
        String timeText = "";
        if (messageDetail != null) {
            StringBuilder builder = new StringBuilder();
            MessageDetail first = messageDetail;
            // The time line is the subtitle, two spaces, then the message time, e.g. subtitle
            // "replied" and time "5m" give "replied  5m".
            StringBuilder prefix = builder.append(first != null ? first.getSubTitle() : null).append("  ");
            MessageDetail second = messageDetail;
            timeText = prefix.append(second != null ? second.getMsgTime() : null).toString();
        }

        timeView.setText(timeText);
    }

    @Override
    public MessageDetail getMessageDetail() {
        return this.messageDetail;
    }
}
