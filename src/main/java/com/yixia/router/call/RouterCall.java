package com.yixia.router.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One use of a route: its target (an activity or a fragment class) and the extras it gets, which the
 * target reads from the "RouterBundle" bundle (a fragment gets them as its arguments).
 */
public class RouterCall {

    public static final String EXTRA_BUNDLE = "RouterBundle";

    private final Context context;

    private final Class<?> target;

    private final Bundle bundle;

    private int resultCode;

    private int requestCode = -1;

    public RouterCall(Context context, Class<?> target, Bundle bundle) {
        this.context = context;
        this.target = target;
        this.bundle = bundle;
    }

    public Class<?> getTarget() {
        return target;
    }

    public boolean isActivity() {
        return Activity.class.isAssignableFrom(target);
    }

    /** The extras the target gets; the caller may add to them before it opens the target. */
    public Bundle getBundleData() {
        return bundle;
    }

    /** The intent that opens the target activity with the extras. */
    public Intent getIntent() {
        Intent intent = new Intent(context, target);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public void startActivity() {
        context.startActivity(getIntent());
    }

    /**
     * The caller wants the target activity's result: go() then starts it for requestCode, and the
     * caller's onActivityResult takes the result that equals resultCode.
     */
    public void needActForResult(int resultCode, int requestCode) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /** Opens the target activity, for a result when one was asked for and the context can take it. */
    public void go() throws Throwable {
        if (!isActivity()) {
            throw new IllegalStateException(target.getName() + " is not an activity");
        }
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(getIntent(), requestCode);
        } else {
            startActivity();
        }
    }

    /** A new target fragment with the extras as its arguments. */
    public Fragment getV4Fragment() {
        Fragment fragment = Fragment.instantiate(context, target.getName());
        fragment.setArguments(new Bundle(bundle));
        return fragment;
    }
}
