/*
 * Shows the topic list one page at a time, using a cursor the server returns. onRefresh restarts
 * from an empty cursor and replaces the list, onLoadMore appends the next page, and paging stops
 * once the server returns an empty cursor. Both paths go through load, which sends the cursor
 * through ReaderPresenter and applies the reply in its callback. A generation counter that only
 * refresh raises lets replies to requests made before the latest refresh be ignored. The Tips view
 * shows loading first, then an empty-text tip, a retry prompt or nothing.
 */
package tv.yixia.bb.readerkit.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelteno.view.Tips;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api2.ServerUrls;
import app.util5.PageRouter;
import loadmore.LoadMoreScrollListener;
import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.base.BaseActivity;
import tv.yixia.bb.readerkit.mvp.bean.ModuleTopicBean;
import tv.yixia.bb.readerkit.mvp.presenter.ReaderPresenter;

/**
 * The store's topics (活动列表), a page at a time; a tap opens the topic's page.
 */
public class TopicListActivity extends BaseActivity implements Tips.TipCallback,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreScrollListener.OnLoadMoreListener {

    public Tips mTips;
    public SwipeRefreshLayout mSwipeRefresh;
    /**
     * The adapter reads this list directly, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    public final List<ModuleTopicBean> topics = new ArrayList<>();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public ReaderPresenter presenter;
    /**
     * Empty means start from the first page; after a reply it holds the server's cursor for the
     * next page, and an empty value from the server means there are no more pages.
     */
    public String cursor = "";
    /**
     * Tells the next reply whether to replace the list (refresh) or append to it (load more).
     */
    public boolean refreshing;
    /**
     * Counts refreshes. Each load captures the value at request time, and its reply is dropped if
     * a refresh has happened since. For example, a load more sent at generation 2 whose reply
     * arrives after a pull to refresh raised the count to 3 is ignored, so old rows don't land in
     * the new list.
     */
    private int loadGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        mTips = findViewById(R.id.id_tips);
        mSwipeRefresh = findViewById(R.id.id_swipe_refresh);
        ((TextView) findViewById(R.id.id_title_textView)).setText(R.string.kd_reader_topic_list_title);
        findViewById(R.id.id_back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.id_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.reader_item_text, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ModuleTopicBean topic = topics.get(position);
                TextView textView = holder.itemView.findViewById(R.id.reader_text);
                textView.setText(topic.getTitle());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The topic is captured per bind, so the click opens the row it was bound
                        // to even after the holder is recycled and rebound.
                        PageRouter.openTopicDetail(v.getContext(), topic.getId(), topic.getTitle());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return topics.size();
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        mTips.setTipCallback(this);
        mSwipeRefresh.setOnRefreshListener(this);
        // An empty anonymous subclass of ReaderPresenter, given the activity's lifecycle.
        presenter = new ReaderPresenter(this, getLifecycle()) {
        };
        mTips.showTip(Tips.TipType.LoadingTip);
        // The first page is loaded as a refresh, so the list starts empty and the generation moves
        // to 1.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        cursor = "";
        refreshing = true;
        loadGeneration++;
        load();
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        load();
    }

    @Override
    public boolean canLoadMore(int itemCount) {
        // Asked by the scroll listener. itemCount is not used; only a non-empty cursor from the
        // last reply allows another page.
        return !TextUtils.isEmpty(cursor);
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        // Retry reloads from the first page with the loading tip shown.
        onRefresh();
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        final int generation = loadGeneration;
        presenter.get(ServerUrls.ApiPaths.topicList, params, new ReaderPresenter.Reply() {
            @Override
            public void onData(JSONObject data) {
                if (generation != loadGeneration) {
                    return;
                }
                // optString gives "" when the key is absent, which stops further paging.
                cursor = data.optString("cursor");
                mSwipeRefresh.setRefreshing(false);
                // Clearing here rather than in onRefresh keeps the old rows visible until the new
                // first page arrives.
                if (refreshing) {
                    topics.clear();
                }
                topics.addAll(presenter.list(data, "list", ModuleTopicBean.class));
                adapter.notifyDataSetChanged();
                // SimpleTextTip means no topics at all; HideTip is used once at least one row
                // exists.
                mTips.showTip(topics.isEmpty() ? Tips.TipType.SimpleTextTip : Tips.TipType.HideTip);
            }

            @Override
            public void onFailure(Throwable error) {
                mSwipeRefresh.setRefreshing(false);
                // With rows already on screen, a failed page leaves them as they are and only
                // stops the spinner; the retry prompt appears only when there is nothing to show.
                if (topics.isEmpty()) {
                    mTips.showTip(Tips.TipType.Retry);
                }
            }
        });
    }
}
