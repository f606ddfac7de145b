/*
 * Operations a draft list screen calls on its presenter: counting, per-index selection, opening,
 * editing or submitting drafts, deletion and loading.
 */
package drafts;

import com.yixia.plugin.ui.drafts.data.Draft;

public interface DraftView {
    int getCount();
    void setSelected(int i, boolean z);
    void selectAll(boolean z);
    boolean submitDraft(int i);
    int getSelectedCount();
    boolean editDraft(int i);
    void removeSelected();
    Draft getDraft(int i);
    boolean openDraft(int i);
    boolean openPublishPage(int i);
    void removeDraft(int i);
    void load();
}
