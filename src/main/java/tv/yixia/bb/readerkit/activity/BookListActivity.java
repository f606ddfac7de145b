/*
 * Shows a paged list of books for an id passed in the launching intent. Pages are loaded through
 * BookListPresenter and drawn with BookListAdapter. onRefresh clears the cursor and sets
 * isRefreshing, so the next onBooksLoaded replaces the list. onLoadMore is fired by
 * LoadMoreScrollListener while canLoadMore holds; it clears the flag, so the page is appended. The
 * cursor from each response is sent with the next request, and an empty cursor ends paging. The
 * Tips view moves between loading, empty, retry and hidden states as results and errors arrive.
 */
package tv.yixia.bb.readerkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanveto.player.R;
import com.mirovex.reader.model.BookBean;

import java.util.List;

import contract.BookListView;

import loadmore.LoadMoreScrollListener;

import tv.yixia.bb.readerkit.base.BaseActivity;
import tv.yixia.bb.readerkit.mvp.presenter.BookListPresenter;
import com.pelteno.view.Tips;

import booklist.BookListAdapter;

public class BookListActivity extends BaseActivity implements BookListView,
        Tips.TipCallback, SwipeRefreshLayout.OnRefreshListener, LoadMoreScrollListener.OnLoadMoreListener {

    @BindView(R.id.app_icon)
    public TextView mTitleTextView;

    @BindView(R.id.appInfoLy)
    public Tips mTips;

    @BindView(R.id.anyRtl)
    public SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.alwaysShow)
    public RecyclerView mRecyclerView;

    public BookListPresenter presenter;
    public BookListAdapter bookAdapter;
    public String bookId; //专题id
    /**
     * Paging token from the last response. It is empty before the first page and after a response
     * that gives no further page, which stops load-more.
     */
    public String cursor = "";
    public String bookTitle;
    /**
     * Chooses replace or append in onBooksLoaded. onRefresh sets it and onLoadMore clears it.
     */
    public boolean isRefreshing;
    /**
     * Taken from the "type" extra. When true, loadData calls loadBooksByType instead of loadBooks.
     */
    public boolean typeFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bb.readerkit.R.layout.activity_topic);
        // Binding must run before initView, which uses the bound views at once.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        bookId = intent.getStringExtra("id");
        bookTitle = intent.getStringExtra("title");
        typeFlag = intent.getBooleanExtra("type", false);
        initView();
    }

    private void initView() {
        mTitleTextView.setText(bookTitle);
        mSwipeRefresh.setOnRefreshListener(this);

        mTips.setTipCallback(this);
        mTips.showTip(Tips.TipType.LoadingTip);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);

        bookAdapter = new BookListAdapter<>(this, "1");
        mRecyclerView.setAdapter(bookAdapter);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        presenter = new BookListPresenter(this, getLifecycle(), this);
        // Starts the first load with an empty cursor. The loading tip shown above stays until
        // onBooksLoaded or onError runs.
        onRefresh();
    }

    private void loadData() {
        if(typeFlag){
            presenter.loadBooksByType(bookId, cursor);
        } else
        presenter.loadBooks(bookId, cursor);
    }

    @Override
    public void onBooksLoaded(List<BookBean> dataList, String cursor) {
        // The new cursor is kept for the next onLoadMore. A null or empty value makes canLoadMore
        // return false.
        this.cursor = cursor;
        mSwipeRefresh.setRefreshing(false);
        if (isRefreshing) {
            bookAdapter.setDataList(dataList);
            bookAdapter.notifyDataSetChanged();
        } else {
            bookAdapter.addDataList(dataList);
            bookAdapter.notifyDataSetChanged();
        }

        // Checked after the merge, so an empty appended page leaves earlier rows visible and the
        // tip hidden.
        if (bookAdapter.isEmpty()) {
            mTips.showTip(Tips.TipType.SimpleTextTip);
        } else {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public boolean canLoadMore(int page) {
        // The page argument is ignored. More pages are allowed only while the last response gave a
        // non-empty cursor.
        return !TextUtils.isEmpty(cursor);
    }

    @Override
    public void onLoadMore() {
        isRefreshing = false;
        loadData();
    }

    @Override
    @OnClick(R.id.id_back_imageView)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onError(Throwable error) {
        mSwipeRefresh.setRefreshing(false);
        // The retry tip is shown only over an empty list. If rows are already shown, a failed
        // refresh or load-more leaves them in place.
        if (bookAdapter.isEmpty()) {
            mTips.showTip(Tips.TipType.Retry);
        }
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor before loadData makes the request start from the first page.
        cursor = "";
        isRefreshing = true;
        loadData();
    }
}
