/*
 * A list view holder for one comment-mark entry from a PoFollowMineBean. Its avatar, verified
 * badge, thumbnail and time handling match the comment holder, but the nickname line uses its own
 * format string resource and its own layout. initView looks up the views and attaches one avatar,
 * one media and one item click listener. bindBean fills every view from the bean, then rebinds
 * those listeners to it with the constructor's FollowActionListener. bindBean relies on initView
 * having run first.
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

import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.mpuser.R;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.follow.listener.AvatarClickListener;
import com.yixia.videoeditor.user.follow.listener.ItemClickListener;
import com.yixia.videoeditor.user.follow.listener.MediaClickListener;
import com.yixia.videoeditor.user.follow.callback.FollowActionListener;
import com.yixia.videoeditor.user.follow.helper.FollowTextHelper;

public class FollowMineMarkCommentHolder extends BaseViewHolder {
    private MpImageView avatar;
    private TextView nickname;
    private ImageView verifiedIcon;
    private MpImageView picture;
    private TextView updateTime;
    private RelativeLayout rootView;

    /**
     * The same instance reaches all three listeners and FollowTextHelper.setCommentText on every
     * bind.
     */
    private FollowActionListener callback;
    private AvatarClickListener avatarListener;
    private MediaClickListener mediaListener;
    private ItemClickListener itemListener;

    @Override
    public void bindData(Object o) {
        // A null item gets through the cast and bindBean skips it; an object of another type
        // throws ClassCastException.
        bindBean((PoFollowMineBean) o);
    }

    public FollowMineMarkCommentHolder(View rootView, FollowActionListener callback) {
        super((ViewGroup) rootView, R.layout.mpuser_following_markcomment_item);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        avatar = ((MpImageView) findViewById(R.id.img_user_icon_iv));
        avatar.setRoundBound();
        nickname = (TextView) findViewById(R.id.tv_nickname);
        updateTime = (TextView) findViewById(R.id.tv_updatetime);
        picture = (MpImageView) findViewById(R.id.img_rigth);
        rootView = (RelativeLayout) findViewById(R.id.mpuser_markcomment_rootview);
        verifiedIcon = (ImageView) findViewById(R.id.icon_sina_v);
        setListeners();
    }

    private void setListeners() {
        // One listener of each kind per holder. Later binds only change what they hold, so the
        // views keep the same listeners.
        avatarListener = new AvatarClickListener();
        mediaListener = new MediaClickListener();
        itemListener = new ItemClickListener();
        avatar.setOnClickListener(avatarListener);
        picture.setOnClickListener(mediaListener);
        rootView.setOnClickListener(itemListener);
    }

    /**
     * A null getObject_data() binds null media, and a null or empty getFrom_users() binds a null
     * user.
     */
    private void bindListeners(PoFollowMineBean bean) {
        mediaListener.bindMedia(getContext(), bean.getObject_data() == null ? null : bean.getObject_data().getMedia(), callback);
        avatarListener.bind(getContext(), bean.getFrom_users() == null || bean.getFrom_users().isEmpty() ? null : bean.getFrom_users().get(0), callback);
        // The item listener receives the whole bean regardless of missing parts.
        itemListener.bind(getContext(), bean, callback);
    }

    public void bindBean(PoFollowMineBean bean) {
        if (bean != null) {

            // Remains empty unless object_data, its media and the media's pics are all non-null.
            String pictureUrl = "";
            if (bean.getObject_data() != null) {
                if (bean.getObject_data().getMedia() != null) {
                    if (bean.getObject_data().getMedia().getPics() != null) {
                        pictureUrl = bean.getObject_data().getMedia().getPics().getPic();
                    }
                }
            }

            String avatarUrl = "";
            if (bean.getFrom_users() != null && bean.getFrom_users().size() > 0) {
                if (bean.getFrom_users().get(0) != null) {
                    if (StringUtils.isNotEmpty(bean.getFrom_users().get(0).getAvatar())) {
                        avatarUrl = bean.getFrom_users().get(0).getAvatar();
                    }
                }
            }

            // Falls back to an empty string so the format below always gets non-null content.
            String content = "";
            if (bean.getObject_data() != null) {
                if (StringUtils.isNotEmpty(bean.getObject_data().getContent())) {
                    content = bean.getObject_data().getContent();
                }
            }


            if (bean.getObject_data() != null) {
                // Needs object_data and at least one sender with a non-empty nick; the first
                // sender's nick is used whatever the sender count.
                if (bean != null && bean.getFrom_users() != null && bean.getFrom_users().size() > 0) {
                    if (StringUtils.isNotEmpty(bean.getFrom_users().get(0).getNick())) {
                        SpannableString sp = new SpannableString(getContext().getString(R.string.folliwmine_mark_comment_format, bean.getFrom_users().get(0).getNick(), content));
                        int length = bean.getFrom_users().get(0).getNick().length();
                        // The nick must lead the formatted string for the bold span to cover it;
                        // the length check stops the span end passing the text end. For example,
                        // the nick "Kim" bolds characters 0 to 3.
                        if (sp.toString().length() > 0 && sp.toString().length() > length - 1) {
                            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        nickname.setText(sp);
                    }
                }
            }

            // Missing URLs reach the loader as empty strings on every bind.
            ErrorReporter.loadImage(avatar, avatarUrl, 2);
            ErrorReporter.loadImage(picture, pictureUrl, 2);
            if (bean != null) {
                if (bean.getFrom_users() != null && bean.getFrom_users().size() > 0) {
                    // Called only with at least one sender, after the bold text above, on the same
                    // nickname view. Its content argument is getContent() directly, so it may be
                    // null while the defaulted content above is "".
                    FollowTextHelper.setCommentText(getContext(), nickname, getContext().getResources().getColor(R.color.color_24242C),
                            getContext().getResources().getColor(R.color.color_24242C),
                            callback, bean.getFrom_users().get(0), null, bean.getCreate_time(), bean.getObject_data() == null ? null : bean.getObject_data().getMedia(),
                            bean.getObject_data() == null ? "" : bean.getObject_data().getContent());
                }
            }
            // Updated from the first sender's V value only when that sender exists; otherwise the
            // badge keeps its previous state.
            if (verifiedIcon != null) {
                if (bean.getFrom_users() != null && bean.getFrom_users().size() > 0) {
                    if (bean.getFrom_users().get(0) != null) {
                        ViewUtils2.setVerifiedIcon(verifiedIcon, bean.getFrom_users().get(0).getV());
                    }
                }
            }

            // When format_time is empty, updateTime is cleared.
            if (StringUtils.isNotEmpty(bean.getFormat_time())) {
                updateTime.setText(bean.getFormat_time());
            } else {
                updateTime.setText("");
            }

            // Runs last, after every view is filled; missing object data or users bind as null.
            bindListeners(bean);
        }

    }
}
