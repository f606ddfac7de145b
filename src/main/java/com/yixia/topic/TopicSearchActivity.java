/*
 * Hosts the topic search and turns its host calls into an activity result. A chosen topic comes
 * back as RESULT_OK with the entity under EXTRA_TOPIC_DATA, and closing returns RESULT_CANCELED
 * with no data. The start extras are passed on unchanged as the search fragment's arguments. The
 * source read from them tags every action report until the fragment replaces it through setSource.
 */
package com.yixia.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lanveto.player.R;
import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.util.HashMap;
import java.util.Map;

import app.statistics.StatisticsReporter;
import app.topic.search.TopicSearchFragment;
import topicview.TopicSearchHost;

/**
 * Picks a topic for a message: hosts the topic search (TopicSearchFragment) and returns the
 * chosen topic as "EXTRA_TOPIC_DATA" (none when the search is closed).
 */
public class TopicSearchActivity extends FragmentActivity implements TopicSearchHost {

    public static final String EXTRA_TOPIC_DATA = "EXTRA_TOPIC_DATA";

    private String source;

    /** from: the opening page's code, draftId: the message the topic is for, uid: the signed-in user. */
    public static void start(Fragment fragment, int requestCode, String source, String draftId, String from, String uid) {
        Intent intent = new Intent(fragment.getActivity(), TopicSearchActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("draftId", draftId);
        // from must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise (also on null), before the screen opens; it travels as
        // an int extra, so "3" becomes 3.
        intent.putExtra("from", Integer.parseInt(from));
        intent.putExtra("uid", uid);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        source = getIntent().getStringExtra("source");
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the search fragment itself and adding another would stack a second copy.
        if (savedInstanceState == null) {
            TopicSearchFragment fragment = new TopicSearchFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.topic_search_container, fragment).commit();
        }
    }

    @Override
    public void closeSearch() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void selectTopic(TopicEntity entity) {
        Intent data = new Intent();
        data.putExtra(EXTRA_TOPIC_DATA, entity);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void reportAction(int page, int action, String topicId) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("action", String.valueOf(action));
        params.put("topicId", topicId == null ? "" : topicId);
        // A missing topic id or source is sent as an empty string, so every report carries all
        // four keys.
        params.put("source", source == null ? "" : source);
        StatisticsReporter.sendStatistic("topic_search_action", params);
    }
}
