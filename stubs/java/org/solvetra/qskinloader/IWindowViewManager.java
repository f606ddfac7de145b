// Stand-in for QSkinLoader's IWindowViewManager (renamed org.solvetra.qskinloader, not served):
// views outside activities (dialogs, popups) that follow skin switches.
package org.solvetra.qskinloader;

import android.view.View;

public interface IWindowViewManager {
    IWindowViewManager addWindowView(View view);

    IWindowViewManager removeWindowView(View view);

    void applySkinForViews(boolean applyChild);
}
