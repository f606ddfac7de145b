/*
 * View contract for a task screen: loading show and hide, a refresh signal, and a nullable
 * fragment activity.
 */
package app.taskcenter2;

import android.support.v4.app.FragmentActivity;

import androidx.annotation.Nullable;

import app.base.BaseView;

public interface TaskActivityView  extends BaseView {
    void hideLoading();

    void showLoading();

    void onRefresh();

    @Nullable
    FragmentActivity getActivity3();
}
