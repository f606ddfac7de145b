/*
 * Row holder for one point of interest from a map search: a clickable group showing the
 * MpPoiBean's name and address. bindPoi tags the group with the bean so its listener can read it
 * back, and hides either line when its text is empty; setClickListener supplies the group's
 * listener.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class MapLocationItemHolder extends BaseViewHolder {


    private LinearLayout groupLayout;

    public View.OnClickListener clickListener;
    private TextView nameView;
    private TextView addressView;


    @Override
    public void bindData(Object data) {
        bindPoi((MpPoiBean) data);
    }

    public MapLocationItemHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_map_location_item_layout);
    }


    @Override
    protected void initView() {
        groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        // Attaches whatever clickListener holds now; setClickListener attaches it again once a
        // non-null listener is given.
        groupLayout.setOnClickListener(clickListener);
        nameView = (TextView) findViewById(R.id.search_map_name);
        addressView = (TextView) findViewById(R.id.search_map_des);

    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;

        if (groupLayout != null && clickListener != null) {
            groupLayout.setOnClickListener(this.clickListener);
        }

    }


    public void bindPoi(MpPoiBean mpPoiBean) {

        // A null bean skips binding, so a reused row keeps its previous tag, texts and visibility.
        if (mpPoiBean != null) {

            groupLayout.setTag(mpPoiBean);

            // Each line shows only with non-empty text; example: a point with a name and an empty
            // address shows a single line, and the hidden line keeps its old text.
            if (StringUtils.isNotEmpty(mpPoiBean.getName())) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(mpPoiBean.getName());
            } else {
                nameView.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(mpPoiBean.getAddress())) {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(mpPoiBean.getAddress());
            } else {
                addressView.setVisibility(View.GONE);
            }


        }

    }
}
