/*
 * Renders a comment row with avatar, verified badge, a time formatted from the creation time, and
 * content with the author's nick and a list of at-user spans. initView builds a three-step
 * formatter chain. showData resets the nick and at-user processors for the row before formatting,
 * and bindListener makes the avatar open the author's page.
 */
package com.yixia.videoeditor.comment.holder;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.util.TimeUtil;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.atuser.AtUserSpan;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.videoeditor.comment.itemdata.FeedCommentTitleItemData;
import com.yixia.videoeditor.comment.span.AtUserSpanProcessor;
import com.yixia.videoeditor.comment.span.CommentContentFormatter;
import com.yixia.videoeditor.comment.span.NickSpanProcessor;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentTitleHolder extends BaseViewHolder {

    public FeedCommentTitleHolder(final View parent) {
        super((ViewGroup)parent, R.layout.feed_item_comment_title);
    }

    private TextView contentView;
    private TextView timeView;
    private ImageView vIcon;

    @Override
    protected void initView() {
        // avatarView must be found here before bindListener runs, since bindListener attaches its
        // click handler.
        avatarView = (MpImageView) findViewById(R.id.icon);
        contentView = (TextView) findViewById(R.id.comment_content);
        timeView = (TextView) findViewById(R.id.tv_time_desc);
        vIcon = (ImageView) findViewById(R.id.v);
        nameSpan = new NickSpanProcessor(getContext());
        // At-user taps go straight to the router rather than through the contract, and only when
        // the tapped user has a non-empty suid.
        atUserSpan = new AtUserSpanProcessor(getContext(), "#5495FF", new AtUserSpan.OnAtUserClickListener() {
            @Override
            public void onAtUserClick(final Context context, final AtUserBean nearUserInfo) {
                if(!StringUtils.isEmpty(nearUserInfo.getSuid())) {
                    new YxRouter().createRouterService(context, FragmentMypageRouter.class)
                            .startMyPageActiviy(nearUserInfo.getSuid());
                }
            }
        });
        // The chain runs formatter, then nick, then at-user. Only the formatter's format is
        // called, and it needs the content view's line height, which is read here.
        contentFormatter = new CommentContentFormatter(getContext(), contentView.getLineHeight());
        contentFormatter.setNext(nameSpan);
        nameSpan.setNext(atUserSpan);
    }

    public MpImageView avatarView;

    @Override
    public void bindData(final Object obj) {
        FeedCommentTitleItemData itemData = (FeedCommentTitleItemData)obj;
        showData(itemData);
    }

    /**
     * The avatar tap reads the bound item at tap time and skips an empty suid, so a row without an
     * author id opens nothing.
     */
    public FeedCommentTitleHolder bindListener(final FeedCommentContract listener) {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(listener != null) {
                    FeedCommentTitleItemData itemData = (FeedCommentTitleItemData)getItemData();
                    String suid = itemData.getSuid();
                    if(!StringUtils.isEmpty(suid)) {
                        listener.openUserPage(suid);
                    }
                }
            }
        });
        return this;
    }

    private NickSpanProcessor nameSpan;
    private AtUserSpanProcessor atUserSpan;
    private CommentContentFormatter contentFormatter;

    public void showData(FeedCommentTitleItemData itemData) {
        // Both paths load a 30dp square; an empty icon is loaded as Uri.parse("") instead of being
        // skipped.
        if(StringUtils.isNotEmpty(itemData.icon)) {
            ErrorReporter.loadImage(avatarView,Uri.parse(itemData.icon == null ? "" : itemData.icon),DensityUtils.dp2px(getContext(),30),DensityUtils.dp2px(getContext(),30));
        } else {
            ErrorReporter.loadImage(avatarView,Uri.parse(""),DensityUtils.dp2px(getContext(),30),DensityUtils.dp2px(getContext(),30));
        }
        nameSpan.setNick(itemData.getNick());
        nameSpan.setSuid(itemData.getSuid());
        // toUserIds and toUserNicks are copied into new lists, so both must be non-null. The
        // processor receives the two lists in the same order.
        List<String> userIds = new ArrayList<>();
        userIds.addAll(itemData.toUserIds);
        atUserSpan.setUserIds(userIds);
        List<String> userNicks = new ArrayList<>();
        userNicks.addAll(itemData.toUserNicks);
        atUserSpan.setUserNicks(userNicks);
        ViewUtils2.setVerifiedIcon(vIcon,itemData.getV());
        // The time label is formatted here from getCreateTime, not read from a precomputed
        // timeDesc field as the other rows do.
        String timeDesc = TimeUtil.formatTime(itemData.getCreateTime());
        SpannableString spannableString = new SpannableString(itemData.getContent());
        spannableString = (SpannableString)contentFormatter.format(spannableString);
        contentView.setText(spannableString);
        // Uses the platform LinkMovementMethod, while the reply and comment rows use
        // CommentLinkMovementMethod with the row view.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        timeView.setText(timeDesc);
    }
}
