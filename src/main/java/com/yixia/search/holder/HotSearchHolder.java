/*
 * Row holder for a hot-search line showing two titles side by side from one HotDaySearchBean.
 * initView looks up the left and right TextViews, setClickListeners attaches one listener to each,
 * and bindHotSearch writes both titles and tags both views with the same bean.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpsearch.R;
import com.yixia.search.bean.HotDaySearchBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class HotSearchHolder extends BaseViewHolder {


    private TextView leftTitleView;
    private TextView rightTitleView;

    public View.OnClickListener leftClickListener;
    public View.OnClickListener rightClickListener;

    @Override
    public void bindData(Object data) {
        bindHotSearch((HotDaySearchBean) data);
    }

    public HotSearchHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_hotsearch_item_layout);
    }


    @Override
    protected void initView() {
        leftTitleView = (TextView) findViewById(R.id.search_hotsearch_left_title);
        rightTitleView = (TextView) findViewById(R.id.search_hotsearch_right_title);

    }

    /**
     * Each side is attached only when both its view and its listener are non-null, so passing null
     * keeps whatever listener that view already had.
     */
    public void setClickListeners(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        this.leftClickListener = leftClickListener;
        this.rightClickListener = rightClickListener;

        if (leftTitleView != null && leftClickListener != null) {
            leftTitleView.setOnClickListener(this.leftClickListener);
        }
        if (rightTitleView != null && rightClickListener != null) {
            rightTitleView.setOnClickListener(this.rightClickListener);
        }

    }


    public void bindHotSearch(HotDaySearchBean itemBean) {

        // A null bean skips binding, so a reused row keeps its previous titles and tags; both
        // views carry the same bean as tag, so either listener can read the whole pair back from
        // the clicked view.
        if (itemBean != null) {
            leftTitleView.setTag(itemBean);
            rightTitleView.setTag(itemBean);

            if (itemBean.getTypeleft() == 2) {
                leftTitleView.setText(itemBean.getTitleleft());
            } else {
                leftTitleView.setText(itemBean.getTitleleft());
            }
            if (itemBean.getTypeRight() == 2) {
                rightTitleView.setText(itemBean.getTitleRight());
            } else {
                rightTitleView.setText(itemBean.getTitleRight());
            }
        }
    }
}
