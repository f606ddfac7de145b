/*
 * Tracks five int flags that describe the edits made to audio, with defaults set in the
 * constructor and in reset, and sends them together with a media id and an ok flag to
 * StatisticsReporter. Each setter turns an edit state into a small code, usually 1 when something
 * changed and 2 or 3 when not. Also owns a loading dialog that is built when it is first shown.
 */
package app.galsaza;

import android.app.Dialog;
import android.content.Context;

import app.mitero.MiteRoBean;
import app.statistics.StatisticsReporter;
import dialog.LoadingDialog;

import kotlin.jvm.internal.Intrinsics;

import annotation.NotNull;
import annotation.Nullable;

public final class DotReporter {
    public int pageFlag;
    public int scaleFlag;
    public int zoomFlag;
    public int filterFlag;
    public int durationFlag;

    @NotNull
    public final Context context;
    public LoadingDialog dialog;

    public DotReporter(@NotNull Context context) {
        this.context = context;
        pageFlag = 2;
        scaleFlag = 2;
        zoomFlag = 3;
        filterFlag = 2;
        durationFlag = 3;
    }

    public final void showDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Clearing the field makes the next showDialog build a new dialog.
     */
    public final void dismissDialog() {
        Dialog dialog2 = dialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        dialog = null;
    }

    /**
     * Must match the constructor defaults: page 2, scale 2, zoom 3, filter 2, duration 3.
     */
    public final void reset() {
        pageFlag = 2;
        scaleFlag = 2;
        zoomFlag = 3;
        filterFlag = 2;
        durationFlag = 3;
    }

    public final void reportDot(@Nullable String mediaId, boolean isOk) {
        // The ok result becomes 1 for true and 2 for false.
        StatisticsReporter.reportEditAudioLabel(mediaId, 2, toFlag(isOk), pageFlag, zoomFlag, filterFlag, durationFlag, scaleFlag);
    }

    private int toFlag(boolean value) {
        return value ? 1 : 2;
    }

    public final void setPageFlag(boolean enabled) {
        pageFlag = enabled ? 1 : 2;
    }

    public final void setScaleFlag(float scale) {
        // Exact float compare: only 1.0 gives 2, while 1.0001 gives 1.
        scaleFlag = scale == 1.0f ? 2 : 1;
    }

    public final void setFilterFlag(@NotNull MiteRoBean miteRoBean) {
        filterFlag = Intrinsics.areEqual(miteRoBean.getFilterId(), "none") ? 2 : 1;
    }

    /**
     * Examples: scale 1.5 and ratio 0.3 give 1; scale 1 and ratio 0.5 give 2; both unchanged give
     * 3; both changed give 4.
     */
    public final void setZoomFlag(float scale, float ratio) {
        if (scale != 1.0f && ratio != 0.3f) {
            zoomFlag = 4;
        } else if (scale != 1.0f) {
            zoomFlag = 1;
        } else {
            zoomFlag = ratio != 0.3f ? 2 : 3;
        }
    }

    /**
     * Changed start only gives 1, changed end only gives 2, neither gives 3, and both give 4.
     */
    public final void setDurationFlag(long startTime, long endTime, long originStartTime, long originEndTime) {
        if (startTime != originStartTime && endTime != originEndTime) {
            durationFlag = 4;
        } else if (startTime != originStartTime) {
            durationFlag = 1;
        } else {
            durationFlag = endTime != originEndTime ? 2 : 3;
        }
    }

    @NotNull
    public final Context getContext() {
        return context;
    }
}
