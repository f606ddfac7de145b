/*
 * Lists RankData rows vertically in a RecyclerView, with a drawable divider between rows. onCreate
 * reads the list from the fragment arguments under "_data" and creates the adapter. onViewCreated
 * hands the list to the adapter and attaches it. As a ScrollableContainer.ScrollListener, the
 * fragment exposes the RecyclerView as its scrollable view and always reports that it can scroll.
 */
package tv.yixia.bbgame.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yixia.daily.R;

import java.util.List;

import scroll.ScrollableContainer;

import tv.yixia.bbgame.adapter.RankListAdapter;
import tv.yixia.bbgame.model.RankData;

import base.BaseListFragment;

public class RankListFragment extends BaseListFragment implements ScrollableContainer.ScrollListener {
    @BindView(R.id.fi)
    public RecyclerView mRecyclerView;

    public RankListAdapter adapter;
    public List<RankData> dataList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle, since a fragment created without one gets null here and
        // this line throws. If the key is missing, dataList stays null.
        dataList = getArguments().getParcelableArrayList("_data");
        adapter = new RankListAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(tv.yixia.bbgame.R.layout.fragment_rank, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The list is given to the adapter before it is attached, so the first layout already has
        // the rows.
        adapter.setDataList(dataList);
        mRecyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(
            getActivity(), layoutManager.getOrientation());
        itemDecoration.setDrawable(ContextCompat.getDrawable(
            getActivity(), tv.yixia.bbgame.R.drawable.ll_divider_rank_shape));
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public boolean canScroll() {
        return true;
    }

    @Override
    public String getScrollableViewId() {
        return "";
    }

    @Override
    public View getScrollableView() {
        // Returns null before onCreateView binds the view and after the binding is cleared.
        return mRecyclerView;
    }
}
