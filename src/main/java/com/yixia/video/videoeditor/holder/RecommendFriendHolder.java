package com.yixia.video.videoeditor.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import com.yixia.utils.FollowHelper;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.follow.listener.FollowPages;

/**
 * One recommended user of the "推荐喵友" row: avatar, nick, description (when the row shows them),
 * the follow button. A tap on the card opens the user's page; while the row scrolls the card fades with the part of it that is out of sight.
 */
public class RecommendFriendHolder extends BaseViewHolder<RecommendUserBean> {

    private MpImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextView followView;

    private boolean showDesc;
    private FollowHelper.FollowListener followListener;

    public RecommendFriendHolder(ViewGroup parent) {
        super(parent, R.layout.posts_item_liked_layout);
    }

    @Override
    protected void initView() {
        avatarView = (MpImageView) findViewById(R.id.posts_item_user_icon_iv);
        followView = (TextView) findViewById(R.id.posts_item_follow_tv);
        nameView = (TextView) findViewById(R.id.posts_item_name);
        descView = (TextView) findViewById(R.id.posts_item_desc);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendUserBean user = getItemData();
                if (user != null) {
                    FollowPages.openUser(v.getContext(), user.suid, user, null);
                }
            }
        });
    }

    public void setup(boolean showDesc, FollowHelper.FollowListener followListener) {
        this.showDesc = showDesc;
        this.followListener = followListener;
    }

    @Override
    public void bindData(RecommendUserBean user) {
        ErrorReporter.loadImage(avatarView, user.avatar);
        nameView.setText(user.nick);
        boolean desc = showDesc && user.desc != null && user.desc.length() > 0;
        descView.setVisibility(desc ? View.VISIBLE : View.GONE);
        descView.setText(desc ? user.desc : "");
        FollowHelper.bindRelation(getContext(), getAdapterPosition(), followListener, followView, user.suid,
                user.relation, user.avatar);
    }

    /** The user's relation changed elsewhere: the follow button shows the new one. */
    public void updateState(int relation) {
        RecommendUserBean user = getItemData();
        if (user != null) {
            user.relation = relation;
            bindData(user);
        }
    }

    public View getContentView() {
        return itemView;
    }

    /** percent: the part of the card in sight, 0 to 100. */
    public void setVisiblePercent(float percent) {
        itemView.setAlpha(Math.max(0f, Math.min(100f, percent)) / 100f);
    }
}
