package common;

import android.app.Dialog;
import android.view.View;

import com.kg.v1.skin.SkinChangeHelper;

import org.solvetra.qskinloader.SkinManager;

/**
 * Skin helpers of the plugin pages (drafts): whether the day skin is on, and a view's skin attributes
 * set and applied through the skin loader.
 */
public class ViewUtils {

    public static boolean isDefaultMode() {
        return SkinChangeHelper.getInstance().isDefaultMode();
    }

    public static boolean isNightMode() {
        return SkinChangeHelper.getInstance().isNightMode();
    }

    /** Gives the view the skin attribute (e.g. "src", "textColor") and, when asked, applies the current skin to it. */
    public static void setSkinAttr(View view, String attrName, int resId, boolean apply) {
        SkinManager.with(view).addViewAttrs(attrName, resId);
        if (apply) {
            SkinManager.with(view).applySkin(false);
        }
    }

    public static void applySkin(View view, boolean applyChild) {
        SkinManager.getInstance().applySkin(view, applyChild);
    }

    /** Applies the current skin to the dialog's view with that id (its content), with its children when asked. */
    public static void attachTo(Dialog dialog, int viewId, boolean applyChild) {
        View view = dialog.findViewById(viewId);
        if (view != null) {
            applySkin(view, applyChild);
        }
    }
}
