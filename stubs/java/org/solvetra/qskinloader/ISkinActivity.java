// Stand-in for QSkinLoader's ISkinActivity (renamed org.solvetra.qskinloader, not served):
// an activity that takes part in skin switching.
package org.solvetra.qskinloader;

public interface ISkinActivity {
    boolean isSwitchSkinImmediately();

    boolean isSupportSkinChange();

    void handleSkinChange();
}
