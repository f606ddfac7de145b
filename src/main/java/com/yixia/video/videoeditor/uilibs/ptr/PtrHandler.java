package com.yixia.video.videoeditor.uilibs.ptr;

import android.util.Log;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * The pull-to-refresh frames' handler: a pull may start while the content is at its top (the
 * library's default check); onRefreshBegin(frame) is told when a refresh begins, and logs it as
 * the header logs its stages. Subclasses start their loading there.
 */
public abstract class PtrHandler extends PtrDefaultHandler {

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        Log.e("ptr", "onRefreshBegin status==" + frame.getStatus());
    }
}
