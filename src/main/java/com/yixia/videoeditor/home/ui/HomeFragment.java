/*
 * Runs the home feed list. initView wires the views, the player controller and the service, shows
 * any cached first page, then requests page 1. Every request goes through load, which tracks one
 * call at a time in pending. On a reply, load replaces the rows for page 1 or appends them for
 * later pages, and onEnd clears pending and stops the refresh spinner. Scrolling feeds the player
 * controller, which stops a row that drops below half in sight, and a resting list asks it to
 * start the first half-visible video row.
 */
package com.yixia.videoeditor.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.util.DebugUtil;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.deliver.bean.DeliverConstants;
import com.yixia.bean.user.POUser;
import com.yixia.insdb.cachedata.CacheDao;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.insdb.cachedata.CacheType;
import com.yixia.miaopai.mypage.MediaDetailActivity;
import com.yixia.mp_home.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.helper.FeedHelper;
import com.yixia.videoeditor.home.api.HomeService;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.home.holder.FeedItemPicHolder;
import com.yixia.videoeditor.home.holder.FeedItemPlayHolder;
import com.yixia.videoeditor.home.presenter.HomeTabController;
import com.yixia.videoeditor.player.PlayerController;
import com.yixia.widget.NoScrollViewPager;
import com.yixia.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the home feed. It shows the first page the splash cached for this user at once, then asks the
 * server for it again; pulling down refreshes, reaching the end loads the next page. A video post is a
 * FeedItemPlayHolder row, a picture post a FeedItemPicHolder row (a post with no media a plain row that
 * opens its detail page); the first video row at least half in sight plays once the list rests.
 */
public class HomeFragment extends FeedPageConfig implements FeedPageContext, NoScrollViewPager.ScrollStateSuppliter {

    /**
     * Rows asked per request; the reply's hasMore flag, not a short page, decides whether loadMore
     * keeps going.
     */
    static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView list;

    private HomeTabController controller;

    /**
     * Created with the fragment rather than in initView, so it exists before any view does; its
     * rows last until set replaces them.
     */
    private final FeedAdapter adapter = new FeedAdapter();

    private MpImageView background;

    private PlayerController players;

    private HomeService homeService;

    /**
     * The request in flight, or null. loadMore checks it to avoid a second page request, load
     * cancels it before starting another, and onEnd sets it back to null.
     */
    private ApiRequest<String> pending;

    /**
     * Number of the last page that arrived; it is 0 before the first reply, so loadMore would then
     * ask for page 1.
     */
    private int page;

    /**
     * Starts true so the first scroll to the end may load; each successful reply overwrites it.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.mphome_home_fragment;
    }

    @Override
    protected void initView() {
        View view = getView();
        pageContext = DeliverConstants.Place.HOME;
        background = (MpImageView) view.findViewById(R.id.home_feed_background);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_refresh);
        list = (RecyclerView) view.findViewById(R.id.home_feed_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // Rows need the page and backdrop before they bind: onBindViewHolder hands both to each
        // video and picture holder and casts page to FeedPageContext, which this class implements.
        adapter.page = this;
        adapter.background = background;
        list.setAdapter(adapter);
        feedList = list;
        // Shares the list's layout manager so it can map adapter positions to row views.
        players = new PlayerController(list, layoutManager);
        controller = new HomeTabController(list);
        homeService = ApiManager.getInstance().create(HomeService.class);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts at page 1; load first cancels any page request still in
                // flight.
                load(1);
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A new video is chosen only when the scroll rests; while the list moves,
                // onScrolled only stops one that leaves sight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVisible();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                players.onScrolled(dy);
                // Fires on every scroll step once the last row is in view; the pending and hasMore
                // checks in loadMore keep this to one request. An empty list never triggers it.
                if (adapter.getItemCount() > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });

        // Cached rows show first; the reply to load(1) replaces them through set, and if it fails
        // they stay.
        showCache();
        load(1);
    }

    /** The first page the splash stored for the current user. */
    private void showCache() {
        try {
            POUser user = UserManager.getInstance().getUser();
            // A missing user or token is looked up under an empty token rather than skipping the
            // lookup.
            String token = user != null && user.getToken() != null ? user.getToken() : "";
            List<CacheData> cached = new CacheDao(CacheData.class).getQueryBuilder()
                    .where().eq("type", CacheType.PRIMARY).and().eq("token", token).query();
            if (!cached.isEmpty()) {
                // Only the first matching record is used; any others are ignored.
                adapter.set(parse(cached.get(0).data));
            }
        } catch (Exception e) {
            DebugUtil.log("devlog", "读取缓存异常" + e);
        }
    }

    /** Plays the first video row at least half in sight, once the rows are laid out. */
    private void playVisible() {
        // Posted so it runs after the next layout pass, once the rows just set or just scrolled
        // sit at their final positions.
        list.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
                // On an empty list the first position is -1, and playVisible returns without
                // playing.
                players.playVisible(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
            }
        });
    }

    public void loadMore() {
        // Example: after page 3 arrives with hasMore true and pending cleared, reaching the end
        // calls load(4).
        if (hasMore && pending == null) {
            load(page + 1);
        }
    }

    private void load(final int target) {
        // Only one request is tracked, so a refresh started while a later page loads cancels that
        // request first.
        if (pending != null) {
            pending.cancel();
        }
        pending = homeService.queryPrimary(target, PAGE_SIZE);
        pending.subscribe(new RequestCallback<String>() {
            @Override
            public void onComplete(String result) throws Exception {
                List<FeedBean> items = parse(result);
                // Read from the reply's top level next to list; when it is false, loadMore stops
                // asking until a refresh sets it again.
                hasMore = new JsonParser().parse(result).getAsJsonObject().get("hasMore").getAsBoolean();
                // page moves only on success: if page 4 fails, page stays 3, so the next scroll to
                // the end asks for 4 again.
                page = target;
                if (target == 1) {
                    adapter.set(items);
                    // A fresh first page needs a new choice of video because the old rows are
                    // gone; appended pages leave the playing row alone.
                    playVisible();
                } else {
                    adapter.add(items);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // The reply may arrive after the fragment is detached, and getString and
                // getContext need it attached.
                if (isAdded()) {
                    ToastUtil.show(getContext(), getString(R.string.mphome_load_failed));
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onEnd() {
                // Clearing pending here is what lets loadMore request again after a completion or
                // failure.
                pending = null;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /** The page's videos: the reply's "list". */
    static List<FeedBean> parse(String json) {
        // Only the list field becomes FeedBeans. A missing list yields an empty list instead of
        // null, so set and add can take the result directly.
        JsonObject page = new JsonParser().parse(json).getAsJsonObject();
        List<FeedBean> items = new Gson().fromJson(page.get("list"), new TypeToken<List<FeedBean>>() {
        }.getType());
        return items != null ? items : new ArrayList<FeedBean>();
    }

    @Override
    public int getScrollState() {
        // Reports idle before the view exists instead of touching a null list.
        return list == null ? RecyclerView.SCROLL_STATE_IDLE : list.getScrollState();
    }

    public HomeTabController getController() {
        return controller;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ensures no request updates a destroyed view and no video keeps playing from a removed
        // row.
        if (pending != null) {
            pending.cancel();
        }
        if (players != null) {
            players.stop();
        }
    }

    /** The feed rows of a page (the home list, a video's detail). */
    public static class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /** The page the rows are shown on (their FeedPageConfig and FeedPageContext) and its backdrop. */
        public FeedPageConfig page;

        public MpImageView background;

        private final List<FeedBean> items = new ArrayList<>();

        /**
         * Replaces every row and redraws the whole list; the given items are copied in, so later
         * changes to that list do not reach the rows.
         */
        public void set(List<FeedBean> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        void add(List<FeedBean> more) {
            // Appends after the current last row and notifies only that range, so existing rows
            // stay bound. Example: 20 rows plus 20 more notifies positions 20 to 39.
            int start = items.size();
            items.addAll(more);
            notifyItemRangeInserted(start, more.size());
        }

        /** The first media's kind (FeedHelper.getMediaType): 1 a video, 0 a picture; 2 for a post with none. */
        @Override
        public int getItemViewType(int position) {
            List<MetaDataBean> meta = items.get(position).getMeta_data();
            return meta == null || meta.isEmpty() ? 2 : FeedHelper.getMediaType(meta.get(0).getType());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than 1 and 0, including 2, gets the plain text row.
            if (viewType == 1) {
                return new FeedItemPlayHolder(parent);
            } else if (viewType == 0) {
                return new FeedItemPicHolder(parent);
            }
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mphome_feed_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder row, int position) {
            final FeedBean item = items.get(position);
            if (row instanceof FeedItemPlayHolder) {
                FeedItemPlayHolder play = (FeedItemPlayHolder) row;
                // Set up on every bind, before bind, so a recycled holder gets this adapter's page
                // and backdrop; page must implement FeedPageContext or this cast throws
                // ClassCastException.
                play.setupItem(background, page, (FeedPageContext) page, DeliverConstants.SourceType.HOME, false, null);
                play.bind(item);
                return;
            } else if (row instanceof FeedItemPicHolder) {
                FeedItemPicHolder pic = (FeedItemPicHolder) row;
                pic.initPicView(background, page, (FeedPageContext) page, DeliverConstants.Place.HOME, false, null);
                pic.bind(item);
                return;
            }
            // Reached only for plain rows, which onCreateViewHolder builds as Holder.
            Holder holder = (Holder) row;
            // 视频详情, with the extras the router gives "yx:miaopai/MediaDetailActivity"
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The captured item is the post bound at this bind; rebinding the holder
                    // installs a new listener with the new post.
                    bundle.putString("smid", item.getSmid());
                    Intent intent = new Intent(v.getContext(), MediaDetailActivity.class);
                    intent.putExtra("RouterBundle", bundle);
                    v.getContext().startActivity(intent);
                }
            });
            holder.title.setText(item.getDescription());
            // A post without a user shows an empty name.
            holder.user.setText(item.getUser() == null ? "" : item.getUser().getNick());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            /**
             * Found once when the holder is created, so binding does no view lookups.
             */
            final TextView title;
            final TextView user;

            Holder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.feed_item_title);
                user = (TextView) itemView.findViewById(R.id.feed_item_user);
            }
        }
    }
}
