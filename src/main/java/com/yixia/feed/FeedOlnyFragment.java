/*
 * Keeps every loaded FeedBean in one in-memory list, which the adapter reads by position and which
 * grows page by page through FeedOnlyApi. The scroll listener and the request callback share three
 * fields: pending allows one request at a time, loadedPage counts the pages that came back, and
 * hasMore stops requests once the reply says the feed is done. Leaving the view cancels any
 * request still in flight.
 */
package com.yixia.feed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpfeed.R;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 只看视频: the discovery feed's videos alone, a page at a time (the next page loads when the list is
 * scrolled to its end); a tapped video opens its detail.
 */
public class FeedOlnyFragment extends BaseFragment {

    static final int PAGE_SIZE = 10;

    /**
     * Built through ApiManager in loadNextPage; pages are numbered from 1, because loadedPage
     * starts at 0.
     */
    interface FeedOnlyApi {
        @GET("feed/secondary.json")
        ApiRequest<String> feed(@Query("page") int page, @Query("count") int count);
    }

    private final List<FeedBean> medias = new ArrayList<>();
    /**
     * Set when a request is sent and cleared in onEnd; while it is set, loadNextPage does nothing.
     */
    private ApiRequest<String> pending;
    private RecyclerView list;
    /**
     * The last page that loaded. A failed request leaves it unchanged, so the next attempt asks
     * for the same page again.
     */
    private int loadedPage;
    /**
     * Starts true so the first request goes out; once it is false, no more requests are made.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.mpfeed_feed_only_fragment;
    }

    @Override
    protected void initView() {
        list = (RecyclerView) getView().findViewById(R.id.feed_only_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mp_page_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final FeedBean media = medias.get(position);
                ((TextView) holder.itemView.findViewById(R.id.page_row_title)).setText(media.getDescription());
                ((TextView) holder.itemView.findViewById(R.id.page_row_sub))
                        .setText(media.getUser() == null ? "" : media.getUser().getNick());
                // Set on every bind, so a recycled row opens the media it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new YxRouter().createRouterService(v.getContext(), MediaDetailFragmentRouter.class)
                                .startDetailActivity(media.getSmid());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return medias.size();
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires many times during one scroll, so this may call loadNextPage
                // often, and the pending check keeps that to one request. With 10 items, seeing
                // position 9 starts a load.
                if (layoutManager.findLastVisibleItemPosition() >= medias.size() - 1) {
                    loadNextPage();
                }
            }
        });
        // Loads the first page as soon as the view is set up, before any scroll.
        loadNextPage();
    }

    /** Asks for the page after the last one loaded, unless one is on its way or the feed has no more. */
    void loadNextPage() {
        if (pending != null || !hasMore) {
            return;
        }
        // After pages 1 and 2 have loaded, loadedPage is 2, so this asks for page 3.
        final int page = loadedPage + 1;
        pending = ApiManager.getInstance().create(FeedOnlyApi.class).feed(page, PAGE_SIZE);
        pending.enqueue(new RequestCallback<String>() {
            @Override
            public void onComplete(String result) throws Exception {
                JsonObject reply = new JsonParser().parse(result).getAsJsonObject();
                List<FeedBean> items = new Gson().fromJson(reply.get("list"), new TypeToken<List<FeedBean>>() {
                }.getType());
                // A reply without a list adds nothing, yet the page still counts as loaded.
                if (items != null) {
                    medias.addAll(items);
                }
                loadedPage = page;
                // A missing hasMore counts as false and ends the paging.
                hasMore = reply.has("hasMore") && reply.get("hasMore").getAsBoolean();
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // The toast is shown only while the fragment is attached, because it needs its
                // context. An ApiException shows its own message; any other error shows the
                // generic load-failed text.
                if (isAdded()) {
                    ToastUtil.show(getContext(), e instanceof ApiException
                            ? ((ApiException) e).getMsg() : getString(R.string.mp_page_load_failed));
                }
            }

            @Override
            public void onEnd() {
                // Clearing pending here lets later scrolls send a request again.
                pending = null;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pending != null) {
            pending.cancel();
        }
    }
}
