/*
 * Binds a message-list entry onto the comment card's inherited views and routes taps on those
 * views to statistics and card events. bindData unpacks the message content into optional video,
 * admin, comment and scheme parts, each possibly null. The branch it takes depends on which parts
 * exist and on the numeric message type. The user name's maximum width is measured against the
 * text that shares its line, using the reusable paint field. onClick2 first reports a click
 * statistic for the tapped view, then picks a scheme jump, a detail jump or a delete event from
 * the view id and the message type.
 */
package app.card3;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.lanveto.player.R;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import imageloader.ImageLoader2;

import app.activity.AdminCard;
import app.activity.Message2;
import app.activity.MessageCard;
import app.activity.MessageContent;

import app.card.click.CardViewData;
import app.AppContext;
import app.image4.ImageOptions;
import app.prefs.BoboConfig;
import app.statistics.StatisticsReporter;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 消息列表卡片
 */
public class CommentMessageCard extends CommentCard {

    /**
     * Reused for every width measurement; measureTextWidth resets its size, color and alignment
     * from the user name view on each call, so no state carries over between calls.
     */
    public TextPaint textPaint2 = new TextPaint();

    public CommentMessageCard(Context context) {
        super(context);
    }

    /**
     * 计算用户名可显示的最大宽度
     *
     * @param msg  消息
     * @param text 与用户名同行显示的文字
     * @return 用户名的最大宽度
     */
    private int measureTextWidth(Message2 msg, String text) {

        // Fixed 80dp margin, used both as the fallback reserve and as the reserve for type 4000
        // messages.
        int mConstNameMarginNoBtn = UIUtils.dipToPx(AppContext.getContext(), 80);
        // With no message or no companion text, the name may take the whole screen minus the
        // margin; for example, a 1080px screen at density 3 gives 1080 - 240 = 840px.
        if (null == msg || TextUtils.isEmpty(text)) {
            return UIUtils.getScreenWidth(AppContext.getContext()) - mConstNameMarginNoBtn;
        }

        textPaint2.setTextSize(userNameView.getTextSize());
        textPaint2.setColor(userNameView.getTextColors().getDefaultColor());
        textPaint2.setTextAlign(Paint.Align.LEFT);
        int max = UIUtils.dipToPx(AppContext.getContext(), 1280);
        StaticLayout staticLayout = new StaticLayout(text, 0, text.length(), textPaint2, max,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        float featureDesc = staticLayout.getLineWidth(0);
        int realDataLength = 0;
        // Types other than 4000 reserve 145dp instead of 80dp. On a 1080px screen at density 3,
        // with text 150px wide, this gives 1080 - 150 - 435 = 495px; for type 4000 it gives 1080 -
        // 150 - 240 = 690px.
        if (msg.getMsgType() != 4000) {
            realDataLength = UIUtils.dipToPx(AppContext.getContext(), 145);
        } else {
            realDataLength = mConstNameMarginNoBtn;
        }
        // No lower bound is applied, so text plus reserve wider than the screen yields a value at
        // or below zero.
        return (int) (UIUtils.getScreenWidth(AppContext.getContext()) - featureDesc - realDataLength);
    }


    /**
     * 自定义: 绑定数据
     *
     * @param cardItem 数据体
     */
    @Override
    public void bindData(CardDataItemForMain cardItem) {
        // Each part below stays null when any link above it is null, so every later use is guarded
        // by a null check or by a condition that implies one.
        final Message2 msg = cardItem.getMessage();
        final MessageContent mec = msg == null ? null : msg.getContent();
        final BbMediaItem bbm = mec == null ? null : mec.getVideo();
        final AdminCard mnc = mec == null ? null : mec.getAdmin();
        final AbsCommentBean cnc = mec == null ? null : mec.getComment();
        final MessageCard msc = (mec == null ? null : mec.getScheme());
        // Stored on the card item even when null, so a card reused for a message without video
        // does not keep the previous video.
        cardItem.setMediaItem(bbm);
        String nickName = "";  // 用户昵称
        String avatar = ""; // 用户头像
        String textHint = null;
        // 加上评论时间,处理显示样式
        // 判断是否需要时间加入删除样式
        boolean isShowDeleteTag = (msg != null && !TextUtils.isEmpty(msg.getMsgId()) && KgUserInfo.getInstance().isActive())
                || (msc != null && msc.isShowDelete() && msc.getType().equals("PAY.REBATE"));

        if (isShowDeleteTag) {
            // msg is non-null here, because both clauses of isShowDeleteTag imply it: msc can only
            // exist when msg does.
            commentTimeView.setText(msg.getMsgTime() + " · 删除");
        } else {
            commentTimeView.setText(msg == null ? "" : msg.getMsgTime());
        }

        // Set from the message first; the scheme branch below overwrites it with the scheme's
        // action.
        userActionView.setText(msg == null ? "" : msg.getSubTitle()); // 用户操作
        // 设置 图片
        if (null != mnc) {
            textHint = mnc.getDescription();
            avatar = mnc.getLogo();
            this.commentContentView.setText(textHint);
            ImageLoader2.getInstance().loadImage(getContext(), userIconView, avatar, R.drawable.item_user_icon_placeholder_color);
        } else if (null != msc) {
            avatar = msc.getFaceImg();
            ImageLoader2.getInstance().loadImage(getContext(), userIconView, avatar, R.drawable.item_user_icon_placeholder_color);
            if (!TextUtils.isEmpty(msc.getDetailBrief())) {
                this.commentContentView.setText(msc.getBody() + "，" + msc.getDetailBrief());
            } else {
                this.commentContentView.setText(msc.getBody());
            }
            userActionView.setText(msc.getAction());
        } else {
            ImageLoader2.getInstance().loadImage(getContext(), userIconView, avatar, R.drawable.item_user_icon_placeholder_color);
            this.commentContentView.setText("");

        }
        // Reset first so a recycled card never shows a stale reply.
        replyView.setVisibility(View.GONE);
        // Only types 3030 and 3031 with an attached comment show the replied-to comment, prefixed
        // with the current user's nickname.
        if (null != cnc && null != msg && (msg.getMsgType() == 3030 || msg.getMsgType() == 3031)) {// 被回复内容
            replyView.setVisibility(View.VISIBLE);
            replyView.setText(KgUserInfo.getInstance().getNickName() + ": " + cnc.getComment());
        }
        // Must run after every content assignment above, since it reads back whatever text ended
        // up set.
        commentContentView.setVisibility(TextUtils.isEmpty(commentContentView.getText()) ? View.GONE : View.VISIBLE);

        // 图片显示
        if (null != msg && msg.getMsgType() == 6000 && null != msc) {
            final String banner = msc.getBanner();
            if (!TextUtils.isEmpty(banner)) {
                videoCoverLayout.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().loadImage(getContext(), coverView, banner, ImageOptions.getPlaceholder());
            } else {
                videoCoverLayout.setVisibility(View.GONE);
            }
        } else if (null != bbm && null != bbm.getLogo()) {
            videoCoverLayout.setVisibility(View.VISIBLE);

            // A non-null but empty logo falls back to the configured default cover URL, or to an
            // empty string if none is configured.
            String imgUrlStr = bbm.getLogo(); // video cover by default
            if (TextUtils.isEmpty(imgUrlStr)) {
                imgUrlStr = BoboConfig.getInstance().getString("bb_message_default_cover_url", "");
            }
            ImageLoader2.getInstance().loadImage(getContext(), coverView, imgUrlStr, ImageOptions.getPlaceholder());
        } else if (null != msg && (msg.getMsgType() == 4000 || msg.getMsgType() == 7000
                || msg.getMsgType() == 7001 || msg.getMsgType() == 7002
        || msg.getMsgType() == 7003)) {
            // Types 4000 and 7000 to 7003 hide the cover area when no earlier branch matched.
            videoCoverLayout.setVisibility(View.GONE);
        } else {
            // Any other case keeps the cover area visible but clears its bitmap, so a recycled
            // card shows no stale image.
            coverView.setImageBitmap(null);
            videoCoverLayout.setVisibility(View.VISIBLE);
        }

        playIconView.setVisibility(null != bbm && bbm.isPlayable() ? View.VISIBLE : View.GONE);

        // Types 4000 and 6000 reserve right padding on the content text; all other types reset it
        // to zero for recycled cards.
        if (msg != null && (msg.getMsgType() == 4000 || msg.getMsgType() == 6000)) {
            commentContentView.setPadding(0, 0, (int) getResources().getDimension(R.dimen.margin_15), 0);
        } else {
            commentContentView.setPadding(0, 0, 0, 0);
        }
        // 赋值
        if (null != mnc) {
            nickName = mnc.getNick();
            // A non-null mnc implies a non-null msg. The name width is measured against the
            // subtitle, which shares the name's line.
            userNameView.setMaxWidth(measureTextWidth(msg, msg.getSubTitle()));//设置最大显示长度
            userNameView.setText(nickName);

            actionButton.setText(mnc.getButtonText());
            actionButton.setVisibility(mnc.isShowButton() ? View.VISIBLE : View.GONE);
        } else if (null != msc) {
            nickName = msc.getNickName();
            // The scheme branch measures against the scheme action, matching the text set into the
            // action view above.
            userNameView.setMaxWidth(measureTextWidth(msg, msc.getAction()));//设置最大显示长度
            userNameView.setText(nickName);

            actionButton.setVisibility(View.GONE);
        } else {
            // nickName is still empty here, which clears any name left from a previous binding.
            userNameView.setText(nickName);
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Avatar, name, content and action-button taps report codes 1, 4, 3 and 8 before any
     * navigation; a cover tap reports code 2 after its own dispatch.
     */
    @Override
    public void onClick2(View v) {
        final Message2 bean = cardDataItem.getMessage();
        if (null == bean) {
            return;
        }
        // 判断用哪个按钮触发点击
        // 点击按钮触发统计
        if (v.getId() == R.id.news_comment_card_user_img) {
            StatisticsReporter.getInstance().reportMessageClickWithId(1, bean.getMsgId());

        } else if (v.getId() == R.id.news_comment_card_user_name_tx) {
            StatisticsReporter.getInstance().reportMessageClickWithId(4, bean.getMsgId());

        } else if (v.getId() == R.id.news_comment_card_comment_content_tx) {
            StatisticsReporter.getInstance().reportMessageClickWithId(3, bean.getMsgId());

        } else if (v.getId() == R.id.message_action_button) {
            StatisticsReporter.getInstance().reportMessageClickWithId(8, bean.getMsgId());
        }
        // The cover is tested before the message-type branches, so a cover tap never reaches the
        // 3030 or 6000 handling below.
        if (v.getId() == R.id.message_cover_view) {//封面

            if (null != bean && bean.getMsgType() == 6000
                    && null != bean.getContent()
                    && null != bean.getContent().getScheme()
                    && null != bean.getContent().getScheme().getDetailScheme()) {
                CardViewData cardViewData = new CardViewData(CardEvent.SCHEME_JUMP);
                cardViewData.setTag(bean.getContent().getScheme().getDetailScheme());
                dispatchEvent(cardViewData);

            } else {
                // Type 1020 covers dispatch no detail jump.
                if (null != bean && bean.getMsgType() != 1020) {
                    dispatchEvent(CardEvent.JumpDetails);
                }
            }
            // 封面的统计
            StatisticsReporter.getInstance().reportMessageClickWithId(2, bean.getMsgId());
        } else if (v.getId() == R.id.news_comment_card_comment_time_tx) {//删除评论
            // Deletion requires a message id, an active user and one of the listed types; a tap on
            // the time view of any other type does nothing.
            if ((bean != null
                    && !TextUtils.isEmpty(bean.getMsgId())
                    && KgUserInfo.getInstance().isActive()
                    && (bean.getMsgType() == 4000 ||
                    bean.getMsgType() == 1020 ||
                    bean.getMsgType() == 1021 ||
                    bean.getMsgType() == 3030 ||
                    bean.getMsgType() == 3031
                    || bean.getMsgType() == 6000
                    || bean.getMsgType() == 7000
                    || bean.getMsgType() == 7001
                    || bean.getMsgType() == 7002
                    || bean.getMsgType() == 7003))) {
                dispatchEvent(CardEvent.cardEvent_Delete_system);
                StatisticsReporter.sendEvent("message_comment_delete");
            }

        } else if (bean != null && bean.getMsgType() == 3030) {
            // Any other tap on a type 3030 card opens details with tag 1.
            CardViewData cardViewData = new CardViewData(CardEvent.JumpDetails);
            cardViewData.setTag(1);
            dispatchEvent(cardViewData);
        } else if (null != bean && bean.getMsgType() == 6000) {
            // For type 6000, taps other than on the avatar or name follow the detail scheme;
            // otherwise the admin jump URL is used if present.
            if (null != bean.getContent()
                    && null != bean.getContent().getScheme()
                    && null != bean.getContent().getScheme().getDetailScheme()
                    && v.getId() != R.id.news_comment_card_user_img
                    && v.getId() != R.id.news_comment_card_user_name_tx) {

                CardViewData cardViewData = new CardViewData(CardEvent.SCHEME_JUMP);
                cardViewData.setTag(bean.getContent().getScheme().getDetailScheme());
                dispatchEvent(cardViewData);

            } else {
                if (null != bean.getContent() && null != bean.getContent().getAdmin() && !TextUtils.isEmpty(bean.getContent().getAdmin().getJumpUrl())) {
                    CardViewData cardViewData = new CardViewData(CardEvent.SCHEME_JUMP);
                    cardViewData.setTag(bean.getContent().getAdmin().getJumpUrl());
                    dispatchEvent(cardViewData);

                }

            }
        } else {
            // Remaining types navigate only when admin content carries a non-empty jump URL.
            if (null != bean && null != bean.getContent() && null != bean.getContent().getAdmin() && !TextUtils.isEmpty(bean.getContent().getAdmin().getJumpUrl())) {
                CardViewData cardViewData = new CardViewData(CardEvent.SCHEME_JUMP);
                cardViewData.setTag(bean.getContent().getAdmin().getJumpUrl());
                dispatchEvent(cardViewData);
            }
        }
    }

    /**
     * Adds nothing to the parent; per-card state is reset by the next bindData call.
     */
    @Override
    public void recycle() {
        super.recycle();
    }

}
