/*
 * Hosts one BbFriendDetailsFragment for the media item passed in the params_mediaitem extra, and
 * keeps itself in ActivityStack from onCreate to onDestroy. startDetails builds the launch intent.
 * onCreate validates the item and attaches or recovers the fragment. onNewIntent and onBackPressed
 * forward to that fragment, and the WhoProvider answers come from the fragment's media id and a
 * fixed value.
 */
package com.kg.v1.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.kg.v1.friends.user.base.SwipeActivity;
import com.mirovex.v3.model.media.BbMediaItem;

import app.business.ActivityStack;
import app.business.WhoProvider;

import player.detail.StaticValue;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class BbFriendDetailsActivity extends SwipeActivity implements WhoProvider {
    public BbFriendDetailsFragment detailsFragment;
    public static final String TAG_FRAGMENT = "BbFriendDetailsFragment";

    /**
     * Null until onCreate has attached or found the fragment; after that it follows the fragment's
     * current item, which onNewIntent can replace.
     */
    @Override
    public String getContentDisplayKey() {
        return null == detailsFragment ? null : detailsFragment.getMediaId();
    }

    public static void start(Context context, BbMediaItem mediaItem, int cardLayoutType) {
        startDetails(context, mediaItem, cardLayoutType, false, null);

    }

    @Override
    public void onBackPressed() {
        // The fragment handles the press first; if keyBack returns false, the activity finishes
        // directly without calling super.
        if (detailsFragment != null && detailsFragment.keyBack()) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Pushed before super.onCreate and removed in onDestroy, so the instance is listed even
        // when the check below finishes it at once.
        ActivityStack.push(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);
        BbMediaItem mediaItem = null;

        if (getIntent() != null) {
            mediaItem = (BbMediaItem) getIntent().getSerializableExtra("params_mediaitem");
        }
        // A missing item or an empty media id closes the page before any fragment is created, so
        // detailsFragment stays null.
        if (mediaItem == null || StringUtils.isEmpty(mediaItem.getMediaId())) {
            finish();
            DebugLog.e(TAG, "PARAMS ERROR");
            return;
        }

        // On recreation the fragment manager restores the fragment itself. Adding another here
        // would duplicate it, so the restored one is looked up by its tag instead.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            detailsFragment = new BbFriendDetailsFragment();
            // Every extra becomes the fragment's arguments; the fragment reads params_mediaitem,
            // cardType, last_gif and resume_last_play from them.
            Bundle detailsFragmentBundle = getIntent().getExtras();
            detailsFragment.setArguments(detailsFragmentBundle);
            trans.replace(R.id.fragment_content_container, detailsFragment, TAG_FRAGMENT);
            trans.commitAllowingStateLoss();
        } else {
            detailsFragment = (BbFriendDetailsFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    /**
     * Runs when this instance is reused for a new launch. An intent without an item, or a call
     * before the fragment exists, only logs.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BbMediaItem mediaItem = null;
        if (intent != null) {
            mediaItem = (BbMediaItem) intent.getSerializableExtra("params_mediaitem");
        }

        if (null != detailsFragment
                && mediaItem != null) {
            detailsFragment.requestRetryGetNewsInfo(mediaItem);
        }
        DebugLog.e(TAG, "onNewIntent");
    }

    public static void startDetails(Context context, BbMediaItem mediaItem, int cardLayoutType, boolean isFindAroundPage, String lastgif) {
        // The launch happens only when popIfTopMatches returns true for this id; otherwise nothing
        // is started. mediaItem must be non-null because its id is read first.
        if (ActivityStack.popIfTopMatches(mediaItem.getMediaId())) {
            StaticValue.Companion.setEnabled(isFindAroundPage);
            Intent it = new Intent(context, BbFriendDetailsActivity.class);
            it.putExtra("cardType", cardLayoutType);

            if (!TextUtils.isEmpty(lastgif)) {
                it.putExtra("last_gif", lastgif);
            }
            it.putExtra("resume_last_play", true);
            // The title edit and the source value go on newMediaItem, which is the object placed
            // in the intent.
            BbMediaItem newMediaItem = new BbMediaItem(mediaItem);
            if (null != mediaItem.getBbMediaBasic()
                    && !TextUtils.isEmpty(mediaItem.getBbMediaBasic().getTitle())) {
                // Every "<<<" and ">>>" is removed, so "<<<Cat>>> clip" becomes "Cat clip"; a null
                // or empty title is left as is.
                newMediaItem.getBbMediaBasic().setTitle(mediaItem.getBbMediaBasic().getTitle().replace("<<<", "").replace(">>>", ""));
            }
            newMediaItem.setStatisticFromSource(49);
            it.putExtra("params_mediaitem", newMediaItem);
            // NEW_TASK lets the launch work when context is not an Activity, for example an
            // application context.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.safeStartActivity(context, it);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getWhoId() {
        return 5;
    }

}
