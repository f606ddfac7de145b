/*
 * Renders one feed post into a list row and wires its tap handlers. When the holder's views are
 * set up, initView wraps the row in FeedItemViews and creates one instance of each click listener,
 * attaching them to their views once. Each bindFeed call then re-binds those same listener
 * instances to the new FeedBean and fills the header, likes line, description, comment count,
 * friend comments, icons, time, reason and edit-mode badges. initContext, setEditMode and
 * setBridgeCallback only store state that binding reads later, so they must run before bindData or
 * bindFeed. The public setters and refreshComments update one part of an already bound row, and
 * releaseHandlers releases the two image listeners.
 */
package com.yixia.videoeditor.home.holder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.util.TimeUtil;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FriendsCommentBean;
import com.yixia.bean.feed.base.LocationBean;
import com.yixia.bean.feed.base.RecommendTopic;
import com.yixia.bean.feed.base.TopicsBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.mpfeed.R;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.helper.FeedHelper;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.home.listener.FeedCommentListener;
import com.yixia.videoeditor.home.listener.FeedCollectListener;
import com.yixia.videoeditor.home.listener.FeedFollowListener;
import com.yixia.videoeditor.home.listener.FeedImageListener;
import com.yixia.videoeditor.home.listener.FeedLikeListener;
import com.yixia.videoeditor.home.listener.FeedLocationListener;
import com.yixia.videoeditor.home.listener.FeedMoreListener;
import com.yixia.videoeditor.home.listener.FeedPlaceListener;
import com.yixia.videoeditor.home.listener.FeedShareListener;
import com.yixia.videoeditor.home.listener.FeedUserListener;
import com.yixia.videoeditor.home.listener.RecommendTopicListener;
import com.yixia.videoeditor.home.ui.FeedPageConfig;
import com.yixia.videoeditor.home.ui.MEditText;
import com.yixia.video.videoeditor.uilibs.textview.CommentTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 普通动态（FEED)
 *
 */
public class FeedItemBaseHolder<T extends FeedBean> extends BaseViewHolder {
    /**
     * Row index handed in by initContext; it is passed to the image, like and collect listeners,
     * separately from getAdapterPosition().
     */
    public int position;
    /**
     * Touch hook forwarded to the comment list in bindActions, and only when it is non-null.
     */
    public MEditText.DispatchTouchListener dispatchTouchListener;
    /**
     * View lookups for this row; built in initView and used by every bind and setter, so any call
     * before initView would hit a null.
     */
    protected FeedItemViews views;
    public boolean selected = false;
    /**
     * Read while binding the follow text, the follow listener, and the gender, distance and
     * selection views, so it must be set before bindFeed to take effect.
     */
    public boolean editMode = false;
    protected FeedUserListener userClickListener;
    protected FeedPlaceListener placeClickListener;
    protected FeedImageListener imageClickListener;
    /**
     * Second FeedImageListener instance, attached to the meta overlay and bound with the last flag
     * set to true, whereas imageClickListener gets false.
     */
    protected FeedImageListener moreClickListener;
    protected FeedCommentListener commentClickListener;

    protected FeedFollowListener followClickListener;
    protected FeedShareListener shareClickListener;
    protected FeedLikeListener likeClickListener;
    protected FeedLocationListener locationClickListener;
    protected FeedCollectListener collectClickListener;
    protected RecommendTopicListener topicClickListener;
    /**
     * Attached to the selection view only, and only when that view exists.
     */
    protected FeedMoreListener userDetailClickListener; //编辑模式下面的用户信息按钮
    protected FeedPageConfig pageConfig;
    /**
     * Image view supplied from outside the row; bindActions loads the first media picture into it
     * and hands it to the collect listener.
     */
    private MpImageView backgroundImage;
    private FeedPageContext pageContext;
    private List<String> topicNames;
    private BridgeCallback bridgeCallback;

    /**
     * itemView is cast to ViewGroup for the base class, so a root view that is not a ViewGroup
     * throws ClassCastException here.
     */
    public FeedItemBaseHolder(View itemView, int viewType) {
        super((ViewGroup) itemView, viewType);
    }

    @Override
    protected void initView() {
        // views must exist before bindListeners runs, because bindListeners dereferences most of
        // its fields without null checks.
        views = new FeedItemViews(itemView);
        bindListeners();
    }

    /**
     * Stores page-wide context only and draws nothing; the values are read later by bindFeed, the
     * touch listener and the click listeners.
     */
    public void initContext(MpImageView backgroundImage, FeedPageConfig pageConfig, FeedPageContext pageContext, int position, MEditText.DispatchTouchListener dispatchTouchListener) {
        this.backgroundImage = backgroundImage;
        this.pageConfig = pageConfig;
        this.pageContext = pageContext;
        this.position = position;
        this.dispatchTouchListener = dispatchTouchListener;
    }

    @Override
    public void bindData(Object item) {
        // Any item that is not a FeedBean throws ClassCastException here.
        bindFeed((FeedBean) item);
    }

    /**
     * 设置是否为编辑模式
     */
    public void setEditMode(boolean b) {
        this.editMode = b;
    }

    public void setBridgeCallback(BridgeCallback bridgeCallback) {
        this.bridgeCallback = bridgeCallback;
    }

    /**
     * data 和 views 进行绑定
     */
    public void bindFeed(FeedBean global_feed) {
        // Topic names are collected into a fresh list on every bind, so names from a previously
        // bound feed never carry over; a null topic list leaves the list empty.
        List<TopicsBean> topicsBeen = global_feed.getTopics();
        topicNames = new ArrayList<>();
        if (topicsBeen != null) {
            for (int i = 0; i < topicsBeen.size(); i++) {
                topicNames.add(topicsBeen.get(i).getName());
            }
        }
        // Order matters only in part: bindUserInfo and bindActions dereference getUser(), and
        // bindLikes and bindActions read getMeta_data().get(0), so a feed with no user or empty
        // meta data throws during binding.
        bindUserInfo(global_feed);   //将用户信息填入组件
        bindLikes(global_feed);  //将喜欢列表信息填入组件
        bindDescription(global_feed);    //将feed描述内容填入组件
        bindCommentCount(global_feed); //将评论数填入组件
        bindFriendsComments(global_feed);
        bindLikeCollectIcons(global_feed);  //将like和collect的状态icon填入组件
        bindCreatedTime(global_feed);  //显示 发布feed的时间
        bindReason(global_feed);   //动态的理由提示
        bindActions(global_feed);

        //性别、年龄标签
        updateGenderVisibility(global_feed);
        //距离标签
        updateDistance(global_feed);
        //更新是否选中的View
        updateSelectionView(global_feed);
    }

    /**
     * 是否选中选中的View
     */
    public void updateSelectionView(FeedBean feedBean) {
        // The selection view shows only in edit mode; a null view is skipped in both branches.
        if (editMode && views.selectView != null) {
            views.selectView.setVisibility(View.VISIBLE);
        } else if (views.selectView != null) {
            views.selectView.setVisibility(View.GONE);
        }
    }

    /**
     * 距离距离label
     */
    public void updateDistance(FeedBean feedBean) {
        // The distance label shows only in edit mode with a non-null bean, and takes getDistance()
        // text as given.
        if (feedBean != null && editMode && views.distanceView != null) {
            views.distanceView.setVisibility(View.VISIBLE);
            views.distanceView.setText(feedBean.getDistance());
        } else if (views.distanceView != null) {
            views.distanceView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新性别显示
     */
    public void updateGenderVisibility(FeedBean bean) {
        // Returns early when any of the three gender views is missing, so the age and icon views
        // are left untouched.
        if (views == null || views.genderLayout == null || views.ageView == null || views.genderIconView == null) {
            return;
        }

        if (editMode) {
            views.genderLayout.setVisibility(View.VISIBLE);
            // In edit mode updateGenderBadge may still hide the layout again, for example for a
            // gender other than 0 or 1.
            updateGenderBadge(bean);
        } else {
            views.genderLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {  //为点击事件分配点击相应
        // Listener objects are created once per holder and later re-bound on every bindFeed, so a
        // listener not re-bound for a feed keeps the data of the last feed it was bound to.
        userClickListener = new FeedUserListener();
        placeClickListener = new FeedPlaceListener();
        imageClickListener = new FeedImageListener();
        moreClickListener = new FeedImageListener();
        followClickListener = new FeedFollowListener();
        shareClickListener = new FeedShareListener();
        likeClickListener = new FeedLikeListener();
        locationClickListener = new FeedLocationListener();
        collectClickListener = new FeedCollectListener();
        commentClickListener = new FeedCommentListener();
        topicClickListener = new RecommendTopicListener();
        userDetailClickListener = new FeedMoreListener();

        views.avatarView.setOnClickListener(userClickListener);  // 头像
        views.nickNameView.setOnClickListener(userClickListener);  //点击昵称
        views.placeView.setOnClickListener(placeClickListener);
        views.metaImageView.setOnClickListener(imageClickListener);
        views.followView.setOnClickListener(followClickListener);    // 关注
        views.likeView.setOnClickListener(likeClickListener);
        views.shareView.setOnClickListener(shareClickListener); // 分享
        views.collectView.setOnClickListener(collectClickListener);   // 收藏
        views.commentView.setOnClickListener(commentClickListener);
        views.commentCountView.setOnClickListener(commentClickListener);
        // The overlay on the media uses the "more" image listener, while taps on the media itself
        // use imageClickListener.
        views.metaOverlayView.setOnClickListener(moreClickListener);
        views.topicPlaceView.setOnClickListener(placeClickListener);
        views.topicNickView.setOnClickListener(userClickListener);
        views.topicNameView.setOnClickListener(topicClickListener);

        if (views.selectView != null) {
            views.selectView.setOnClickListener(userDetailClickListener);
        }

        //点击评论获取焦点
        views.commentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pageConfig is read when the touch happens, not when the listener is attached, so
                // initContext must have run before the first touch.
                if (pageConfig.commentTouchEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);  //禁止父控件拦截触摸事件
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false); //允许父控件拦截触摸事件
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false); //允许父控件拦截触摸事件
                    }
                }
                // Returning false leaves the event unconsumed, so the list's own touch handling
                // and click listeners still run.
                return false;
            }
        });
    }

    private void bindActions(FeedBean global_feed) {
        // The last argument is an empty string when the feed is not a recommended topic and has no
        // recommend_topic; otherwise it is that topic's stid.
        userClickListener.bind(getContext(), pageConfig, global_feed.getUser().getSuid(), bridgeCallback, global_feed.isRecommendTopic(),
                !global_feed.isRecommendTopic() && global_feed.getRecommend_topic() == null ? "" : global_feed.getRecommend_topic().getStid());

        placeClickListener.bind(getContext(), global_feed, pageConfig);

        // Only media whose first entry has type "image" re-binds the two image listeners; other
        // media types keep whatever binding those listeners already had.
        if ("image".equals(global_feed.getMeta_data().get(0).getType())) {
            imageClickListener.bind(getContext(), global_feed, getAdapterPosition(), pageConfig, null, position, pageConfig, pageContext, bridgeCallback, false);
            moreClickListener.bind(getContext(), global_feed, getAdapterPosition(), pageConfig, null, position, pageConfig, pageContext, bridgeCallback, true);
        }

        commentClickListener.bind(getContext(), global_feed, pageConfig, bridgeCallback);

        followClickListener.bind(getContext(), global_feed, views.followView, pageContext, pageConfig, bridgeCallback);

        // Passes the current edit mode to the follow listener, so setEditMode must precede
        // bindFeed for the listener to see the new value.
        followClickListener.setEditMode(editMode);

        shareClickListener.bind(getContext(), global_feed, pageConfig, bridgeCallback);

        // The like listener also gets the whole views holder and the row position, in addition to
        // the like icon.
        likeClickListener.bind(getContext(), global_feed, views.likeView, views, pageContext, pageConfig, bridgeCallback, position);

        locationClickListener.bind(getContext(), global_feed, pageConfig);

        collectClickListener.bind(getContext(), global_feed, backgroundImage, views.collectView, pageContext, pageConfig, views.collectContainer, position);

        userDetailClickListener.bind(pageConfig, global_feed, getContext());

        // The topic listener is bound only for a recommended-topic feed with a non-null topic;
        // other feeds leave its previous binding in place.
        if (global_feed.isRecommendTopic()) {
            RecommendTopic recommendTopic = global_feed.getRecommend_topic();
            if (recommendTopic != null) {
                String stid = recommendTopic.getStid();
                topicClickListener.bind(pageConfig, stid, getContext());
            }
        }
        // The shared background image is loaded from the first media entry's picture on every
        // bind.
        ErrorReporter.loadImage(backgroundImage, global_feed.getMeta_data().get(0).getPics().getPic());

        //设置评论列表触摸回调
        if (dispatchTouchListener != null && views != null && views.commentListView != null) {
            views.commentListView.setEditTextDispatchTouchListener(dispatchTouchListener);
        }
    }


    /**
     * Builds one TextView per friend comment; existing children are removed first because the
     * holder is reused for other feeds. When annotations or the friend comment list are null, the
     * children are cleared but visibility is left as it was.
     */
    private void bindFriendsComments(FeedBean global_feed) {
        //处理好友评论
        views.friendsCommentLayout.removeAllViews();
        if (global_feed != null && global_feed.getAnnotations() != null) {
            if (global_feed.getAnnotations().getFriends_comment() != null) {
                List<FriendsCommentBean> commentList = global_feed.getAnnotations().getFriends_comment();
                if (commentList != null && (commentList == null || commentList.size() != 0)) {
                    views.friendsCommentLayout.setVisibility(View.VISIBLE);
                    int frinedsCommetSize = commentList.size();
                    for (int i = 0; i < frinedsCommetSize; i++) {

                        TextView textView = new TextView(getContext());
                        // Padding values here are raw pixels, as setPadding takes pixels.
                        textView.setPadding(0, 5, 0, 0);

                        //开始加a标签.
                        String username = commentList.get(i).getFrom_user().getNick();
                        String userid = commentList.get(i).getFrom_user().getSuid();
                        String friendsCommentUserName = username;
                        String commentText = commentList.get(i).getContent();
                        // The text is "nick content" with one space between, which FeedHelper then
                        // styles using the nick and user id.
                        textView.setText(friendsCommentUserName + " " + commentText);
                        String color = "#000000";
                        // Comment type 1 keeps black text; any other type is drawn in grey.
                        if (commentList.get(i).getCommentType() != 1) {
                            color = "#97979C";
                        }
                        FeedHelper.setFriendCommentSpans(global_feed, getContext(), textView, username, userid, global_feed.getAt(), global_feed.getTopics(), pageConfig, color, bridgeCallback);
                        views.friendsCommentLayout.addView(textView);
                    }

                } else {
                    views.friendsCommentLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills either the topic header or the user header, never both; which one is chosen depends on
     * isRecommendTopic().
     */
    private void bindUserInfo(FeedBean global_feed) {
        //头像
        UserBean user = global_feed.getUser();
        String avatar = user.getAvatar();
        //昵称
        String nick = user.getNick();
        //地理信息
        LocationBean location = global_feed.getLocation();
        //关系
        user.getRelation();
        //认证
        int v = user.getV();

        // For a recommended topic, the avatar view shows the topic icon, the nick goes into the
        // topic header, and the follow button is hidden.
        if (global_feed.isRecommendTopic()) {
            views.topicHeaderLayout.setVisibility(View.VISIBLE);
            views.userHeaderLayout.setVisibility(View.GONE);
            RecommendTopic recommendTopic = global_feed.getRecommend_topic();
            String topicName = recommendTopic.getName();
            String topicIcon = recommendTopic.getIcon();
            if (StringUtils.isNotEmpty(topicName)) {
                views.topicNameView.setVisibility(View.VISIBLE);
                // A topic named abc is shown as "#abc#"; an empty name hides the view.
                views.topicNameView.setText("#" + topicName + "#");
            } else {
                views.topicNameView.setVisibility(View.GONE);
            }
            views.topicNickView.setText(nick);
            // A place is shown only when its text is non-empty and both latitude and longitude are
            // non-zero, so a location at exactly 0.0 on either axis is hidden.
            if (location != null && StringUtils.isNotEmpty(location.getText()) && location.getLat() != 0.0 && location.getLng() != 0.0) {
                views.topicPlaceView.setVisibility(View.VISIBLE);
                CharSequence place;
                place = " · " + location.getText();
                views.topicPlaceView.setText(place);
            } else {
                views.topicPlaceView.setVisibility(View.GONE);
            }
            ErrorReporter.loadImageOfType(views.avatarView, topicIcon, 2);
            views.followView.setVisibility(View.GONE);
        } else {
            views.topicHeaderLayout.setVisibility(View.GONE);
            views.userHeaderLayout.setVisibility(View.VISIBLE);
            views.nickNameView.setText(nick);
            if (this.pageConfig.showFollowButton) {
                // The follow button is hidden on the current user's own posts; it shows only when
                // pageConfig allows it and the post's suid differs from the signed-in suid.
                if (!user.getSuid().equals(UserManager.getInstance().getSuid())) {
                    views.followView.setVisibility(View.VISIBLE);
                    // Relation values 1 and 3 count as already followed; any other value shows the
                    // follow prompt, which reads "加关注" in edit mode and "关注" otherwise.
                    if (global_feed.getUser().getRelation() == 1 || global_feed.getUser().getRelation() == 3) {
                        views.followView.setText("已关注");
                        views.followView.setTextColor(getContext().getResources().getColor(R.color.color_97979C));
                    } else {
                        views.followView.setText(editMode ? "加关注" : "关注");
                        views.followView.setTextColor(getContext().getResources().getColor(R.color.mpuilibs_common_tip_text_selector));
                    }
                } else {
                    views.followView.setVisibility(View.GONE);
                }
            } else {
                views.followView.setVisibility(View.GONE);
            }

            if (location != null && StringUtils.isNotEmpty(location.getText()) && location.getLat() != 0.0 && location.getLng() != 0.0) {
                views.placeView.setVisibility(View.VISIBLE);
                views.placeView.setText(location.getText());
            } else {
                views.placeView.setVisibility(View.GONE);
            }
            ErrorReporter.loadImageOfType(views.avatarView, avatar, 2);
        }

        // The verified icon is set for both header kinds, from the user's v value.
        ViewUtils2.setVerifiedIcon(views.verifiedView, v, false);
    }

    /**
     * Builds the likes line in the form [play count " · "] + (total likes or friend nicks +
     * suffix) and bolds the names and counts while leaving the trailing two characters ("次赞" or
     * "赞了") plain.
     */
    private void bindLikes(FeedBean global_feed) {
        if (global_feed != null) {
            int like_count = global_feed.getLikes_count();
            // Missing annotations or a missing friend-like list count as zero friend likes.
            int friends_like_count = global_feed.getAnnotations() == null || global_feed.getAnnotations().getFriends_like() == null ? 0 : global_feed.getAnnotations().getFriends_like().size();
            int fromIndex = 0;
            String frisendsLikeContent = "";
            String likeCount = "";
            // With no likes at all, only a video (media type 1) with a positive play count shows a
            // line: a bold, tappable play count. Everything else hides the view.
            if (friends_like_count + like_count == 0) {
                if (FeedHelper.getMediaType(global_feed.getMeta_data().get(0).getType()) == 1) {
                    // 处理视频，获取播放次数
                    int playCount = global_feed.getMeta_data().get(0).getViews_count();
                    if (playCount > 0) {
                        String tempPlayerCount = FeedHelper.formatCount(playCount + "") + "次播放";
                        SpannableString ssPlayerCount = new SpannableString(tempPlayerCount);
                        ssPlayerCount.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                tempPlayerCount.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        views.likesView.setText(ssPlayerCount);
                        views.likesView.setVisibility(View.VISIBLE);
                        try {
                            // The clickable span covers the whole play-count text; any exception
                            // while attaching it is swallowed, and the text is still shown bold.
                            ssPlayerCount.setSpan(new ClickableSpan() {

                                @Override
                                public void onClick(View widget) {
                                    FeedHelper.onPlayCountClick(pageConfig, getContext(), global_feed);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }

                            }, 0, tempPlayerCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {

                        }

                        // The clickable movement method is installed and the text set again so
                        // taps on the span are delivered to onClick.
                        views.likesView.setMovementMethod(CommentTextView.ClickableMovementMethod.getInstance());
                        views.likesView.setText(ssPlayerCount);
                    } else {
                        views.likesView.setVisibility(View.GONE);
                    }
                } else {
                    views.likesView.setVisibility(View.GONE);
                }
            } else {
                views.likesView.setVisibility(View.VISIBLE);
                // A video with plays gets the formatted play count plus "次播放 · " as a prefix;
                // fromIndex records its length so the later bold ranges are shifted past it.
                if (FeedHelper.getMediaType(global_feed.getMeta_data().get(0).getType()) == 1) {
                    // 处理视频，获取播放次数
                    int playCount = global_feed.getMeta_data().get(0).getViews_count();
                    if (playCount > 0) {
                        String tempPlayerCount = FeedHelper.formatCount(playCount + "") + "次播放 · ";
                        frisendsLikeContent += tempPlayerCount;
                        fromIndex += frisendsLikeContent.length();
                    }
                }
                //处理后，显示当前被喜欢的数量。如果没有好友喜欢的数量，即为被喜欢的总数
                if (friends_like_count == 0) {
                    // No friend likes: the line ends in "N次赞", for example 12 likes gives "12次赞".
                    likeCount = like_count + "次赞";
                    frisendsLikeContent += likeCount;
                } else {
                    // Friend nicks are joined with "、"; the last one gets "赞了" when like_count is
                    // 0, otherwise "和其他N位用户赞了", for example "A、B和其他5位用户赞了".
                    for (int x = 0; x < friends_like_count; x++) {
                        String friendsLike = "";
                        if (x == friends_like_count - 1) {
                            if (like_count == 0) {
                                friendsLike = "赞了";
                            } else {
                                friendsLike = "和其他" + like_count + "位用户赞了";
                            }

                            frisendsLikeContent += global_feed.getAnnotations().getFriends_like().get(x).getNick() + friendsLike;
                        } else {
                            frisendsLikeContent += global_feed.getAnnotations().getFriends_like().get(x).getNick() + "、";
                        }

                    }
                }

                // 获取文本总长度
                int len = frisendsLikeContent.length();
                SpannableString stringBuilder = new SpannableString(frisendsLikeContent);
                //加粗好友显示名称
                if (friends_like_count == 0) {
                    // len - 2 drops the final two characters, so "12次赞" bolds "12", together with
                    // any play-count prefix before it.
                    stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, len - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (friends_like_count == 1) {
                    int firstNickNameLen = global_feed.getAnnotations().getFriends_like().get(0).getNick().length();
                    if (like_count == 0) {
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, len - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // With one friend and other likes, for "A和其他5位用户赞了" the first span bolds
                        // the prefix and "A", and the second skips the one character "和" and bolds
                        // "其他5位用户".
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, firstNickNameLen + fromIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), firstNickNameLen + fromIndex + 1, len - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                } else {
                    // Two or more friends: the spans assume the first two nicks are separated by
                    // exactly one "、"; only the first two nicks get their own spans.
                    int firstNickNameLen = global_feed.getAnnotations().getFriends_like().get(0).getNick().length();
                    int secondNickNameLen = global_feed.getAnnotations().getFriends_like().get(1).getNick().length();

                    if (like_count == 0) {
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, firstNickNameLen + fromIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), firstNickNameLen + fromIndex + 1, firstNickNameLen + fromIndex + 1 + secondNickNameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, firstNickNameLen + fromIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), firstNickNameLen + fromIndex + 1, firstNickNameLen + fromIndex + 1 + secondNickNameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // With exactly two friends and other likes, for "A、B和其他5位用户赞了" this third
                        // span skips "和" and bolds "其他5位用户".
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), firstNickNameLen + fromIndex + 1 + secondNickNameLen + 1, len - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }

                try {
                    // FeedHelper adds the friend-like spans on top of the bold spans; a failure is
                    // only logged, and the bold text is still shown.
                    FeedHelper.setFriendsLikeSpans(global_feed, stringBuilder, getContext(), pageConfig, frisendsLikeContent);
                } catch (Exception e) {
                    Log.e("FeedItemHolder", "467");
                }

                views.likesView.setMovementMethod(CommentTextView.ClickableMovementMethod.getInstance());
                views.likesView.setText(stringBuilder);
            }
        }


    }

    /**
     * Description text is set first, then FeedHelper adds spans for mentions and topics in the
     * given blue; an empty description hides the view.
     */
    private void bindDescription(FeedBean global_feed) {
        if (StringUtils.isEmpty(global_feed.getDescription())) {
            views.descriptionView.setVisibility(View.GONE);
        } else {
            views.descriptionView.setVisibility(View.VISIBLE);
            views.descriptionView.setText(global_feed.getDescription());
            FeedHelper.setDescriptionSpans(getContext(), views.descriptionView, global_feed.getAt(), global_feed.getTopics(), pageConfig, "#5495ff");
        }
    }

    private void bindCommentCount(FeedBean global_feed) {
        int commentCount = global_feed.getComments_count();
        // A zero count hides the view; otherwise, for example, 12 shows "共12条评论".
        if (commentCount == 0) {
            views.commentCountView.setVisibility(View.GONE);
        } else {
            views.commentCountView.setVisibility(View.VISIBLE);
            String text = "共" + commentCount + "条评论";
            views.commentCountView.setText(text);
        }
    }


    private void bindLikeCollectIcons(FeedBean global_feed) {
        // Only the value 1 counts as liked or collected; any other value shows the normal icon.
        if (global_feed.getLiked() == 1) {
            views.likeView.setImageResource(R.drawable.feed_liked_p);
        } else {
            views.likeView.setImageResource(R.drawable.feed_liked_selector);
        }
        if (global_feed.getCollected() == 1) {
            views.collectView.setImageResource(R.drawable.feed_collection_p);
        } else {
            views.collectView.setImageResource(R.drawable.feed_collection);
        }
    }

    private void bindCreatedTime(FeedBean global_feed) {
        // The creation timestamp is formatted by TimeUtil and set on every bind.
        CharSequence desc = TimeUtil.formatTime(global_feed.getCreated_at());
        views.createdTimeView.setText(desc);
    }

    /**
     * 显示{@link FeedBean} 中原因说明
     */
    private void bindReason(FeedBean global_feed) {
        // The reason view is optional: when it is absent, nothing happens; otherwise it shows the
        // feed's reason or hides when the reason is empty or the feed is null.
        if (views.reasonView != null) {
            if (global_feed != null && StringUtils.isNotEmpty(global_feed.getReason())) {
                views.reasonView.setText(global_feed.getReason());
                views.reasonView.setVisibility(View.VISIBLE);
            } else {
                views.reasonView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only the like icon, without rebinding the feed. The unliked state here uses
     * feed_select_liked, while bindLikeCollectIcons uses feed_liked_selector.
     */
    public void setLikedIcon(boolean isLiked) {
        if (isLiked) {
            views.likeView.setImageResource(R.drawable.feed_liked_p);
        } else {
            views.likeView.setImageResource(R.drawable.feed_select_liked);
        }
    }

    /**
     * Shows the button whenever pageConfig allows it, without the own-account and topic-header
     * checks that bindUserInfo makes; the texts and colours match bindUserInfo.
     */
    public void setFollowState(boolean isFollowed) {
        if (this.pageConfig.showFollowButton) {
            views.followView.setVisibility(View.VISIBLE);
            if (isFollowed) {
                views.followView.setText("已关注");
                views.followView.setTextColor(getContext().getResources().getColor(R.color.color_97979C));
            } else {
                views.followView.setText(editMode ? "加关注" : "关注");
                views.followView.setTextColor(getContext().getResources().getColor(R.color.mpuilibs_common_tip_text_selector));
            }
        } else {
            views.followView.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the collect icon, and does nothing until views has been built.
     */
    public void setCollectedIcon(boolean checked) {
        if (views != null) {
            if (checked) {
                views.collectView.setImageResource(R.drawable.feed_collection_p);
            } else {
                views.collectView.setImageResource(R.drawable.feed_collection);
            }
        }
    }

    /**
     * Releases only the two FeedImageListener instances; the other listeners are left as they are.
     */
    public void releaseHandlers() {
        if (imageClickListener != null) {
            imageClickListener.release();
        }
        if (moreClickListener != null) {
            moreClickListener.release();
        }
    }

    /**
     * Rebuilds only the friend-comment block from the given feed, leaving the rest of the row as
     * bound.
     */
    public void refreshComments(FeedBean updatedGlobalFeedModel) {
        bindFriendsComments(updatedGlobalFeedModel);
    }

    /**
     * 更新性别标签
     */
    public void updateGenderBadge(FeedBean bean) {
        // The outer catch hides the whole gender layout if anything in the badge update throws.
        try {
            // 性别、年龄标签
            if (bean != null && bean.getUser() != null) {
                // Gender 1 uses the male drawables, gender 0 the female ones, and any other value
                // hides the layout, though the age is still evaluated below.
                if (bean.getUser().getGender() == 1) {
                    views.genderLayout.setVisibility(View.VISIBLE);
                    views.genderLayout.setBackgroundResource(R.drawable.near_man);
                    views.genderIconView.setImageResource(R.drawable.mpuilib_near_man);
                } else if (bean.getUser().getGender() == 0) {
                    views.genderLayout.setVisibility(View.VISIBLE);
                    views.genderLayout.setBackgroundResource(R.drawable.near_women);
                    views.genderIconView.setImageResource(R.drawable.mpuilib_near_women);
                } else {
                    views.genderLayout.setVisibility(View.GONE);
                }

                try {
                    // The age is whole calendar years from getAgeMillis; only values from 1 to 99
                    // are shown, and 0 or a parse failure hides the age view.
                    long age = getAgeMillis(bean);
                    String ageStr = "";
                    boolean flag = false;
                    if (age > 0 && age <= 99) {
                        ageStr = age + "";
                        flag = true;
                    }
                    if (StringUtils.isNotEmpty(ageStr) && flag) {
                        views.ageView.setVisibility(View.VISIBLE);
                        views.ageView.setText(ageStr);
                    } else {
                        views.ageView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    views.ageView.setVisibility(View.GONE);
                }
            } else {
                views.genderLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            views.genderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the difference between the current year and the birth year, not a duration in
     * milliseconds; month and day are ignored, so the value rises as soon as the calendar year
     * changes.
     */
    public long getAgeMillis(FeedBean bean) throws Exception {
        long ageMillis = 0;
        // An empty birthday returns 0, and a birth year equal to or after the current year also
        // returns 0.
        if (StringUtils.isNotEmpty(bean.getUser().getBirthday())) {
            long now = new Long(formatYear(System.currentTimeMillis()));
            // The birthday must parse as yyyy-MM-dd; a ParseException propagates to
            // updateGenderBadge, which then hides the age.
            long birth = new Long(formatYear(parseDate(bean.getUser().getBirthday())));
            if (now > birth && now - birth > 0) {
                ageMillis = now - birth;
            }
        }
        return ageMillis;
    }

    public static long parseDate(String date) throws Exception {
        // A new formatter is created on each call, and the parse uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date datetime = sdf.parse(date);
        return datetime.getTime();
    }

    public static String formatYear(long time) {
        // Formats the time as its four-digit year string in the default time zone; getAgeMillis
        // parses that string back into a number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(new Date(time));
    }

}
