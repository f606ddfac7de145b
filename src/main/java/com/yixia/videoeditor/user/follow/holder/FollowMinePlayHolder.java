/*
 * Renders a row whose line shows a count, together with a video thumbnail and a time, then rebinds
 * the click listeners to the bean. initView finds the views and attaches one listener each to the
 * row, the avatar and the thumbnail. These listener objects live as long as the holder and are
 * rebound on each render. Unlike the other holders here, this one checks each view for null before
 * use and never loads an avatar image.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.follow.listener.AvatarClickListener;
import com.yixia.videoeditor.user.follow.listener.ItemClickListener;
import com.yixia.videoeditor.user.follow.listener.MediaClickListener;
import com.yixia.videoeditor.user.follow.callback.FollowActionListener;
import com.yixia.videoeditor.user.follow.helper.FollowTextHelper;

public class FollowMinePlayHolder extends BaseViewHolder {
    private MpImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private MpImageView rightImageView;
    private RelativeLayout container;

    private AvatarClickListener avatarClickListener;
    private MediaClickListener mediaClickListener;
    private ItemClickListener itemClickListener;
    private FollowActionListener actionListener;

    /**
     * actionListener may be null; bindClickData then skips rebinding entirely.
     */
    public FollowMinePlayHolder(View view, FollowActionListener actionListener) {
        super((ViewGroup)view, R.layout.mpuser_follow_mine_paly_item);

        this.actionListener = actionListener;

    }

    @Override
    protected void initView() {
        // The avatar, thumbnail and container views are used in setupListeners without null
        // checks, so the layout must contain them.
        avatarView = (MpImageView)findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();

        nicknameView = (TextView)findViewById(R.id.tv_nickname);

        timeView = (TextView)findViewById(R.id.tv_updatetime);

        rightImageView = (MpImageView)findViewById(R.id.img_rigth);

        container = (RelativeLayout)findViewById(R.id.mpuser_follow_mine_play);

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
        // Each listener is rebound when actionListener is non-null; missing data binds as null.
        if(bean == null)
            return;

        // When actionListener is null nothing is rebound, so the listeners keep the data of any
        // earlier render.
        if(actionListener != null){
            mediaClickListener.bindMedia(getContext(), bean.getObject_data() == null ? null : bean.getObject_data().getMedia(), actionListener);
            avatarClickListener.bind(getContext(), bean.getFrom_users() != null && bean.getFrom_users().size() > 0 ? bean.getFrom_users().get(0) : null, actionListener);
            itemClickListener.bind(getContext(), bean, actionListener);
        }
    }

    public void renderBean(PoFollowMineBean bean){
        if(bean == null)
            return;

        //视频截图图片；
        String pic = "";
        if(bean.getObject_data() != null && bean.getObject_data().getMedia() != null && bean.getObject_data().getMedia().getPics() != null){
            pic = bean.getObject_data().getMedia().getPics().getPic();
        }
        SpannableString spannableString = null;
        // A null others or a count of zero shows 1, and any other count, negative included, is
        // shown as is. Example: count 5 formats with 5, and count 0 formats with 1.
        if(bean.getOthers() != null && bean.getOthers().getCount() != 0){
            spannableString = new SpannableString(getContext().getString(R.string.followmine_mark_single_media_play, bean.getOthers().getCount() + ""));
        } else {
            spannableString = new SpannableString(getContext().getString(R.string.followmine_mark_single_media_play, "1"));
        }

        if(nicknameView != null){
            nicknameView.setText(spannableString);
        }

        if(rightImageView != null){
            // With no media pictures the URL is empty and is still passed to loadImage.
            ErrorReporter.loadImage(rightImageView, pic,2);
        }

        // Runs after the count text is set, on the same view, and only when from_users is
        // non-null.
        if(nicknameView != null && getContext() != null && bean.getFrom_users() != null){
            FollowTextHelper.bindUserNames(getContext(), nicknameView,
                    getContext().getResources().getColor(R.color.color_24242C), null, bean.getFrom_users(), actionListener);
        }

        // The time is set when non-empty. Otherwise the text is cleared.
        if(timeView != null){
            timeView.setText(StringUtils.isNotEmpty(bean.getFormat_time()) ? bean.getFormat_time() : "");
        }

        bindClickData(bean);
    }
}
