/*
 * Renders a row built from a format holding one nickname, together with the first user's avatar, a
 * video thumbnail, a verified icon and a time. initView finds the views and attaches one listener
 * each to the row, the avatar and the thumbnail. renderBean fills the views from a
 * PoFollowMineBean and ends by rebinding those listeners, which are created once per holder. The
 * FollowActionListener from the constructor is passed to each listener and to FollowTextHelper.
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

public class FollowMineTagHolder extends BaseViewHolder {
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
     * The listener is stored as given, even if null, and passed on unchanged at render time.
     */
    public FollowMineTagHolder(View view, FollowActionListener actionListener) {
        super((ViewGroup)view, R.layout.mpuser_follow_mine_tag_item);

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

        container = (RelativeLayout)findViewById(R.id.mpuser_follow_mine_tag);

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

        // Media and user are passed as null when object_data or the first user is missing.
        // renderBean calls it for every non-null bean.
        mediaClickListener.bindMedia(getContext(), bean.getObject_data() != null ? bean.getObject_data().getMedia() : null, actionListener);

        avatarClickListener.bind(getContext(), bean.getFrom_users() != null && bean.getFrom_users().size() > 0 ? bean.getFrom_users().get(0) : null, actionListener);

        // The row listener receives the whole bean, while the other two receive only its media or
        // its first user.
        itemClickListener.bind(getContext(), bean, actionListener);
    }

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

        if(bean.getObject_data() != null && StringUtils.isNotEmpty(bean.getObject_data().getContent())){
            content = bean.getObject_data().getContent();
        }


        // Built only when object_data exists and there is at least one user; otherwise
        // nicknameView keeps its earlier text until bindUserNames runs.
        if(bean.getObject_data() != null && bean.getFrom_users() != null && bean.getFrom_users().size() > 0){
            if(StringUtils.isNotEmpty(bean.getFrom_users().get(0).getNick())){
                SpannableString spannableString = new SpannableString(getContext().getString(R.string.followmine_tag_format, bean.getFrom_users().get(0).getNick()));
                // comma is the first nickname's length, and the bold span [0, comma) covers the
                // nickname only when the format puts it first. Example: nickname Ann bolds
                // characters 0 to 3.
                int comma = bean.getFrom_users().get(0).getNick().length();
                // Equivalent to length >= comma, so setSpan never gets an end past the text.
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

        // Called after the span text is set, on the same nicknameView, with the full from_users
        // list, including when that list is null or empty.
        FollowTextHelper.bindUserNames(getContext(), nicknameView,
                getContext().getResources().getColor(R.color.color_24242C), null,  bean.getFrom_users(), actionListener);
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

        // Runs after every view is filled, so the listeners always match the bean just shown.
        bindClickData(bean);
    }
}
