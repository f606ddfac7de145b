/*
 * View contract for sharing a task: receives non-null share image, url and title strings, loading
 * show and hide, share start and end signals, and supplies a nullable fragment activity.
 */
package app.taskcenter2;

import android.support.v4.app.FragmentActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseView;

public interface TaskShareView extends BaseView {
    void showShareImage(@NonNull String shareImage);
    void showShareUrl(@NonNull String shareUrl);
    void showShareTitle(@NonNull String shareTitle);
    void showLoading();
    void hideLoading();
    @Nullable FragmentActivity getActivity();
    void onShareEnd();
    void onShareStart();
}
