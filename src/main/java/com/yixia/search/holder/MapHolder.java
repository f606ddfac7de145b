/*
 * Row holder for a map place in search: a name, a description and a delete icon inside a clickable
 * group. bindMap tags the group and icon with the MapSearchBean, shows the icon only for cached
 * entries and hides the name or description line when its text is empty. Listeners come from
 * setClickListeners, which reattaches them to views already found by initView.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.MapSearchBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class MapHolder extends BaseViewHolder {


    private LinearLayout groupLayout;
    private TextView nameView;
    private TextView desView;
    private ImageView deleteView;

    public View.OnClickListener itemClickListener;
    private View.OnClickListener deleteClickListener;

    @Override
    public void bindData(Object data) {
        bindMap((MapSearchBean) data);
    }

    public MapHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_map_item_layout);
    }


    @Override
    protected void initView() {
        groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        // Attaches whatever itemClickListener holds at this point; setClickListeners attaches it
        // again once a non-null listener is supplied.
        groupLayout.setOnClickListener(itemClickListener);
        nameView = (TextView) findViewById(R.id.search_map_name);
        desView = (TextView) findViewById(R.id.search_map_des);
        deleteView = (ImageView) findViewById(R.id.mp_search_map_delet);
    }

    /**
     * Each view is wired only when both it and its listener are non-null, so a null listener keeps
     * the view's earlier one.
     */
    public void setClickListeners(View.OnClickListener itemClickListener, View.OnClickListener deleteClickListener) {
        this.itemClickListener = itemClickListener;
        this.deleteClickListener = deleteClickListener;

        if (groupLayout != null && itemClickListener != null) {
            groupLayout.setOnClickListener(this.itemClickListener);
        }
        if (deleteView != null && deleteClickListener != null) {
            deleteView.setOnClickListener(this.deleteClickListener);
        }

    }


    public void bindMap(MapSearchBean mapSearchBean) {

        // A null bean skips binding, so a reused row keeps its previous tags, texts and
        // visibility.
        if (mapSearchBean != null) {

            groupLayout.setTag(mapSearchBean);
            deleteView.setTag(mapSearchBean);

            if (mapSearchBean.isCache) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }

            // Example: an empty description hides desView with GONE so the name line stands alone;
            // the hidden view still holds its old text.
            if (StringUtils.isNotEmpty(mapSearchBean.getMap_name())) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(mapSearchBean.getMap_name());
            } else {
                nameView.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(mapSearchBean.getMap_des())) {
                desView.setVisibility(View.VISIBLE);
                desView.setText(mapSearchBean.getMap_des());
            } else {
                desView.setVisibility(View.GONE);
            }


        }

    }
}
