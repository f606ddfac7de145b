/*
 * Contract for a BaseView that exposes its FragmentActivity, accepts an ItemListener, and can be
 * hidden and released.
 */
package app.fragment;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import app.base.BaseView;

import listener.ItemListener;

public interface FragmentHost extends BaseView {
    @NonNull
    public FragmentActivity getActivity();

    public void setListener(@NonNull ItemListener itemActionListener);

    public void hideView();

    public void release();
}
