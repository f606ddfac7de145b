/*
 * Looks up BookRecordActivity's seven view fields under a root view and wires four clickable views
 * to its handlers. The right button calls startEditRecordTask, the select label
 * startAllSelectTask, the delete label startDeleteBookTask and the back image onBackPressed. A
 * view that is both a field and a click target is found once with findRequiredView, then cast with
 * castView, so one lookup serves both uses. Each clickable view is kept in its own field so unbind
 * can detach its listener. unbind nulls the activity's fields and removes the listeners; calling
 * it a second time throws IllegalStateException.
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

public class BookRecordActivity_ViewBinding implements Unbinder {
  public BookRecordActivity target;

  public View viewRightButton;

  public View viewAllDelete;

  public View viewAllSelect;

  public View viewBack;

  @UiThread
  public BookRecordActivity_ViewBinding(BookRecordActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookRecordActivity_ViewBinding(final BookRecordActivity target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.id_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    // The description names both the field and the method, so an error for a missing view points
    // at both uses.
    view = Utils.findRequiredView(source, R.id.id_right_button, "field 'mRightButton' and method 'startEditRecordTask'");
    target.mRightButton = Utils.castView(view, R.id.id_right_button, "field 'mRightButton'", TextView.class);
    viewRightButton = view;
    // A debouncing listener ignores rapid repeat taps, so one burst toggles edit mode only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditRecordTask();
      }
    });
    // The select label is a bound field and also a click target for select-all, so it is found
    // once and cast for the field.
    view = Utils.findRequiredView(source, R.id.id_all_select_textView, "field 'mSelectTextView' and method 'startAllSelectTask'");
    target.mSelectTextView = Utils.castView(view, R.id.id_all_select_textView, "field 'mSelectTextView'", TextView.class);
    viewAllSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAllSelectTask();
      }
    });
    // mBottomView is typed as a plain View, so it needs no cast.
    target.mBottomView = Utils.findRequiredView(source, R.id.id_bottom_itemView, "field 'mBottomView'");
    // The delete label is only a click target, so no activity field is set from it.
    view = Utils.findRequiredView(source, R.id.id_all_delete_textView, "method 'startDeleteBookTask'");
    viewAllDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDeleteBookTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_back_imageView, "method 'onBackPressed'");
    viewBack = view;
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
    BookRecordActivity target = this.target;
    // target is set to null right after this check, so any later call fails here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefresh = null;
    target.mTitleTextView = null;
    target.mRecyclerView = null;
    target.mTips = null;
    target.mRightButton = null;
    target.mSelectTextView = null;
    target.mBottomView = null;

    // Each stored clickable view drops its listener, which drops the listener's reference to the
    // activity.
    viewRightButton.setOnClickListener(null);
    viewRightButton = null;
    viewAllSelect.setOnClickListener(null);
    viewAllSelect = null;
    viewAllDelete.setOnClickListener(null);
    viewAllDelete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
