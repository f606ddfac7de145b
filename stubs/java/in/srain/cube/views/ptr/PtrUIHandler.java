package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Stand-in for ultra-ptr's PtrUIHandler: a header told of the pull's stages. onUIReset: back to
 * rest; onUIRefreshPrepare: a pull is starting; onUIRefreshBegin: the refresh began;
 * onUIRefreshComplete: the refresh completed; onUIPositionChange: the content moved.
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);
}
