/*
 * Shows one user's posts in a three-column grid and pages through them from the server. initView
 * builds the grid adapter and wraps it in a LoadMoreAdapter whose footer asks for page + 1, then
 * requests page 1. Each answer in loadPage is appended to medias, the whole list is handed back to
 * the adapter, and the reply decides whether paging goes on. page only advances when an answer
 * arrives. The latest request is kept in pending so onDestroyView can cancel it.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.LoadMoreAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.videoeditor.user.follow.view.GridSpaceDecoration;
import com.yixia.videoeditor.user.mine.holder.GridItemPicHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 作品: the posts of the user of the "suid" argument, three to a row (GridItemPicHolder), the next page
 * asked for when the grid's end shows; a tapped post opens its detail on the user page that holds this grid.
 */
public class UserMediaFragment extends BaseFragment {

    /**
     * Endpoint for one page of a user's posts. Page numbers start at 1, as the first call in
     * initView shows.
     */
    interface UserMediaApi {
        @GET("user/medias.json")
        ApiRequest<BaseApiListData<FeedBean>> userMedias(@Query("suid") String suid, @Query("page") int page, @Query("count") int count);
    }

    /**
     * Posts asked for per page. With three columns, a full page fills six rows.
     */
    private static final int PAGE_SIZE = 18;

    /**
     * Every post loaded so far, in page order. The adapter gets this whole list after each page,
     * not just the new items.
     */
    private final List<FeedBean> medias = new ArrayList<>();
    private LoadMoreAdapter moreAdapter;
    private ApiRequest<BaseApiListData<FeedBean>> pending;
    /**
     * Number of the last page that arrived. It is 0 until page 1 comes back, so onLoadMore asks
     * for page + 1.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.myuser_media_fragment;
    }

    @Override
    protected void initView() {
        RecyclerView grid = (RecyclerView) getView().findViewById(R.id.mypage_media_grid);
        final BaseRecyclerAdapter gridAdapter = new BaseRecyclerAdapter() {
            @Override
            public BaseViewHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
                GridItemPicHolder holder = new GridItemPicHolder(parent.getContext(), R.layout.myuser_grid_item_pic);
                holder.setParentFragment(UserMediaFragment.this, true, true);
                return holder;
            }
        };
        BaseGridLayoutManager layoutManager = new BaseGridLayoutManager(getContext(), 3);
        // Positions inside gridAdapter are posts and take one of three columns. The position after
        // them is the footer LoadMoreAdapter adds, so it takes all 3. With 18 posts, positions 0
        // to 17 span 1 and position 18 spans 3.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the loading footer below the posts takes a whole row
                return position < gridAdapter.getItemCount() ? 1 : 3;
            }
        });
        grid.setLayoutManager(layoutManager);
        grid.addItemDecoration(new GridSpaceDecoration(1));
        // The grid adapter is wrapped rather than set directly, so the loading and end footers
        // follow the posts.
        moreAdapter = new LoadMoreAdapter(gridAdapter);
        moreAdapter.setFooterLayouts(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        moreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(page + 1);
            }
        });
        grid.setAdapter(moreAdapter);
        loadPage(1);
    }

    private void loadPage(final int next) {
        // Missing arguments fall back to an empty suid, which is still sent.
        String suid = getArguments() != null ? getArguments().getString("suid", "") : "";
        pending = ApiManager.getInstance().create(UserMediaApi.class).userMedias(suid, next, PAGE_SIZE);
        pending.subscribe(new RequestCallback<BaseApiListData<FeedBean>>() {
            @Override
            public void onComplete(BaseApiListData<FeedBean> result) throws Exception {
                // page moves only once the answer arrives, so it always names the last page
                // actually added.
                page = next;
                medias.addAll(result.getList());
                moreAdapter.setData(medias);
                // More is offered only while the last page was non-empty and fewer posts are held
                // than the server's total. With a total of 40, pages of 18 give 18, 36, then 40,
                // and the third answer stops paging.
                boolean more = !result.getList().isEmpty() && medias.size() < result.getTotal();
                moreAdapter.setLoadMoreState(more, more);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // A failed page switches the footer off and adds nothing to medias.
                moreAdapter.setLoadMoreState(false, false);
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
