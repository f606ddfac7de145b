package booklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirovex.reader.model.BookWrapBean;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bb.readerkit.mvp.bean.BookResultBean;
import tv.yixia.bb.readerkit.mvp.bean.BookWrapBeanWithAd;
import tv.yixia.bb.readerkit.widget.BookAdvertView;
import tv.yixia.bb.readerkit.widget.BookListCardView;

/**
 * The reader's book lists (a topic's books, a book list, search results): a book card for each
 * book and an ad card for each ad entry. source names the list to PageRouter.openBook when a book
 * is opened. In search mode a result's hit marks are coloured on its card.
 */
public class BookListAdapter<T extends BookWrapBean> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_BOOK = 0;
    public static final int TYPE_AD = 1;

    public final Context context;
    public final String source;
    public final List<T> dataList = new ArrayList<>();
    public boolean searchMode;

    public BookListAdapter(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setDataList(List<? extends T> list) {
        dataList.clear();
        addDataList(list);
    }

    public void addDataList(List<? extends T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
    }

    /** Puts one entry at position, or at the end when position is past it. */
    public void addDataList(int position, T item) {
        dataList.add(Math.min(Math.max(position, 0), dataList.size()), item);
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).isAdvert() ? TYPE_AD : TYPE_BOOK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            BookAdvertView advertView = new BookAdvertView(parent);
            return new Holder(advertView.getView(), advertView);
        }
        BookListCardView cardView = new BookListCardView(parent, source);
        return new Holder(cardView.getView(), cardView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = dataList.get(position);
        Object card = ((Holder) holder).card;
        if (card instanceof BookAdvertView) {
            ((BookAdvertView) card).bindAd(((BookWrapBeanWithAd) item).getNativeAd());
        } else {
            BookListCardView cardView = (BookListCardView) card;
            cardView.setHighlight(searchMode && item instanceof BookResultBean
                    ? ((BookResultBean) item).getHighlight() : null);
            cardView.bind(item.getBook());
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final Object card;

        Holder(View itemView, Object card) {
            super(itemView);
            this.card = card;
        }
    }
}
