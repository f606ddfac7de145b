/*
 * Connects DeveloperActivity to its layout. It fills the platform label field and routes clicks on
 * the two load buttons to the activity's handler methods. It keeps the button views so unbind can
 * detach their listeners and clear every reference, and a second unbind throws.
 */
package tv.yixia.bbgame.developer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class DeveloperActivity_ViewBinding implements Unbinder {
  public DeveloperActivity target;

  public View loadPlatformButton;

  public View loadWebViewButton;

  @UiThread
  public DeveloperActivity_ViewBinding(DeveloperActivity target) {
    // Without an explicit root view, the window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeveloperActivity_ViewBinding(final DeveloperActivity target, View source) {
    this.target = target;

    target.text_cocos2dx_platform_tx = Utils.findRequiredViewAsType(source, R.id.text_cocos2dx_platform_tx, "field 'text_cocos2dx_platform_tx'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_load_cocos2dx_platform, "method 'clickLoadPlatformFromSdcard'");
    loadPlatformButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks, which keeps a double tap from starting
    // the copy-and-install twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickLoadPlatformFromSdcard(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_load_locjs_platform, "method 'clickLoadPlatformFromSdcardWebView'");
    loadWebViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickLoadPlatformFromSdcardWebView(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeveloperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_cocos2dx_platform_tx = null;

    // The stored button references let the listeners, which hold the activity, be removed so the
    // views no longer reach it.
    loadPlatformButton.setOnClickListener(null);
    loadPlatformButton = null;
    loadWebViewButton.setOnClickListener(null);
    loadWebViewButton = null;
  }
}
