/*
 * Wraps a dialog's root view and caches each findViewById result in a SparseArray keyed by id, so
 * repeated setters reuse one lookup. The setters return the holder for chaining and do nothing
 * when the id does not resolve to a view of the needed kind.
 */
package viewholder;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of a DialogHelper's layout, looked up once by id. */
public class DialogViewHolder {

    public final View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    public DialogViewHolder(View rootView) {
        this.rootView = rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A missing id caches null, so that id is looked up again on every later call.
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        // This cast is unchecked: asking for the wrong view subtype fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) view;
    }

    public DialogViewHolder setText(int id, CharSequence text) {
        View view = getView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public DialogViewHolder setImageResource(int id, int resId) {
        View view = getView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public DialogViewHolder setVisibility(int id, int visibility) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }
}
