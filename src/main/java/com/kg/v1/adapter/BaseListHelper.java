package com.kg.v1.adapter;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import card.CardData;
import card.CardFactoryContract;

/**
 * 列表页的列表: the page's RecyclerView with a RecyclerListAdapter over dataList and its pull to
 * refresh, set up as the page (a ListPageCallback) says; refresh and load more are the page's.
 */
public class BaseListHelper {

    public enum RequestType {
        REQUEST_NET
    }

    public List<CardData> dataList = new ArrayList<>();
    public RecyclerListAdapter adapter;

    private final CardFactoryContract.ListPageCallback page;
    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout refreshLayout;

    public <T extends Activity & CardFactoryContract.ListPageCallback> BaseListHelper(T page, RecyclerView recyclerView,
                                                                                  SwipeRefreshLayout refreshLayout) {
        this.page = page;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        adapter = new RecyclerListAdapter(page);
    }

    public void init() {
        RecyclerView.LayoutManager layoutManager = page.getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        adapter.setBaseListener(page);
        adapter.setHeaderView(layoutManager, page.getHeaderView());
        adapter.setData(dataList);
        recyclerView.setAdapter(adapter);
        if (page.isLoadMoreEnabled()) {
            adapter.attachToRecyclerView(layoutManager, recyclerView, null);
            adapter.setOnLoadMoreListener(new RecyclerListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    page.onLoadMore();
                }
            });
        }
        refreshLayout.setEnabled(page.isRefreshEnabled());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page.onRefresh();
            }
        });
        if (page.isAutoRefreshEnabled()) {
            refreshLayout.setRefreshing(true);
            page.onRefresh();
        }
    }
}
