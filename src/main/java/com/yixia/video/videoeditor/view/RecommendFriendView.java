/*
 * Horizontal strip of recommended-friend cards with an all-friends button, built as a FrameLayout
 * that inflates its own layout. Callers set the listener and source, then pass items through
 * setData, which hands a copy to the adapter; setHolderValueAt updates one visible card. After
 * every scroll a scroll listener works out how much of each visible card is on screen and passes
 * that share to its holder.
 */
package com.yixia.video.videoeditor.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.utils.ViewUtils;
import com.yixia.video.videoeditor.adapter.RecommendFriendAdapter;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;
import com.yixia.video.videoeditor.holder.RecommendFriendHolder;
import com.yixia.video.videoeditor.listener.AllFriendClickListener;
import com.yixia.video.videoeditor.listener.RecommendListener;
import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.recyclerview.helper.RecyclerViewPositionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 推荐喵友
 */

public class RecommendFriendView extends FrameLayout {

    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerViewPositionHelper positionHelper;
    private RecommendFriendAdapter adapter;
    private AllFriendClickListener clickListener;
    private View allFriendButton;
    private RecommendListener recommendListener;
    /**
     * Stored here and forwarded to the adapter by setSource.
     */
    private int source;

    public RecommendFriendView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RecommendFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RecommendFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Each constructor ends here. The position helper is created after bindViews because it needs
     * the RecyclerView and layout manager that bindViews sets up.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recommend_friend, this, true);
        bindViews(view);

        positionHelper = new RecyclerViewPositionHelper(recyclerView, layoutManager);

    }

    /**
     * The scrollListener field is already set when this runs, because field initializers run
     * before the constructor body that calls initViews.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recommend_friend_recyclerview);
        allFriendButton = view.findViewById(R.id.recommend_friend_all_friend);
        layoutManager = new BaseLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecommendFriendAdapter();
        recyclerView.setAdapter(adapter);
        clickListener = new AllFriendClickListener();
        allFriendButton.setOnClickListener(clickListener);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Ignores a null bean, a null list or an empty list and keeps the current items. The listener
     * is handed to the adapter and to the all-friends button here, so setRecommendListener must be
     * called before setData to take effect.
     */
    public void setData(RecommendFriendBean list) {
        if (list == null || list.list == null || list.list.size() <= 0) return;
        if (adapter == null) return;
        // Whether descriptions show comes from the bean here, unlike the list overload, which
        // always shows them.
        adapter.setShowDesc(list.isShowDesc());
        // Copies the items into a new List<BaseItemData>, so the adapter gets a list separate from
        // the bean's own list.
        List<BaseItemData> datas = new ArrayList<>();
        datas.addAll(list.list);
        if (adapter != null) {
            adapter.setRecommendListener(this.recommendListener);
            this.clickListener.setRecommendListener(this.recommendListener);
        }
        adapter.notify(datas);
    }

    /**
     * Only null is ignored; unlike the bean overload, an empty list is still passed on to the
     * adapter.
     */
    public void setData(List<? extends BaseItemData> datas) {
        if (datas == null || adapter == null) {
            return;
        }
        adapter.setShowDesc(true);
        List<BaseItemData> list = new ArrayList<>();
        list.addAll(datas);
        if (adapter != null) {
            adapter.setRecommendListener(this.recommendListener);
            this.clickListener.setRecommendListener(this.recommendListener);
        }
        adapter.notify(list);
    }


    public void setRecommendListener(RecommendListener listener) {
        this.recommendListener = listener;
    }

    public void setSource(int source) {
        this.source = source;
        // The adapter is created in the constructor, so it is non-null here.
        this.adapter.setSource(source);
    }

    /**
     * index is an adapter position. Only a card that is laid out now gets updated:
     * findViewByPosition returns null for one scrolled away, and then nothing happens. Items whose
     * holder is not a RecommendFriendHolder are skipped.
     */
    public void setHolderValueAt(int index, int value) {
        if (this.recyclerView != null) {
            View view;
            view = this.recyclerView.getLayoutManager().findViewByPosition(index);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(view);
                if (viewHolder != null && viewHolder instanceof RecommendFriendHolder) {
                    RecommendFriendHolder holder = (RecommendFriendHolder) viewHolder;
                    if (holder != null) {
                        holder.updateState(value);
                    }
                }
            }
        }
    }


    /**
     * item之间动态设置
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Visits child indices 0 to last - first, one per visible position; for example, first
            // 3 and last 5 visit children 0, 1 and 2. For each RecommendFriendHolder it measures
            // the visible share of its content view and stores it on the holder. The loop stops at
            // the first missing child.
            if (positionHelper != null) {
                int first = positionHelper.findFirstVisibleItemPosition();
                int last = positionHelper.findLastVisibleItemPosition();
                for (int i = 0; i <= last - first; i++) {
                    View view = positionHelper.getChildAt(i);
                    if (view == null) return;
                    Object viewHolder = positionHelper.getChildViewHolder(view);
                    if (viewHolder != null) {
                        if (viewHolder instanceof RecommendFriendHolder) {
                            float arg0 = ViewUtils.getVisiblePercent(((RecommendFriendHolder) viewHolder).getContentView());
                            ((RecommendFriendHolder) viewHolder).setVisiblePercent(arg0);
                        }
                    }
                }
            }
        }
    };
}
