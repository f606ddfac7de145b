/*
 * Shows one authorization row: icon, title, description and an action button. It follows the same
 * pattern as the phone row, with "已授权"/"授权" text for the bound and unbound states.
 */
package com.yixia.videoeditor.home.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.ui.ActionCallback;
import com.yixia.bean.feed.base.FeedRecommendFriendPhoneBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.home.listener.FeedPhoneActionListener;

public class FeedItemRecommendWeiboAHolder extends BaseViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView actionView;

    private FeedPhoneActionListener actionClickListener;
    private ActionCallback actionCallback;
    /**
     * Captured in initView so unbound rows can restore the original background after a bound row
     * replaced it.
     */
    private Drawable defaultActionBackground;

    /**
     * Must be set before bindWeibo, which hands the current callback to the click listener.
     */
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public FeedItemRecommendWeiboAHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_phone_layout);
    }

    @Override
    public void bindData(Object data) {
        bindWeibo((FeedRecommendFriendPhoneBean) data);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.add_friend_type_icon);
        titleView = (TextView) findViewById(R.id.add_friend_type_title);
        descView = (TextView) findViewById(R.id.add_friend_type_des);
        actionView = (TextView) findViewById(R.id.add_friend_type_action);
        defaultActionBackground = actionView.getBackground();
        actionClickListener = new FeedPhoneActionListener();
        actionView.setOnClickListener(actionClickListener);
    }

    public void bindWeibo(FeedRecommendFriendPhoneBean bean) {
        if (bean != null) {
            // Re-bound on every call with the current callback and the bean's type.
            actionClickListener.bind(actionCallback, bean.type);
            // imgId is narrowed from long to an int resource id.
            iconView.setImageResource((int) bean.imgId);
            titleView.setText(bean.title);
            descView.setText(bean.des);
            // When bound, the click listener is removed; the unbound branch reattaches it and the
            // default background for recycled rows.
            if (bean.isBind) {
                actionView.setText("已授权");
                actionView.setBackground(getContext().getResources().getDrawable(R.drawable.relation_relation_shape));
                actionView.setOnClickListener(null);
            } else {
                actionView.setText("授权");
                actionView.setBackground(defaultActionBackground);
                actionView.setOnClickListener(actionClickListener);
            }
        }
    }
}
