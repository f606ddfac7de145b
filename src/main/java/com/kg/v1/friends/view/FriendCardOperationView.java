/*
 * Renders the comment, like, share and watch-count row of a friend feed card and handles taps on
 * those controls. Child views are looked up once inflation finishes, then bindMediaItem fills them
 * from a BbMediaItem that every later click reads and changes. A like tap flips the item's like
 * relation and count in place, restyles the icon and sends the vote. A share tap opens a share
 * dialog through the static share helper. While the view is disabled (edit mode), taps go to the
 * stored external listener instead.
 */
package com.kg.v1.friends.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppContext;
import app.account.PlayerHelper;
import app.friends.BbFriendsUtils;
import app.mine.SocialApi;
import share.ShareManager;
import app.share2.ShareDialog;
import app.share2.ShareHelper;
import app.statistics.StatisticsReporter;
import app.text.util.DisplayFormatter;
import app.toast.PromptHolder;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.logic.BubbleTipManager;
import com.kg.v1.share.ShareBean;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 好友operation view
 */

public class FriendCardOperationView extends RelativeLayout implements View.OnClickListener {
    public static final String TAG = "FriendCardOperationView";


    /**
     * Child views are null until initViews runs from onFinishInflate, so the bind methods must not
     * be called before inflation finishes.
     */
    public TextView watchCountText;
    public TextView commentText;
    public TextView likeText;
    public TextView shareView;

    public View operationLayout;
    /**
     * Item last passed to any bind method. The click handlers read it, and the like path changes
     * its stat and relation objects directly.
     */
    public BbMediaItem mediaItem;

    /**
     * Set through the overridden setOnClickListener. It receives comment taps and every tap made
     * while the view is disabled.
     */
    public OnClickListener clickListener;
    /**
     * Time of the last accepted tap, used to drop repeat taps that come within 200 ms.
     */
    public long lastClickTime = 0;

    public FriendCardOperationView(Context context) {
        super(context);
    }

    public FriendCardOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendCardOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null item is stored but leaves the child views showing whatever they showed before.
     */
    public void bindMediaItem(BbMediaItem media) {
        this.mediaItem = media;
        if (mediaItem == null) {
            return;
        }
        // The watch count is shown only for the user's own items whose source code is 54 or 52.
        // Any other item hides it, though its text is still set below.
        watchCountText.setVisibility(BbFriendsUtils.isOwnMediaItem(mediaItem) && (mediaItem.getStatisticFromSource() == 54 || mediaItem.getStatisticFromSource() == 52) ? View.VISIBLE : View.GONE);
        // Video and friend-video items get watch-video text. Every other media type gets
        // watch-time text.
        if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO
                || mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
            watchCountText.setText(BbFriendsUtils.getWatchVideoText(mediaItem));
        } else {
            watchCountText.setText(BbFriendsUtils.getWatchTimeText(mediaItem));
        }
        bindComment(media);
        bindLike(media);
    }

    public void initViews() {
        operationLayout = findViewById(R.id.friend_operation_layout);
        watchCountText = findViewById(R.id.friend_watch_count_tx);
        commentText = findViewById(R.id.friend_comment_tx);
        likeText = findViewById(R.id.friend_like_tx);
        shareView = findViewById(R.id.friend_share_img);
        commentText.setOnClickListener(this);
        likeText.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * Shows the like count only when it is non-empty and not "0". Otherwise it shows the like
     * string with the unliked icon.
     */
    public void bindLike(BbMediaItem media) {
        this.mediaItem = media;
        if (media == null) {
            return;
        }
        BbMediaStat mediaStat = media.getBbMediaStat();
        if (mediaStat != null && !TextUtils.isEmpty(mediaStat.getUpNum()) && !TextUtils.equals("0", mediaStat.getUpNum())) {
            likeText.setText(mediaStat.getUpNum());
            BbMediaRelation relation = mediaItem.getBbMediaRelation();
            if (relation == null) {
                return;
            }
            // A relation value of 1 means the current user has liked the item, and that selects
            // the filled icon.
            boolean isLike = relation.getHaveLikeOrUnLike() == 1;
            SkinManager.with(likeText).setViewAttrs("drawableLeft", isLike ? R.mipmap.common_btn_like_s : R.mipmap.common_btn_like_middle).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        } else {
            likeText.setText(R.string.kg_like_text);
            SkinManager.with(likeText).setViewAttrs("drawableLeft", R.mipmap.common_btn_like_middle).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onClick(View view) {
        // The debounce applies to every child control. The time is recorded before the enabled
        // check, so taps forwarded in edit mode also restart the 200 ms window.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (!isEnabled()) {
            clickListener.onClick(view);
            return;
        }
        // media that is still being uploaded from a local file
        if (mediaItem != null && mediaItem.getMediaId() != null && mediaItem.getMediaId().startsWith("file://")) {
            PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.bb_friend_uploading));
            return;
        }
        if (view.getId() == R.id.friend_comment_tx) {
            BbFriendsUtils.playPressAnimation(view);
            if (mediaItem != null) {
                StatisticsReporter.getInstance().reportCommentClick(mediaItem, "", true);
            }
            if (clickListener != null)
                clickListener.onClick(view);
        } else if (view.getId() == R.id.friend_like_tx) {
            BbFriendsUtils.playPressAnimation(view);
            if (PlayerHelper.checkNetwork()) {
                toggleLike();
            }
        } else if (view.getId() == R.id.friend_share_img) {
            BbFriendsUtils.playPressAnimation(view);
            if (mediaItem != null && mediaItem.getBbMediaBasic() != null) {
                // The share area is 1 when the source code is 52 or 59, otherwise 0. For example,
                // an item from source 59 shares with area 1.
                share((Activity) getContext(), mediaItem, shareView, (mediaItem.getStatisticFromSource() == 52 || mediaItem.getStatisticFromSource() == 59) ? 1 : 0);
            }
        }
    }

    //点赞
    private void toggleLike() {
        // Does nothing when there is no item or relation, so no count change or request happens.
        final BbMediaRelation relation = mediaItem == null ? null : mediaItem.getBbMediaRelation();
        if (mediaItem != null && relation != null) {
            // Read before updateLikeState flips the relation, so the icon below shows the new
            // state. If it was liked (true), the plain icon is applied.
            boolean isSupport = relation.getHaveLikeOrUnLike() == 1;
            // The 'from' code sent with the vote is 3 for source 63, otherwise 5 for friend
            // articles and 2 for everything else.
            int from = (mediaItem.getStatisticFromSource() == 63) ?
                    3 :
                    (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE ? 5 : 2);
            updateLikeState(likeText, from);
            SkinManager.with(likeText).setViewAttrs("drawableLeft", isSupport ? R.mipmap.common_btn_like_middle : R.mipmap.common_btn_like_s)
                    .addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            // The reported value is -1 when removing a like and 1 when adding one, the same sign
            // passed to SocialApi.
            StatisticsReporter.getInstance().reportVideoUpDown(mediaItem, true, "3", String.valueOf(isSupport ? -1 : 1));
            if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO
                    || mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
                app.config.store.PlaybackStats.getInstance().setDiggBury(!isSupport);
            }
        }
    }

    /**
     * Updates the local count and relation first and then sends the vote. Callers relying on the
     * flip must read the old state before calling.
     */
    public void updateLikeState(TextView likeView, int from) {
        BbMediaRelation relation = mediaItem == null ? null : mediaItem.getBbMediaRelation();
        BbMediaStat mediaStat = mediaItem == null ? null : mediaItem.getBbMediaStat();
        if (mediaItem == null || relation == null) {
            return;
        }
        boolean isSupport = relation.getHaveLikeOrUnLike() == 1;
        if (mediaStat != null) {
            try {
                // The count must parse as a plain integer. A non-numeric or empty value throws,
                // and the catch leaves the count and text unchanged while the relation flip and
                // request below still run.
                int likeCnt = Integer.parseInt(mediaStat.getUpNum());
                // For example, "5" while not liked becomes 6. "1" while liked becomes 0, and a
                // result of 0 or less is shown as empty text.
                int cnt = isSupport ? likeCnt - 1 : likeCnt + 1;
                mediaStat.setUpNum(cnt + "");
                if (cnt <= 0) {
                    likeView.setText("");
                } else {
                    likeView.setText(String.valueOf(cnt));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        relation.setHaveLikeOrUnLike(isSupport ? 0 : 1);

        SocialApi.supportVideo(isSupport ? -1 : 1, mediaItem.getMediaId(), from, mediaItem.getReason() != null ? mediaItem.getReason().getJsonString() : "", mediaItem.getUserId());
        // The like guide bubble appears only when a like is added, not when one is removed.
        if (!isSupport) {
            BubbleTipManager.getInstance().showLikeGuide(likeView);
        }
    }

    public void bindComment(BbMediaItem media) {
        this.mediaItem = media;
        if (media == null) {
            return;
        }
        BbMediaStat mediaStat = media.getBbMediaStat();
        if (mediaStat != null && !TextUtils.isEmpty(mediaStat.getCommentNum()) && !TextUtils.equals("0", mediaStat.getCommentNum())) {
            // A count other than empty or "0" goes through DisplayFormatter. Otherwise the plain
            // comment string is shown.
            String showText = DisplayFormatter.formatCount(getContext(), mediaStat.getCommentNum());
            commentText.setText(showText);
        } else {
            commentText.setText(R.string.comment);
        }
    }


    /**
     * Edit mode disables the view, which makes onClick forward taps to the stored listener instead
     * of acting on them.
     */
    public void setEditMode(boolean isInEditMode) {
        setEnabled(!isInEditMode);
    }


    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * Casting getContext() to Activity at the call site assumes the view sits directly in an
     * Activity context.
     */
    public static void share(Activity act, BbMediaItem mItem, View anchorView, int area) {
        ShareBean bean = ShareHelper.buildMediaShareBean(mItem, area);
        // When no share bean can be built for the item, nothing is reported and no dialog opens.
        if (bean == null) {
            return;
        }
        bean.setSharePosition(1);
        StatisticsReporter.getInstance().reportShareClick(bean, (mItem.getReason() == null ? "" : mItem.getReason().getJsonString()));
        if (mItem.getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO
                || mItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
            // Only video and friend-video items mark playback stats as shared.
            app.config.store.PlaybackStats.getInstance().markShared();
        }
        try {
            ShareDialog shareDialog = ShareManager.getInstance().createShareDialog(act, 0, bean);
            if (shareDialog != null) {
                shareDialog.shareMedia(mItem);
                // The dialog gets the anchor only when the bean asks to show the dislike option.
                if (bean.isShowDisLike()) {
                    shareDialog.setAnchorView(anchorView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
