/*
 * Renders one comment into the featured-comment layout on top of ViewController. bindViews caches
 * the avatar and text views and reads the two tag texts and the highlight span once. Each onBind
 * then loads the avatar and sets the text, prefixing featured comments with a tag styled by that
 * span. The bound bean is stored as the root view's tag, and onClick reads it back to hand to the
 * listener when the avatar or text is tapped. bindViews must run before onBind, since onBind uses
 * the cached views without null checks.
 */
package app.feed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

import app.channel3.ChannelProxy;

import com.mirovex.v3.model.comment.CommentBean;
import de.hdodenhof.circleimageview.CircleImageView;

import app.prefs3.ConfigManager;

import imageloader.ImageLoader2;

import app.text.util.RoundBackgroundSpan;

import app.activity.TurntableConfig;

import video.yixia.tv.bbfeedplayer.R;

public class FeaturedCommentViewController extends ViewController<CommentBean> implements View.OnClickListener {

    public CircleImageView avatarView;
    public TextView contentView;

    public View itemView;

    public TurntableConfig featuredInfo;

    public CommentActionListener listener;
    /**
     * Prefix for msgType 0 and for any type other than 1; read from ConfigManager, with a string
     * resource as the fallback.
     */
    public String replyTag;
    /**
     * Prefix for msgType 1, read from TurntableConfig; both tags are read only in bindViews, so
     * config changes made after that are not picked up.
     */
    public String  featuredTag;

    public RoundBackgroundSpan highlightSpan;

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public FeaturedCommentViewController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.featured_comment_item_ly;
    }
    /**
     * Returns the text view's laid-out line count, floored at 1, and 1 before bindViews has run; a
     * view that has no layout yet reports 0, which also becomes 1.
     */
    public int getContentLineCount() {
        int lineCount = 1;
        if (contentView != null) {
            lineCount = Math.max(contentView.getLineCount(), 1);
        }
        return lineCount;
    }

    @Override
    public void bindViews(View rootView) {
        this.itemView = rootView;
        avatarView = (CircleImageView) rootView.findViewById(R.id.player_comment_header_user_portrait);
        contentView = (TextView) rootView.findViewById(R.id.player_comment_content);
        avatarView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        featuredInfo = TurntableConfig.getInstance();
        replyTag=ConfigManager.getInstance(). getString("kg_featured_comment_tag_name",AppContext.getAppContext().getString(R.string.kg_featured_comment_tag_name));
        featuredTag = featuredInfo.getTxtTip();
        highlightSpan=new RoundBackgroundSpan(ContextCompat.getColor(getContext(),R.color.color_FD415F),ContextCompat.getColor(getContext(), R.color.white),getContext().getResources().getDimensionPixelSize(R.dimen.margin_2),getContext().getResources().getDimensionPixelSize(R.dimen.margin_9),0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        CommentBean tag = null;
        // With no listener the tap is ignored; the bean comes from the root view's tag set in
        // onBind, so it is null if nothing has been bound yet.
        if (listener == null) {
            return;
        }
         if (id == R.id.player_comment_header_user_portrait
                ||id == R.id.player_comment_content) {
            if (itemView != null) {
                tag = (CommentBean) itemView.getTag();
                listener.onItemClick(tag);
            }

        }
    }

    @Override
    public void onBind(CommentBean bean) {
        if (bean == null) {
            return;
        }

        // Clears the previous avatar first, so a rebound view does not keep the old image while
        // the new one loads or when the new bean has no icon.
        avatarView.setImageResource(R.drawable.transparent);
        if (!TextUtils.isEmpty(bean.getUserIcon())) {
            ImageLoader2.getInstance().display(getContext(), avatarView, bean.getUserIcon(), 0);
        }
        int prefixLength = 0;
        SpannableString spannableString = null;
        String prefixCharSequence=replyTag;
        // msgType 1 picks the featured tag, 0 the reply tag, and any other value keeps the reply
        // tag set just above.
        if (bean.getMsgType() == 1) {
            prefixCharSequence= featuredTag;
        }else if(bean.getMsgType() == 0) {
            prefixCharSequence= replyTag;
        }
        // Plain text is used in preview channel, for non-featured beans, or when the chosen tag is
        // empty; otherwise the tag, a space and the comment form one string.
        if(ChannelProxy.getInstance().isPreview()|| !bean.isFeatured()||TextUtils.isEmpty(prefixCharSequence)){
            contentView.setText(bean.getComment());
        }else {
            spannableString = new SpannableString(prefixCharSequence + " " + bean.getComment());

            contentView.setText(spannableString);

            contentView.measure(0, 0);
            // The span covers only the tag: a 4-character tag with the comment "nice" gives 9
            // characters, of which [0, 4) are styled while the space and comment are not.
            prefixLength = prefixCharSequence .length();
            // Text inserted at either edge does not join the span.
            spannableString.setSpan(highlightSpan, 0, prefixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText copies the text, so the span added after the first call only shows once the
            // string is set again.
            contentView.setText(spannableString);
        }
        if (itemView != null) {
            // Stored for onClick, which reads it back as the clicked bean.
            itemView.setTag(bean);
        }
    }

    /**
     * Receiver for this controller's taps; onClick calls onItemClick with the bound bean.
     */
    public interface CommentActionListener {
        void onCommentSupport(CommentBean bean);
        void onItemClick(CommentBean bean);
    }
}
