package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.a.a;

/**
 * Stand-in for ultra-ptr's PtrUIHandler (obfuscated names as the code calls them): a header told of
 * the pull's stages. a: reset to rest; b: a pull is starting; c: the refresh began; d: the refresh
 * completed; a(frame, underTouch, status, indicator): the content moved.
 */
public interface c {

    void a(PtrFrameLayout frame);

    void b(PtrFrameLayout frame);

    void c(PtrFrameLayout frame);

    void d(PtrFrameLayout frame);

    void a(PtrFrameLayout frame, boolean isUnderTouch, byte status, a indicator);
}
