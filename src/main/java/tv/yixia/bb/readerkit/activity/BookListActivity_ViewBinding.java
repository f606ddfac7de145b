/*
 * Looks up BookListActivity's four view fields under a root view and routes clicks on the back
 * image to onBackPressed. unbind clears them again. Each lookup uses Utils.findRequiredView or
 * findRequiredViewAsType, which throws if the view is absent or has the wrong type; the
 * description string names the field or method in that error. unbind may run only once: a second
 * call throws IllegalStateException, because target is already null.
 */
package tv.yixia.bb.readerkit.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bb.readerkit.R;
import com.pelteno.view.Tips;

public class BookListActivity_ViewBinding implements Unbinder {
  public BookListActivity target;

  public View viewBack;

  @UiThread
  public BookListActivity_ViewBinding(BookListActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookListActivity_ViewBinding(final BookListActivity target, View source) {
    this.target = target;

    View view;
    target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.id_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_back_imageView, "method 'onBackPressed'");
    viewBack = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a burst of taps calls onBackPressed
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTips = null;
    target.mSwipeRefresh = null;
    target.mRecyclerView = null;
    target.mTitleTextView = null;

    // Detaching the listener drops the view's reference to the activity through the anonymous
    // class.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
