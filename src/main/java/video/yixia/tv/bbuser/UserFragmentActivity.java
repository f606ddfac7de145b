/*
 * Hosts one account-screen fragment, chosen by a page number. The static helpers build an intent
 * that carries the page and an optional argument bundle. onCreate looks the page up in PAGES,
 * creates that fragment class by name with those arguments, and adds it to a container made in
 * code. An unknown page, or a class that cannot be created, closes the activity at once. launch
 * and open are plain aliases of start, and openForResult passes null arguments to startForResult.
 */
package video.yixia.tv.bbuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.widget.FrameLayout;

import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.base.UserBaseActivity;

/**
 * Shows one account page, chosen by its page number, as the only fragment of the screen. The
 * arguments given with the page go to the fragment; a page opened for a result answers through the
 * fragment's setResult on this activity.
 */
public class UserFragmentActivity extends UserBaseActivity {

    public static final String EXTRA_PAGE = "user_fragment_page";
    public static final String EXTRA_ARGS = "user_fragment_args";

    public static final int PAGE_ACCOUNT_MANAGER = 8;
    public static final int PAGE_SIGNATURE = 14;
    public static final int PAGE_NICKNAME = 15;
    public static final int PAGE_AUTH_NAME = 16;
    public static final int PAGE_AUTH_ID = 17;
    public static final int PAGE_ADOLESCENT_PASSWORD = 18;
    public static final int PAGE_HIGH_LEVEL_SETTING = 21;

    /** Page number to fragment class (by name, so that a page missing from a build only fails to open). */
    public static final SparseArray<String> PAGES = new SparseArray<>();

    static {
        PAGES.put(PAGE_ACCOUNT_MANAGER, "account.AccountMgrFragment");
        PAGES.put(PAGE_SIGNATURE, "account.SignatureFragment");
        PAGES.put(PAGE_NICKNAME, "account.NickNameFragment");
        PAGES.put(PAGE_AUTH_NAME, "account.AuthNameFragment");
        PAGES.put(PAGE_AUTH_ID, "account.AuthIdFragment");
        PAGES.put(PAGE_ADOLESCENT_PASSWORD, "app.user.adolescent.AdolescentPasswordFragment");
        PAGES.put(PAGE_HIGH_LEVEL_SETTING, "account.HighLevelSettingFragment");
    }

    public static Intent intentOf(Context context, Bundle args, int page) {
        Intent intent = new Intent(context, UserFragmentActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
        }
        // Starting an activity from a non-Activity context, such as the application or a service,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context, int page) {
        if (context != null) {
            context.startActivity(intentOf(context, null, page));
        }
    }

    public static void launch(Context context, int page) {
        start(context, page);
    }

    public static void open(Context context, int page) {
        start(context, page);
    }

    public static void openForResult(Fragment fragment, int page, int requestCode) {
        startForResult(fragment, null, page, requestCode);
    }

    public static void startForResult(Fragment fragment, Bundle args, int page, int requestCode) {
        // A fragment that is not attached has no context, so the request is dropped rather than
        // building an intent from null.
        if (fragment != null && fragment.getContext() != null) {
            fragment.startActivityForResult(intentOf(fragment.getContext(), args, page), requestCode);
        }
    }

    /** The page number is the request code. */
    public static void startForResult(Activity activity, Bundle args, int page) {
        startForResult(activity, args, page, page);
    }

    public static void startForResult(Activity activity, Bundle args, int page, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intentOf(activity, args, page), requestCode);
        }
    }

    /** From an Activity the page opens for a result (request code = page number), else plainly. */
    public static void startForResult(Context context, int page) {
        if (context instanceof Activity) {
            startForResult((Activity) context, null, page, page);
        } else {
            start(context, page);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fixed id lets the transaction below find the container, and lets the fragment
        // manager find it again when the screen is recreated.
        container.setId(R.id.user_fragment_container);
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself, and adding it again
        // here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        // A missing page extra reads as 0, which has no entry in PAGES, so the activity finishes.
        String fragmentClass = PAGES.get(getIntent().getIntExtra(EXTRA_PAGE, 0));
        if (fragmentClass == null) {
            finish();
            return;
        }
        Fragment fragment;
        try {
            // getBundleExtra is null when intentOf was given no arguments.
            fragment = Fragment.instantiate(this, fragmentClass, getIntent().getBundleExtra(EXTRA_ARGS));
        } catch (Fragment.InstantiationException e) {
            finish();
            return;
        }
        // The class name also serves as the fragment's tag.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.user_fragment_container, fragment, fragmentClass)
                .commit();
    }
}
