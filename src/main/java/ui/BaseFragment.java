/*
 * Abstract support Fragment that inflates the layout named by getLayoutResId and passes the
 * created view to initView. It caches the host activity, context and root view in fields for
 * subclasses, which supply only those two methods.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.Nullable;

public abstract class BaseFragment extends Fragment
{
    public Activity activity;

    public Context context;

    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Captured in onCreate, so activity and context are null before that callback.
        activity = getActivity();
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initView runs once the view exists, so subclasses can look up child views there.
        initView(view, savedInstanceState);
    }

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract int getLayoutResId();
}
