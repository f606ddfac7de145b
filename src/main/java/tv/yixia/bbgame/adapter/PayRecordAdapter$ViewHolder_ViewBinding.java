/*
 * Binds the four text views of a pay record row to the public fields of
 * PayRecordAdapter.ViewHolder, and unbind sets them back to null.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

/**
 * 适配器-支付记录-ViewHolder
 *
 * @package tv.yixia.bbgame.adapter
 */
public class PayRecordAdapter$ViewHolder_ViewBinding implements Unbinder {

  /**
   * 支付记录ViewHolder
   */
  public PayRecordAdapter.ViewHolder target;

  /**
   * Each lookup throws, naming the field, if the row layout lacks that id or the view there is not
   * a TextView.
   */
  @UiThread
  public PayRecordAdapter$ViewHolder_ViewBinding(PayRecordAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mPayTimeTextView = Utils.findRequiredViewAsType(source, R.id.id_pay_time_textView, "field 'mPayTimeTextView'", TextView.class);
    target.mBodyTextView = Utils.findRequiredViewAsType(source, R.id.id_body_textView, "field 'mBodyTextView'", TextView.class);
    target.mCategoryTextView = Utils.findRequiredViewAsType(source, R.id.id_category_textView, "field 'mCategoryTextView'", TextView.class);
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.id_amount_textView, "field 'mAmountTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayRecordAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws, since target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayTimeTextView = null;
    target.mBodyTextView = null;
    target.mCategoryTextView = null;
    target.mAmountTextView = null;
  }
}
