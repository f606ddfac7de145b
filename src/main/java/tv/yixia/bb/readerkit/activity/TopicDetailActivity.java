/*
 * Topic detail screen: a topic header sits above a paged list of its books, with pull-to-refresh
 * and scroll-triggered loading. The topic id and title come from the launch intent; the title
 * feeds only the page-show event, as the on-screen title is a fixed string resource. onRefresh and
 * onLoadMore set the refreshing flag and ask the presenter for a page. showTopic then either
 * rebuilds header and list or appends books, keeping the returned cursor for the next page. The
 * Tips view moves between loading, retry, empty and hidden states.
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

import views.TopicDetailView;

import loadmore.LoadMoreScrollListener;

import tracking.DeliveryHelper;

import java.util.List;

import tv.yixia.bb.readerkit.adapter.TopicHeaderAdapter;
import tv.yixia.bb.readerkit.base.BaseActivity;
import tv.yixia.bb.readerkit.mvp.bean.ModuleTopicBean;
import tv.yixia.bb.readerkit.mvp.presenter.TopicDetailPresenter;
import com.pelteno.view.Tips;

import booklist.BookListAdapter;

import cache.MergeAdapter;

public class TopicDetailActivity extends BaseActivity implements TopicDetailView, Tips.TipCallback,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreScrollListener.OnLoadMoreListener {

    @BindView(R.id.appInfoLy)
    public Tips mTips;
    @BindView(R.id.anyRtl)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.alwaysShow)
    public RecyclerView mRecyclerView;
    @BindView(R.id.app_icon)
    public TextView mTitleTextView;

    /**
     * Sent with every page request, first or later.
     */
    public String topicId;
    /**
     * Empty marks no further page; reset by onRefresh and replaced by each response's cursor.
     */
    public String pageCursor = "";
    public String title = "";

    /**
     * Tells showTopic whether to rebuild the header and list or append books.
     */
    public boolean refreshing;

    public BookListAdapter adapter;
    public TopicHeaderAdapter headerAdapter;

    public TopicDetailPresenter presenter;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bb.readerkit.R.layout.activity_topic);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        topicId = intent.getStringExtra("");
        title = intent.getStringExtra("title");
        initViews();
        DeliveryHelper.trackPageShow("", title);
    }

    private void initViews() {
        mSwipeRefresh.setOnRefreshListener(this);
        mTips.setTipCallback(this);
        mTips.showTip(Tips.TipType.LoadingTip);
        mTitleTextView.setText(tv.yixia.bb.readerkit.R.string.string_book_topic_title_text);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new BookListAdapter(this, "4");
        headerAdapter = new TopicHeaderAdapter(this);
        MergeAdapter mergeAdapter = new MergeAdapter();
        // The header is added first so it scrolls above the book rows in one list.
        mergeAdapter.addAdapter(headerAdapter);
        mergeAdapter.addAdapter(adapter);
        mRecyclerView.setAdapter(mergeAdapter);

        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        presenter = new TopicDetailPresenter(this, this.getLifecycle(), this);
        // The first load takes the same path as pull-to-refresh, so refreshing is true when the
        // first response arrives.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageCursor = "";
        refreshing = true;
        presenter.loadTopic("", topicId);
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        // Continues from the cursor that came with the last page shown.
        presenter.loadTopic(pageCursor, topicId);
    }

    @Override
    public boolean canLoadMore(int lastVisibleItem) {
        // The scroll position is not used; loading continues while the last response gave a
        // non-empty cursor.
        return !TextUtils.isEmpty(pageCursor);
    }

    @Override
    public void onError(Throwable throwable) {
        mSwipeRefresh.setRefreshing(false);
        // Only the book adapter is checked, so a header without books still gets the retry tip.
        if (adapter.isEmpty()) {
            mTips.showTip(Tips.TipType.Retry);
        }
    }

    @Override
    public void showTopic(String pageCursor, ModuleTopicBean headerInfo, List<BookBean> dataList) {
        this.pageCursor = pageCursor;
        mSwipeRefresh.setRefreshing(false);
        if (refreshing) {
            // The header is cleared before adding, so each refresh shows exactly one header;
            // load-more pages leave it untouched.
            headerAdapter.clearAll();
            headerAdapter.addDataList(headerInfo);
            headerAdapter.notifyDataSetChanged();
            adapter.setDataList(dataList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addDataList(dataList);
            adapter.notifyDataSetChanged();
        }
        // Emptiness counts books only, not the header.
        if (adapter.isEmpty()) {
            mTips.showTip(Tips.TipType.SimpleTextTip);
        } else {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        // Retry shows the loading tip again and repeats a full refresh from the first page.
        onRefresh();
    }

    @OnClick(2131492967)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
