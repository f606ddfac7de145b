package com.yixia.extra;

import android.app.Activity;

/** The recorder's face-effect panel: shown over the bottom of the page, it reports the picked theme. */
public interface IMpRecordFaceView {
    void setActivity(Activity activity);

    void setIChangeFaceListener(IChangeFaceListener listener);

    boolean isShown();

    void show();

    void hide();

    /** Drops the picked theme. */
    void cancelFace();
}
