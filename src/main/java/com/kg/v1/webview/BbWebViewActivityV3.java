package com.kg.v1.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.kg.v1.friends.user.base.SwipeActivity;
import com.lanveto.player.R;

/**
 * The H5 page as a fragment screen: hosts a BbWebViewFragment that gets the intent's extras (the
 * url and page options) as its arguments. Back goes through the fragment first; the page closes
 * when it asks to exit on back, or when an ad's scheme jump comes back to it.
 */
public class BbWebViewActivityV3 extends SwipeActivity {

    public static final String TAG_FRAGMENT = "BbWebViewFragment";

    public BbWebViewFragment webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment instanceof BbWebViewFragment) {
            webFragment = (BbWebViewFragment) fragment;
        } else {
            webFragment = new BbWebViewFragment();
            webFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content_container, webFragment, TAG_FRAGMENT)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** Back on the page after an ad's scheme jump: the ad page has done its work and closes. */
    public void onAdSchemeBackResume() {
        finish();
    }

    /** The page asked to leave on back: closes the screen. */
    public void exitByBackPressed() {
        finish();
    }
}
