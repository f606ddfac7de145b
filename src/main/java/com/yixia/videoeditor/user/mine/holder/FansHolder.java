/*
 * Binds one user row of a follow or fans list (avatar, nickname, description, verified badge and
 * follow-relation button) and opens that user's profile page when the avatar or the row is tapped.
 * The constructor stores the listener that FollowHelper uses for the relation button and the
 * fragment used to push profile pages. initView must have filled the view fields before bindUser
 * runs. Profile navigation compares the tapped suid with the signed-in user's suid to choose
 * between the own-page fragment and the other-user page fragment.
 */
package com.yixia.videoeditor.user.mine.holder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.mpuser.R;
import com.yixia.utils.FollowHelper;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.mine.ui.MyPageFragment;
import com.yixia.videoeditor.user.mine.ui.OtherPageFragment;

public class FansHolder extends BaseViewHolder {
    private MpImageView avatarView;
    private TextView nicknameView;
    private TextView descView;
    private TextView relationView;
    private ImageView sinaVIcon;
    private RelativeLayout itemLayout;
    /**
     * Passed through to FollowHelper.bindRelation together with the relation view; the profile
     * taps do not use it.
     */
    private FollowHelper.FollowListener profileClickListener;
    /**
     * Its start method pushes the chosen profile page, so it has to be non-null before a row is
     * tapped.
     */
    private BaseFragment fragmentStarter;

    public FansHolder(View itemView, FollowHelper.FollowListener profileClickListener, BaseFragment fragmentStarter) {
        super((ViewGroup) itemView, R.layout.mpuser_follow_user_item);
        this.profileClickListener = profileClickListener;
        this.fragmentStarter = fragmentStarter;
    }

    @Override
    protected void initView() {
        avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        descView = (TextView) findViewById(R.id.tv_desc);
        relationView = (TextView) findViewById(R.id.tv_relation);
        sinaVIcon = (ImageView) findViewById(R.id.icon_sina_v);
        itemLayout = (RelativeLayout) findViewById(R.id.mpuser_follow_user);
    }

    @Override
    public void bindData(Object data) {
        CommonUserBean bean = (CommonUserBean) data;
        bindUser(bean);
    }

    public void bindUser(final CommonUserBean bean) {
        // A null bean leaves the views and click listeners from the previous binding in place,
        // which matters because rows are recycled.
        if (bean != null) {
            ErrorReporter.loadImage(avatarView, bean.getAvatar(), 2);
            // A null or empty nickname shows a fixed fallback string instead of a blank name.
            nicknameView.setText(StringUtils.isNotEmpty(bean.getNick()) ? bean.getNick() : "影录");
            descView.setText(bean.getDesc());
            ViewUtils2.setVerifiedIcon(sinaVIcon, bean.getV());
            // The adapter position is read at bind time, so the relation button works with the
            // row's position as of this binding.
            FollowHelper.bindRelation(getContext(), getAdapterPosition(), profileClickListener, relationView
                    , bean.getSuid(), bean.getRelation(), bean.getAvatar());

            // The avatar and the whole row capture the same final bean and lead to the same
            // profile page.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(bean);
                }
            });

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(bean);
                }
            });
        }

    }

    public void openProfile(CommonUserBean bean) {
        // Nothing opens for a missing bean or an empty suid, because both target pages need the
        // suid to choose or load the user.
        if (bean != null && StringUtils.isNotEmpty(bean.getSuid())) {
            BaseFragment currentFragment=null;
            // For the signed-in user's own suid, the own-page fragment gets showBack=true and no
            // suid. For anyone else, the other-user fragment receives their suid.
            if (bean.getSuid().equals(UserManager.getInstance().getSuid())) {
                DebugUtil.log("profile","--------->进入自己的个人页面");
                currentFragment = new MyPageFragment();
                Bundle bundle1=new Bundle();
                bundle1.putBoolean("showBack",true);
                currentFragment.setArguments(bundle1);
            } else {
                currentFragment = new OtherPageFragment();
                Bundle bundle2=new Bundle();
                bundle2.putString("suid",bean.getSuid());
                currentFragment.setArguments(bundle2);
                DebugUtil.log("profile","--------->进入其他人的个人页面");
            }
            if(currentFragment!=null){
                fragmentStarter.start(currentFragment);
            }
        }
    }
}
