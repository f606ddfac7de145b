/*
 * Binds the five views of a recharge balance row to the public fields of
 * PayBalanceAdapter.ViewHolder. unbind sets them back to null so the holder no longer references
 * the row's views.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

/**
 * 适配器-余额-ViewHolder
 *
 * @package tv.yixia.bbgame.adapter
 */
public class PayBalanceAdapter$ViewHolder_ViewBinding implements Unbinder {

  /**
   * 余额ViewHolder
   */
  public PayBalanceAdapter.ViewHolder target;

  /**
   * Every lookup throws, naming the field, if the row layout has no view with that id or the view
   * is not of the requested class. All five ids must stay in the item layout.
   */
  @UiThread
  public PayBalanceAdapter$ViewHolder_ViewBinding(PayBalanceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mGameCoinTextView = Utils.findRequiredViewAsType(source, R.id.id_game_coin_textView, "field 'mGameCoinTextView'", TextView.class);
    target.mGamePriceTextView = Utils.findRequiredViewAsType(source, R.id.id_game_price_textView, "field 'mGamePriceTextView'", TextView.class);
    target.mCheckedMarkImageView = Utils.findRequiredViewAsType(source, R.id.id_checked_mark_imageView, "field 'mCheckedMarkImageView'", ImageView.class);
    target.mDiscountCountTextView = Utils.findRequiredViewAsType(source, R.id.id_discount_textView, "field 'mDiscountCountTextView'", TextView.class);
    target.mDiscountPriceTextView = Utils.findRequiredViewAsType(source, R.id.id_game_discount_textView, "field 'mDiscountPriceTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayBalanceAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind fails here rather than repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameCoinTextView = null;
    target.mGamePriceTextView = null;
    target.mCheckedMarkImageView = null;
    target.mDiscountCountTextView = null;
    target.mDiscountPriceTextView = null;
  }
}
