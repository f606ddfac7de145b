/*
 * Renders one comment row in a card list and turns taps on it into card events. initViews finds
 * the child views, registers this view as their click listener and reads the featured-tag and
 * share-tip image URLs, the share-tip width and the author tag text from config. bindData fills
 * the row from the card's comment bean, chooses between the featured tag, the share tip or
 * neither, then caps the nickname width so the tags fit. onClick2 uses the views and the card
 * item, so it relies on initViews and a bind having run first. onUnbind clears the avatar so a
 * reused row starts blank.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;
import app.account.PlayerHelper;
import app.card.click.CardViewData;
import app.channel3.ChannelProxy;
import app.device.util.FeedUiConfig;
import prefs.AppConfig;

import adolescent.AdolescentModeHelper;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.comment.view.CommentAtlasRecyclerView;
import com.kg.v1.logic.BubbleTipManager;

import imageloader.ImageLoaderFactory;
import imageloader.ImageLoader2;

import target.ImageTarget;

import org.solvetra.qskinloader.SkinManager;

import app.prefs3.ConfigManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

@Deprecated
public class KgCommentHotCardViewImpl extends AbsCardItemViewForMain {

    public ImageView userIcon;

    public TextView nameText;

    public TextView supportText;

    public TextView contentText;

    public TextView timeText;

    public TextView deleteText;

    public TextView replyText;

    public ImageView featuredTagView;

    public ImageView shareTipView;

    public TextView authorTagView;

    public CommentAtlasRecyclerView atlasListView;

    /**
     * Filled once in initViews from config; an empty string (the default) keeps the featured tag
     * hidden.
     */
    public String featuredImageUrl;

    public String shareImageUrl;

    /**
     * Subtracted from the nickname width as raw pixels in adjustNameWidth; the default of 0
     * reserves no room for the share tip.
     */
    public int shareImageWidth;

    public String authorTagContent;

    public KgCommentHotCardViewImpl(Context context) {
        super(context);
    }


    public KgCommentHotCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KgCommentHotCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the suffix after the time: with replies it is " · " plus the count and a reply-count
     * label, so 3 replies gives " · 3" and that label; with none it shows the plain reply label,
     * except on the user's own comment, where the text is cleared.
     */
    private void setReplyTx(AbsCommentBean comment) {

        String content = "";
        if (comment.getReplyNum() > 0) {
            content = " \u00b7 " + comment.getReplyNum() + getResources().getString(R.string.kg_comment_how_many_reply);
        } else if (!comment.isSendBySelf()) {
            content = " \u00b7 " + getResources().getString(R.string.comment_reply);
        }
        replyText.setText(content);
    }

    @Override
    public void onClick2(View v) {
        int id = v.getId();
        if (id == R.id.comment_user_img) {
            dispatchEvent(CardEvent.ShowUserInfo);
        } else if (id == R.id.comment_reply_tx) {
            // The network check comes first, so nothing is dispatched while offline.
            if (!PlayerHelper.checkNetwork()) {
                return;
            }
            // A reply card may have no comment bean, so the reply bean is the fallback source for
            // the reply count.
            AbsCommentBean comment = cardDataItem.getCommentBean();
            if (comment == null) {
                comment = cardDataItem.getReplyCommentBean();
            }
            CardViewData wrapper = new CardViewData(CardEvent.COMMENT_DISPLAY_DETAILS);
            // Position 1 is sent when the comment has no replies yet and 0 otherwise, telling the
            // details handler which case it is in.
            wrapper.setPosition(comment.getReplyNum() == 0 ? 1 : 0);
            wrapper.setCardView(this);
            dispatchEvent(wrapper);
        } else if (id == R.id.comment_delete_tx) {
            dispatchEvent(CardEvent.COMMENT_DELETE);
        } else if (id == R.id.comment_share_tip_view) {
            dispatchEvent(CardEvent.COMMENT_SHARE);
        } else if (id == R.id.comment_support_tx) {
            AbsCommentBean comment = cardDataItem.getCommentBean();
            if (comment == null) {
                comment = cardDataItem.getReplyCommentBean();
            }
            // The network check runs before the toggle, so the local count never changes while
            // offline.
            if (!PlayerHelper.checkNetwork()) {
                return;
            }

            //优化UI 立即赋值
            if (comment.isSupport()) {
                comment.setUp(comment.getUp() - 1);
            } else {
                comment.setUp(comment.getUp() + 1);
            }
            comment.setSupport(!comment.isSupport());
            supportText.setText(String.valueOf(comment.getUp()));
            supportText.setSelected(comment.isSupport());

            dispatchEvent(comment.isSupport() ? CardEvent.COMMENT_SUPPORT : CardEvent.COMMENT_CANCEL_SUPPORT);

            // The like guide bubble appears only when the tap turned the like on.
            if (comment.isSupport()) {
                BubbleTipManager.getInstance().showLikeGuide(supportText);
            }
        } else {
            // Whole-row taps, and taps on any other child, land here: a main comment with an id
            // opens details, and otherwise the reply bean's id decides whether a reply-to-reply
            // event is sent.
            AbsCommentBean comment = cardDataItem.getCommentBean();
            if (comment != null) {
                if (!TextUtils.isEmpty(comment.getCmtId())) {
                    dispatchEvent(CardEvent.COMMENT_DISPLAY_DETAILS);
                }
            } else {
                if (!TextUtils.isEmpty(cardDataItem.getReplyCommentBean().getCmtId())) {
                    dispatchEvent(CardEvent.COMMENT_REPLY_REPLY);
                }
            }
        }
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        AbsCommentBean commentBean = card.getCommentBean();
        // Without a comment bean nothing is bound and the row keeps its previous content.
        if (commentBean == null) {
            Log.e("CommentCardViewImpl", "impossible !!!");
            return;
        }
        atlasListView.bindComment(card.getMediaItem(), card.getCommentBean());
        // set content
        contentText.setText(commentBean.getComment());
        ImageLoader2.getInstance().loadImage(getContext(), userIcon, commentBean.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        nameText.setText(commentBean.getNickName());
        // A count of zero is shown as an empty label instead of "0".
        supportText.setText(commentBean.getUp() == 0 ? "" : String.valueOf(commentBean.getUp()));
        supportText.setSelected(commentBean.isSupport());
        deleteText.setVisibility(commentBean.isSendBySelf() && !commentBean.getIsDel() ? View.VISIBLE : View.GONE);
        timeText.setText(commentBean.getAddTime());


        // A comment with no id gets no like button, and the reply suffix is not set for it.
        if (TextUtils.isEmpty(commentBean.getCmtId())) {
            supportText.setVisibility(View.GONE);
        } else {
            supportText.setVisibility(View.VISIBLE);


            supportText.setText(commentBean.getUp() == 0 ? "" : String.valueOf(commentBean.getUp()));
            supportText.setSelected(commentBean.isSupport());
            setReplyTx(commentBean);
        }


        String tagText = StringUtils.maskNull(this.authorTagContent);
        authorTagView.setText(tagText);

        boolean hasShareTip = false;
        // The three branches are checked in order, so the featured tag takes priority over the
        // share tip and at most one of the two image views is visible. The share tip appears only
        // on the user's own comment, needs a configured URL and a supported channel, and stays
        // hidden in adolescent mode.
        if (FeedUiConfig.isFeatureDisabled() && commentBean.isFeatured() && !TextUtils.isEmpty(featuredImageUrl)) {
            //精选

            ImageLoaderFactory.with(getContext()).load(featuredImageUrl)
                .placeholder(0)
                .dontAnimate().into(new ImageTarget(featuredTagView));
            featuredTagView.setVisibility(View.VISIBLE);

            shareTipView.setVisibility(GONE);

        } else if (commentBean.isSendBySelf()
            && !TextUtils.isEmpty(shareImageUrl)
            && ChannelProxy.getInstance().isSupported()
            && !AdolescentModeHelper.getInstance().isActive()) {
            //转发

            ImageLoader2.getInstance().loadImage(getContext(), shareTipView, shareImageUrl, 0);

            featuredTagView.setVisibility(GONE);
            shareTipView.setVisibility(View.VISIBLE);
            hasShareTip = true;
        } else {
            //正常

            featuredTagView.setVisibility(GONE);
            shareTipView.setVisibility(View.GONE);

        }

        // Author tag visibility is set before adjustNameWidth runs, because that method reads the
        // visibility to decide whether to subtract the tag's width.
        boolean hasAuthorTag = false;
        if (!TextUtils.isEmpty(this.authorTagContent) && commentBean.isAuthor()) {
            hasAuthorTag = true;
            authorTagView.setVisibility(VISIBLE);
        } else {
            authorTagView.setVisibility(View.GONE);
        }
        //热评//作者//转发  评论UI优化
        adjustNameWidth(hasShareTip || hasAuthorTag);
    }

    /**
     * 热评//作者//转发  评论UI优化
     *
     * @param hasShareTip or hasAuthorTag
     */
    private void adjustNameWidth(boolean hasShareTip) {
        if (!hasShareTip) {
            nameText.setMaxWidth(UIUtils.getScreenWidth(AppContext.get()));
            return;
        }
        if (nameText == null || shareTipView == null || authorTagView == null) {
            return;
        }
        // Measures the tag's text with its own paint, so the width follows the configured tag text
        // and font size.
        float width = authorTagView.getPaint().measureText(authorTagView.getText().toString());
        int authorTagWidth = (int) width;
        //         屏幕宽度            - 左右边距            - 作者标签        分享
        int maxWidth = UIUtils.getScreenWidth(AppContext.get()) - UIUtils.dipToPx(AppContext.get(), 132)
            - (authorTagView.getVisibility() == VISIBLE ? authorTagWidth : 0)
            - (shareTipView.getVisibility() == View.VISIBLE ? shareImageWidth : 0);
        maxWidth = Math.max(0, maxWidth);
        nameText.setMaxWidth(maxWidth);
    }


    @Override
    public void initViews() {
        // Gives the row a skinnable background selector; the false argument is passed straight to
        // applySkin.
        SkinManager.with(this).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
        userIcon = ((ImageView) findViewById(R.id.comment_user_img));
        nameText = ((TextView) findViewById(R.id.comment_user_name_tx));
        timeText = ((TextView) findViewById(R.id.comment_time_tx));
        supportText = ((TextView) findViewById(R.id.comment_support_tx));
        contentText = ((TextView) findViewById(R.id.comment_content_tx));
        deleteText = ((TextView) findViewById(R.id.comment_delete_tx));
        replyText = ((TextView) findViewById(R.id.comment_reply_tx));
        shareTipView = ((ImageView) findViewById(R.id.comment_share_tip_view));
        featuredTagView = ((ImageView) findViewById(R.id.featured_comment_tag_view));
        authorTagView = ((TextView) findViewById(R.id.author_tag_view));
        atlasListView = ((CommentAtlasRecyclerView) findViewById(R.id.comment_atlas_listview));

        // Every listener is this view, so onClick2 must branch on the view id.
        userIcon.setOnClickListener(this);
        supportText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        replyText.setOnClickListener(this);
        shareTipView.setOnClickListener(this);
        setOnClickListener(this);

        // Config is read once per view here; later config changes reach only rows created
        // afterwards.
        this.featuredImageUrl = ConfigManager.getInstance().getString("kg_featured_comment_tag_image_url", "");
        this.shareImageUrl = ConfigManager.getInstance().getString("kg_mine_comment_share_image_url", "");
        this.shareImageWidth = ConfigManager.getInstance().getInt("kg_mine_comment_share_image_width", 0);
        this.authorTagContent = AppConfig.getInstance().getString("author_tag_content_config", "");

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment_tag;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Drops the current avatar and passes the view to the loader's clear, so a recycled row
        // does not show the previous user's icon.
        userIcon.setImageDrawable(null);
        ImageLoader2.getInstance().clear(userIcon);
    }
}
