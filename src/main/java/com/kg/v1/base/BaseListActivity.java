/*
 * Base list activity. In onCreate it finds the recycler and swipe-refresh views, hands them to a
 * BaseListHelper, initializes the helper and then calls initData. It answers the helper's page
 * callback with defaults: network requests, with refresh, load-more and auto-refresh enabled.
 * Further defaults are a vertical linear layout and 12 items a page, sent as "page" and
 * "pagesize", with empty parameter maps; subclasses override what they need.
 */
package com.kg.v1.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kg.v1.adapter.BaseListHelper;
import com.yixia.publish.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import card.CardData;
import card.CardFactoryContract;

import yixia.lib.core.base.BaseActivity;

/**
 * 列表基类
 */
public abstract class BaseListActivity extends BaseActivity implements CardFactoryContract.ListPageCallback {
    /**
     * Looks views up with findViewById, which finds them only once the activity's content view is
     * set, so build this only after that.
     */
    public static class ListViews {
        public RecyclerView recyclerView;
        public SwipeRefreshLayout swipeRefreshLayout;

        public ListViews(Activity activity) {
            recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);
            swipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.layout_refresh);
        }
    }

    public ListViews listViews;
    public BaseListHelper listHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the helper needs the views, and initData runs last, after the helper is
        // initialized.
        listViews = new ListViews(this);
        listHelper = new BaseListHelper(this, listViews.recyclerView, listViews.swipeRefreshLayout);
        listHelper.init();
        initData();
    }

    /** Loads the page's first data; called at the end of onCreate. */
    public abstract void initData();

    public int getLayoutResId() {
        return R.layout.bb_topic_selector_activity;
    }

    public List<CardData> getListItems() {
        // Returns null until onCreate has created the helper.
        if (listHelper == null) return null;
        return listHelper.dataList;
    }

    public void notifyListChanged() {
        // Redraws every item; listHelper must exist, so call this only after onCreate.
        listHelper.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isAutoRefreshEnabled() {
        return true;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_NET;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemChanged(int position, Object payload) {

    }

    @Override
    public Map<String, String> getCustomParams() {
        return new HashMap<>();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public int getPageSize() {
        return 12;
    }

    @Override
    public String[] getPagingParamNames() {
        return new String[]{"page", "pagesize"};
    }

    @Override
    public Map<String, String> getRequestParams() {
        return new HashMap<>();
    }
}
