/*
 * View contract that takes new preview dimensions, a readiness signal, and exposes its non-null
 * view.
 */
package app.publish;

import android.view.View;

import androidx.annotation.NonNull;

import app.base.BaseView;

public interface PreviewView extends BaseView {
    void updateSize(int width, int height);
    void onPreviewReady();
    @NonNull View getView();
}
