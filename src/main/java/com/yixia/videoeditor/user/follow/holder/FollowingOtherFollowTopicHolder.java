/*
 * Binds a feed entry in which the sender followed one or more topics into a row with avatar,
 * bolded summary text, time and verified icon. initView finds the views and creates two listeners.
 * bindFollowingTopic builds the text from the sender's nick and the first one or two topic names,
 * bolds those parts by computed offsets, then passes the text view and the topic list to
 * FollowTextHelper.linkTopics. Finally it binds the sender to the avatar listener. The callback
 * stored by setCallback is passed to the listeners and the helper at each bind.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.mpuser.R;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.follow.listener.AvatarClickListener;
import com.yixia.videoeditor.user.follow.listener.ItemClickListener;
import com.yixia.videoeditor.user.follow.callback.FollowCallback;
import com.yixia.videoeditor.user.follow.helper.FollowTextHelper;

/**
 * Description:
 * <p/>
 * 关注的用户关注的话题
 */

public class FollowingOtherFollowTopicHolder extends BaseViewHolder {

    private MpImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;

    /**
     * Attached to both the row and the avatar, so a tap on either acts on the sender.
     */
    private AvatarClickListener userClickListener;
    /**
     * Bound with the whole bean on each bind.
     */
    private ItemClickListener itemClickListener;

    private FollowCallback callback;
    private RelativeLayout rootView;

    private ImageView vipIconView;

    /**
     * Casts the item to PoFollowingBean. Any other type throws ClassCastException.
     */
    @Override
    public void bindData(Object obj) {
        bindFollowingTopic((PoFollowingBean) obj);
    }

    public FollowingOtherFollowTopicHolder(View view) {
        // Uses the user-item layout, so the root view looked up in initView has the id
        // mpuser_following_user_rootview.
        super((ViewGroup) view, R.layout.mpuser_following_user_item);

    }

    @Override
    protected void initView() {

        avatarView = (MpImageView) this.findViewById(R.id.img_user_icon_iv);
        // Makes the avatar round.
        avatarView.setRoundBound();
        nicknameView = (TextView) this.findViewById(R.id.tv_nickname);
        timeView = (TextView) this.findViewById(R.id.tv_updatetime);
        rootView = (RelativeLayout) findViewById(R.id.mpuser_following_user_rootview);
        vipIconView = (ImageView) findViewById(R.id.icon_sina_v);
        // Must run after rootView and avatarView are found, since it attaches listeners to them.
        bindClickListeners();

    }


    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        userClickListener = new AvatarClickListener();
        itemClickListener = new ItemClickListener();

        // The row root gets the avatar listener rather than the item listener.
        rootView.setOnClickListener(userClickListener);
        avatarView.setOnClickListener(userClickListener);
    }

    /**
     * 绑定点击数据
     *
     * @param user
     */
    private void bindUser(CommonUserBean user) {
        // The user may be null and is passed on unchanged.
        userClickListener.bind(this.getContext(), user, callback);
    }


    /**
     * 绑定数据
     *
     * @param followingBean
     */
    public void bindFollowingTopic(PoFollowingBean followingBean) {

        // Bound before the null check, with the bean exactly as passed.
        itemClickListener.bind(getContext(), followingBean, callback);
        // Clears text left by a previous row so that a recycled holder does not show it.
        nicknameView.setText("");
        if (followingBean != null && followingBean.getObject_data().getTopic() != null && followingBean.getFrom_user() != null) {
            // Only a topic list of exactly one or two items sets the text. For any other size,
            // nicknameView stays empty.
            if (followingBean.getObject_data().getTopic().size() == 1) {
                // The single-topic text needs both a non-empty sender nick and a non-empty topic
                // name.
                if (StringUtils.isNotEmpty(followingBean.getFrom_user().getNick()) && StringUtils.isNotEmpty(followingBean.getObject_data().getTopic().get(0).getName())) {
                    // The format takes the sender's nick and the topic name.
                    SpannableString stringBuilder2 = new SpannableString(getContext().getString(R.string.following_follow_single_topic_format, followingBean.getFrom_user().getNick(), followingBean.getObject_data().getTopic().get(0).getName()));
                    // The sender's nick is bolded at [0, start).
                    int start = followingBean.getFrom_user().getNick().length();

                    int end = followingBean.getObject_data().getTopic().get(0).getName().length();
                    if (stringBuilder2.toString().length() > 0) {
                        if (stringBuilder2.toString().length() > start - 1) {
                            StyleSpan span2 = new StyleSpan(Typeface.BOLD);
                            stringBuilder2.setSpan(span2, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // Debug log of the text length and the computed end of the topic span.
                    DebugUtil.log("devuser", "文本長度 = " + stringBuilder2.toString().length() + "end = " + (start + 5 + end));
                    // The topic span begins 5 characters past the nick. With a 4-character nick
                    // and a 6-character topic it is [9, 15), applied only if the text is at least
                    // 15 long.
                    if (stringBuilder2.toString().length() > start + 5) {
                        if (stringBuilder2.toString().length() > start + 5 + end - 1) {
                            StyleSpan span1 = new StyleSpan(Typeface.BOLD);
                            stringBuilder2.setSpan(span1, start + 5, start + 5 + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    nicknameView.setText(stringBuilder2);

                }

            } else if (followingBean.getObject_data().getTopic().size() == 2) {
                // A positive others count selects the format that also shows the count. Otherwise
                // the format without it is used.
                if (followingBean.getOthers().getCount() > 0) {
                    if (StringUtils.isNotEmpty(followingBean.getFrom_user().getNick()) && StringUtils.isNotEmpty(followingBean.getObject_data().getTopic().get(0).getName()) && StringUtils.isNotEmpty(followingBean.getObject_data().getTopic().get(1).getName())) {

                        // Filled with the sender's nick, both topic names, and the others count as
                        // a string.
                        SpannableString ss = new SpannableString(getContext().getString(R.string.following_follow_multi_topic_format, followingBean.getFrom_user().getNick(),
                                followingBean.getObject_data().getTopic().get(0).getName(), followingBean.getObject_data().getTopic().get(1).getName(), String.valueOf(followingBean.getOthers().getCount())));
                        int nick_len = followingBean.getFrom_user().getNick().length();
                        int end_len1 = followingBean.getObject_data().getTopic().get(0).getName().length();
                        if (ss.toString().length() > 0) {
                            if (ss.toString().length() > nick_len - 1) {
                                StyleSpan span2 = new StyleSpan(Typeface.BOLD);
                                ss.setSpan(span2, 0, nick_len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        // The first topic is bolded at [nick_len + 5, nick_len + 5 + end_len1).
                        if (ss.toString().length() > nick_len + 5) {
                            if (ss.toString().length() > nick_len + 5 + end_len1 - 1) {
                                StyleSpan span1 = new StyleSpan(Typeface.BOLD);
                                ss.setSpan(span1, nick_len + 5, nick_len + 5 + end_len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        int end_len2 = followingBean.getObject_data().getTopic().get(1).getName().length();
                        // The second topic starts 3 characters past the first. With lengths 4, 3
                        // and 5 the spans are [9, 12) and [15, 20), and the latter needs text
                        // length 20 or more.
                        if (ss.toString().length() > nick_len + 5 + end_len1 + 3) {
                            if (ss.toString().length() > nick_len + 5 + end_len1 + 3 + end_len2 - 1) {
                                StyleSpan span1 = new StyleSpan(Typeface.BOLD);
                                ss.setSpan(span1, nick_len + 5 + end_len1 + 3, nick_len + 5 + end_len1 + 3 + end_len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        nicknameView.setText(ss);
                    }
                } else {
                    // Same three non-empty checks as the count variant.
                    if (StringUtils.isNotEmpty(followingBean.getFrom_user().getNick()) && StringUtils.isNotEmpty(followingBean.getObject_data().getTopic().get(0).getName()) && StringUtils.isNotEmpty(followingBean.getObject_data().getTopic().get(1).getName())) {
                        SpannableString spannableString = new SpannableString(getContext().getString(R.string.following_follow_multi_topic_format_twouser, followingBean.getFrom_user().getNick(), followingBean.getObject_data().getTopic().get(0).getName(),
                                followingBean.getObject_data().getTopic().get(1).getName()));
                        int nick_len = followingBean.getFrom_user().getNick().length();
                        int end_len1 = followingBean.getObject_data().getTopic().get(0).getName().length();

                        if (spannableString.toString().length() > 0) {
                            if (spannableString.toString().length() > nick_len - 1) {
                                StyleSpan span2 = new StyleSpan(Typeface.BOLD);
                                spannableString.setSpan(span2, 0, nick_len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // Same offsets as the count variant: nick, then 5 characters, then the
                        // first topic.
                        if (spannableString.toString().length() > nick_len + 5) {
                            if (spannableString.toString().length() > nick_len + 5 + end_len1 - 1) {
                                StyleSpan span1 = new StyleSpan(Typeface.BOLD);
                                spannableString.setSpan(span1, nick_len + 5, nick_len + 5 + end_len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        int end_len2 = followingBean.getObject_data().getTopic().get(1).getName().length();

                        if (spannableString.toString().length() > nick_len + 5 + end_len1 + 3) {
                            if (spannableString.toString().length() > nick_len + 5 + end_len1 + 3 + end_len2 - 1) {
                                StyleSpan span1 = new StyleSpan(Typeface.BOLD);
                                // Same start as nick_len + 5 + end_len1 + 3, with the terms
                                // written in a different order.
                                spannableString.setSpan(span1, nick_len + end_len1 + 5 + 3, nick_len + 5 + end_len1 + 3 + end_len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        nicknameView.setText(spannableString);
                    }
                }
            }
        }

        // Links are applied to whatever text nicknameView holds at this point, which is empty
        // when no branch above set it.
        FollowTextHelper.linkTopics(getContext(), nicknameView, this.getContext().getResources().getColor(R.color.color_24242C), followingBean.getFrom_user()
                , followingBean.getObject_data().getTopic(), callback);
        // The preformatted time is shown unchanged.
        timeView.setText(followingBean.getFormat_time());

        // The icon is updated only when a sender exists.
        if (vipIconView != null && followingBean != null && followingBean.getFrom_user() != null) {
            ViewUtils2.setVerifiedIcon(vipIconView, followingBean.getFrom_user().getV());
        }

        // With no sender, the avatar view is not reloaded in this bind.
        if (followingBean.getFrom_user() != null) {
            ErrorReporter.loadImage(avatarView, followingBean.getFrom_user().getAvatar());
        }
        // Binds the sender, possibly null, to the listener shared by the row and the avatar.
        bindUser(followingBean.getFrom_user());
    }


    /**
     * 设置外部需要的数据
     *
     * @param callback
     */
    public void setCallback(FollowCallback callback) {
        // The stored callback reaches the listeners and the helper only at the next
        // bindFollowingTopic call.
        this.callback = callback;
    }
}
