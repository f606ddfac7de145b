package com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * @Description: protect LinearLayoutManager, as BaseStaggeredGridLayoutManager does
 */
public class BaseLinearLayoutManager extends LinearLayoutManager {
	public BaseLinearLayoutManager(Context context) {
		super(context);
	}

	public BaseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	/**
	 * Any exception from the layout pass is printed and dropped.
	 */
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On an exception this reports 0 pixels scrolled.
	 */
	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			return super.scrollVerticallyBy(dy, recycler, state);
		} catch (Exception e) {
			return 0;
		}
	}
}
