/*
 * Binds the name text, check mark and discount badge of a payment method row to
 * PayTypeAdapter.ViewHolder's public fields, and unbind sets them back to null.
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
 * 适配器-支付行为-ViewHolder
 *
 * @package tv.yixia.bbgame.adapter
 */
public class PayTypeAdapter$ViewHolder_ViewBinding implements Unbinder {

  /**
   * 支付行为ViewHolder
   */
  public PayTypeAdapter.ViewHolder target;

  /**
   * Each lookup throws, naming the field, if the row lacks that id or the view is not of the
   * requested class.
   */
  @UiThread
  public PayTypeAdapter$ViewHolder_ViewBinding(PayTypeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mPayTypeTextView = Utils.findRequiredViewAsType(source, R.id.id_pay_type_textView, "field 'mPayTypeTextView'", TextView.class);
    target.mCheckedMarkImageView = Utils.findRequiredViewAsType(source, R.id.id_checked_mark_imageView, "field 'mCheckedMarkImageView'", ImageView.class);
    target.mDiscountImageView = Utils.findRequiredViewAsType(source, R.id.id_discount_imageView, "field 'mDiscountImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayTypeAdapter.ViewHolder target = this.target;
    // Clearing target first makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayTypeTextView = null;
    target.mCheckedMarkImageView = null;
    target.mDiscountImageView = null;
  }
}
