// Stand-in for QSkinLoader's ISkinViewHelper (renamed org.solvetra.qskinloader, not served):
// the skin attributes (attribute name -> resource) of one view.
package org.solvetra.qskinloader;

public interface ISkinViewHelper {
    /** Replaces all skin attributes of the view with this one. */
    ISkinViewHelper setViewAttrs(String attrName, int resId);

    /** Adds (or replaces) one skin attribute of the view. */
    ISkinViewHelper addViewAttrs(String attrName, int resId);

    /** Adds a skin attribute whose value is a literal (e.g. "alpha", "0.5"). */
    ISkinViewHelper addViewAttrs(String attrName, String value);

    /** Removes the view's skin attributes, and its children's when clearChild. */
    ISkinViewHelper cleanAttrs(boolean clearChild);

    /** Applies the current skin to the view, and to its children when applyChild. */
    void applySkin(boolean applyChild);
}
