/*
 * Lists the reading history and keeps a set of selected book ids for edit mode. Each row shows the
 * book name and the last chapter read. Its click handler checks editMode at click time, then
 * either toggles the id in selectedIds and the check box, or opens the book through PageRouter.
 * Selection is keyed by book id rather than position, and getSelectedIds returns the ids in list
 * order. The setters change data only, so the caller must notify the adapter to redraw.
 */
package tv.yixia.bb.readerkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util5.PageRouter;
import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.mvp.bean.BookBriefBean;

/**
 * The reading history: a row per book with the chapter last read. Outside edit mode a tap opens the
 * book where it was left; in edit mode a tap selects or unselects the row, and the selected books'
 * ids are what a delete removes.
 */
public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ViewHolder> {

    public final Context context;
    public final List<BookBriefBean> dataList = new ArrayList<>();
    /**
     * Ids of the selected books. Because it is a HashSet, each book appears once whatever its
     * position, and getSelectedIds leaves out any id no longer in dataList.
     */
    public final Set<Long> selectedIds = new HashSet<>();
    public boolean editMode;

    public RecordListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; a null list leaves the adapter empty. The selection is not cleared here.
     */
    public void setDataList(List<BookBriefBean> list) {
        dataList.clear();
        addDataList(list);
    }

    public void addDataList(List<BookBriefBean> list) {
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * false just clears the selection; true selects every book now in the list, so three rows give
     * three ids.
     */
    public void setSelectAll(boolean selectAll) {
        selectedIds.clear();
        if (selectAll) {
            for (BookBriefBean bean : dataList) {
                selectedIds.add(bean.getBook().getBook_id());
            }
        }
    }

    /** The selected books' ids in list order. */
    public List<Long> getSelectedIds() {
        // Walks dataList rather than the set, so the result follows display order and skips ids
        // whose rows are gone.
        List<Long> ids = new ArrayList<>();
        for (BookBriefBean bean : dataList) {
            if (selectedIds.contains(bean.getBook().getBook_id())) {
                ids.add(bean.getBook().getBook_id());
            }
        }
        return ids;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.reader_item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BookBriefBean bean = dataList.get(position);
        final long bookId = bean.getBook().getBook_id();
        holder.nameView.setText(bean.getBook().getBook_name());
        // Without read info the chapter line is blank instead of the formatted string.
        holder.chapterView.setText(bean.getRead_info() == null ? ""
                : context.getString(R.string.kd_reader_record_chapter, bean.getRead_info().getChapter_name()));
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Set on every bind because holders are reused and could carry the previous row's check
        // state.
        holder.checkBox.setChecked(selectedIds.contains(bookId));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // remove returns false when the id was not selected, and only then is it
                    // added, so one tap toggles the row.
                    if (!selectedIds.remove(bookId)) {
                        selectedIds.add(bookId);
                    }
                    holder.checkBox.setChecked(selectedIds.contains(bookId));
                } else {
                    // "5" is passed to openBook as given.
                    PageRouter.openBook(context, bean.getBook(), "5");
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView nameView;
        public final TextView chapterView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.reader_record_check);
            nameView = itemView.findViewById(R.id.reader_record_name);
            chapterView = itemView.findViewById(R.id.reader_record_chapter);
        }
    }
}
