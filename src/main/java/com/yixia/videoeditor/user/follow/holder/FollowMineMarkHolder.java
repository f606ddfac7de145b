/*
 * Renders one row in which one or more users acted on a video, filling an avatar, a name line, a
 * time and a video thumbnail from a PoFollowMineBean. initView looks up the views and attaches one
 * click listener each to the row, the avatar and the thumbnail. renderBean, reached through
 * bindData, fills those views and ends by rebinding the same listeners to the current bean's
 * media, first user and the bean itself. The listener objects are created once per holder and
 * reused on every render. The FollowActionListener from the constructor is passed to every
 * listener and to FollowTextHelper.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import util.ListUtils;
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

public class FollowMineMarkHolder extends BaseViewHolder {
    private MpImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private MpImageView rightImageView; // 视频图片
    private RelativeLayout container; // 最外面容器
    private ImageView verifiedIcon; // 认证图标

    /**
     * Created once in setupListeners and bound to new data on each render by bindClickData.
     */
    private AvatarClickListener avatarClickListener;
    private MediaClickListener mediaClickListener;
    private ItemClickListener itemClickListener;
    private FollowActionListener actionListener;

    /**
     * The action listener is stored as given, even if null, and passed on unchanged at render
     * time.
     */
    public FollowMineMarkHolder(View view, FollowActionListener actionListener) {
        super((ViewGroup)view, R.layout.mpuser_follow_mine_mark_item);

        this.actionListener = actionListener;
    }

    /**
     * The avatar, nickname, time, thumbnail and container views are used later without null
     * checks, so the layout must contain them; only verifiedIcon is checked before use.
     */
    @Override
    protected void initView() {
        avatarView = (MpImageView)findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();

        nicknameView = (TextView)findViewById(R.id.tv_nickname);

        timeView = (TextView)findViewById(R.id.tv_updatetime);

        rightImageView = (MpImageView)findViewById(R.id.img_rigth);

        container = (RelativeLayout)findViewById(R.id.mpuser_follow_mine_mark);

        verifiedIcon = (ImageView)findViewById(R.id.icon_sina_v);

        setupListeners();
    }

    @Override
    public void bindData(Object data) {
        renderBean((PoFollowMineBean)data);
    }

    /**
     * Must run after the views are looked up, since it attaches listeners to container, avatarView
     * and rightImageView.
     */
    private void setupListeners(){
        avatarClickListener = new AvatarClickListener();
        mediaClickListener = new MediaClickListener();
        itemClickListener = new ItemClickListener();
        container.setOnClickListener(itemClickListener);
        avatarView.setOnClickListener(avatarClickListener);
        rightImageView.setOnClickListener(mediaClickListener);

    }

    private void bindClickData(PoFollowMineBean bean){
        // All three listeners are rebound on every render; a missing object_data or first user
        // binds as null.
        mediaClickListener.bindMedia(getContext(), bean.getObject_data() == null ? null : bean.getObject_data().getMedia(), actionListener);
        avatarClickListener.bind(getContext(), ListUtils.isNotEmpty(bean.getFrom_users()) ? bean.getFrom_users().get(0) : null, actionListener);
        itemClickListener.bind(getContext(), bean, actionListener);
    }

    /**
     * Builds the name line according to the number of users, loads both images, sets the verified
     * icon and the time, and rebinds the click listeners last. A null bean leaves every view as it
     * was.
     */
    public void renderBean(PoFollowMineBean bean){
        if(bean == null)
            return;

        //视频截图图片；
        String pic = "";
        // Without media pictures the thumbnail URL stays empty and is still handed to loadImage.
        if(bean.getObject_data() != null && bean.getObject_data().getMedia() != null && bean.getObject_data().getMedia().getPics() != null){
            pic = bean.getObject_data().getMedia().getPics().getPic();
        }
        //都是获取第一个人的头像
        String avatar = "";
        // Only the first user's avatar is used; a null first user or an empty avatar leaves the
        // URL empty.
        if(bean.getFrom_users() != null && bean.getFrom_users().size() > 0 && bean.getFrom_users().get(0) != null && StringUtils.isNotEmpty(bean.getFrom_users().get(0).getAvatar())){
            avatar = bean.getFrom_users().get(0).getAvatar();
        }



        String content = "";
        if(bean.getObject_data() != null){
            if(StringUtils.isNotEmpty(bean.getObject_data().getContent())){
                content = bean.getObject_data().getContent();
            }
        }

        // The styled name line is built only when object_data exists and there is at least one
        // user; otherwise nicknameView keeps its earlier text until bindUserNames runs.
        if(bean.getObject_data() != null && bean.getFrom_users() != null && bean.getFrom_users().size() > 0){
            if(bean.getFrom_users().size() == 1){
                if(StringUtils.isNotEmpty(bean.getFrom_users().get(0).getNick())){
                    SpannableString spannableString = new SpannableString(getContext().getString(R.string.followmine_mark_single_media_format, bean.getFrom_users().get(0).getNick()));
                    // comma is the first nickname's length, and the bold span covers [0, comma),
                    // which lands on the nickname only when the format puts it first. Example:
                    // nickname Ann bolds characters 0 to 3.
                    int comma = bean.getFrom_users().get(0).getNick().length();
                    // Equivalent to length >= comma, so setSpan never gets an end past the text.
                    if (spannableString.toString().length() > 0
                            && spannableString.toString().length() > comma - 1) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                comma, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    nicknameView.setText(spannableString);
                }
            } else if (bean.getFrom_users().size() == 2){
                if(StringUtils.isNotEmpty(bean.getFrom_users().get(0).getNick()) && StringUtils.isNotEmpty(bean.getFrom_users().get(1).getNick())){
                    SpannableString spannableString = null;
                    // With two users, a positive others count selects the format that also shows
                    // the count; a null others or a count of 0 or less selects the two-user
                    // format.
                    if(bean.getOthers() != null && bean.getOthers().getCount() > 0){
                        spannableString = new SpannableString(
                                getContext().getString(R.string.followmine_mark_multi_media_format, bean.getFrom_users().get(0).getNick(),bean.getFrom_users().get(1).getNick(), String.valueOf(bean.getOthers().getCount())));
                    } else {
                        spannableString = new SpannableString(
                                getContext().getString(R.string.followmine_mark_multi_media_format_twouser, bean.getFrom_users().get(0).getNick(),bean.getFrom_users().get(1).getNick()));
                    }

                    int comma = bean.getFrom_users().get(0).getNick().length();
                    int comma2 = bean.getFrom_users().get(1).getNick().length();

                    if (spannableString.toString().length() > 0
                            && spannableString.toString().length() > comma - 1) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                comma, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // The second span starts three characters after the first nickname ends.
                    // Example: nicknames of lengths 3 and 2 bold [0,3) and [6,8); this matches the
                    // second nickname only when the format puts exactly three characters between
                    // the names. The span is skipped when the text is too short to hold it.
                    if (spannableString.toString().length() > (comma + 3)
                            && spannableString.toString().length() > (comma + 3 + comma2 - 1)) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), (comma + 3),
                                (comma + 3 + comma2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    nicknameView.setText(spannableString);
                }
            } else if (bean.getFrom_users().size() > 2){
                // More than two users also requires a non-null others, whose count is shown even
                // when it is zero.
                if(StringUtils.isNotEmpty(bean.getFrom_users().get(0).getNick()) && StringUtils.isNotEmpty(bean.getFrom_users().get(1).getNick()) && bean.getOthers() != null){
                    SpannableString spannableString = new SpannableString(
                            getContext().getString(R.string.followmine_mark_multi_media_format, bean.getFrom_users().get(0).getNick(),bean.getFrom_users().get(1).getNick(), String.valueOf(bean.getOthers().getCount())));
                    int comma = bean.getFrom_users().get(0).getNick().length();
                    int comma2 = bean.getFrom_users().get(1).getNick().length();

                    if (spannableString.toString().length() > 0
                            && spannableString.toString().length() > comma - 1) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                comma, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (spannableString.toString().length() > (comma + 3)
                            && spannableString.toString().length() > (comma + 3 + comma2 - 1)) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), (comma + 3),
                                (comma + 3 + comma2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    nicknameView.setText(spannableString);
                }
            }
        }


        ErrorReporter.loadImage(avatarView, avatar, 2);
        ErrorReporter.loadImage(rightImageView, pic,2);

        // Called after the span text is set, on the same nicknameView, with the full from_users
        // list.
        FollowTextHelper.bindUserNames(getContext(), nicknameView,
                getContext().getResources().getColor(R.color.color_24242C), null, bean.getFrom_users(), actionListener);
        // 设置V认证图标；
        if(verifiedIcon != null && bean.getFrom_users() != null && bean.getFrom_users().size() > 0 && bean.getFrom_users().get(0) != null){
            // Only the first user's flag is used; with no first user the icon keeps whatever state
            // it had before.
            ViewUtils2.setVerifiedIcon(verifiedIcon, bean.getFrom_users().get(0).getV());
        }
        // The time is set when non-empty. Otherwise the text is cleared.
        if(StringUtils.isNotEmpty(bean.getFormat_time())){
            timeView.setText(bean.getFormat_time());
        } else {
            timeView.setText("");
        }
        // Runs after every view is filled, so the listeners always match the bean that was just
        // shown.
        bindClickData(bean);
    }
}
