package contract;

import android.content.Context;

import com.yixia.plugin.ui.drafts.data.Draft;

import java.util.List;
import java.util.Set;

/**
 * The draft box screen as DraftListPresenter drives it: the drafts with the ids selected among them,
 * the empty state, a failed load, and the context the drafts are opened and deleted with.
 */
public interface DraftHost {

    void showDrafts(List<Draft> drafts, Set<String> selectedIds);

    void showEmpty();

    /** A load that failed shows the same as a box with no drafts. */
    default void showError() {
        showEmpty();
    }

    Context getContext();
}
