package com.kg.v1.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.mirovex.base.BaseFragmentActivity;

import tv.yixia.bobo.R;

/**
 * Shows one page of the me tab's settings, chosen by its page number, as the only fragment of the
 * screen: 5 the settings page, 6 feedback, 11 engineer mode, 17 the player's decoding page, 18 the
 * test-server address page. The pages 16 and 20 join the table when their fragments are in the build.
 */
public class MineBaseActivity extends BaseFragmentActivity {

    public static final String EXTRA_PAGE = "mine_page";

    public static final int PAGE_SETTINGS = 5;
    public static final int PAGE_FEEDBACK = 6;
    public static final int PAGE_ENGINEER_MODE = 11;
    public static final int PAGE_PLAY_DECODER = 17;
    public static final int PAGE_URI_TEST = 18;

    /** Page number to fragment class (by name, so that a page missing from a build only fails to open). */
    public static final SparseArray<String> PAGES = new SparseArray<>();

    static {
        PAGES.put(PAGE_SETTINGS, "app.mine.SettingFragment");
        PAGES.put(PAGE_FEEDBACK, "app.mine.FeedbackFragment");
        PAGES.put(PAGE_ENGINEER_MODE, "app.mine.EngineerModeFragment");
        PAGES.put(PAGE_PLAY_DECODER, "app.mine.PlaySettingsFragment");
        PAGES.put(PAGE_URI_TEST, "app.mine.UriTestFragment");
    }

    public static Intent intentOf(Context context, int page) {
        Intent intent = new Intent(context, MineBaseActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context, int page) {
        if (context != null) {
            context.startActivity(intentOf(context, page));
        }
    }

    public static void open(Context context, int page) {
        start(context, page);
    }

    public static void launch(Context context, int page) {
        start(context, page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.user_fragment_container);
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        String fragmentClass = PAGES.get(getIntent().getIntExtra(EXTRA_PAGE, 0));
        if (fragmentClass == null) {
            finish();
            return;
        }
        Fragment fragment;
        try {
            fragment = Fragment.instantiate(this, fragmentClass, getIntent().getExtras());
        } catch (Fragment.InstantiationException e) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.user_fragment_container, fragment, fragmentClass)
                .commit();
    }
}
