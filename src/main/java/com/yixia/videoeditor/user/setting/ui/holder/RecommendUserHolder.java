/*
 * A list row for a recommended user, with avatar, verified badge, text lines and a follow-status
 * view. bindData casts the item to SimpleUserBean, and bindUser fills the views and installs a row
 * click handler that opens a profile page for the user's suid. FollowHelper.bindRelation wires the
 * follow view using the adapter position and the listener from setFollowListener. Navigation goes
 * through the parent fragment of the host set by setCallback, so both setters should be called
 * before rows are bound.
 */
package com.yixia.videoeditor.user.setting.ui.holder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.ui.BaseFragment;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.mpuser.R;
import com.yixia.utils.FollowHelper;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.mine.ui.OtherPageFragment;
import com.yixia.videoeditor.user.setting.ui.po.SimpleUserBean;

public class RecommendUserHolder extends BaseViewHolder {
    public MpImageView avatar;
    public ImageView sinaVIcon;

    public TextView nickname;
    public TextView summary;
    public TextView status;
    public TextView reason;
    public LinearLayout root;

    /**
     * The row click calls start on this fragment's parent, so the host must be set and must have a
     * BaseFragment parent. Otherwise the click throws NullPointerException or ClassCastException.
     */
    public BaseFragment host;
    public FollowHelper.FollowListener callback;

    @Override
    public void bindData(final Object jsonModel) {
        bindUser((SimpleUserBean) jsonModel);
    }


    public RecommendUserHolder(View root) {
        super((ViewGroup) root, R.layout.mpuser_list_item_fragment_friend_common);
    }

    public void setCallback(final BaseFragment host) {
        this.host = host;
    }

    public void setFollowListener(final FollowHelper.FollowListener callback) {
        this.callback = callback;
    }

    @Override
    protected void initView() {
        avatar = (MpImageView) itemView.findViewById(R.id.icon);
        avatar.setRoundBound();
        sinaVIcon = (ImageView) itemView.findViewById(R.id.icon_sina_v);
        nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        summary = (TextView) itemView.findViewById(R.id.tv_summary);
        status = (TextView) itemView.findViewById(R.id.status);
        reason = (TextView) itemView.findViewById(R.id.tv_reason);
        root = (LinearLayout) itemView.findViewById(R.id.user_recoment_root);
    }


    public void bindUser(final SimpleUserBean bean) {
        if (bean == null) return;
        // Each field is written only when non-empty, so an empty value keeps what the recycled
        // view last showed; reason is shown when non-empty and hidden otherwise.
        if (StringUtils.isNotEmpty(bean.avatar)) {
            ErrorReporter.loadImage(avatar, bean.avatar);
        }
        if (StringUtils.isNotEmpty(bean.nick)) {
            // The nick is written to the summary view, not to the nickname view.
            summary.setText(bean.nick);
        }
        if (StringUtils.isNotEmpty(bean.reason)) {
            reason.setVisibility(View.VISIBLE);
            reason.setText(bean.reason);
        } else {
            reason.setVisibility(View.GONE);
        }
        nickname.setVisibility(View.GONE);
        // The adapter position is read at bind time and passed to FollowHelper together with the
        // follow listener, the status view, and the user's suid, relation and avatar.
        FollowHelper.bindRelation(getContext(), this.getAdapterPosition(), callback,
                status, bean.suid, bean.relation, bean.avatar);
        // The verified badge is set on every bind from bean.v, so it does not carry over from a
        // recycled row.
        ViewUtils2.setVerifiedIcon(sinaVIcon, bean.v);

        if (StringUtils.isNotEmpty(bean.desc)) {
            nickname.setText(bean.desc);
        }

        // A new listener is created on each bind and captures this bean, so a recycled row always
        // opens the user it currently shows.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row whose bean has no suid ignores clicks.
                if (bean != null && StringUtils.isNotEmpty(bean.suid)) {
                    //To Self page
                    if (StringUtils.isNotEmpty(UserManager.getInstance().getUser().getSuid())
                            && bean.suid.equals(UserManager.getInstance().getUser().getSuid())) {
                        Fragment fragment = new OtherPageFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("showBack", true);
                        bundle.putString("suid", bean.suid);
                        fragment.setArguments(bundle);
                        ((BaseFragment) host.getParentFragment()).start((SupportFragment) fragment);
                    } else {// To other page
                        Fragment fragment = new OtherPageFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("suid", bean.suid);
                        fragment.setArguments(bundle);
                        ((BaseFragment) host.getParentFragment()).start((SupportFragment) fragment);
                    }
                }
            }
        });
    }
}
