/*
 * Binds the four ad views of a BookAdvertView.ViewHolder from an inflated layout and clears them
 * again. Construct it once per holder on the UI thread. Call unbind at most once, because a second
 * call finds target null and throws IllegalStateException.
 */
package tv.yixia.bb.readerkit.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bb.readerkit.R;

public class BookAdvertView$ViewHolder_ViewBinding implements Unbinder {
  public BookAdvertView.ViewHolder target;

  @UiThread
  public BookAdvertView$ViewHolder_ViewBinding(BookAdvertView.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, so the layout
    // must contain all four ids with these view types.
    target.tv_native_ad_title = Utils.findRequiredViewAsType(source, R.id.tv_native_ad_title, "field 'tv_native_ad_title'", TextView.class);
    target.tv_native_ad_desc = Utils.findRequiredViewAsType(source, R.id.tv_native_ad_desc, "field 'tv_native_ad_desc'", TextView.class);
    target.iv_native_image = Utils.findRequiredViewAsType(source, R.id.iv_native_image, "field 'iv_native_image'", ImageView.class);
    target.creativeButton = Utils.findRequiredViewAsType(source, R.id.btn_native_creative, "field 'creativeButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookAdvertView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind call fail the check above instead of
    // clearing twice.
    this.target = null;

    target.tv_native_ad_title = null;
    target.tv_native_ad_desc = null;
    target.iv_native_image = null;
    target.creativeButton = null;
  }
}
