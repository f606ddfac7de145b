/*
 * Wires BookStoreActivity's back image to onBackPressed through a debouncing listener and removes
 * that listener in unbind. No fields of the activity are bound, so unbind only clears the stored
 * view. A second unbind throws IllegalStateException because target is already null.
 */
package tv.yixia.bb.readerkit.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bb.readerkit.R;

public class BookStoreActivity_ViewBinding implements Unbinder {
  public BookStoreActivity target;

  public View viewBack;

  @UiThread
  public BookStoreActivity_ViewBinding(BookStoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookStoreActivity_ViewBinding(final BookStoreActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no back image, with the method name in the error.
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
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops its reference to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
