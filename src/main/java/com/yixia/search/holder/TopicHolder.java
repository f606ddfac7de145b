/*
 * Row holder for a topic in search: a clickable group with the topic name wrapped in # marks, an
 * optional description and a delete icon. setClickListeners wires the group and the icon, and
 * bindTopic tags both with the TopicSearchBean so a listener can read back the bound topic.
 * Binding shows the icon only for cached entries and hides an empty description.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.TopicSearchBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class TopicHolder extends BaseViewHolder {


    private LinearLayout groupLayout;
    private TextView nameView;
    private TextView descView;
    private ImageView deleteView;

    public View.OnClickListener itemClickListener;
    private View.OnClickListener deleteClickListener;

    @Override
    public void bindData(Object data) {
        bindTopic((TopicSearchBean) data);
    }

    public TopicHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_topic_item_layout);
    }


    @Override
    protected void initView() {
        groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        // Attaches whatever itemClickListener holds now; setClickListeners attaches it again once
        // a non-null listener is supplied.
        groupLayout.setOnClickListener(itemClickListener);
        nameView = (TextView) findViewById(R.id.search_topic_name);
        descView = (TextView) findViewById(R.id.search_topic_des);
        deleteView = (ImageView) findViewById(R.id.mp_search_topic_delet);
    }

    /**
     * Each view is wired only when both it and its listener are non-null, so a null listener
     * leaves the view's earlier one in place.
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


    public void bindTopic(TopicSearchBean topicSearchBean) {

        // A null bean skips binding, so a reused row keeps its previous topic, tags and icon
        // state.
        if (topicSearchBean != null) {

            groupLayout.setTag(topicSearchBean);
            deleteView.setTag(topicSearchBean);

            if (topicSearchBean.isCache) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }

            // The name is not checked for emptiness: topic "travel" shows #travel#, and an empty
            // name shows ##.
            nameView.setText("#" + topicSearchBean.getTopic_name() + "#");

            // The description line shows only with non-empty text; when hidden with GONE it keeps
            // its old text and takes no space.
            if (StringUtils.isNotEmpty(topicSearchBean.getTopic_des())) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(topicSearchBean.getTopic_des());
            } else {
                descView.setVisibility(View.GONE);
            }


        }

    }
}
