package tv.yixia.bb.readerkit.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import binding.OnViewClickListener;
import binding.ViewFinder;

import tv.yixia.bb.readerkit.R;

public class CategoryChildActivity_ViewBinding implements Unbinder {
  public CategoryChildActivity target;

  public View viewBackMask;

  public View viewFilterMore;

  public View viewBack;

  @UiThread
  public CategoryChildActivity_ViewBinding(CategoryChildActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryChildActivity_ViewBinding(final CategoryChildActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = ViewFinder.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.category_child_choice_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = ViewFinder.findRequiredViewAsType(source, R.id.id_viewPager, "field 'mViewPager'", ViewPager.class);
    target.mFilterOrderButton = ViewFinder.findRequiredViewAsType(source, R.id.id_book_filter_type_view, "field 'mFilterOrderButton'", RadioGroup.class);
    target.mFilterZiShuButton = ViewFinder.findRequiredViewAsType(source, R.id.id_book_filter_zishu_view, "field 'mFilterZiShuButton'", RadioGroup.class);
    target.mFilterStatusButton = ViewFinder.findRequiredViewAsType(source, R.id.id_book_filter_status_view, "field 'mFilterStatusButton'", RadioGroup.class);
    view = ViewFinder.findRequiredView(source, R.id.category_child_choice_more_content_area_bg, "field 'mBackMaskView' and method 'startFilterBookTask'");
    target.mBackMaskView = view;
    viewBackMask = view;
    view.setOnClickListener(new OnViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.startFilterBookTask();
      }
    });
    target.mFilterView = ViewFinder.findRequiredViewAsType(source, R.id.category_child_choice_more_content_area, "field 'mFilterView'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.category_child_choice_more, "method 'startFilterBookTask'");
    viewFilterMore = view;
    view.setOnClickListener(new OnViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.startFilterBookTask();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.id_back_imageView, "method 'onBackPressed'");
    viewBack = view;
    view.setOnClickListener(new OnViewClickListener() {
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

    viewBackMask.setOnClickListener(null);
    viewBackMask = null;
    viewFilterMore.setOnClickListener(null);
    viewFilterMore = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
