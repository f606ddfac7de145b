/*
 * Looks up every view a feed row may use, once, when the row is built, so the binding code can
 * reach them through plain fields instead of searching by id on each bind. Most fields map one id
 * to one view, but the media slot and its overlay each fall back to a second id when the first is
 * absent. The quick comment box and its send button are each found once and then stored under
 * several field names, so those fields hold the very same objects. Nothing here checks for null,
 * so a caller must test any field that its layout may lack.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.home.ui.MEditText;

/**
 * The views a feed row (FeedItemBaseHolder) shows a post in: the author's header (or a recommended
 * topic's), the media, the actions, likes, text, comments and the quick comment box. The edit-mode views
 * (selection, distance, gender and age) are null on rows whose layout has none.
 */
public class FeedItemViews {

    public final View userHeaderLayout;
    public final MpImageView avatarView;
    public final TextView nickNameView;
    public final ImageView verifiedView;
    public final TextView placeView;
    public final TextView followView;
    public final View topicHeaderLayout;
    public final TextView topicNameView;
    public final TextView topicNickView;
    public final TextView topicPlaceView;
    public final View metaImageView;
    public final View metaOverlayView;
    public final ImageView likeView;
    public final View commentView;
    public final View shareView;
    public final View collectContainer;
    public final ImageView collectView;
    public final TextView likesView;
    public final TextView descriptionView;
    public final TextView commentCountView;
    public final ViewGroup friendsCommentLayout;
    public final TextView createdTimeView;
    public final TextView reasonView;
    public final View quickCommentLayout;
    public final MpImageView avatar;
    /** The quick comment box, under the names the rows use for it. */
    public final MEditText commentListView;
    public final MEditText commentInput;
    public final MEditText commentEdit;
    public final View sendButton;
    public final View sendView;
    public final View selectView;
    public final TextView distanceView;
    public final View genderLayout;
    public final TextView ageView;
    public final ImageView genderIconView;

    /**
     * Each findViewById searches itemView's subtree and returns null when the id is absent; the
     * casts only check the type of a view that was found, so a view of another class under one of
     * these ids would throw ClassCastException here.
     */
    public FeedItemViews(View itemView) {
        userHeaderLayout = itemView.findViewById(R.id.feed_user_header);
        avatarView = (MpImageView) itemView.findViewById(R.id.feed_user_avatar);
        nickNameView = (TextView) itemView.findViewById(R.id.feed_user_nick);
        verifiedView = (ImageView) itemView.findViewById(R.id.feed_user_verified);
        placeView = (TextView) itemView.findViewById(R.id.feed_user_place);
        followView = (TextView) itemView.findViewById(R.id.feed_user_follow);
        topicHeaderLayout = itemView.findViewById(R.id.feed_topic_header);
        topicNameView = (TextView) itemView.findViewById(R.id.feed_topic_name);
        topicNickView = (TextView) itemView.findViewById(R.id.feed_topic_nick);
        topicPlaceView = (TextView) itemView.findViewById(R.id.feed_topic_place);
        // Picture rows carry feed_item_iv and player rows feed_item_play, so metaImageView holds
        // whichever one this layout has, or null if it has neither.
        View picture = itemView.findViewById(R.id.feed_item_iv);
        metaImageView = picture != null ? picture : itemView.findViewById(R.id.feed_item_play);
        // Same fallback for the layer over the media: feed_item_pic_rl first, then wrapper_layout.
        View pictureBox = itemView.findViewById(R.id.feed_item_pic_rl);
        metaOverlayView = pictureBox != null ? pictureBox : itemView.findViewById(R.id.wrapper_layout);
        likeView = (ImageView) itemView.findViewById(R.id.feed_action_like);
        commentView = itemView.findViewById(R.id.feed_action_comment);
        shareView = itemView.findViewById(R.id.feed_action_share);
        collectContainer = itemView.findViewById(R.id.feed_action_collect_container);
        collectView = (ImageView) itemView.findViewById(R.id.feed_action_collect);
        likesView = (TextView) itemView.findViewById(R.id.feed_likes);
        descriptionView = (TextView) itemView.findViewById(R.id.feed_description);
        commentCountView = (TextView) itemView.findViewById(R.id.feed_comment_count);
        friendsCommentLayout = (ViewGroup) itemView.findViewById(R.id.feed_friends_comments);
        createdTimeView = (TextView) itemView.findViewById(R.id.feed_created_time);
        reasonView = (TextView) itemView.findViewById(R.id.feed_reason);
        quickCommentLayout = itemView.findViewById(R.id.feed_quick_comment);
        avatar = (MpImageView) itemView.findViewById(R.id.feed_quick_comment_avatar);
        // One lookup of the input box; commentInput and commentEdit below are assigned this same
        // reference, so a change made through any one of the three names is visible through the
        // others.
        commentListView = (MEditText) itemView.findViewById(R.id.feed_quick_comment_input);
        commentInput = commentListView;
        commentEdit = commentListView;
        // sendView is the same view as sendButton, not a second lookup.
        sendButton = itemView.findViewById(R.id.feed_quick_comment_send);
        sendView = sendButton;
        // The remaining lookups are the edit-mode views.
        selectView = itemView.findViewById(R.id.feed_edit_select);
        distanceView = (TextView) itemView.findViewById(R.id.feed_edit_distance);
        genderLayout = itemView.findViewById(R.id.feed_edit_gender);
        ageView = (TextView) itemView.findViewById(R.id.feed_edit_age);
        genderIconView = (ImageView) itemView.findViewById(R.id.feed_edit_gender_icon);
    }
}
