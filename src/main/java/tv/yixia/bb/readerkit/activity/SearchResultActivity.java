/*
 * Search result screen: it pages through books matching a keyword, with pull-to-refresh,
 * scroll-triggered loading and ad insertion. The keyword starts from the "word" intent extra and
 * is then kept in step with the text field by onTextChanged. A search only runs again when that
 * keyword differs from lastKeyword, the one last sent by onRefresh. The refreshing flag set before
 * each request tells showBooks whether to replace or append the page, and the cursor returned with
 * each page decides whether more can load. The Tips view moves between loading, retry, empty and
 * hidden states as results arrive.
 */
package tv.yixia.bb.readerkit.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.lanveto.player.R;

import java.util.List;
import java.util.Random;

import views.SearchResultView;

import app.util5.InputUtils;

import loadmore.LoadMoreScrollListener;

import tv.yixia.bb.readerkit.base.BaseActivity;
import tv.yixia.bb.readerkit.mvp.bean.BookResultBean;
import tv.yixia.bb.readerkit.mvp.bean.BookWrapBeanWithAd;
import tv.yixia.bb.readerkit.mvp.presenter.SearchResultPresenter;
import com.pelteno.view.Tips;

import booklist.BookListAdapter;

public class SearchResultActivity extends BaseActivity implements SearchResultView, Tips.TipCallback,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreScrollListener.OnLoadMoreListener {

    @BindView(R.id.appInfoLy)
    public Tips mTips;
    @BindView(R.id.anyRtl)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.alwaysShow)
    public RecyclerView mRecyclerView;

    @BindView(R.id.answer_option_btn)
    public EditText mContentEditText;

    /**
     * Empty means no further page: reset before each refresh and replaced by the cursor that comes
     * with each result.
     */
    public String pageCursor = "";
    public String keyword;
    /**
     * Keyword of the last refresh; startSearchWordTask compares against it so resubmitting the
     * same word does nothing.
     */
    public String lastKeyword;

    /**
     * True for a refresh, false for a load-more; showBooks reads it when the response arrives, so
     * it reflects the most recent request.
     */
    public boolean refreshing;

    public BookListAdapter resultAdapter;

    public SearchResultPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bb.readerkit.R.layout.activity_search_result);
        ButterKnife.bind(this);
        // Must be set before initViews, which writes it into the text field.
        keyword = getIntent().getStringExtra("word");
        initViews();
    }

    private void initViews() {
        mSwipeRefresh.setOnRefreshListener(this);
        mTips.setTipCallback(this);
        mTips.showTip(Tips.TipType.LoadingTip);
        // The binding's text watcher is already attached by ButterKnife.bind, so this also runs
        // onTextChanged, which sets keyword to the same text.
        mContentEditText.setText(keyword);
        mContentEditText.setSelection(keyword.length());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        resultAdapter = new BookListAdapter(this, "3");
        resultAdapter.setSearchMode(true);
        mRecyclerView.setAdapter(resultAdapter);

        presenter = new SearchResultPresenter(this, this.getLifecycle(), this);
        // Starts the first search directly; the loading tip shown above stays until showBooks or
        // onError replaces it.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageCursor = "";
        refreshing = true;
        // Recording the keyword here is what lets startSearchWordTask tell a new word from a
        // repeat.
        this.lastKeyword = this.keyword;
        // An empty cursor asks for the first page; the last argument is false here and true in
        // onLoadMore.
        presenter.searchBooks("", this.lastKeyword, false);
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        // Continues from the cursor of the last page shown.
        presenter.searchBooks(pageCursor, keyword, true);
    }

    @Override
    public boolean canLoadMore(int lastVisibleItem) {
        // The position argument is not used; loading stops once a page came back with an empty or
        // null cursor.
        return !TextUtils.isEmpty(pageCursor);
    }

    @Override
    public void onError(Throwable throwable) {
        mSwipeRefresh.setRefreshing(false);
        // Retry is shown only when nothing is listed, so a failed load-more leaves existing
        // results visible.
        if (resultAdapter.isEmpty()) {
            mTips.showTip(Tips.TipType.Retry);
        }
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        onRefresh();
    }

    @Override
    public void showBooks(List<BookResultBean> dataList, String pageCursor) {
        this.pageCursor = pageCursor;
        mSwipeRefresh.setRefreshing(false);
        // A refresh replaces the whole list, e.g. 10 old rows become the 8 new ones; a load-more
        // appends, giving 18.
        if (refreshing) {
            resultAdapter.setDataList(dataList);
            resultAdapter.notifyDataSetChanged();
        } else {
            resultAdapter.addDataList(dataList);
            resultAdapter.notifyDataSetChanged();
        }
        // An empty list after either path shows the plain text tip instead of hiding it.
        if (resultAdapter.isEmpty()) {
            mTips.showTip(Tips.TipType.SimpleTextTip);
        } else {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public void insertAd(BookWrapBeanWithAd info, int size, boolean loaded) {
        // 广告插在最近一页数据前半部分的随机位置
        int randomCnt = new Random().nextInt(size >> 1);
        // receiveCnt is an absolute adapter position. Example: size 10 gives randomCnt 0 to 4; if
        // loaded and the adapter now holds 30 items, the last page starts at 20, so the ad lands
        // at 20 to 24. When not loaded the offset counts from the start of the list.
        int receiveCnt;
        if (loaded) {
            receiveCnt = randomCnt + (resultAdapter.getItemCount() - size);
        } else {
            receiveCnt = randomCnt;
        }
        resultAdapter.addDataList(receiveCnt, info);
        resultAdapter.notifyDataSetChanged();
    }

    @OnClick(2131493010)
    public void startSearchWordTask() {
        // The comparison also handles null; if the word equals the last refreshed one, the button
        // and keyboard action do nothing.
        if (!TextUtils.equals(lastKeyword, keyword)) {
            onRefresh();
            // onRefresh has already copied keyword into lastKeyword; the same word is then saved
            // to history.
            presenter.saveSearchWord(keyword);
            InputUtils.hideKeyboard(mContentEditText);
        }
    }

    @OnEditorAction(2131493011)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            startSearchWordTask();
        }
        // Returning false leaves the editor action to default handling too.
        return false;
    }

    @OnTextChanged(2131493011)
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Every edit updates keyword at once, but nothing is searched until startSearchWordTask
        // runs.
        keyword = text.toString();
    }

    @OnClick(2131492967)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
