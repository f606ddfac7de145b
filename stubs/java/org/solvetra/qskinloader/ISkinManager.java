// Stand-in for QSkinLoader's ISkinManager (renamed org.solvetra.qskinloader, not served):
// holds the current skin and applies it to views.
package org.solvetra.qskinloader;

import android.content.Context;
import android.view.View;

import org.solvetra.qskinloader.base.observable.IObservable;

public interface ISkinManager extends IObservable<ISkinActivity> {
    void init(Context context);

    /** Loads a skin: "default", a suffix such as "_night", or the path of a resource apk. */
    void loadSkin(String identifier, ILoadSkinListener listener);

    void restoreDefault(ILoadSkinListener listener);

    String getCurrentSkinIdentifier();

    void applySkin(View view, boolean applyChild);

    interface ILoadSkinListener {
        void onLoadStart(String identifier);

        void onLoadSuccess(String identifier);

        void onLoadFail(String identifier);
    }
}
