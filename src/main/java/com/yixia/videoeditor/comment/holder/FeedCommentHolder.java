/*
 * Renders a top-level comment and its send lifecycle: avatar, verified badge, time, like state,
 * content with the author's nick span, and sending or failed markers. initView finds the views and
 * builds a formatter chained to a nick processor. showData fills the views and delegates the
 * status area to showSendState, which switches between sent, sending and failed layouts.
 * bindListener attaches tap handlers once per holder. These read the bound item when fired and
 * call the FeedCommentContract to open the detail or user page, like or unlike, delete after a
 * confirmation, or resend or delete a failed comment.
 */
package com.yixia.videoeditor.comment.holder;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.mpfeed.R;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.comment.CommentLinkMovementMethod;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.videoeditor.comment.dialog.SendFailDialog;
import com.yixia.videoeditor.comment.itemdata.FeedCommentItemData;
import com.yixia.videoeditor.comment.span.CommentContentFormatter;
import com.yixia.videoeditor.comment.span.NickSpanProcessor;
import com.yixia.widget.dialog.CommonDialog;

import java.util.List;

public class FeedCommentHolder extends BaseViewHolder {

    public FeedCommentHolder(final View parent) {
        super((ViewGroup)parent, R.layout.feed_item_comment);
    }
    private ImageView talentIcon;
    public MpImageView avatarView;
    public TextView contentView;
    public TextView timeView;
    public ImageView errorIcon;
    private TextView sendingView;
    private LinearLayout descLayout;

    private TextView likedCountView;

    public ImageView likeIcon;

    @Override
    protected void initView() {
        this.talentIcon = (ImageView) findViewById(R.id.v);
        this.avatarView = (MpImageView) findViewById(R.id.icon);
        this.contentView = (TextView) findViewById(R.id.tv_content);
        this.timeView = (TextView) findViewById(R.id.tv_time_desc);
        this.likedCountView = (TextView) findViewById(R.id.tv_mark);
        this.likeIcon = (ImageView) findViewById(R.id.img_mark);
        this.errorIcon = (ImageView) findViewById(R.id.iv_send_error);
        this.sendingView = (TextView) findViewById(R.id.mTvSendingDesc);
        this.descLayout = (LinearLayout) findViewById(R.id.ll_comment_desc);

        // Taken after contentView is found and passed to the formatter at construction, so it is
        // the line height as of initView.
        int lineHeight = contentView.getLineHeight();

        this.nameSpan = new NickSpanProcessor(getContext());
        contentFormatter = new CommentContentFormatter(getContext(), lineHeight);
        // Only the nick processor follows the formatter here; unlike the reply and title rows, no
        // at-user processor is chained.
        contentFormatter.setNext(nameSpan);
    }

    @Override
    public void bindData(final Object obj) {
        FeedCommentItemData itemData = (FeedCommentItemData)obj;
        showData(itemData);
    }

    /**
     * Routes partial updates to bindItemWithPayloads, which redraws the whole row.
     */
    @Override
    public void bindData(final Object obj, final List payloads) {
        FeedCommentItemData itemData = (FeedCommentItemData)obj;
        bindItemWithPayloads(itemData, payloads);
    }

    private NickSpanProcessor nameSpan;

    private CommentContentFormatter contentFormatter;

    /**
     * timeView is set here and again by showSendState in the sent state; in the other states this
     * first write is the text that stays.
     */
    public void showData(FeedCommentItemData itemData) {
        timeView.setText(itemData.timeDesc);
        ViewUtils2.setVerifiedIcon(talentIcon,itemData.getTalent_v());
        // An empty icon clears the drawable directly instead of loading, unlike the reply and
        // title holders.
        if(StringUtils.isNotEmpty(itemData.icon)) {
            ErrorReporter.loadImage(avatarView, Uri.parse(itemData.icon == null ? "" : itemData.icon),DensityUtils.dp2px(getContext(),30),DensityUtils.dp2px(getContext(),30));
        } else {
            avatarView.setImageDrawable(null);
        }
        showSendState(itemData,itemData.sendState);
        // nameSpan is shared across binds, so its nick and suid are reset for this row before
        // format runs. The cast requires the formatter to return a SpannableString.
        nameSpan.setNick(itemData.getNick());
        nameSpan.setSuid(itemData.getSuid());
        SpannableString spannableString = new SpannableString(itemData.getContent());
        spannableString = (SpannableString)contentFormatter.format(spannableString);
        contentView.setText(spannableString);
        contentView.setMovementMethod(new CommentLinkMovementMethod((ViewGroup) itemView));
    }

    // state 0: sent, 1: sending, anything else: sending failed
    public void showSendState(FeedCommentItemData itemData, int state) {
        // The sent branch sets every view it touches back to visible, because a recycled holder
        // may still carry the sending or failed layout from an earlier row.
        if(state == 0) {
            descLayout.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.GONE);
            timeView.setText(itemData.timeDesc);
            likedCountView.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
            sendingView.setVisibility(View.GONE);
            if(itemData.liked) {
                likeIcon.setImageResource(R.drawable.feed_liked_p);
            } else {
                likeIcon.setImageResource(R.drawable.feed_liked_n);
            }
            // Same rule as replies: a count of 0 or less hides the label, and 12 shows "12次赞".
            if (itemData.likedCnt <= 0) {
                likedCountView.setText("");
                likedCountView.setVisibility(View.GONE);
            } else {
                likedCountView.setVisibility(View.VISIBLE);
                likedCountView.setText(itemData.likedCnt + "次赞");
            }
        } else if(state == 1) {
            errorIcon.setVisibility(View.GONE);
            sendingView.setVisibility(View.VISIBLE);
            likedCountView.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
        } else {
            descLayout.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.VISIBLE);
            likedCountView.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            sendingView.setVisibility(View.GONE);
        }
    }

    /**
     * payloads are never read; every call is a full showData.
     */
    public void bindItemWithPayloads(final FeedCommentItemData itemData, final List<Object> payloads) {
        this.showData(itemData);
    }


    /**
     * Attaches the handlers once and returns this for chaining. Each handler calls getItemData
     * when it fires, so it acts on whatever item the holder is bound to at that moment.
     */
    public FeedCommentHolder bindListener(final FeedCommentContract listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    FeedCommentItemData itemData = (FeedCommentItemData)getItemData();
                    listener.openCommentDetail(itemData.getScmtid());
                }
            }
        });
        // Returns true even when canDelete is false, so a long press is consumed and does not also
        // fire the tap that opens the detail.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                FeedCommentItemData itemData = (FeedCommentItemData)getItemData();
                if(itemData.canDelete) {
                    // The dialog only asks for confirmation; deletion happens in the positive
                    // button, which reads the item again because the holder may have been rebound
                    // while the dialog was open.
                    CommonDialog dialog = new CommonDialog.Builder(getContext()).setMessage("确定要删除这条评论吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            dialogInterface.dismiss();
                            if(listener != null) {
                                FeedCommentItemData itemData = (FeedCommentItemData)getItemData();
                                if(itemData != null) {
                                    // Both this confirm path and the failed-send dialog delete by
                                    // scmtid together with createTime.
                                    listener.deleteComment(itemData.getScmtid(), itemData.getCreateTime());
                                }
                            }

                        }
                    }).create();
                    if(!dialog.isShowing()) {
                        dialog.show();
                    }
                }

                return true;
            }
        });
        // This handler checks the item before the listener. The choice between like and unlike
        // comes from the item's liked flag at tap time.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                FeedCommentItemData itemData = (FeedCommentItemData)getItemData();
                if(itemData != null && listener != null){
                    if(itemData.liked) {
                        listener.unlikeComment(itemData.getScmtid());
                    } else {
                        listener.likeComment(itemData.getScmtid());
                    }
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(listener != null) {
                    FeedCommentItemData itemData = (FeedCommentItemData)getItemData();
                    if(itemData != null) {
                        listener.openUserPage(itemData.getSuid());
                    }

                }
            }
        });
        // Creates a new SendFailDialog on each tap and shows it whether or not a listener is set.
        // Its resend and delete actions do nothing while the listener is null.
        errorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendFailDialog dialog = new SendFailDialog(getContext(), R.style.ListDialog);
                dialog.setOnActionListener(new SendFailDialog.OnActionListener() {
                    @Override
                    public void onResend() {
                        if (listener != null) {
                            FeedCommentItemData itemData = (FeedCommentItemData)getItemData();
                            listener.resendComment(itemData.getScmtid(), itemData.getCreateTime());
                        }
                    }

                    @Override
                    public void onDelete() {
                        if(listener != null) {
                            FeedCommentItemData itemData = (FeedCommentItemData)getItemData();
                            if(itemData != null) {
                                listener.deleteComment(itemData.getScmtid(), itemData.getCreateTime());
                            }

                        }
                    }
                });
                dialog.show();
            }
        });
        return this;
    }
}
