/*
 * Pauses the shared image loader while a list is flinging and resumes it otherwise, for both
 * AbsListView and RecyclerView scrolling. Each scroll-state callback maps idle and finger-drag to
 * resume, and fling or settle to pause, passing the stored Context to the loader.
 */
package app.common2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

import imageloader.ImageLoader2;

public class ScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {
    public Context context;

    public ScrollListener(Context context) {
        super();
        this.context = context;
    }

    /**
     * Position updates are ignored; only state changes drive the loader.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滑动停止
                // 滑动停止的时候，执行图片加载器的resume方法
                ImageLoader2.getInstance().resume(context);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 正在被触动
                // 正在被触动的时候，执行图片加载器的resume方法
                ImageLoader2.getInstance().resume(context);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  //手指用力滑动，
                // 滑动的时候，执行图片加载器的pause方法
                ImageLoader2.getInstance().pause(context);
                break;
        }
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The superclass handler runs first. States other than the three listed fall through the
        // switch and leave the loader unchanged.
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: // 滑动停止
                // 滑动停止的时候，执行图片加载器的resume方法
                ImageLoader2.getInstance().resume(context);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING: // 正在被触动
                // 正在被触动的时候，执行图片加载器的resume方法
                ImageLoader2.getInstance().resume(context);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:  //手指用力滑动，
                // 滑动的时候，执行图片加载器的pause方法
                ImageLoader2.getInstance().pause(context);
                break;
        }
    }
}
