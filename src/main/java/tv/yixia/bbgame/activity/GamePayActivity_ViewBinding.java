/*
 * Connects GamePayActivity's view fields to its layout and sends clicks on the exit view to
 * onBackPressed, and unbind undoes both. The one-argument constructor searches under the window's
 * decor view, so the content view must already be set, as onCreate does before calling
 * ButterKnife.bind.
 */
package tv.yixia.bbgame.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.GamePayContentView;
import com.pelteno.view.Tips;

public class GamePayActivity_ViewBinding implements Unbinder {
  public GamePayActivity target;

  /**
   * Kept so unbind can clear its click listener.
   */
  public View view1750;

  @UiThread
  public GamePayActivity_ViewBinding(GamePayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GamePayActivity_ViewBinding(final GamePayActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the quoted
    // field in the message.
    target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    target.mReturnCashTextView = Utils.findRequiredViewAsType(source, R.id.id_return_cash_textView, "field 'mReturnCashTextView'", TextView.class);
    target.mPayPriceTextView = Utils.findRequiredViewAsType(source, R.id.id_pay_price_textView, "field 'mPayPriceTextView'", TextView.class);
    target.mPayView = Utils.findRequiredViewAsType(source, R.id.id_pay_content_view, "field 'mPayView'", GamePayContentView.class);
    view1750 = Utils.findRequiredView(source, R.id.id_pay_exit_view, "method 'onBackPressed'");
    // The debouncing listener drops rapid repeat clicks, so one tap calls onBackPressed once.
    view1750.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GamePayActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the check above catches any later call.
    this.target = null;

    target.mTips = null;
    target.mReturnCashTextView = null;
    target.mPayPriceTextView = null;
    target.mPayView = null;

    view1750.setOnClickListener(null);
    view1750 = null;
  }
}
