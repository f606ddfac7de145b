/*
 * Renders one like notification as a card and turns taps on it into card events and click reports
 * tagged as the like page. bindData fills the same cover, play mask, avatar and name views as the
 * comment card, but shows the message subtitle as HTML body text and the message time on its own;
 * views come through findCachedView, which keeps findViewById results in viewCache. onViewClick
 * rereads the message from mCardDataItem: avatar and name taps post the navigation event first and
 * report second, while taps on the body, cover or card root report first and then open the
 * details, with the sub position chosen from the reply count and the comment.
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

public final class LikeMessageCard extends MessageBaseCard {
    /**
     * Assigned only when the bound item has a message; an early return keeps the old value for
     * getMessageDetail.
     */
    public MessageDetail messageDetail;
    /**
     * Raw map from boxed view id to view, created lazily by findCachedView and emptied by
     * clearViewCache.
     */
    public HashMap viewCache;

    public LikeMessageCard(Context context) {
        super(context);
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItemForMain) {
        if (cardDataItemForMain.getMessageItem() == null) {
            return;
        }

        messageDetail = cardDataItemForMain.getMessageItem();
        MessageContent content = messageDetail != null ? messageDetail.getContent() : null;
        BbMediaItem mediaItem = content != null ? content.getVideo() : null;
        // Records the video, null included, on the data item before any view is filled.
        cardDataItemForMain.setMediaItem(mediaItem);
        // A missing video or an empty logo falls back to the default cover URL in app preferences,
        // which itself defaults to an empty string.
        String coverUrl = mediaItem == null ? "" : mediaItem.getLogo();
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = AppPreferences.getInstance().getString("bb_message_default_cover_url", "");
        }

        ImageLoader2.getInstance().loadImage(this.getContext(), (ImageView) this.findCachedView(R.id.iv_cover), coverUrl, ImageOptions.getPlaceholder());
        View maskView = (RoundCoverView) this.findCachedView(R.id.iv_mask);
        // The mask is visible only for a playable video; otherwise it is GONE and takes no space.
        maskView.setVisibility(mediaItem != null && mediaItem.isPlayable() ? View.VISIBLE : View.GONE);
        MessageUtils.Companion utils = MessageUtils.Companion;
        CardDataItem cardDataItem = this.mCardDataItem;
        // The user is taken from the card's current data item through MessageUtils; with no user,
        // the icon URL and the name are empty.
        BbMediaUser user = utils.getMessageUser((CardDataItemForMain) cardDataItem);
        String nickName = user != null ? user.getNickName() : null;
        ImageLoader2.getInstance().loadImageWithPlaceholder(this.getContext(), (CircleImageView) this.findCachedView(R.id.iv_thumb), user == null ? "" : user.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        // With more than one user, the msg_fav_tip format gets the nickname and the count as a
        // string, e.g. 4 becomes "4", and middle ellipsizing keeps both ends of a long line
        // visible; otherwise the bare nickname is cut at the end.
        if (content != null && content.getUserCount() > 1) {
            String userCount = String.valueOf(content.getUserCount());
            TextView nameView = (TextView) this.findCachedView(R.id.tv_name);
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            nameView = (TextView) this.findCachedView(R.id.tv_name);
            nameView.setText(this.getResources().getString(R.string.msg_fav_tip, nickName != null ? nickName : "", userCount));
        } else {
            TextView nameView = (TextView) this.findCachedView(R.id.tv_name);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView = (TextView) this.findCachedView(R.id.tv_name);
            nameView.setText(nickName != null ? nickName : "");
        }

        TextView msgView = (TextView) this.findCachedView(R.id.tv_msg);
        MessageDetail first = messageDetail;
        // Unlike the comment card, the body is the message subtitle parsed as HTML, and the time
        // view gets the message time with no subtitle prefix.
        msgView.setText(Html.fromHtml(first != null ? first.getSubTitle() : null));
        TextView timeView = (TextView) this.findCachedView(R.id.tv_time);
        MessageDetail second = messageDetail;
        timeView.setText(second != null ? second.getMsgTime() : null);
    }

    @Override
    public MessageDetail getMessageDetail() {
        return this.messageDetail;
    }

    @Override
    public void clearViewCache() {
        // Keeps the map and empties it, so each id goes back through findViewById on its next use.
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
        // A failed lookup is cached as null and so is repeated on every later call for that id.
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
        // Nothing is posted or reported when the data item holds no message.
        if (detail != null) {
            if (v.getId() == R.id.iv_thumb || v.getId() == R.id.tv_name) {
                MessageContent content = detail.getContent();
                if (v.getId() == R.id.tv_name) {
                    // Several users on one message: show the full user list instead of one profile.
                    if (content.getUserCount() > 1) {
                        this.postCardData(new CardViewData(CardEvent.cardEvent_To_Show_MSG_More_User));
                    } else {
                        this.postEvent(CardEvent.ShowUserInfo);
                    }
                } else {
                    // Avatar taps open the user info whatever the user count.
                    this.postEvent(CardEvent.ShowUserInfo);
                }

                if (v.getId() == R.id.iv_thumb) {
                    MessageUtils.Companion utils = MessageUtils.Companion;
                    MessageUtils.FromEnum from = MessageUtils.FromEnum.LikePage;
                    MessageUtils.ClickEnum click = MessageUtils.ClickEnum.UserIcon;
                    String messageId = null;
                    if (detail != null) {
                        messageId = detail.getMessageId();
                    }

                    utils.reportClick(from, click, messageId);
                } else if (v.getId() == R.id.tv_name) {
                    MessageUtils.Companion utils = MessageUtils.Companion;
                    MessageUtils.FromEnum from = MessageUtils.FromEnum.LikePage;
                    MessageUtils.ClickEnum click = MessageUtils.ClickEnum.UserNick;
                    String messageId = null;
                    if (detail != null) {
                        messageId = detail.getMessageId();
                    }

                    utils.reportClick(from, click, messageId);
                }
            } else {
                // The body text and the card root share the Other report; only the iv_cover view
                // counts as a cover tap.
                if (v.getId() == R.id.iv_cover) {
                    MessageUtils.Companion.reportClick(MessageUtils.FromEnum.LikePage, MessageUtils.ClickEnum.VideoCover, detail != null ? detail.getMessageId() : null);
                } else {
                    MessageUtils.Companion.reportClick(MessageUtils.FromEnum.LikePage, MessageUtils.ClickEnum.Other, detail != null ? detail.getMessageId() : null);
                }

                CardViewData eventData = new CardViewData(CardEvent.JumpDetails);
                MessageContent content;
                Integer reply;
                // reply is null when the message or its content is missing, which hands the choice
                // to the comment check below.
                if (detail != null && (content = detail.getContent()) != null) {
                    reply = content.getReply();
                } else {
                    reply = null;
                }

                // Open the details at sub position 1 when there is a reply or a comment.
                if (reply == null || reply == 0) {
                    // Reached with reply null or 0, so the comment alone decides; e.g. reply 0
                    // with no comment leaves the sub position as CardViewData was built.
                    Object comment = null;
                    if (detail != null) {
                        MessageContent detailContent = detail.getContent();
                        if (detailContent != null) {
                            comment = detailContent.getComment();
                        }
                    }

                    if (comment != null) {
                        eventData.setSubPosition(1);
                    }
                } else {
                    // Any non-zero reply, e.g. 2, sets sub position 1 without looking at the
                    // comment.
                    eventData.setSubPosition(1);
                }

                this.postCardData(eventData);
            }
        }
    }

    @Override
    public void initListeners() {
        // Registers the card root, name, avatar, body text and cover, all handled by onViewClick;
        // unlike the comment card, the mask is not registered.
        this.setOnClickListener(this);
        ((TextView) this.findCachedView(R.id.tv_name)).setOnClickListener(this);
        ((CircleImageView) this.findCachedView(R.id.iv_thumb)).setOnClickListener(this);
        ((TextView) this.findCachedView(R.id.tv_msg)).setOnClickListener(this);
        ((ImageView) this.findCachedView(R.id.iv_cover)).setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        // Ids passed to findCachedView are expected in this layout, since the looked-up views are
        // used without null checks.
        return R.layout.message_like_card_impl;
    }
}
