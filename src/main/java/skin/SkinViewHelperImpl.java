/*
 * Stores the skin attributes of one view as a map in a view tag and applies them. setViewAttrs and
 * addViewAttrs fill the map, and SkinManagerImpl.applySkin later reads it through getAttrs on
 * every skin switch. cleanAttrs removes the tags from a view and optionally from its subtree.
 */
package skin;

import android.view.View;
import android.view.ViewGroup;

import org.solvetra.qskinloader.ISkinViewHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps a view's skin attributes in a tag on the view, so that a later skin switch (which walks the
 * view tree) finds and applies them again.
 */
public class SkinViewHelperImpl implements ISkinViewHelper {

    /** Tag key under which the attributes are kept. */
    public static final int TAG_SKIN_ATTRS = tv.yixia.bobo.R.id.skin_attrs_tag;

    /**
     * The view whose tag holds the attributes; fixed for this helper's life.
     */
    public final View view;

    public SkinViewHelperImpl(View view) {
        this.view = view;
    }

    /**
     * Returns the tagged map, or, when create is true, a new empty map stored in the tag. Returns
     * null for a null view or a missing map with create false.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, SkinAttr> getAttrs(View view, boolean create) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(TAG_SKIN_ATTRS);
        if (tag instanceof Map) {
            return (Map<String, SkinAttr>) tag;
        }
        if (!create) {
            return null;
        }
        // Insertion order is kept, so attributes are applied in the order they were added.
        Map<String, SkinAttr> attrs = new LinkedHashMap<>();
        view.setTag(TAG_SKIN_ATTRS, attrs);
        return attrs;
    }

    @Override
    public ISkinViewHelper setViewAttrs(String attrName, int resId) {
        // Replaces every stored attribute with this single one.
        Map<String, SkinAttr> attrs = getAttrs(view, true);
        if (attrs != null) {
            attrs.clear();
            attrs.put(attrName, new SkinAttr(attrName, resId));
        }
        return this;
    }

    @Override
    public ISkinViewHelper addViewAttrs(String attrName, int resId) {
        Map<String, SkinAttr> attrs = getAttrs(view, true);
        if (attrs != null) {
            // A second attribute with the same name replaces the first.
            attrs.put(attrName, new SkinAttr(attrName, resId));
        }
        return this;
    }

    @Override
    public ISkinViewHelper addViewAttrs(String attrName, String value) {
        Map<String, SkinAttr> attrs = getAttrs(view, true);
        if (attrs != null) {
            attrs.put(attrName, new SkinAttr(attrName, value));
        }
        return this;
    }

    @Override
    public ISkinViewHelper cleanAttrs(boolean clearChild) {
        clean(view, clearChild);
        return this;
    }

    private static void clean(View v, boolean clearChild) {
        if (v == null) {
            return;
        }
        // With the tag removed, later skin switches leave this view as it is.
        v.setTag(TAG_SKIN_ATTRS, null);
        if (clearChild && v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                clean(group.getChildAt(i), true);
            }
        }
    }

    @Override
    public void applySkin(boolean applyChild) {
        // Applies the attributes stored on this view, and on its children when applyChild is true.
        SkinManagerImpl.getInstance().applySkin(view, applyChild);
    }
}
