/*
 * Binds four H5GameActivity view fields from a source view, and routes clicks on the refresh and
 * close buttons to onTitleStyle2ItemClick through debouncing listeners. unbind reverses this by
 * clearing the fields and listeners.
 */
package tv.yixia.bbgame.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.monkeywidget.GameMonkeyView;
import tv.yixia.bbgame.widget.GameTitleBar;

public class H5GameActivity_ViewBinding implements Unbinder {
  public H5GameActivity target;

  public View refreshButtonView;

  public View closeButtonView;

  @UiThread
  public H5GameActivity_ViewBinding(H5GameActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public H5GameActivity_ViewBinding(final H5GameActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with a message naming the field or method when the id is missing or
    // has the wrong type.
    target.mTitleAreaBaoQu = Utils.findRequiredViewAsType(source, R.id.button_layout_baoqu, "field 'mTitleAreaBaoQu'", LinearLayout.class);
    target.mGameTitleBar = Utils.findRequiredViewAsType(source, R.id.game_title_bar, "field 'mGameTitleBar'", GameTitleBar.class);
    target.mGameMonkeyView = Utils.findRequiredViewAsType(source, R.id.game_monkey_view, "field 'mGameMonkeyView'", GameMonkeyView.class);
    target.mBannerViewContainer = Utils.findRequiredViewAsType(source, R.id.id_game_adContainer, "field 'mBannerViewContainer'", FrameLayout.class);
    // Both buttons share one handler that tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.refresh_button, "method 'onTitleStyle2ItemClick'");
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleStyle2ItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button_new, "method 'onTitleStyle2ItemClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleStyle2ItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    H5GameActivity target = this.target;
    // A second unbind throws, because target is cleared here before the fields are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleAreaBaoQu = null;
    target.mGameTitleBar = null;
    target.mGameMonkeyView = null;
    target.mBannerViewContainer = null;

    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
