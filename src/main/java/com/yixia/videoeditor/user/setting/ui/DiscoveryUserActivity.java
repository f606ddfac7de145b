/*
 * Screen that places a DiscoveryUserFragment in its container and makes its back button act like
 * the system back key.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.view.View;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;

/**
 * 发现用户 screen: a back button over the discover-users page.
 */
public class DiscoveryUserActivity extends BaseTitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_discovery_user_activity;
    }

    @Override
    protected void initView() {
        findViewById(R.id.discovery_user_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The fragment is the screen's root page. The activity itself loads no data.
        loadRootFragment(R.id.discovery_user_container, new DiscoveryUserFragment());
    }
}
