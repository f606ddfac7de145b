/*
 * initLayout picks the layout manager, and setup builds a ListAdapter2 from the rows and renderer
 * and attaches it. The other methods forward to that adapter. setup must run before the click,
 * data and item methods, which use the adapter with no null check. Only getCount answers 0 before
 * it.
 */
package com.yixia.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

import app.ui.list.ListAdapter2;

/**
 * A RecyclerView over a ListAdapter2: set up with the rows and a renderer, then fed and changed by row.
 */
public class VSRecyclerView<T> extends RecyclerView {

    private ListAdapter2<T> listAdapter;

    public VSRecyclerView(Context context) {
        super(context);
    }

    public VSRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VSRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** one column: a vertical (or horizontal) list; more: a grid */
    public void initLayout(int spanCount, boolean horizontal) {
        int orientation = horizontal ? HORIZONTAL : VERTICAL;
        // A spanCount of 1 or less, including 0 or negative, gives a list; e.g. 3 with horizontal
        // false gives a vertical grid of three columns.
        if (spanCount <= 1) {
            setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        } else {
            setLayoutManager(new GridLayoutManager(getContext(), spanCount, orientation, false));
        }
    }

    public void setup(List<T> items, ListAdapter2.ItemRenderer<T> renderer) {
        // Each call builds a new adapter, so a click listener set on the old one is not carried
        // over and has to be set again.
        listAdapter = new ListAdapter2<>(items, renderer);
        setAdapter(listAdapter);
    }

    public void setOnItemClickListener(ListAdapter2.OnItemClickListener<T> listener) {
        listAdapter.setOnItemClickListener(listener);
    }

    public void setData(List<T> items) {
        listAdapter.setItems(items);
    }

    public void addData(List<T> items) {
        listAdapter.addAll(items);
    }

    public void addItem(T item) {
        listAdapter.add(item);
    }

    public void removeItem(T item) {
        listAdapter.remove(item);
    }

    public boolean containsItem(T item) {
        return listAdapter.contains(item);
    }

    public int getCount() {
        return listAdapter == null ? 0 : listAdapter.getItemCount();
    }
}
