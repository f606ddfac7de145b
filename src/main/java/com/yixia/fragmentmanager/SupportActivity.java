package com.yixia.fragmentmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that hosts a stack of SupportFragments: back first pops the stack, then goes to
 * onBackPressedSupport, which finishes the screen unless a subclass handles it.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            onBackPressedSupport();
        }
    }

    public void onBackPressedSupport() {
        finish();
    }

    /** Puts the first page of the stack into the container. */
    public void loadRootFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    /** Opens the page over this screen's content; back returns. */
    public void start(SupportFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }
}
