/*
 * A list row with an open text and a close icon whose clicks go to listeners supplied by its
 * owner. setListeners only stores the two listeners; bindBean attaches them. The bean passed to
 * bindBean is never read, so the row's content comes entirely from the layout. A setListeners call
 * made after a bind has no effect until the next bind.
 */
package com.yixia.videoeditor.user.setting.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.setting.ui.po.FollowmineNotificationBean;

public class NotificationHolder extends BaseViewHolder {
    public TextView openView;
    public ImageView closeView;
    private View.OnClickListener closeListener;
    private View.OnClickListener openListener;

    @Override
    public void bindData(final Object jsonModel) {
        bindBean((FollowmineNotificationBean) jsonModel);
    }

    public NotificationHolder(View root) {
        super((ViewGroup) root, R.layout.mpuser_followmine_notification);
    }


    @Override
    protected void initView() {
        openView = (TextView) itemView.findViewById(R.id.fllow_mine_notification_open);
        closeView = (ImageView) itemView.findViewById(R.id.fllow_mine_notification_close);

    }

    public void setListeners(final View.OnClickListener openListener,
                             final View.OnClickListener closeListener) {
        this.openListener = openListener;
        this.closeListener = closeListener;
    }

    public void bindBean(FollowmineNotificationBean bean) {
        // Each listener is attached only when both the view and the listener are non-null, so a
        // null listener leaves any earlier one in place on a recycled view.
        if (null != openView && null != openListener) openView.setOnClickListener(openListener);
        if (null != closeView && null != closeListener)
            closeView.setOnClickListener(closeListener);
    }
}
