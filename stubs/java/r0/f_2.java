// Stand-in for ButterKnife's butterknife.internal.Utils under its obfuscated name r0.f_2, as the
// *_ViewBinding files call it: a = findRequiredView / castView, c = findRequiredViewAsType.
// Each method hands on to the served ButterKnife 8.8.1.
package r0;

import android.view.View;

import butterknife.internal.Utils;

public final class f_2 {

    private f_2() {
    }

    public static View a(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T a(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    public static <T> T c(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
