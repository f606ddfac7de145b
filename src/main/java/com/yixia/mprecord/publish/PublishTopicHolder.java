/*
 * Shows one topic name per list row. bindData casts each item to PublishTopic, so the adapter must
 * supply only that type, otherwise the cast throws ClassCastException. initView fills the title
 * view from the row layout before any bind.
 */
package com.yixia.mprecord.publish;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.record.PublishTopic;
import com.yixia.mprecord.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class PublishTopicHolder extends BaseViewHolder {
    private TextView titleView;
    private View itemLayout;

    @Override
    public void bindData(Object data) {
        PublishTopic publishTopic = (PublishTopic) data;
        bindTopic(publishTopic);
    }

    public PublishTopicHolder(ViewGroup parent) {
        super(parent, R.layout.mprecord_publish_topic_listitem);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.mprecord_publish_title);
        itemLayout = findViewById(R.id.mprecord_publish_item);
    }

    public void bindTopic(PublishTopic newsBean) {
        titleView.setText(newsBean.name);
    }
}
