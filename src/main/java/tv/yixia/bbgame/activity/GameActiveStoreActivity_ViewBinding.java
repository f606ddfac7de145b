/*
 * Wires the store activity's views after its layout is set. The tab strip and the coin-balance
 * text view are looked up in the given root view and assigned into the activity. Clicks on the
 * coin balance and on the back image both go to the activity's single onClick through debouncing
 * listeners. The clicked views are kept in fields so unbind can detach their listeners; unbind
 * works once, and a second call throws.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import com.pelteno.viewpager.PagerSlidingTabStrip;

public class GameActiveStoreActivity_ViewBinding implements Unbinder {
  public GameActiveStoreActivity target;

  public View coinBalanceView;

  public View backView;

  @UiThread
  public GameActiveStoreActivity_ViewBinding(GameActiveStoreActivity target) {
    // With no root given, lookups search the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActiveStoreActivity_ViewBinding(final GameActiveStoreActivity target, View source) {
    this.target = target;

    View view;
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.id_pageStrip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    view = Utils.findRequiredView(source, R.id.id_coin_textView, "field 'mCoinsBalanceTextView' and method 'onClick'");
    target.mCoinsBalanceTextView = Utils.castView(view, R.id.id_coin_textView, "field 'mCoinsBalanceTextView'", TextView.class);
    // Kept so unbind can clear this view's listener later.
    coinBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameActiveStoreActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching the
    // already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mCoinsBalanceTextView = null;

    coinBalanceView.setOnClickListener(null);
    coinBalanceView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
