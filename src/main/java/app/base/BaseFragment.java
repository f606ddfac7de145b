/*
 * Base for app fragments. It holds the host activity between attach and detach, and after detach
 * it clears the framework's child fragment manager field by reflection unless a subclass opts out.
 * It also gives do-nothing key handling for KeyEventListener with identity 0, and a typed tag
 * lookup over child fragments.
 */
package app.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import annotation.Nullable;

import java.lang.reflect.Field;

/**
 * 所有的Fragment的基类，detach时可通过反射清空mChildFragmentManager
 */
public abstract class BaseFragment extends Fragment implements KeyEventListener {

    // 当前承载页面的Activity,attach时赋值，detach时清空
    public Activity mActivity;

    /**
     * Returns null when the parent is not added, when no child has the tag, or when the child is
     * not a clazz; isInstance is false for null, so a missing fragment needs no separate check.
     */
    public static @Nullable
    <T extends Fragment> T findFragmentByTag(final Fragment parent, final String tag, final Class<T> clazz) {
        if (!parent.isAdded()) {
            return null;
        }
        final Fragment fragment = parent.getChildFragmentManager().findFragmentByTag(tag);
        if (clazz.isInstance(fragment)) {
            return clazz.cast(fragment);
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so the field is already null while the framework
        // detaches.
        mActivity = null;
        super.onDetach();
        if (needResetChildFragmentManager()) {
            try {
                // The field is looked up on Fragment itself because getDeclaredField does not
                // search superclasses; any reflection failure is swallowed and detach still
                // completes.
                Field childFm = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFm.setAccessible(true);
                childFm.set(this, null);
            } catch (Throwable e) {
                //ignore,不让这个异常影响用户
            }
        }
    }

    /** The fragment's view; only asked for between onCreateView and onDestroyView. */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /**
     * 子类可重写此方法返回false，舍弃“反射清理子Fragment”。
     *
     * @return 默认true，detach时通过反射清空mChildFragmentManager
     */
    public boolean needResetChildFragmentManager() {
        return true;
    }


    @Override
    public int provideIdentity() {
        return 0;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
