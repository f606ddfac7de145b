/*
 * Row holder for one video entry: a clickable group with the video title and a delete icon.
 * setClickListeners wires the group and the icon, and bindVideoInfo tags both with the
 * VideoInfoSearchBean, shows the icon only for cached entries and writes the title. Binding
 * happens only with a non-null bean and a non-null context.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.VideoInfoSearchBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class HotVideoInfoHolder extends BaseViewHolder {


    private LinearLayout groupLayout;
    private TextView topicNameView;
    private ImageView deleteView;

    public View.OnClickListener itemClickListener;
    public View.OnClickListener deleteClickListener;

    @Override
    public void bindData(Object data) {
        bindVideoInfo((VideoInfoSearchBean) data);
    }

    public HotVideoInfoHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_hotvideoinfo_item_layout);
    }


    @Override
    protected void initView() {
        groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        topicNameView = (TextView) findViewById(R.id.search_topic_name);

        deleteView = (ImageView) findViewById(R.id.mp_search_video_delet);
    }

    /**
     * Each view is wired only when both it and its listener are non-null, so a null listener
     * leaves the view's earlier listener attached.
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


    public void bindVideoInfo(VideoInfoSearchBean videoInfoBean) {

        // Skipped when the bean or getContext() is null; the row then keeps the previous item's
        // tags, icon state and title.
        if (videoInfoBean != null && getContext() != null) {

            groupLayout.setTag(videoInfoBean);
            deleteView.setTag(videoInfoBean);

            // Example: isCache true shows the delete icon, false hides it with GONE so it takes no
            // layout space.
            if (videoInfoBean.isCache) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }

            // An empty title clears the text from the previous bind.
            if (StringUtils.isNotEmpty(videoInfoBean.getVideo_title())) {
                topicNameView.setText(videoInfoBean.getVideo_title());
            } else {
                topicNameView.setText("");
            }

        }

    }
}
