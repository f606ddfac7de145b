package com.yixia.fragmentmanager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * A page of a SupportActivity's stack: start opens another page over it in the same container (back
 * returns), pop closes it.
 */
public class SupportFragment extends Fragment implements FragmentTarget {

    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    public void start(SupportFragment fragment) {
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(getId(), fragment)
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
