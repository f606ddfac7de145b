/*
 * A single-text row for a RecommendMoreBean whose title view is clickable. bindData casts the
 * adapter's item to the bean. bindBean writes the bean's title and attaches the listener stored by
 * setClickListener, so that setter has to run before binding for clicks to work.
 */
package com.yixia.videoeditor.user.setting.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.setting.ui.po.RecommendMoreBean;

public class RecomendMoreHolder extends BaseViewHolder {
    public TextView title;

    private View.OnClickListener clickListener;

    @Override
    public void bindData(final Object jsonModel) {
        bindBean((RecommendMoreBean) jsonModel);
    }


    public RecomendMoreHolder(View root) {
        super((ViewGroup) root, R.layout.mpuser_followmine_moreitem_title);
    }

    @Override
    protected void initView() {
        title = (TextView) itemView.findViewById(R.id.add_friend_type_title);
    }

    public void setClickListener(final View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bindBean(RecommendMoreBean bean) {
        if (bean == null) return;
        title.setText(bean.title);
        title.setOnClickListener(clickListener);
    }
}
