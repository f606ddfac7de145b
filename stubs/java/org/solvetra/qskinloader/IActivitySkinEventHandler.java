// Stand-in for QSkinLoader's IActivitySkinEventHandler (renamed org.solvetra.qskinloader, not served):
// follows an activity's lifecycle and applies the current skin to its views.
package org.solvetra.qskinloader;

import android.app.Activity;

public interface IActivitySkinEventHandler {
    IActivitySkinEventHandler setSwitchSkinImmediately(boolean immediately);

    IActivitySkinEventHandler setSupportSkinChange(boolean support);

    IActivitySkinEventHandler setWindowBackgroundResource(int resId);

    IActivitySkinEventHandler setNeedDelegateViewCreate(boolean need);

    void onCreate(Activity activity);

    void onStart();

    void onViewCreated();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onWindowFocusChanged(boolean hasFocus);
}
