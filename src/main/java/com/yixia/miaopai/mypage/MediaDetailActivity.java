/*
 * Opens a media detail screen from an "smid" string in the intent's "RouterBundle" extra. It loads
 * a MediaDetailFragment with that id, or closes at once if the id is missing or empty. Key presses
 * go to the KeyEventDispatcher handler before normal handling.
 */
package com.yixia.miaopai.mypage;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;

import com.yixia.base.keyevent.KeyEventDispatcher;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.ui.ActivityCallback;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;

public class MediaDetailActivity extends BaseTitleBarActivity implements ActivityCallback {


    @Override
    protected int getLayoutId() {
        return R.layout.feed_detail_activity;
    }

    @Override
    protected void initView() {
        String smid = null;
        Bundle bundle = getIntent().getBundleExtra("RouterBundle");
        if (bundle != null) {
            // The "" default makes a missing key count the same as an empty id.
            smid = bundle
                    .getString("smid", "");
        }
        if (StringUtils.isNotEmpty(smid)) {
            MediaDetailFragment baseFragment = new MediaDetailFragment();
            Bundle b = new Bundle();
            b.putString("smid", smid);
            baseFragment.setArguments(b);
            loadRootFragment(R.id.mFragmlayout,baseFragment);


        } else {
            // With no id the activity finishes during initView, so no fragment is ever loaded.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KeyEventDispatcher.get(MediaDetailActivity.this).getHandler().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finishWithTransition() {
        // Finishes after any shared-element return transition rather than immediately.
        ActivityCompat.finishAfterTransition(MediaDetailActivity.this);
    }
}
