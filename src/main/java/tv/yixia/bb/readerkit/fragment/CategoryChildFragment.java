/*
 * Reads the subcategory id and the filter from the arguments, then pages through that
 * subcategory's books. Each page is requested with the cursor the previous reply returned.
 * Pull-to-refresh, retry and applyFilter all restart from an empty cursor. loadGeneration counts
 * restarts, so a reply to a request made before the latest restart is dropped.
 * LoadMoreScrollListener asks canLoadMore before it calls onLoadMore.
 */
package tv.yixia.bb.readerkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirovex.reader.model.BookBean;
import com.pelteno.view.Tips;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.api2.ServerUrls;
import booklist.BookListAdapter;
import contract.FilterableFragment;
import loadmore.LoadMoreScrollListener;
import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.mvp.bean.FilterBean;
import tv.yixia.bb.readerkit.mvp.presenter.ReaderPresenter;

/**
 * The books of one subcategory (argument "id"), filtered by the activity's FilterBean (argument
 * "data"), a page at a time. A new filter reloads from the first page.
 */
public class CategoryChildFragment extends Fragment implements FilterableFragment, Tips.TipCallback,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreScrollListener.OnLoadMoreListener {

    /**
     * The three views are bound by ButterKnife in onCreateView.
     */
    @BindView(R.id.id_tips)
    public Tips mTips;
    @BindView(R.id.id_recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.id_swipe_refresh)
    public SwipeRefreshLayout mSwipeRefresh;

    public BookListAdapter<BookBean> adapter;
    public ReaderPresenter presenter;
    public FilterBean filter;
    /**
     * 0 when the fragment has no arguments.
     */
    public int categoryId;
    /**
     * "" asks for the first page. After a reply it holds the server's next cursor, and an empty
     * cursor means there are no more pages.
     */
    public String cursor = "";
    /**
     * Chooses whether the next reply replaces the list (true) or is appended to it.
     */
    public boolean refreshing;
    /**
     * Bumped only by onRefresh. load captures it so that stale replies can be recognised.
     */
    private int loadGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kd_reader_fragment_category_child, container, false);
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        // With no filter argument, a fresh FilterBean has all three fields 0, meaning no filter is
        // set.
        filter = args == null ? null : (FilterBean) args.getParcelable("data");
        if (filter == null) {
            filter = new FilterBean();
        }
        categoryId = args == null ? 0 : args.getInt("id");
        mTips.setTipCallback(this);
        mSwipeRefresh.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BookListAdapter<>(getActivity(), "6");
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ReaderPresenter(getActivity(), getLifecycle()) {
        };
        mTips.showTip(Tips.TipType.LoadingTip);
        onRefresh();
    }

    /**
     * Before onViewCreated the presenter is null, so the filter is only stored; the first load in
     * onViewCreated then uses it.
     */
    @Override
    public void applyFilter(FilterBean filter) {
        this.filter = filter;
        if (presenter != null) {
            mTips.showTip(Tips.TipType.LoadingTip);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        cursor = "";
        refreshing = true;
        // Makes every reply still pending from an earlier load count as stale.
        loadGeneration++;
        load();
    }

    /**
     * Leaves the generation unchanged, so this page's reply is accepted unless a refresh starts
     * before it arrives.
     */
    @Override
    public void onLoadMore() {
        refreshing = false;
        load();
    }

    @Override
    public boolean canLoadMore(int itemCount) {
        // itemCount is ignored. Paging goes on only while the last reply gave a non-empty cursor,
        // so nothing more loads before the first reply.
        return !TextUtils.isEmpty(cursor);
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        onRefresh();
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("cate_id", String.valueOf(categoryId));
        params.put("order", String.valueOf(filter.getOrder()));
        params.put("word_count_type", String.valueOf(filter.getWord_count_type()));
        params.put("status", String.valueOf(filter.getStatus()));
        params.put("cursor", cursor);
        // Example: a load-more is sent in generation 1, then a new filter bumps the count to 2;
        // when the generation-1 reply arrives it is dropped, so old books are not mixed into the
        // filtered list.
        final int generation = loadGeneration;
        presenter.get(ServerUrls.ApiPaths.categoryBooks, params, new ReaderPresenter.Reply() {
            @Override
            public void onData(JSONObject data) {
                if (generation != loadGeneration) {
                    return;
                }
                // optString gives "" when the key is missing, which stops paging.
                cursor = data.optString("cursor");
                mSwipeRefresh.setRefreshing(false);
                if (refreshing) {
                    adapter.setDataList(presenter.list(data, "list", BookBean.class));
                } else {
                    adapter.addDataList(presenter.list(data, "list", BookBean.class));
                }
                adapter.notifyDataSetChanged();
                mTips.showTip(adapter.isEmpty() ? Tips.TipType.SimpleTextTip : Tips.TipType.HideTip);
            }

            @Override
            public void onFailure(Throwable error) {
                mSwipeRefresh.setRefreshing(false);
                // A failure keeps the books already shown; retry appears only when the list is
                // empty.
                if (adapter.isEmpty()) {
                    mTips.showTip(Tips.TipType.Retry);
                }
            }
        });
    }
}
