package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Stand-in for ultra-ptr's PtrDefaultHandler (obfuscated names as the code calls them): a pull may
 * start a refresh while the content is scrolled to its top; a(frame) is told when the refresh begins.
 */
public abstract class a_2 {

    public static boolean b(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }

    public boolean a(PtrFrameLayout frame, View content, View header) {
        return b(frame, content, header);
    }

    public abstract void a(PtrFrameLayout frame);
}
