/*
 * Wires a CategoryChildActivity's views and click handlers from a source view, and later undoes
 * that wiring. The constructor looks up each required view by id and stores it into the activity's
 * fields. It also attaches debouncing click listeners that forward to the activity, and keeps the
 * three clickable views in this object's own fields so unbind can detach their listeners. The mask
 * behind the filter area and the "more" button both run the same filter task. unbind works once
 * only: it clears the target first and throws on a second call.
 */
package tv.yixia.bb.readerkit.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bb.readerkit.R;

public class CategoryChildActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the bindings as cleared.
   */
  public CategoryChildActivity target;

  public View viewBackMask;

  public View viewFilterMore;

  public View viewBack;

  @UiThread
  public CategoryChildActivity_ViewBinding(CategoryChildActivity target) {
    // The one-argument form binds against the activity's whole window decor view, so every id
    // lookup searches the full content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryChildActivity_ViewBinding(final CategoryChildActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.category_child_choice_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewPager, "field 'mViewPager'", ViewPager.class);
    target.mFilterOrderButton = Utils.findRequiredViewAsType(source, R.id.id_book_filter_type_view, "field 'mFilterOrderButton'", RadioGroup.class);
    target.mFilterZiShuButton = Utils.findRequiredViewAsType(source, R.id.id_book_filter_zishu_view, "field 'mFilterZiShuButton'", RadioGroup.class);
    target.mFilterStatusButton = Utils.findRequiredViewAsType(source, R.id.id_book_filter_status_view, "field 'mFilterStatusButton'", RadioGroup.class);
    // The same view is both stored as the mBackMaskView field and made clickable, so tapping it
    // runs startFilterBookTask, the same handler the "more" button gets below.
    view = Utils.findRequiredView(source, R.id.category_child_choice_more_content_area_bg, "field 'mBackMaskView' and method 'startFilterBookTask'");
    target.mBackMaskView = view;
    viewBackMask = view;
    // Only doClick is overridden; the debouncing base class decides whether a tap reaches it, so
    // rapid repeated taps do not each start a task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startFilterBookTask();
      }
    });
    target.mFilterView = Utils.findRequiredViewAsType(source, R.id.category_child_choice_more_content_area, "field 'mFilterView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.category_child_choice_more, "method 'startFilterBookTask'");
    viewFilterMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startFilterBookTask();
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
    CategoryChildActivity target = this.target;
    // Guards against a second unbind; the target is cleared before the field work, so a repeat
    // call fails at once instead of touching already-nulled state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mFilterOrderButton = null;
    target.mFilterZiShuButton = null;
    target.mFilterStatusButton = null;
    target.mBackMaskView = null;
    target.mFilterView = null;

    // Listeners are removed through this object's stored views rather than the activity's fields,
    // because two of the three clickable views have no field on the activity.
    viewBackMask.setOnClickListener(null);
    viewBackMask = null;
    viewFilterMore.setOnClickListener(null);
    viewFilterMore = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
