package com.daldevik.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.kg.v1.friends.user.base.SwipeActivity;

import app.audio.mark.FriendsPlayFragment2;
import app.business.ActivityStack;
import app.business.WhoProvider;

import video.yixia.tv.bbfeedplayer.R;

/**
 * The friends player screen (portrait): hosts FriendsPlayFragment2, which gets the intent's extras
 * ("FriendsPlayMediaId", "params_mediaitem", "FriendsAutoEnterComment", "FriendsPlayDotMark") as its
 * arguments. A new intent to the running screen is handed to the fragment (back reaches it
 * through SwipeActivity).
 */
public class FriendsPlayerActivity extends SwipeActivity implements WhoProvider {

    public static final String TAG_FRAGMENT = "FriendsPlayFragment2";

    public FriendsPlayFragment2 playFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityStack.push(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_friends_player_activity_ly);
        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            playFragment = new FriendsPlayFragment2();
            // the play page's own area (2): its cards play in place and do not open this page again
            playFragment.setUseInWhichPage(2);
            // made for a pager page, it plays only while told it is the page in view: here it is the whole screen
            playFragment.setUserVisibleHint(true);
            playFragment.setArguments(getIntent().getExtras());
            manager.beginTransaction()
                    .replace(R.id.fragment_content_container, playFragment, TAG_FRAGMENT)
                    .commitAllowingStateLoss();
        } else {
            playFragment = (FriendsPlayFragment2) manager.findFragmentByTag(TAG_FRAGMENT);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (playFragment != null) {
            playFragment.dispatchIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    /** A video player screen (id 1), so a second open of the same video pops back to it. */
    @Override
    public int getWhoId() {
        return WHO_ID_1;
    }

    /** The video the screen was opened for. */
    @Override
    public String getContentDisplayKey() {
        return getIntent() == null ? null : getIntent().getStringExtra("FriendsPlayMediaId");
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
