/*
 * Lists the search history words, each with a delete mark. A tap on the row sends the word to the
 * SearchView's onWordSelected, and a tap on the delete mark sends it to onHistoryRemoved; the
 * SearchView decides what follows. setDataList and removeItem change the data only, and the caller
 * notifies the adapter.
 */
package tv.yixia.bb.readerkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bb.readerkit.R;
import views.SearchView;

/**
 * The search history: a row per word. Tapping a word searches it again; the delete mark removes
 * it from the history.
 */
public class SearchWordAdapter extends RecyclerView.Adapter<SearchWordAdapter.ViewHolder> {

    public final Context context;
    public final SearchView searchView;
    public final List<String> dataList = new ArrayList<>();

    public SearchWordAdapter(Context context, SearchView searchView) {
        this.context = context;
        this.searchView = searchView;
    }

    /**
     * Copies the entries into the adapter's own list; null leaves it empty.
     */
    public void setDataList(List<String> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
    }

    /**
     * List.remove(Object) drops only the first equal word and does nothing if the word is absent.
     */
    public void removeItem(String word) {
        dataList.remove(word);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.reader_item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The word is captured at bind time, so both listeners act on the word shown in this row.
        final String word = dataList.get(position);
        holder.wordView.setText(word);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.onWordSelected(word);
            }
        });
        // The delete mark has its own listener, so a tap on it reaches onHistoryRemoved rather
        // than the row's onWordSelected.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.onHistoryRemoved(word);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView wordView;
        public final View deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.reader_word_text);
            deleteView = itemView.findViewById(R.id.reader_word_delete);
        }
    }
}
