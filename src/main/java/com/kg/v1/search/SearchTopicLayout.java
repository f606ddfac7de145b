/*
 * Lists recommended topics as cards. On construction, when the topic feature is enabled, it binds
 * JSON cached in preferences or, with no cache, posts a request. A successful response that has
 * items is cached, so later instances skip the network. The callback holds the layout weakly, so a
 * pending request does not keep the view alive, and binding turns each parsed item into a topic
 * card view.
 */
package com.kg.v1.search;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.SearchTopicCardViewImpl;

import app.api2.WebUrls;
import app.media2.MediaResponse;
import app.prefs3.AppPreferences;

import feature.FeatureSwitch;

import java.lang.ref.WeakReference;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 搜索热门话题
 *
 */
public class SearchTopicLayout extends LinearLayout {

    public static String LOG_TAG = SearchTopicLayout.class.getSimpleName();
    /**
     * Names the request so a pending one with the same tag is cancelled before a new one is sent.
     */
    public static final String REQUEST_TAG = "volley_SearchTopicLayout";
    /**
     * Most recently parsed response, replaced on each bind.
     */
    public MediaResponse topicData;
    public LinearLayout contentLayout;
    public View headerView;

    public SearchTopicLayout(Context context) {
        super(context);
        initView();
    }

    public SearchTopicLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchTopicLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_topic_layout, this);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        loadTopics();
    }

    /**
     * Once a cache exists this method never requests again; the cancel leaves at most one
     * outstanding request per tag.
     */
    private void loadTopics() {
        if (!FeatureSwitch.isTopicEnabled()) {
            return;
        }
        String topics = AppPreferences.getInstance().getString(
                "bobo_user_channel_search_cahche", null);
        if (!TextUtils.isEmpty(topics)) {
            bindTopics(topics);
        } else {
            NetGo.cancel(REQUEST_TAG, 0);

            PostRequest request = NetGo.post(WebUrls.VideoApiPaths.searchRecomTopic)
                    .tag(REQUEST_TAG)
                    .requestType(0);
            request.enqueue(new TopicCallback(this));
        }
    }

    /**
     * Static class with a weak reference, so it keeps no implicit reference to the layout, and
     * callbacks after the view is collected return quietly.
     */
    public static class TopicCallback extends StringCallback {

        public WeakReference<SearchTopicLayout> layoutRef;

        public TopicCallback(SearchTopicLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onFailure(NetException e) {
            if (layoutRef == null) {
                return;
            }

            SearchTopicLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(LOG_TAG, "onErrorResponse, " + e.getMessage());
            }
            // A null body follows the same path as an empty response in bindTopics.
            layout.updateTopics(layout, null);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            // A null or unusable response is not cached, which leaves the cache empty, so the
            // next load requests again.
            String finalResult = response != null ? response.getBody() : "";
            MediaResponse parsed = TextUtils.isEmpty(finalResult) ? null
                    : GsonUtils.fromJson(finalResult, MediaResponse.class);
            // Caching happens before the layout check, so a valid response is kept even if the
            // view is gone.
            if (parsed != null && parsed.getData() != null
                    && parsed.getData().getItems() != null) {
                AppPreferences.getInstance().putString("bobo_user_channel_search_cahche",
                        finalResult);
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(LOG_TAG, "onResponse, result = " + finalResult);
            }
            if (layoutRef == null) {
                return;
            }

            SearchTopicLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }
            layout.updateTopics(layout, finalResult);
        }
    }

    /**
     * Static entry used by the callback; it only forwards to the instance binding.
     */
    public static void updateTopics(SearchTopicLayout layout, String finalResult) {
        layout.bindTopics(finalResult);
    }

    /**
     * Empty text, unparsable JSON or missing data or items go to hideTopics. Otherwise old cards
     * are removed and one card per item is built, with each topic's statistic source set to 6
     * before binding. An empty item list leaves no cards but still makes the layout visible.
     */
    private void bindTopics(String topics) {
        if (TextUtils.isEmpty(topics)) {
            hideTopics();
            return;
        }
        topicData = GsonUtils.fromJson(topics, MediaResponse.class);
        if (topicData == null || topicData.getData() == null
                || topicData.getData().getItems() == null) {
            hideTopics();
            return;
        }
        contentLayout.removeAllViews();
        for (int i = 0; i < topicData.getData().getItems().size(); i++) {
            SearchTopicCardViewImpl view = new SearchTopicCardViewImpl(getContext());
            CardDataItemForMain item = new CardDataItemForMain(CardType.SearchTopicCard);
            topicData.getData()
                    .getItems()
                    .get(i)
                    .getTopic()
                    .setStatisticFromSource(6);
            item.setTopicItem(topicData.getData().getItems().get(i));
            item.setLastItem(i == topicData.getData().getItems().size() - 1);
            item.setLastItem(false);
            view.setFollowMode(false);
            view.bindData(item);
            contentLayout.addView(view);
        }
        setVisibility(View.VISIBLE);

    }

    private void hideTopics() {
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

}
