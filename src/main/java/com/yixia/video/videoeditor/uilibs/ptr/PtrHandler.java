package com.yixia.video.videoeditor.uilibs.ptr;

import android.util.Log;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.a_2;

/**
 * The pull-to-refresh frames' handler: a pull may start while the content is at its top (the
 * library's default check); a(frame) is told when a refresh begins, and logs it as the header logs
 * its stages. Subclasses start their loading there.
 */
public abstract class PtrHandler extends a_2 {

    @Override
    public void a(PtrFrameLayout frame) {
        Log.e("ptr", "onRefreshBegin status==" + frame.getStatus());
    }
}
