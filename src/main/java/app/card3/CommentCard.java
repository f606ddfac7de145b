/*
 * Renders one comment-related message as a list card: video cover with play icon, the acting user,
 * an action subtitle, the comment text and time, and for type 3011 messages the quoted parent
 * comment. initViews must run before bindData, since bindData uses the view fields it assigns; it
 * also registers this card as click listener on its children and itself and reads the author tag
 * text from config. bindData fills the views from the item's message content, using resolveUser to
 * pick the user. Clicks become CardViewData events through dispatchEvent plus a numeric click
 * report, and a long press on the comment text copies it.
 */
package app.card3;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.card.CardDataItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.comment.view.CommentAtlasRecyclerView;
import com.kg.v1.skin.SkinChangeHelper;

import imageloader.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppContext;
import app.activity.Message2;
import app.activity.MessageContent;
import app.card.click.CardViewData;
import app.image4.ImageOptions;
import app.prefs.BoboConfig;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.ClipboardUtil;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class CommentCard extends AbsCardItemViewForMain implements View.OnLongClickListener {
    public ImageView userIconView;
    public ImageView coverView;
    public ImageView playIconView;
    public View videoCoverLayout;
    public TextView userNameView;
    public TextView userActionView;
    public TextView actionButton;
    public TextView commentContentView;
    public TextView replyView;
    public TextView commentTimeView;
    public TextView authorTagView;
    public CommentAtlasRecyclerView atlasView;
    /**
     * Label text read from config in initViews; when it is empty the author tag stays hidden on
     * every bind.
     */
    public String authorTagContent;
    /**
     * Reused measuring paint; bindData copies size and color from userActionView into it before
     * each measurement.
     */
    public TextPaint textPaint = new TextPaint();


    public CommentCard(Context context) {
        super(context);
    }

    /**
     * Picks the user to show: the item's own user, else the message content's user, else the first
     * entry of the content's from-user list. Returns null when there is no item, no content, or
     * every source is empty.
     */
    private BbMediaUser resolveUser() {
        CardDataItem item = cardDataItem;
        if (item == null) {
            return null;
        }
        BbMediaUser user = ((CardDataItemForMain) item).getUser();
        if (user == null) {
            MessageContent messageContent = cardDataItem.getMessage().getContent();
            if (messageContent == null) {
                return null;
            }
            user = messageContent.getUser();
            if (user == null) {
                List<BbMediaUser> users = messageContent.getFromUserList();
                if (null != users && !users.isEmpty()) {
                    user = users.get(0);
                }
            }
            // A user found by fallback is stored back on the item, so later calls return it from
            // the first check without walking the content again.
            if (user != null) {
                cardDataItem.setUser(user);
            }
        }
        return user;
    }

    /**
     * Routes a click by view id and does nothing without a message. Avatar and name open user
     * info, except a name click on a message grouping several users, which requests the more-users
     * list. Every other registered view (cover, comment text, time, action button, whole card)
     * sends JumpDetails.
     */
    @Override
    public void onClick2(View v) {
        Message2 msg = cardDataItem.getMessage();
        if (msg == null)
            return;
        if (v.getId() == R.id.news_comment_card_user_img || v.getId() == R.id.news_comment_card_user_name_tx) {
            MessageContent messageContent = msg.getContent();
            if (v.getId() == R.id.news_comment_card_user_name_tx && messageContent != null && messageContent.getUserCount() > 1) {
                dispatchEvent(new CardViewData(CardEvent.cardEvent_To_Show_MSG_More_User));
            } else {
                dispatchEvent(CardEvent.ShowUserInfo);
            }
            Map<String, String> map = new HashMap<>();
            map.put("userId", KgUserInfo.getInstance().getUserId());
            // Click ids reported: 1 for the avatar, 4 for the name, 2 for the cover and 3 for any
            // other view.
            if (v.getId() == R.id.news_comment_card_user_img) {
                StatisticsReporter.getInstance().reportMessageClickWithId(1, msg.getMsgId());
            } else if (v.getId() == R.id.news_comment_card_user_name_tx) {
                StatisticsReporter.getInstance().reportMessageClickWithId(4, msg.getMsgId());
            }
        } else {
            CardViewData cardViewData = new CardViewData(CardEvent.JumpDetails);
            if (v.getId() == R.id.video_cover_ly) {
                StatisticsReporter.getInstance().reportMessageClickWithId(2, msg.getMsgId());
            } else {
                cardViewData.setTag("cmd_commentDetail");
                StatisticsReporter.getInstance().reportMessageClickWithId(3, msg.getMsgId());
            }
            dispatchEvent(cardViewData);
        }
    }

    @Override
    public void bindData(CardDataItemForMain dataItem) {
        if (null == dataItem.getMessage()) {
            return;
        }
        Message2 msg = dataItem.getMessage();
        MessageContent messageContent = msg == null ? null : msg.getContent();
        BbMediaItem video = messageContent == null ? null : messageContent.getVideo();
        AbsCommentBean comment = messageContent == null ? null : messageContent.getComment();
        AbsCommentBean orgiComment = messageContent == null ? null : messageContent.getParentComment();
        // The content's video, possibly null, is set on the item as its media item on every bind.
        dataItem.setMediaItem(video);
        atlasView.bindComment(video, comment);
        String coverUrl = video == null ? "" : video.getLogo();
        // Falls back to a configured default cover when the video is missing or has no logo.
        if (TextUtils.isEmpty(coverUrl))
            coverUrl = BoboConfig.getInstance().getString("bb_message_default_cover_url", "");
        ImageLoader2.getInstance().displayImage(getContext(), coverView, coverUrl, ImageOptions.getPlaceholder());
        playIconView.setVisibility((null != video && video.isPlayable()) ? VISIBLE : GONE);
        BbMediaUser u = resolveUser();
        String userNickName = u == null ? null : u.getNickName();
        ImageLoader2.getInstance().displayImage(getContext(), userIconView, u == null ? "" : u.getUserIcon(),
                R.drawable.item_user_icon_placeholder_color);
        authorTagView.setText(authorTagContent);
        // The tag shows only when its config text is non-empty, both user and video exist, and the
        // user's id equals the video's uploader id, marking the commenter as the video's author.
        authorTagView.setVisibility(!TextUtils.isEmpty(authorTagContent) && null != u && null != video &&
                StringUtils.maskNull(u.getUserId()).equals(video.getUserId()) ? VISIBLE : GONE);
        // Pixel width of the visible author tag, later subtracted from the name's width budget;
        // zero when the tag is hidden.
        int gap = 0;
        if (authorTagView.getVisibility() == VISIBLE) {
            gap = (int) authorTagView.getPaint().measureText(authorTagView.getText().toString());
        }
        textPaint.setTextSize(userActionView.getTextSize());
        textPaint.setColor(userActionView.getTextColors().getDefaultColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        String action = msg == null ? "" : msg.getSubTitle();
        StaticLayout layout = new StaticLayout(action, 0, action.length(), textPaint,
                UIUtils.getScreenWidth(AppContext.getContext()), Layout.Alignment.ALIGN_CENTER,
                1.0F, 0.0F, false);
        float measuredWidth = layout.getLineWidth(0);
        // Name budget is screen width minus subtitle width minus a fixed 170dp minus the tag
        // width. Example: 1080px screen, 300px subtitle, 170dp at density 3 (510px) and a 60px tag
        // give a 210px maximum; nothing clamps the result when the subtitle is wide.
        int userNameMaxWidth = (int) (UIUtils.getScreenWidth(AppContext.getContext())
                - measuredWidth - UIUtils.dipToPx(AppContext.getContext(), 170) - gap);
        userNameView.setMaxWidth(userNameMaxWidth);
        userActionView.setText(action);
        // Grouped messages format the nickname and user count through a string resource; middle
        // truncation keeps both ends of that formatted text visible.
        if (messageContent != null && messageContent.getUserCount() > 1) {
            String users = String.valueOf(messageContent.getUserCount());
            userNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            userNameView.setText(getResources().getString(R.string.msg_fav_tip, userNickName == null ? "" : userNickName, users));
        } else {
            userNameView.setEllipsize(TextUtils.TruncateAt.END);
            userNameView.setText(userNickName == null ? "" : userNickName);
        }
        commentContentView.setText(comment == null ? "" : comment.getComment());
        commentTimeView.setText(msg == null ? "" : msg.getMsgTime());
        // The quote shows only for message type 3011 with a parent comment, prefixed by the
        // logged-in user's nickname; its background follows the current day or night skin.
        if (orgiComment != null && msg != null && msg.getMsgType() == 3011) {
            replyView.setVisibility(VISIBLE);
            replyView.setText(KgUserInfo.getInstance().getNickName() + ": " + orgiComment.getComment());
            replyView.setBackgroundDrawable(getResources().getDrawable(SkinChangeHelper.getInstance().isDefaultMode() ? R.drawable.theme_page_bg_F6F6F6_dmodel : R.drawable.theme_page_bg_F6F6F6_night));
        } else {
            // Hidden explicitly so a recycled card does not keep a previous quote.
            replyView.setVisibility(GONE);
        }
    }

    /**
     * The card itself is also a click target, so taps outside the listed children reach the
     * JumpDetails branch of onClick2.
     */
    @Override
    public void initViews() {
        userIconView = (ImageView) findViewById(R.id.news_comment_card_user_img);
        actionButton = (TextView) findViewById(R.id.message_action_button);
        coverView = (ImageView) findViewById(R.id.message_cover_view);
        playIconView = (ImageView) findViewById(R.id.message_cover_play_icon_view);
        videoCoverLayout = findViewById(R.id.video_cover_ly);
        userNameView = (TextView) findViewById(R.id.news_comment_card_user_name_tx);
        userActionView = (TextView) findViewById(R.id.news_comment_card_user_action_tx);
        commentContentView = (TextView) findViewById(R.id.news_comment_card_comment_content_tx);
        replyView = (TextView) findViewById(R.id.news_comment_card_reply_tx);
        commentTimeView = (TextView) findViewById(R.id.news_comment_card_comment_time_tx);
        authorTagView = (TextView) findViewById(R.id.author_tag_view);
        // The atlas view id comes from a different R class than the other views.
        atlasView = (CommentAtlasRecyclerView) findViewById(video.yixia.tv.bbfeedplayer.R.id.comment_atlas_listview);
        userIconView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        videoCoverLayout.setOnClickListener(this);
        commentTimeView.setOnClickListener(this);
        commentContentView.setOnClickListener(this);
        commentContentView.setOnLongClickListener(this);
        this.setOnClickListener(this);
        authorTagContent = BoboConfig.getInstance().getString("author_tag_content_config", "");
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.card_view_module_new_for_comment_item;
    }

    /**
     * Copies the comment text currently on screen and shows a confirmation; returning true
     * consumes the long press, while other views return false and leave it unhandled.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.news_comment_card_comment_content_tx) {
            String content = commentContentView.getText().toString();
            ClipboardUtil.getInstance(getContext()).copyToClipboard(content);
            PromptHolder.getInstance().show(getContext(), R.string.tip_has_copied);
            return true;
        }
        return false;
    }
}
