/*
 * Hosts a news detail screen: launch starts it with a serialized media item in the intent, and
 * onCreate checks that item, records a page entry in the statistics and attaches one
 * BbNewsDetailsFragment under FRAGMENT_TAG. Later intents go to the same fragment instead of
 * rebuilding it. The activity registers itself in ActivityStack on create, removes itself on
 * destroy, and exposes the fragment's media id as its display key.
 */
package com.kg.v1.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import annotation.Nullable;

import app.business.ActivityStack;
import app.business.WhoProvider;
import app.statistics.NewsDetailStatistics;
import app.toast.PromptHolder;

import com.kg.v1.friends.user.base.SwipeActivity;
import com.mirovex.v3.model.media.BbMediaItem;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 新闻详情
 */
public class BbNewsDetailsActivity extends SwipeActivity implements WhoProvider {

    public static final String FRAGMENT_TAG = "BbNewsDetailsFragment";

    public BbNewsDetailsFragment fragment;

    /**
     * 打开当前Activity
     */
    public static void launch(Context context, BbMediaItem item) {
        // The activity is started only when popIfTopMatches returns true for this media id;
        // NEW_TASK lets a non-Activity context start it.
        if (ActivityStack.popIfTopMatches(item.getMediaId())) {
            final Intent intent = new Intent(context, BbNewsDetailsActivity.class);
            intent.putExtra("params_mediaitem", item);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.safeStartActivity(context, intent);
        }
    }

    @Override
    public String getContentDisplayKey() {
        // Null until onCreate has created or restored the fragment.
        return fragment == null ? null : fragment.getMediaId();
    }

    @Override
    public void onBackPressed() {
        // The fragment handles the back key first; the activity finishes only when keyBack returns
        // false.
        if (fragment != null && fragment.keyBack()) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityStack.push(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);
        final BbMediaItem mediaItem = getIntent() == null ? null : (BbMediaItem) getIntent()
                .getSerializableExtra("params_mediaitem");
        // Without a media item no fragment is created and the screen closes right away.
        if (mediaItem == null) {
            PromptHolder.getInstance().showToast(this, "数据异常");
            finish();
            return;
        }
        NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(mediaItem)).enterPage(BbMediaItem.getPageKey(mediaItem));

        // On a fresh start the intent extras become the fragment arguments; after recreation the
        // framework restores the fragment, so it is looked up by tag rather than added a second
        // time.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = new BbNewsDetailsFragment();
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);
            transaction.replace(R.id.fragment_content_container, fragment, FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        } else {
            fragment = (BbNewsDetailsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BbMediaItem mediaItem = intent == null ? null : (BbMediaItem) intent
                .getSerializableExtra("params_mediaitem");
        // A new item reuses the existing fragment, which reloads it; if the fragment is missing,
        // the new intent only produces the log line.
        if (fragment != null && mediaItem != null) {
            NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(mediaItem))
                    .enterPage(BbMediaItem.getPageKey(mediaItem));

            fragment.requestRetryGetNewsInfo(mediaItem);
        }
        DebugLog.e(TAG, "onNewIntent");
    }

    @Override
    public int getWhoId() {
        return 3;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
