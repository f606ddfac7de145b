package tv.yixia.bb.readerkit.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirovex.base.BaseFragmentActivity;

/**
 * The novel reader's activities: the app's fragment activity (skin, statistics). The reader is a
 * module of its own and does not take the host's business base (BaseBusinessActivity, which shows
 * the game centre's push dialogs). addFragment puts a page into a container of the layout.
 */
public class BaseActivity extends BaseFragmentActivity {

    /**
     * Shows the fragment of class fragmentName with args in containerId under tag, unless a
     * fragment with that tag is already there (the activity was recreated).
     */
    public void addFragment(int containerId, String fragmentName, Bundle args, String tag) {
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }
        Fragment fragment = Fragment.instantiate(this, fragmentName, args);
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }
}
