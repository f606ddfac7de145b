/*
 * Static entry point that returns skin implementations behind interface types: a new view helper
 * per view, shared skin manager and window view manager instances, and a new activity event
 * handler per call; @Keep protects it from code shrinking.
 */
package org.solvetra.qskinloader;

import android.support.annotation.Keep;
import android.view.View;

import skin.ActivitySkinEventHandlerImpl;
import skin.SkinManagerImpl;
import skin.SkinViewHelperImpl;
import skin.WindowViewManagerProvider;

@Keep
public class SkinManager {

    public static ISkinViewHelper with(View view) {
        return new SkinViewHelperImpl(view);
    }

    public static ISkinManager getInstance() {
        return SkinManagerImpl.getInstance();
    }

    public static IWindowViewManager getWindowViewManager() {
        return WindowViewManagerProvider.getInstance();
    }
    public static IActivitySkinEventHandler newActivitySkinEventHandler() {
        return new ActivitySkinEventHandlerImpl();
    }

}
