// Stand-in for ButterKnife's butterknife.internal.Utils under the name the *_ViewBinding files use
// (binding.ViewFinder): each method hands on to the served ButterKnife 8.8.1.
package binding;

import android.view.View;

import butterknife.internal.Utils;

public final class ViewFinder {

    private ViewFinder() {
    }

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    /** The typed form as the game adapters' bindings call it (findRequiredViewAsType). */
    public static <T> T findRequiredView(View source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    /** An optional binding: null when the layout has no such view. */
    public static View findView(View source, int id, String who) {
        return source.findViewById(id);
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findOptionalViewAsType(source, id, who, cls);
    }
}
