/*
 * Loads the store home when the view is created and on each pull-to-refresh. It turns every module
 * into heading, banner and book rows of one RecyclerView, and sends the four entry buttons to
 * their pages. onCreateView must run first: it binds the views and the adapter that
 * onViewCreated's first load writes into. The Tips overlay shows loading, retry, empty or nothing,
 * depending on whether the adapter holds rows. Retry reruns the same request.
 */
package tv.yixia.bb.readerkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovex.reader.model.BookBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api2.ServerUrls;
import app.prefs4.ReaderSp;
import app.util5.PageRouter;
import com.pelteno.view.Tips;
import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.mvp.bean.ModuleBannerBean;
import tv.yixia.bb.readerkit.mvp.bean.ModuleWrapBean;
import tv.yixia.bb.readerkit.mvp.presenter.ReaderPresenter;
import tv.yixia.bb.readerkit.widget.BookListCardView;

/**
 * The book store's home: the entries to search, the reading history, all categories and the topics,
 * then the store's modules from the server, each a heading (a tap opens the module's whole book
 * list), its banners and its books. The ad timings the modules carry are kept in ReaderSp for the
 * reader's ad dialogs.
 */
public class BookStoreFragment extends Fragment implements Tips.TipCallback, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Overlay for the loading, retry and empty states; showModules and onFailure switch it by
     * looking at adapter.rows.
     */
    public Tips tips;
    public SwipeRefreshLayout swipeRefresh;
    public StoreAdapter adapter;
    /**
     * Null until onViewCreated, so onRefresh must not run before then.
     */
    public ReaderPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kd_reader_fragment_book_store, container, false);
        tips = view.findViewById(R.id.id_tips);
        swipeRefresh = view.findViewById(R.id.id_swipe_refresh);
        RecyclerView recyclerView = view.findViewById(R.id.id_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new StoreAdapter();
        recyclerView.setAdapter(adapter);
        tips.setTipCallback(this);
        swipeRefresh.setOnRefreshListener(this);
        view.findViewById(R.id.reader_store_search).setOnClickListener(this);
        view.findViewById(R.id.reader_store_record).setOnClickListener(this);
        view.findViewById(R.id.reader_store_category).setOnClickListener(this);
        view.findViewById(R.id.reader_store_topic).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ReaderPresenter is abstract, hence the empty anonymous subclass. Passing the fragment's
        // lifecycle makes replies that arrive after the view is destroyed be dropped.
        presenter = new ReaderPresenter(getActivity(), getLifecycle()) {
        };
        // The first load shows a spinner; showModules or the failure branch replaces it.
        tips.showTip(Tips.TipType.LoadingTip);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The request takes no parameters. Its reply comes back on the main thread, so the views
        // can be touched directly.
        presenter.get(ServerUrls.ApiPaths.storeHome, new HashMap<String, String>(), new ReaderPresenter.Reply() {
            @Override
            public void onData(JSONObject data) {
                // list returns an empty list when the reply has no "modules" array, which ends in
                // the empty tip.
                showModules(presenter.list(data, "modules", ModuleWrapBean.class));
            }

            @Override
            public void onFailure(Throwable error) {
                swipeRefresh.setRefreshing(false);
                // A failed refresh keeps the rows already shown; the retry tip appears only when
                // there is nothing to show.
                if (adapter.rows.isEmpty()) {
                    tips.showTip(Tips.TipType.Retry);
                }
            }
        });
    }

    /**
     * Rebuilds every row from scratch. For example, module A (with a topic, 2 banners, 3 books)
     * followed by B (no topic, 0 banners, 1 book) gives 7 rows: A, 2 banners, 3 books, then B's
     * book.
     */
    public void showModules(List<ModuleWrapBean> modules) {
        swipeRefresh.setRefreshing(false);
        adapter.rows.clear();
        for (ModuleWrapBean module : modules) {
            // Only positive values are stored. When several modules carry one, each later module
            // overwrites the earlier, so the last positive value wins.
            if (module.getBanner_ad_show_time() > 0) {
                ReaderSp.getInstance().putInt("banner_ad_show_time", module.getBanner_ad_show_time());
            }
            if (module.getFree_ad_seconds() > 0) {
                ReaderSp.getInstance().putInt("free_ad_seconds", module.getFree_ad_seconds());
            }
            // A module without a topic gets no heading row, since binding a heading reads
            // getTopic().getTitle().
            if (module.getTopic() != null) {
                adapter.rows.add(module);
            }
            adapter.rows.addAll(module.getBanner());
            adapter.rows.addAll(module.getBooks());
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when no module produced any row.
        tips.showTip(adapter.rows.isEmpty() ? Tips.TipType.SimpleTextTip : Tips.TipType.HideTip);
    }

    @Override
    public void onClickRetry() {
        tips.showTip(Tips.TipType.LoadingTip);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four entry buttons are ignored.
        int id = v.getId();
        if (id == R.id.reader_store_search) {
            PageRouter.openSearch(getActivity());
        } else if (id == R.id.reader_store_record) {
            PageRouter.openBookRecord(getActivity());
        } else if (id == R.id.reader_store_category) {
            PageRouter.openBookCategory(getActivity());
        } else if (id == R.id.reader_store_topic) {
            PageRouter.openTopicList(getActivity());
        }
    }

    /** Rows: a module (its heading), a banner, or a book. */
    public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_HEADING = 0;
        public static final int TYPE_BANNER = 1;
        public static final int TYPE_BOOK = 2;

        /**
         * Mixes ModuleWrapBean, ModuleBannerBean and BookBean objects in display order;
         * getItemViewType tells them apart by class.
         */
        public final List<Object> rows = new ArrayList<>();

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object row = rows.get(position);
            // Anything that is neither a module nor a banner is treated as a book row.
            return row instanceof ModuleWrapBean ? TYPE_HEADING : row instanceof ModuleBannerBean ? TYPE_BANNER : TYPE_BOOK;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_BOOK) {
                BookListCardView card = new BookListCardView(parent, "2");
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(card.getView()) {
                };
                // The card is kept as a tag under R.id.reader_text so that onBindViewHolder can
                // get it back from the recycled itemView.
                card.getView().setTag(R.id.reader_text, card);
                return holder;
            }
            // Headings and banners share one plain text layout; onBindViewHolder fills in the text
            // and the click target.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reader_item_text, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            // Book rows delegate all binding to the card stored in the tag by onCreateViewHolder.
            if (row instanceof BookBean) {
                ((BookListCardView) holder.itemView.getTag(R.id.reader_text)).bind((BookBean) row);
                return;
            }
            TextView textView = holder.itemView.findViewById(R.id.reader_text);
            if (row instanceof ModuleWrapBean) {
                final ModuleWrapBean module = (ModuleWrapBean) row;
                textView.setText(module.getTopic().getTitle());
                // The listener is set again on every bind, so a recycled view opens the row it is
                // bound to now, not the one it showed before.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageRouter.openBookList(v.getContext(), module.getTopic().getId(), module.getTopic().getTitle(), false);
                    }
                });
            } else {
                final ModuleBannerBean banner = (ModuleBannerBean) row;
                textView.setText(banner.getTitle());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageRouter.openBanner(v.getContext(), banner);
                    }
                });
            }
        }
    }
}
