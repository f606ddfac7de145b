package com.yixia.video.videoeditor.uilibs.ptr;

/**
 * A page's pull-to-refresh: told when the user pulled the list down far enough, so that the page
 * loads its list again (MpPtrFrameLayout.finishRefresh closes the header after).
 */
public interface PtrLoadCallBack {
    void onRefresh();
}
