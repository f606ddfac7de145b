/*
 * Hosts a user profile page opened through the router. It reads the target suid from the
 * RouterBundle extra and loads either the signed-in user's own page or another user's page into
 * the root container. It implements the fragment callback, so a fragment's finish request ends the
 * activity through finishAfterTransition.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.yixia.base.account.UserManager;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.ui.BaseFragment;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;

public class MyPageActivity extends BaseTitleBarActivity implements BaseFragment.ActivityCallback {
    private String userSuid;

    @Override
    protected int getLayoutId() {
        return R.layout.myuser_mypage_activity_layout;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            // Expects the router bundle to carry a suid, because the comparison below calls equals
            // on it.
            userSuid = getIntent().getBundleExtra("RouterBundle").getString("suid");
        }
        BaseFragment currentFragment = null;
        // Uses the same branching as the fans list row: the user's own suid gets showBack=true,
        // and any other suid is passed to the other-user page.
        if (userSuid.equals(UserManager.getInstance().getSuid())) {
            DebugUtil.log("profile", "--------->进入自己的个人页面");
            currentFragment = new MyPageFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("showBack", true);
            currentFragment.setArguments(bundle);
        } else {
            currentFragment = new OtherPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("suid", userSuid);
            currentFragment.setArguments(bundle);
            DebugUtil.log("profile", "--------->进入其他人的个人页面");
        }
        if (currentFragment != null) {
            loadRootFragment(R.id.root_container, currentFragment);
        }
    }

    @Override
    public void onFinishRequested() {
        // finishAfterTransition plays a shared-element return transition where the platform
        // supports one, and otherwise just finishes.
        ActivityCompat.finishAfterTransition(this);
    }
}
