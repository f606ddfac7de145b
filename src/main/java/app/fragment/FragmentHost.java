package app.fragment;

import android.support.v4.app.FragmentActivity;

import app.base.BaseView;

import listener.ItemListener;

import tq.d_2;

/**
 * Extends BaseView with activity access, item listener, hiding and release.
 */
public interface FragmentHost extends BaseView {
    @d_2
    public FragmentActivity getActivity();

    public void setListener(@d_2 ItemListener itemActionListener);

    public void hideView();

    public void release();
}
