package com.yixia.fragmentmanager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

/**
 * A page of a SupportActivity's stack: start opens another page over it in the same container, or in
 * the activity's when this page sits in a pager (which lays out only its own pages); back returns, pop
 * closes it.
 */
public class SupportFragment extends Fragment implements FragmentTarget {

    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    public void start(SupportFragment fragment) {
        int container = getView() != null && getView().getParent() instanceof ViewPager ? android.R.id.content : getId();
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(container, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void pop() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /** Whether this fragment takes the back press itself; the base does not, so the page goes back. */
    public boolean onBackPressedSupport() {
        return false;
    }
}
