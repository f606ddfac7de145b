/*
 * Renders a row showing a user's comment text on a video: the name line combines the first user's
 * nickname with the content, and the thumbnail comes from the media pictures. initView finds the
 * views and attaches one listener each to the row, the avatar and the thumbnail. renderBean fills
 * the views and ends by rebinding those listeners, which are created once per holder. Only the
 * first user in from_users is shown. FollowTextHelper.setCommentText then receives that user, the
 * create time, the media and the content for the same name view.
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

public class FollowMineRePlayCommentHolder extends BaseViewHolder {
    private MpImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private MpImageView rightImageView;
    private RelativeLayout container;
    private ImageView verifiedIcon; // 认证图标

    private AvatarClickListener avatarClickListener;
    private MediaClickListener mediaClickListener;
    private ItemClickListener itemClickListener;
    private FollowActionListener actionListener;

    /**
     * The listener is stored as given, even if null, and passed on unchanged to the click
     * listeners and to FollowTextHelper.
     */
    public FollowMineRePlayCommentHolder(View view, FollowActionListener actionListener) {
        super((ViewGroup)view, R.layout.mpuser_follow_mine_replaycomment_item);

        this.actionListener = actionListener;

    }

    @Override
    protected void initView() {
        // The avatar, nickname, time, thumbnail and container views are used without null checks,
        // so the layout must contain them; only verifiedIcon is checked before use.
        avatarView = (MpImageView)findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();

        nicknameView = (TextView)findViewById(R.id.tv_nickname);

        timeView = (TextView)findViewById(R.id.tv_updatetime);

        rightImageView = (MpImageView)findViewById(R.id.img_rigth);

        container = (RelativeLayout)findViewById(R.id.mpuser_follow_mine_replaycomment);

        verifiedIcon = (ImageView)findViewById(R.id.icon_sina_v);

        setupListeners();
    }

    @Override
    public void bindData(Object data) {
        renderBean((PoFollowMineBean)data);
    }

    private void setupListeners(){
        avatarClickListener = new AvatarClickListener();
        mediaClickListener = new MediaClickListener();
        itemClickListener = new ItemClickListener();
        container.setOnClickListener(itemClickListener);
        avatarView.setOnClickListener(avatarClickListener);
        rightImageView.setOnClickListener(mediaClickListener);

    }

    private void bindClickData(PoFollowMineBean bean){

        // A missing object_data gives a null media, and a missing first user gives a null user.
        // renderBean calls it for every non-null bean.
        mediaClickListener.bindMedia(getContext(), bean.getObject_data() == null ? null : bean.getObject_data().getMedia(), actionListener);

        avatarClickListener.bind(getContext(), bean.getFrom_users() == null || bean.getFrom_users().isEmpty() ? null : bean.getFrom_users().get(0), actionListener);

        // The row listener receives the whole bean, while the other two receive only its media or
        // its first user.
        itemClickListener.bind(getContext(), bean, actionListener);
    }

    public void renderBean(PoFollowMineBean bean){
        if(bean == null)
            return;

        //视频截图图片；
        String pic = "";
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

        // Without object_data or with empty content, content stays empty and the format gets an
        // empty second argument.
        if(bean.getObject_data() != null && StringUtils.isNotEmpty(bean.getObject_data().getContent())){
            content = bean.getObject_data().getContent();
        }


        // Built only when object_data exists and there is at least one user; any users after the
        // first are ignored here.
        if(bean.getObject_data() != null && bean.getFrom_users() != null && bean.getFrom_users().size() > 0){
            if(StringUtils.isNotEmpty(bean.getFrom_users().get(0).getNick())){
                SpannableString spannableString = new SpannableString(getContext().getString(R.string.followmine_reply_comment_format, bean.getFrom_users().get(0).getNick(),content));
                // comma is the first nickname's length, and bolding [0, comma) marks the nickname
                // only when the format starts with it. Example: nickname Lee bolds characters 0 to
                // 3.
                int comma = bean.getFrom_users().get(0).getNick().length();

                // Equivalent to length >= comma, so the span end never passes the text.
                if (spannableString.toString().length() > 0
                        && spannableString.toString().length() > comma - 1) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                            comma, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nicknameView.setText(spannableString);
            }
        }


        ErrorReporter.loadImage(avatarView, avatar, 2);
        ErrorReporter.loadImage(rightImageView, pic,2);

        // Runs whenever there is at least one user, even without object_data, in which case media
        // is null and content is empty. With object_data, the content is passed straight from
        // getContent rather than the content variable built above.
        if(bean != null && bean.getFrom_users() != null && bean.getFrom_users().size() > 0) {
            FollowTextHelper.setCommentText(getContext(), nicknameView,
                    getContext().getResources().getColor(R.color.color_24242C),
                    getContext().getResources().getColor(R.color.color_24242C), actionListener,
                    bean.getFrom_users().get(0), null, bean.getCreate_time(),
                    bean.getObject_data() == null ? null : bean.getObject_data().getMedia(),
                            bean.getObject_data() == null ? "" : bean.getObject_data().getContent());
        }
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

        // Runs after every view is filled, so the listeners match the bean just shown.
        bindClickData(bean);
    }
}
