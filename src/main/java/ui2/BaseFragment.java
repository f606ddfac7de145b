package ui2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import annotation.Nullable;

import app.util6.Logger2;

/**
 * Subclasses supply the layout id and set up views in initView, which runs after the root has been
 * inflated.
 */
public abstract class BaseFragment extends Fragment {
    public Activity activity;
    public Context context;
    public View rootView;

    public abstract int getLayoutId();

    public abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are captured once in onCreate and are not refreshed anywhere else in this class.
        activity = getActivity();
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Show Toast with message string id,
     * only shown when show is set or the build type is 'debug'; the message is always logged
     *
     * @param isCenter need center display?
     * @param show     show flag (bypasses the build type check)
     * @param resId    the message string id
     */
    public void showCenteredToastRes(boolean show, boolean isCenter, int resId) {
        // Both compared strings are fixed literals, so in this build only the show flag decides
        // whether a toast appears.
        if (show || TextUtils.equals("release", "debug")) {
            Toast toast = Toast.makeText(getContext(),
                    resId, Toast.LENGTH_LONG);
            if (isCenter) toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // The message is logged even when no toast is shown. getString needs the fragment to be
        // attached to a context.
        Logger2.log(getString(resId));
    }

    /**
     * Show Toast with message string id,
     * only shown when show is set or the build type is 'debug'; the message is always logged
     *
     * @param show  show flag (bypasses the build type check)
     * @param resId the message string id
     */
    public void showToastRes(boolean show, int resId) {
        showCenteredToastRes(show, false, resId);
    }

    /**
     * Show Toast with message String,
     * only shown when show is set or the build type is 'debug'; the message is always logged
     *
     * @param show        show flag (bypasses the build type check)
     * @param logNoteText the message text
     */
    public void showToastText(boolean show, String logNoteText) {
        showCenteredToastText(show, false, logNoteText);
    }

    /**
     * Show Toast with message String,
     * only shown when show is set or the build type is 'debug'; the message is always logged
     *
     * @param show        show flag (bypasses the build type check)
     * @param isCenter    need center display?
     * @param logNoteText the message text
     */
    public void showCenteredToastText(boolean show, boolean isCenter, String logNoteText) {
        // As in showCenteredToastRes, only show controls display here.
        if (show || TextUtils.equals("release", "debug")) {
            Toast toast = Toast.makeText(getContext(),
                    logNoteText, Toast.LENGTH_LONG);
            if (isCenter) toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // Logging is unconditional, including for null text.
        Logger2.log(logNoteText);
    }
}
