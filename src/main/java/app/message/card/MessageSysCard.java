/*
 * Renders one system notification card. bindData fills in the time line and a message text taken
 * from the admin card or, failing that, the scheme card. It also sets a cover that is either the
 * scheme banner for message type 6000 or the video logo. Clicks are split between the cover and
 * everything else. Each is reported to MessageUtils first and then, depending on the message type
 * and the content present, becomes a scheme jump, a details jump or nothing. View lookups share an
 * id-to-view map that is built on first use and emptied by clearViewCache.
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
import com.pelteno.view.RoundCoverView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.mine.message.MessageUtils;
import com.kg.v1.mine.message.card.MessageBaseCard;

import app.activity.AdminCard;
import app.activity.Message2;
import app.activity.MessageCard;
import app.activity.MessageContent;
import app.card.click.CardViewData;
import app.image4.ImageOptions;
import image.ImageLoader;
import prefs.AppConfig;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import video.yixia.tv.bbuser.extra.KgUserInfo;

public final class MessageSysCard extends MessageBaseCard {
    /**
     * Id-to-view map filled by findCachedView on first lookup of each id; clearViewCache empties
     * it without replacing it.
     */
    public HashMap viewCache;
    /**
     * Message from the most recent bindData call, possibly null, returned by getMessageDetail.
     */
    public Message2 messageDetail;

    public MessageSysCard(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.message_sys_card_impl;
    }

    @Override
    public void initListeners() {
        // Here only the card and its cover get this card as click listener, and the cover is
        // skipped when the layout has none.
        this.setOnClickListener(this);
        ImageView iv_cover = (ImageView) findCachedView(R.id.iv_cover);
        if (iv_cover != null) {
            iv_cover.setOnClickListener(this);
        }
    }

    @Override
    public void onViewClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // The message comes from the inherited card item. With none, the click is neither handled
        // nor reported.
        Message2 messageDetail = this.mCardDataItem.getMessageDetail();
        if (messageDetail != null) {
            MessageContent content;
            // On a cover click the report always comes first. A type 6000 message with a detail
            // scheme posts SCHEME_JUMP tagged with that scheme and stops. Otherwise a details jump
            // is posted unless the type is 1020, including for type 6000 with no content, scheme
            // or detail scheme.
            if (v.getId() == R.id.iv_cover) {
                MessageUtils.Companion.reportClick(MessageUtils.FromEnum.SysPage, MessageUtils.ClickEnum.VideoCover, messageDetail != null ? messageDetail.getMsgId() : null);
                if (messageDetail.getMsgType() == 6000) {
                    if (messageDetail.getContent() != null) {
                        content = messageDetail.getContent();
                        Intrinsics.checkNotNullExpressionValue(content, "messageDetailBean.msgContent");
                        if (content.getScheme() != null) {
                            content = messageDetail.getContent();
                            Intrinsics.checkNotNullExpressionValue(content, "messageDetailBean.msgContent");
                            MessageCard messageCardBean = content.getScheme();
                            Intrinsics.checkNotNullExpressionValue(messageCardBean, "messageDetailBean.msgContent.schemeBean");
                            if (messageCardBean.getDetailScheme() != null) {
                                CardViewData cardViewData = new CardViewData(CardEvent.SCHEME_JUMP);
                                content = messageDetail.getContent();
                                Intrinsics.checkNotNullExpressionValue(content, "messageDetailBean.msgContent");
                                messageCardBean = content.getScheme();
                                Intrinsics.checkNotNullExpressionValue(messageCardBean, "messageDetailBean.msgContent.schemeBean");
                                cardViewData.setTag(messageCardBean.getDetailScheme());
                                this.postCardData(cardViewData);
                                return;
                            }
                        }
                    }
                }

                if (messageDetail.getMsgType() != 1020) {
                    postEvent(CardEvent.JumpDetails);
                }
            } else {
                // For any other view, type 3030 posts a details jump with sub-position 1, and
                // nothing else is tried.
                MessageUtils.Companion.reportClick(MessageUtils.FromEnum.SysPage, MessageUtils.ClickEnum.Other, messageDetail != null ? messageDetail.getMsgId() : null);
                if (messageDetail.getMsgType() == 3030) {
                    CardViewData cardViewData = new CardViewData(CardEvent.JumpDetails);
                    cardViewData.setSubPosition(1);
                    postCardData(cardViewData);
                } else {
                    // For type 6000 a detail scheme wins, unless the click came from the user
                    // image or user name view. In that case the click falls through to the admin
                    // jump below.
                    if (messageDetail.getMsgType() == 6000) {
                        if (messageDetail.getContent() != null) {
                            content = messageDetail.getContent();
                            Intrinsics.checkNotNullExpressionValue(content, "messageDetailBean.msgContent");
                            if (content.getScheme() != null) {
                                content = messageDetail.getContent();
                                Intrinsics.checkNotNullExpressionValue(content, "messageDetailBean.msgContent");
                                MessageCard messageCardBean = content.getScheme();
                                Intrinsics.checkNotNullExpressionValue(messageCardBean, "messageDetailBean.msgContent.schemeBean");
                                if (messageCardBean.getDetailScheme() != null && v.getId() != R.id.news_comment_card_user_img && v.getId() != R.id.news_comment_card_user_name_tx) {
                                    CardViewData cardViewData = new CardViewData(CardEvent.SCHEME_JUMP);
                                    content = messageDetail.getContent();
                                    Intrinsics.checkNotNullExpressionValue(content, "messageDetailBean.msgContent");
                                    messageCardBean = content.getScheme();
                                    Intrinsics.checkNotNullExpressionValue(messageCardBean, "messageDetailBean.msgContent.schemeBean");
                                    cardViewData.setTag(messageCardBean.getDetailScheme());
                                    this.postCardData(cardViewData);
                                    return;
                                }
                            }
                        }
                    }

                    // As the last choice, an admin card with a non-empty jump URL posts
                    // SCHEME_JUMP tagged with that URL. Without one the click is only reported.
                    if (messageDetail.getContent() != null) {
                        content = messageDetail.getContent();
                        Intrinsics.checkNotNullExpressionValue(content, "messageDetailBean.msgContent");
                        if (content.getAdmin() != null) {
                            content = messageDetail.getContent();
                            Intrinsics.checkNotNullExpressionValue(content, "messageDetailBean.msgContent");
                            AdminCard adminCardBean = content.getAdmin();
                            Intrinsics.checkNotNullExpressionValue(adminCardBean, "messageDetailBean.msgContent.admin");
                            if (!TextUtils.isEmpty(adminCardBean.getJumpUrl())) {
                                CardViewData cardViewData = new CardViewData(CardEvent.SCHEME_JUMP);
                                content = messageDetail.getContent();
                                Intrinsics.checkNotNullExpressionValue(content, "messageDetailBean.msgContent");
                                adminCardBean = content.getAdmin();
                                Intrinsics.checkNotNullExpressionValue(adminCardBean, "messageDetailBean.msgContent.admin");
                                cardViewData.setTag(adminCardBean.getJumpUrl());
                                postCardData(cardViewData);
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        Intrinsics.checkNotNullParameter(cardDataItem, "cardDataItem");
        // A missing message does not stop this bind: the field becomes null and the views get
        // empty or fallback values instead.
        messageDetail = cardDataItem.getMessageDetail();
        MessageContent messageContent = messageDetail != null ? messageDetail.getContent() : null;
        BbMediaItem bbMediaItem = messageContent != null ? messageContent.getVideo() : null;
        AdminCard adminCardBean = messageContent != null ? messageContent.getAdmin() : null;
        MessageCard schemeBean = messageContent != null ? messageContent.getScheme() : null;
        // The video, which may be null, is stored on the item before any view is filled.
        cardDataItem.setMediaItem(bbMediaItem);
        // Whichever branch runs, the time text is the message's time. Only a null message in the
        // first branch gives an empty string.
        if (messageDetail == null || TextUtils.isEmpty(messageDetail != null ? messageDetail.getMsgId() : null) || !KgUserInfo.getInstance().isActive()) {
            if (schemeBean == null || TextUtils.isEmpty(schemeBean.getDetailScheme()) || !Intrinsics.areEqual(schemeBean.getType(), "PAY.REBATE")) {
                TextView tv_time = (TextView) findCachedView(R.id.tv_time);
                Intrinsics.checkNotNullExpressionValue(tv_time, "tv_time");
                tv_time.setText(this.messageDetail == null ? "" : this.messageDetail != null ? this.messageDetail.getMsgTime() : null);
            } else {
                TextView tv_time = (TextView) findCachedView(R.id.tv_time);
                Intrinsics.checkNotNullExpressionValue(tv_time, "tv_time");
                tv_time.setText(messageDetail != null ? messageDetail.getMsgTime() : null);
            }
        } else {
            TextView tv_time = (TextView) findCachedView(R.id.tv_time);
            Intrinsics.checkNotNullExpressionValue(tv_time, "tv_time");
            tv_time.setText(messageDetail != null ? messageDetail.getMsgTime() : null);
        }

        // The message text comes from the admin description first, then from the scheme body
        // followed by its brief after a full-width comma, and is empty otherwise. For body X and
        // brief Y the HTML parsed is X，Y, and an empty brief gives just X.
        if (adminCardBean != null) {
            TextView tv_msg = (TextView) findCachedView(R.id.tv_msg);
            Intrinsics.checkNotNullExpressionValue(tv_msg, "tv_msg");
            tv_msg.setText(Html.fromHtml(adminCardBean.getDescription()));
        } else if (schemeBean != null) {
            if (!TextUtils.isEmpty(schemeBean.getDetailBrief())) {
                TextView tv_msg = (TextView) findCachedView(R.id.tv_msg);
                Intrinsics.checkNotNullExpressionValue(tv_msg, "tv_msg");
                tv_msg.setText(Html.fromHtml(schemeBean.getBody() + "，" + schemeBean.getDetailBrief()));
            } else {
                TextView tv_msg = (TextView) findCachedView(R.id.tv_msg);
                Intrinsics.checkNotNullExpressionValue(tv_msg, "tv_msg");
                tv_msg.setText(Html.fromHtml(schemeBean.getBody()));
            }
        } else {
            TextView tv_msg = (TextView) findCachedView(R.id.tv_msg);
            Intrinsics.checkNotNullExpressionValue(tv_msg, "tv_msg");
            tv_msg.setText("");
        }

        TextView tv_msg = (TextView) findCachedView(R.id.tv_msg);
        Intrinsics.checkNotNullExpressionValue(tv_msg, "tv_msg");
        TextView tv_msg1 = (TextView) findCachedView(R.id.tv_msg);
        Intrinsics.checkNotNullExpressionValue(tv_msg1, "tv_msg");
        // The message line is hidden when the text set above is empty after HTML parsing.
        tv_msg.setVisibility(TextUtils.isEmpty(tv_msg1.getText()) != true ? View.VISIBLE : View.GONE);

        // A type 6000 message with a scheme takes its cover only from the banner, even when a
        // video is present. An empty banner hides both the cover and the mask.
        if (this.messageDetail != null && this.messageDetail != null && this.messageDetail.getMsgType() == 6000 && schemeBean != null) {
            if (!TextUtils.isEmpty(schemeBean.getBanner())) {
                this.setCoverVisibility(true);
                ImageLoader.getInstance().loadImageWithOptions(getContext(), (ImageView) findCachedView(R.id.iv_cover), schemeBean.getBanner(), ImageOptions.getPlaceholder());
            } else {
                this.setCoverVisibility(false);
            }
        } else if (bbMediaItem != null && bbMediaItem.getLogo() != null) {
            RoundCoverView iv_mask = (RoundCoverView) findCachedView(R.id.iv_mask);
            Intrinsics.checkNotNullExpressionValue(iv_mask, "iv_mask");
            iv_mask.setVisibility(View.VISIBLE);

            String videoPic = bbMediaItem.getLogo();
            if (TextUtils.isEmpty(videoPic)) {
                AppConfig config = AppConfig.getInstance();
                videoPic = (config.getString(
                        "bb_message_default_cover_url",
                        ""));
            }

            this.setCoverVisibility(true);
            ImageLoader.getInstance().loadImageWithOptions(getContext(), (ImageView) findCachedView(R.id.iv_cover), videoPic, ImageOptions.getPlaceholder());
        } else {
            // With neither source, cover and mask are hidden so a reused card does not keep
            // showing an earlier image.
            this.setCoverVisibility(false);
        }
    }

    @Override
    public void clearViewCache() {
        // Only empties the map; the next lookups search the layout again and refill it.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public Message2 getMessageDetail() {
        return messageDetail;
    }

    /**
     * Keeps the cover and its round mask in step, so both are shown or both are gone.
     */
    private void setCoverVisibility(boolean visible) {
        ImageView iv_cover = (ImageView) findCachedView(R.id.iv_cover);
        Intrinsics.checkNotNullExpressionValue(iv_cover, "iv_cover");
        iv_cover.setVisibility(visible ? View.VISIBLE : View.GONE);
        RoundCoverView iv_mask = (RoundCoverView) findCachedView(R.id.iv_mask);
        Intrinsics.checkNotNullExpressionValue(iv_mask, "iv_mask");
        iv_mask.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    // Looks up a view by id once and keeps it for later calls.
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        // Views are keyed by their boxed int id. A lookup that found nothing stores null, so the
        // layout is searched again on the next call for that id.
        View cachedView = (View) viewCache.get(id);
        if (cachedView == null) {
            cachedView = this.findViewById(id);
            viewCache.put(id, cachedView);
        }

        return cachedView;

    }
}
