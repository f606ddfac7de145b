/*
 * Renders one mark notification card. bindData reads the bound message's content and fills in the
 * name, the tip line, the avatar and the video cover. Depending on the mark type, it then shows
 * either the mark text or an audio player, and it seeds the player from the shared AudioManager
 * state. Clicks on the avatar, name, cover, audio player or card body become card events for the
 * host, and each click is reported through MessageUtils. All view lookups go through
 * findCachedView, whose map clearViewCache empties so that later lookups search the layout again.
 */
package app.message.card;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.mine.message.MessageUtils;
import com.kg.v1.mine.message.card.MessageBaseCard;
import com.kg.v1.mine.message.widget.AudioManager;
import com.kg.v1.mine.message.widget.AudioPlayerView;
import de.hdodenhof.circleimageview.CircleImageView;

import app.activity.MediaComment;
import app.activity.Message2;
import app.activity.MessageContent;
import app.card.click.CardViewData;
import app.image4.ImageOptions;
import image.ImageLoader;
import prefs.AppConfig;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MessageMarkCard extends MessageBaseCard {
    /**
     * Maps a view id to the view found for it. The map is created on the first findCachedView call
     * and is emptied, not dropped, by clearViewCache.
     */
    public HashMap viewCache;
    /**
     * Holds the message from the last bindData call that had one, and getMessageDetail returns it.
     * A skipped bind leaves it unchanged.
     */
    public Message2 messageDetail;

    public MessageMarkCard(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.message_mark_card_impl;
    }

    @Override
    public void initListeners() {
        // The whole card and four child views all use this card as their listener, and onViewClick
        // tells them apart by view id.
        setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_user_name)).setOnClickListener(this);
        ((CircleImageView) findCachedView(R.id.iv_icon)).setOnClickListener(this);
        ((ImageView) findCachedView(R.id.iv_cover)).setOnClickListener(this);
        ((AudioPlayerView) findCachedView(R.id.audio_player)).setOnClickListener(this);

    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        Intrinsics.checkNotNullParameter(cardDataItem, "cardDataItem");
        // Without a message detail the bind returns before touching any view, so a reused card
        // keeps the texts, images and visibility of its previous item.
        if (cardDataItem.getMessageDetail() == null) {
            return;
        }

        messageDetail = cardDataItem.getMessageDetail();

        MessageContent messageContent = messageDetail != null ? messageDetail.getContent() : null;
        BbMediaItem bbMediaItem = messageContent != null ? messageContent.getVideo() : null;
        final MediaComment mediaComment = messageContent != null ? messageContent.getMark() : null;
        // The video, which may be null, is stored back on the item before any view is filled.
        cardDataItem.setMediaItem(bbMediaItem);
        // The cover URL falls back to the configured default when there is no video or its logo is
        // empty. The default itself is an empty string when the key is missing.
        String videoPic = bbMediaItem == null ? "" : bbMediaItem.getLogo();
        if (TextUtils.isEmpty(videoPic)) {
            AppConfig config = AppConfig.getInstance();
            videoPic = config.getString(
                    "bb_message_default_cover_url", "");
        }
        // The user is read from the inherited mCardDataItem, not from the cardDataItem argument.
        final BbMediaUser user = MessageUtils.Companion.getMessageUser(this.mCardDataItem);
        // With more than one user, the name line uses the msg_fav_tip format with the nickname and
        // the count as text (a count of 3 is passed as the string 3) and ellipsizes in the middle.
        // Otherwise only the nickname is shown, cut at the end. A missing user or nickname becomes
        // an empty string.
        if (messageContent != null && messageContent.getUserCount() > 1) {
            String msg_fav_users_count = String.valueOf(messageContent.getUserCount());
            TextView tv_user_name = (TextView) findCachedView(R.id.tv_user_name);
            Intrinsics.checkNotNullExpressionValue(tv_user_name, "tv_user_name");
            tv_user_name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            TextView tv_user_name1 = (TextView) findCachedView(R.id.tv_user_name);
            Intrinsics.checkNotNullExpressionValue(tv_user_name1, "tv_user_name");
            tv_user_name1.setText(getResources().getString(R.string.msg_fav_tip, new Object[]{user != null && user.getNickName() != null ? user.getNickName() : "", msg_fav_users_count}));
        } else {
            TextView tv_user_name = (TextView) findCachedView(R.id.tv_user_name);
            Intrinsics.checkNotNullExpressionValue(tv_user_name, "tv_user_name");
            tv_user_name.setEllipsize(TextUtils.TruncateAt.END);
            TextView tv_user_name1 = (TextView) findCachedView(R.id.tv_user_name);
            Intrinsics.checkNotNullExpressionValue(tv_user_name1, "tv_user_name");
            tv_user_name1.setText(user != null && user.getNickName() != null ? user.getNickName() : "");
        }
        TextView tv_tip = (TextView) findCachedView(R.id.tv_tip);
        Intrinsics.checkNotNullExpressionValue(tv_tip, "tv_tip");
        // Subtitle and time are joined by two spaces, so subtitle A and time B give A  B.
        tv_tip.setText(this.messageDetail == null ? "" : new StringBuilder().append(this.messageDetail.getSubTitle()).append("  ").append(this.messageDetail.getMsgTime()).toString());
        ImageView iv_cover = (ImageView) findCachedView(R.id.iv_cover);
        Intrinsics.checkNotNullExpressionValue(iv_cover, "iv_cover");
        // The cover is shown only for a video that reports itself playable. The image below is
        // still loaded into it while it is hidden.
        boolean playable = false;
        if (bbMediaItem != null && bbMediaItem.isPlayable()) {
            playable = true;
        }
        iv_cover.setVisibility(playable ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().loadImage(getContext(), (CircleImageView) findCachedView(R.id.iv_icon),
                user != null ? user.getUserIcon() : "",
                R.drawable.item_user_icon_placeholder_color);
        ImageLoader.getInstance().loadImageWithOptions(getContext(), (ImageView) findCachedView(R.id.iv_cover), videoPic, ImageOptions.getPlaceholder());

        // Mark type 1 shows the HTML-parsed mark text and hides the player, and type 2 hides the
        // text and shows the player. Any other type changes neither view, and with no mark both
        // views are hidden.
        if (mediaComment != null) {
            if (mediaComment.getMarkType() == 1) {

                TextView tv_msg = (TextView) findCachedView(R.id.tv_msg);
                Intrinsics.checkNotNullExpressionValue(tv_msg, "tv_msg");
                tv_msg.setText(Html.fromHtml(mediaComment.getText()));
                TextView tv_msg1 = (TextView) findCachedView(R.id.tv_msg);
                Intrinsics.checkNotNullExpressionValue(tv_msg1, "tv_msg");
                tv_msg1.setVisibility(View.VISIBLE);
                RelativeLayout audio_player = (AudioPlayerView) findCachedView(R.id.audio_player);
                Intrinsics.checkNotNullExpressionValue(audio_player, "audio_player");
                audio_player.setVisibility(View.GONE);
            } else {
                if (mediaComment.getMarkType() == 2) {

                    TextView tv_msg = (TextView) findCachedView(R.id.tv_msg);
                    Intrinsics.checkNotNullExpressionValue(tv_msg, "tv_msg");
                    tv_msg.setVisibility(View.GONE);

                    ((AudioPlayerView) findCachedView(R.id.audio_player)).setMarkBean(mediaComment);

                    RelativeLayout audio_player = (AudioPlayerView) findCachedView(R.id.audio_player);
                    Intrinsics.checkNotNullExpressionValue(audio_player, "audio_player");
                    audio_player.setVisibility(View.VISIBLE);

                    // Status, position and duration come from the shared AudioManager keyed by
                    // this card item, so a rebound card shows the playback state of its own item.
                    AudioManager.PlayStatus it = AudioManager.Companion.getInstance().getPlayStatus(this.mCardDataItem);
                    updateAudioPlayer(it, AudioManager.Companion.getInstance().getCurrentPosition(this.mCardDataItem), AudioManager.Companion.getInstance().getTotalDuration(this.mCardDataItem));

                }
            }

        } else {

            TextView tv_msg = (TextView) findCachedView(R.id.tv_msg);
            Intrinsics.checkNotNullExpressionValue(tv_msg, "tv_msg");
            tv_msg.setVisibility(View.GONE);
            RelativeLayout audio_player = (AudioPlayerView) findCachedView(R.id.audio_player);
            Intrinsics.checkNotNullExpressionValue(audio_player, "audio_player");
            audio_player.setVisibility(View.GONE);
        }
    }

    // Looks up a view by id once and keeps it for later calls.
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // When findViewById finds nothing, null is stored and the map lookup misses again, so the
        // next call for that id searches the layout once more.
        View cachedView = (View) viewCache.get(id);
        if (cachedView == null) {
            cachedView = findViewById(id);
            viewCache.put(id, cachedView);
        }
        return cachedView;

    }

    @Override
    public void clearViewCache() {
        // The map is kept and only emptied, so later lookups fill it again.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onViewClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // The message is read again from the inherited card item. With none, the click does
        // nothing, not even a report.
        Message2 bean = this.mCardDataItem.getMessageDetail();
        Message2 messageDetail = bean;
        if (bean != null) {
            if (v.getId() == R.id.iv_icon || v.getId() == R.id.tv_user_name) {
                MessageContent commentMsgContent = messageDetail != null ? messageDetail.getContent() : null;
                // The avatar always asks for the user's info. The name asks for the list of users
                // when more than one user is counted, and otherwise for the user's info. On the
                // name path a null content makes checkNotNullExpressionValue throw a
                // NullPointerException.
                if (!(v.getId() == R.id.tv_user_name)) {
                    postEvent(CardEvent.ShowUserInfo);
                } else {
                    Intrinsics.checkNotNullExpressionValue(commentMsgContent, "commentMsgContent");
                    if (commentMsgContent.getUserCount() > 1) {
                        postCardData(new CardViewData(CardEvent.cardEvent_To_Show_MSG_More_User));
                    } else {
                        postEvent(CardEvent.ShowUserInfo);
                    }
                }
                // The report comes after the event and tells the avatar apart from the nickname.
                if (v.getId() == R.id.iv_icon) {
                    MessageUtils.Companion.reportClick(MessageUtils.FromEnum.DotPage, MessageUtils.ClickEnum.UserIcon, messageDetail != null ? messageDetail.getMsgId() : null);
                }
                if (v.getId() == R.id.tv_user_name) {
                    MessageUtils.Companion.reportClick(MessageUtils.FromEnum.DotPage, MessageUtils.ClickEnum.UserNick, messageDetail != null ? messageDetail.getMsgId() : null);
                }

            } else if (v.getId() == R.id.iv_cover) {
                // A cover click posts the mark event with position 2 only when the message carries
                // a mark, but it is reported either way.
                if (messageDetail != null) {
                    MessageContent content = messageDetail.getContent();
                    if (content != null) {
                        MediaComment mediaComment = content.getMark();
                        if (mediaComment != null) {
                            CardViewData cardViewData = new CardViewData(CardEvent.CardEvent_Message_dot_mark);
                            cardViewData.setPosition(2);
                            postCardData(cardViewData);
                        }
                    }
                }

                MessageUtils.Companion.reportClick(MessageUtils.FromEnum.DotPage, MessageUtils.ClickEnum.VideoCover, messageDetail != null ? messageDetail.getMsgId() : null);

            } else if (v.getId() == R.id.audio_player) {
                // Audio player clicks post the play event and are reported as Other; the playback
                // itself is left to whoever handles the event.
                postEvent(CardEvent.CardEvent_Message_audio_play);
                MessageUtils.Companion.reportClick(MessageUtils.FromEnum.DotPage, MessageUtils.ClickEnum.Other, messageDetail != null ? messageDetail.getMsgId() : null);
            } else {
                // Any other view, including the card itself, is reported first. Then, like the
                // cover, it posts the mark event with position 2 when a mark exists.
                MessageUtils.Companion.reportClick(MessageUtils.FromEnum.DotPage, MessageUtils.ClickEnum.Other, messageDetail != null ? messageDetail.getMsgId() : null);
                if (messageDetail != null) {
                    MessageContent content = messageDetail.getContent();
                    if (content != null) {
                        MediaComment mediaComment = content.getMark();
                        if (mediaComment != null) {
                            CardViewData cardViewData = new CardViewData(CardEvent.CardEvent_Message_dot_mark);
                            cardViewData.setPosition(2);
                            postCardData(cardViewData);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes playback state to the audio player: first the status, then the position against the
     * total duration. Each step is skipped when the layout has no audio player view.
     */
    public void updateAudioPlayer(AudioManager.PlayStatus status, long currentPosition, long totalDuration) {
        Intrinsics.checkNotNullParameter(status, "status");
        AudioPlayerView audio_player = (AudioPlayerView) findCachedView(R.id.audio_player);
        if (audio_player != null) {
            audio_player.setPlayStatus(status);
        }

        AudioPlayerView audio_player1 = (AudioPlayerView) findCachedView(R.id.audio_player);
        if (audio_player1 != null) {
            audio_player1.setCurrentPosition(currentPosition, totalDuration);
        }
    }

    /**
     * Returns the message kept by bindData, which is null until a bind with a message has
     * happened.
     */
    @Override
    public Message2 getMessageDetail() {
        return messageDetail;
    }
}
