/*
 * Section header row for the hot search list that shows a title and, unless the bean's type is 0,
 * a clean action wired to a listener held by the holder.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.HotSearchTitleBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class HotTitleHolder extends BaseViewHolder {


    private TextView titleView;
    private TextView cleanView;

    private View.OnClickListener cleanClickListener;

    @Override
    public void bindData(Object data) {
        bindTitle((HotSearchTitleBean) data);
    }

    /**
     * Only stored here; the listener reaches the clean view in bindTitle, so set it before
     * binding, or the view gets whatever is stored, null if never set.
     */
    public void setCleanClickListener(View.OnClickListener cleanClickListener) {
        this.cleanClickListener = cleanClickListener;
    }

    public HotTitleHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_title_item_layout);
    }


    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.search_hot_title);
        cleanView = (TextView) findViewById(R.id.search_hot_clean);

    }


    public void bindTitle(HotSearchTitleBean titleBean) {

        // A null bean or empty title changes nothing, leaving the previous title and clean-view
        // state; example: type 0 hides clean, type 1 shows it with the stored listener.
        if (titleBean != null && StringUtils.isNotEmpty(titleBean.title)) {
            titleView.setText(titleBean.title);
            if (titleBean.type == 0) {
                cleanView.setVisibility(View.GONE);
            } else {
                cleanView.setOnClickListener(cleanClickListener);
                cleanView.setVisibility(View.VISIBLE);
            }
        }
    }
}
