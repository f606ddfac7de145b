/*
 * Hosts any single fragment named in its launch intent and gives that fragment first say over the
 * back key. startFragment builds the intent from the class name plus optional extras. On a fresh
 * start only, onCreate instantiates the named fragment, hands it all extras as arguments, and
 * places it in the content area under a fixed tag. onBackPressed finds the fragment by that tag
 * and falls back to default handling unless the fragment reports it handled the press.
 */
package tv.yixia.bb.readerkit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import tv.yixia.bb.readerkit.base.BaseActivity;

import video.yixia.tv.lab.utils.IntentUtils;

import player.BackPressHandler;

/**
 * Fragment 启动入口
 * 使用同一套逻辑处理回退
 *
 * @see BackPressHandler
 */
public class SimpleFragmentActivity extends BaseActivity {

    /**
     * Shared by onCreate and onBackPressed to find the hosted fragment.
     */
    public static final String FRAGMENT_TAG = "simple_fragment_tag";

    public static final String EXTRA_FRAGMENT_NAME = "fragmentName";

    public static void startFragment(@NonNull Context context, @NonNull Class<? extends Fragment> fragmentClass, @Nullable Bundle args) {
        startFragment(context, fragmentClass.getName(), args);
    }

    public static void startFragment(@NonNull Context context, @NonNull String fragmentName, @Nullable Bundle args) {
        // A null context or empty name starts nothing.
        if (context != null && !TextUtils.isEmpty(fragmentName)) {
            Intent intent = new Intent(context, SimpleFragmentActivity.class);
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName);
            // Empty bundles are skipped; the fragment name extra is added either way.
            if (args != null && !args.isEmpty()) {
                intent.putExtras(args);
            }
            IntentUtils.safeStartActivity(context, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Fragment fragment;
        FragmentTransaction fragmentTransaction;
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment itself, so adding one here
        // would duplicate it.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String fragmentName = IntentUtils.getStringExtra(intent, EXTRA_FRAGMENT_NAME);

            if (!TextUtils.isEmpty(fragmentName)) {
                fragment = Fragment.instantiate(this, fragmentName);
                // The arguments include the fragment name extra as well as the caller's extras.
                fragment.setArguments(intent.getExtras());
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(android.R.id.content, fragment, FRAGMENT_TAG);
                // Allowing state loss keeps the commit from throwing when state has already been
                // saved.
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                // Without a name there is nothing to show, so the activity closes.
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof BackPressHandler) {
            handled = ((BackPressHandler) fragment).onBackPressed();
        }
        if (!handled) {
            // An IllegalStateException from default back handling is caught and ignored, so the
            // press then does nothing.
            try {
                super.onBackPressed();
            } catch (IllegalStateException ignore) {
            }
        }
    }
}
