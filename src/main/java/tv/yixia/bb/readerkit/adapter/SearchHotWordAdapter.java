/*
 * Shows hot book names under a title row. Position 0 is the title and position n is dataList entry
 * n-1, so three books give four rows. An empty list gives no rows at all, not even the title.
 * Tapping a word row passes that book's name to the SearchView's onWordSelected.
 */
package tv.yixia.bb.readerkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovex.reader.model.BookBean;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bb.readerkit.R;
import views.SearchView;

/**
 * The suggested searches: a row per hot book, headed "热门搜索"; tapping one searches its name.
 */
public class SearchHotWordAdapter extends RecyclerView.Adapter<SearchHotWordAdapter.ViewHolder> {

    /**
     * View types for the title row and the word rows; both inflate the same layout, and the type
     * only tells them apart.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_WORD = 1;

    public final Context context;
    public final SearchView searchView;
    public final List<BookBean> dataList = new ArrayList<>();

    public SearchHotWordAdapter(Context context, SearchView searchView) {
        this.context = context;
        this.searchView = searchView;
    }

    public void setDataList(List<BookBean> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the title, shown only when there is at least one word.
        return dataList.isEmpty() ? 0 : dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_WORD;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.reader_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.textView.setText(R.string.kd_reader_search_hot_title);
            // Clears any listener left over from when this holder showed a word, so the title row
            // is not clickable.
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Offset by one because row 0 is the title.
        final String word = dataList.get(position - 1).getBook_name();
        holder.textView.setText(word);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.onWordSelected(word);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.reader_text);
        }
    }
}
