/*
 * A header row that shows the title of a RecommendTitleBean and has no click handling. bindData
 * casts the adapter's item to that bean, and a null bean leaves the previous binding's text on a
 * recycled view.
 */
package com.yixia.videoeditor.user.setting.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.setting.ui.po.RecommendTitleBean;

public class RecomendTitleHolder extends BaseViewHolder {
    public TextView title;

    @Override
    public void bindData(final Object jsonModel) {
        bindBean((RecommendTitleBean) jsonModel);
    }


    public RecomendTitleHolder(View root) {
        super((ViewGroup) root, R.layout.mpuser_list_item_title);
    }


    @Override
    protected void initView() {
        title = (TextView) itemView.findViewById(R.id.add_friend_type_title);
    }

    public void bindBean(RecommendTitleBean bean) {
        if (bean == null) return;
        title.setText(bean.title);
    }
}
