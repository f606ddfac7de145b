/*
 * Renders one reply under a comment: avatar, time, like state and count, and content text in which
 * the replier's nick and the replied-to user become spans. initView finds the views, attaches
 * click handlers that report to the FeedCommentContract, and builds a formatter chain once per
 * holder. showData then resets the span processors' per-row state before formatting, so those
 * processors are mutable state that every bind overwrites. Tapping the row opens the parent
 * comment's detail, the like icon toggles the like, and the avatar opens the replier's page.
 */
package com.yixia.videoeditor.comment.holder;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.atuser.AtUserSpan;
import com.yixia.videoeditor.comment.CommentLinkMovementMethod;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.videoeditor.comment.itemdata.FeedChildCommentItemData;
import com.yixia.videoeditor.comment.span.AtUserSpanProcessor;
import com.yixia.videoeditor.comment.span.CommentContentFormatter;
import com.yixia.videoeditor.comment.span.NickSpanProcessor;

import java.util.ArrayList;
import java.util.List;

public class FeedChildCommentHolder extends BaseViewHolder {

    //可点赞 当前时间 回复用户昵称 回复用户内容 被回复用户昵称信息
    public FeedChildCommentHolder(final View parent) {
        super((ViewGroup)parent, R.layout.feed_item_reply);
    }

    @Override
    public void bindData(final Object obj) {
        showData((FeedChildCommentItemData)obj);
    }

    /**
     * Read at click time, so setContract can come after initView. While it is null, every tap
     * handler here except the at-user span does nothing.
     */
    private FeedCommentContract contract;

    public void setContract(final FeedCommentContract contract) {
        this.contract = contract;
    }
    private TextView contentView;
    private TextView timeView;

    private TextView likedCountView;

    private ImageView likeIcon;
    private MpImageView iconView;

    @Override
    protected void initView() {
        timeView = (TextView) findViewById(R.id.tv_time_desc);
        likedCountView = (TextView) findViewById(R.id.tv_mark);
        likeIcon = (ImageView) findViewById(R.id.img_mark);
        contentView = (TextView) findViewById(R.id.tv_content);
        iconView = (MpImageView) findViewById(R.id.icon);

        // Chooses unlike or like from the bound item's current flag. The icon is not flipped here,
        // so it changes only when the row is rebound with new data.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contract != null) {
                    FeedChildCommentItemData itemData =(FeedChildCommentItemData)getItemData();
                    if(itemData != null) {
                        if(itemData.isLiked()) {
                            contract.unlikeComment(itemData.getScmtid());
                        } else {
                            contract.likeComment(itemData.getScmtid());
                        }
                    }
                }
            }
        });
        // Opens the detail keyed by getParentScmtid, whereas the like handler uses this reply's
        // own scmtid.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contract != null) {
                    FeedChildCommentItemData itemData =(FeedChildCommentItemData)getItemData();
                    contract.openCommentDetail(itemData.getParentScmtid());
                }
            }
        });
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contract != null) {
                    FeedChildCommentItemData itemData =(FeedChildCommentItemData)getItemData();
                    contract.openUserPage(itemData.getSuid());
                }
            }
        });

        nameSpan = new NickSpanProcessor(getContext());
        // Tapping an at-user span opens that user's page through the router, not the contract, and
        // does nothing when the span's user has an empty suid.
        atUserSpan = new AtUserSpanProcessor(getContext(), "#5495FF", new AtUserSpan.OnAtUserClickListener() {
            @Override
            public void onAtUserClick(final Context context, final AtUserBean nearUserInfo) {
                if(!StringUtils.isEmpty(nearUserInfo.getSuid())) {
                    new YxRouter().createRouterService(context, FragmentMypageRouter.class)
                            .startMyPageActiviy(nearUserInfo.getSuid());
                }
            }
        });
        // The formatter needs the content view's line height, so it is built after contentView is
        // found. format is called only on the formatter, and nameSpan and atUserSpan are linked
        // behind it through these setNext calls.
        contentFormatter = new CommentContentFormatter(getContext(), contentView.getLineHeight());
        contentFormatter.setNext(nameSpan);
        nameSpan.setNext(atUserSpan);
    }

    private NickSpanProcessor nameSpan;
    private AtUserSpanProcessor atUserSpan;
    private CommentContentFormatter contentFormatter;

    public void showData(FeedChildCommentItemData itemData) {
        // A missing icon still goes through loadImage, with Uri.EMPTY, instead of skipping the
        // call. Both paths request a 20dp square converted to pixels.
        if(StringUtils.isNotEmpty(itemData.icon)) {
            ErrorReporter.loadImage(iconView,Uri.parse(itemData.icon == null ? "" : itemData.icon),DensityUtils.dp2px(getContext(),20),DensityUtils.dp2px(getContext(),20));
        } else {
            ErrorReporter.loadImage(iconView,Uri.EMPTY,DensityUtils.dp2px(getContext(),20),DensityUtils.dp2px(getContext(),20));
        }
        timeView.setText(itemData.timeDesc);
        if(itemData.isLiked()) {
            likeIcon.setImageResource(R.drawable.feed_liked_p);
        } else {
            likeIcon.setImageResource(R.drawable.feed_liked_n);
        }
        // A count of zero or less hides the label; a count of 3 shows "3次赞".
        if(itemData.likedCount <= 0) {
            likedCountView.setText("");
            likedCountView.setVisibility(View.GONE);
        } else {
            likedCountView.setVisibility(View.VISIBLE);
            likedCountView.setText(itemData.likedCount + "次赞");
        }

        // The processors are shared by every bind of this holder, so their nick, suid and user
        // lists are reset here for this row before format runs.
        nameSpan.setNick(itemData.getNickName());
        nameSpan.setSuid(itemData.getSuid());
        // The single reply target is passed as two one-element lists, one of ids and one of nicks,
        // built fresh on each bind.
        List<String> ids = new ArrayList<>();
        ids.add(itemData.toUserId);
        atUserSpan.setUserIds(ids);
        List<String> nicks = new ArrayList<>();
        nicks.add(itemData.toUserNick);
        atUserSpan.setUserNicks(nicks);
        // The result of format is cast back to SpannableString, so the chain must return that
        // type. The movement method gets the row view as a ViewGroup and is set again on every
        // bind.
        SpannableString spannableString = new SpannableString(itemData.getContent());
        spannableString = (SpannableString)contentFormatter.format(spannableString);
        contentView.setText(spannableString);
        contentView.setMovementMethod(new CommentLinkMovementMethod((ViewGroup) itemView));
    }
}
