package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.view.View;

import com.yixia.videoeditor.helper.FeedHelper;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

/**
 * The topic a recommended post is shown under: a tap opens the topic's page over the feed page.
 */
public class RecommendTopicListener implements View.OnClickListener {

    private FeedPageConfig pageConfig;
    private String stid;
    private Context context;

    public void bind(FeedPageConfig pageConfig, String stid, Context context) {
        this.pageConfig = pageConfig;
        this.stid = stid;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (stid != null && pageConfig != null) {
            FeedHelper.openTopic(pageConfig, context, stid);
        }
    }
}
