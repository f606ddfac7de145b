/*
 * Staggered grid layout manager that wraps layout, vertical scrolling and prefetch collection in
 * try/catch, so an exception raised inside the framework's own code for these steps does not reach
 * the RecyclerView.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * @Description: protect StaggeredGridLayoutManager
 */
public class BaseStaggeredGridLayoutManager extends
		StaggeredGridLayoutManager {
	public BaseStaggeredGridLayoutManager(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler,
			RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			return super.scrollVerticallyBy(dy, recycler, state);
		}catch (Exception e){
			// On failure it reports that zero pixels were scrolled.
			return 0;
		}
	}

	@Override
	public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
		// Exceptions while gathering prefetch positions are dropped without logging; positions
		// registered before the failure stay in the registry.
		try {
			super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
		}catch (Exception e){

		}
	}
}
