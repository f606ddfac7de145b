/*
 * A SurfaceView for the editor's preview that adds nothing of its own; its three constructors let
 * it be built in code or inflated from a layout.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the record editor's preview renders into.
 */
public class MpRecordDragSurfaceView extends SurfaceView {

    public MpRecordDragSurfaceView(Context context) {
        super(context);
    }

    public MpRecordDragSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MpRecordDragSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
