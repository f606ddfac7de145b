/*
 * Finds the views of a ReChargeActivity's layout, stores them in the activity's fields and wires
 * three click handlers; unbind undoes all of it. The two-argument constructor does every lookup
 * against a given root view, and the one-argument form passes the activity window's decor view as
 * that root. Each lookup goes through Butterknife's Utils "required" helpers, which fail when the
 * id is missing and use the quoted description in the error. The three clickable views are also
 * kept in fields of this binding so unbind can detach their listeners. unbind may run only once,
 * because a second call throws.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.ScrollViewText;
import com.pelteno.view.Tips;

public class ReChargeActivity_ViewBinding implements Unbinder 
{
  /**
   * Holds the bound activity until unbind; a null value marks the binding as already cleared.
   */
  public ReChargeActivity target;

  /**
   * Clickable views are held here as well as, or instead of, in the activity's fields, so unbind
   * can still reach them to remove their listeners.
   */
  public View headerMenuView;
  
  public View paymentButtonView;
  
  public View backPressView;

  @UiThread
  public ReChargeActivity_ViewBinding(ReChargeActivity target)
  {
    // Using the decor view as the root lets the lookups reach any view in the activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReChargeActivity_ViewBinding(final ReChargeActivity target, View source)
  {
    this.target = target;

    target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.id_header_title_textView, "field 'mTitleView'", TextView.class);
    // This view both fills a field and receives a click handler, so it is found once as a plain
    // View and then cast, not looked up twice.
    headerMenuView = Utils.findRequiredView(source, R.id.id_header_menu_textView, "field 'mHeaderMenuTextView' and method 'startPayRecordTask'");
    target.mHeaderMenuTextView = Utils.castView(headerMenuView, R.id.id_header_menu_textView, "field 'mHeaderMenuTextView'", TextView.class);
    // Butterknife's debouncing listener ignores a rapid repeat click, so a double tap starts the
    // pay-record task only once.
    headerMenuView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.startPayRecordTask();
      }
    });
    target.mPropView = Utils.findRequiredView(source, R.id.id_prop_itemView, "field 'mPropView'");
    target.mBalanceView = Utils.findRequiredView(source, R.id.id_balance_itemView, "field 'mBalanceView'");
    target.mPayTypeView = Utils.findRequiredView(source, R.id.id_paytype_itemView, "field 'mPayTypeView'");
    target.mNoticeTextView = Utils.findRequiredViewAsType(source, R.id.id_notice_textView, "field 'mNoticeTextView'", ScrollViewText.class);
    target.mPropTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mPropTitleTextView'", TextView.class);
    target.mPropPriceTextView = Utils.findRequiredViewAsType(source, R.id.id_price_textView, "field 'mPropPriceTextView'", TextView.class);
    target.mPropCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mPropCoverImageView'", ImageView.class);
    target.mBalanceTextView = Utils.findRequiredViewAsType(source, R.id.id_balance_textView, "field 'mBalanceTextView'", TextView.class);
    target.mBalanceRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_balance_recyclerView, "field 'mBalanceRecyclerView'", RecyclerView.class);
    target.mPaymentRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_payment_recyclerView, "field 'mPaymentRecyclerView'", RecyclerView.class);
    
    // The payment button has no field in the activity, so only this binding holds a reference to
    // it.
    paymentButtonView = Utils.findRequiredView(source, R.id.id_payment_button, "method 'startPaymentDataTask'");
    paymentButtonView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.startPaymentDataTask();
      }
    });

    backPressView = Utils.findRequiredView(source, R.id.id_backPress_imageView, "method 'onBackPressed'");
    backPressView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    // The field is copied and nulled before anything is cleared, so a second unbind call hits the
    // guard and throws instead of clearing twice.
    ReChargeActivity target = this.target;
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.mTips = null;
    target.mTitleView = null;
    target.mHeaderMenuTextView = null;
    target.mPropView = null;
    target.mBalanceView = null;
    target.mPayTypeView = null;
    target.mNoticeTextView = null;
    target.mPropTitleTextView = null;
    target.mPropPriceTextView = null;
    target.mPropCoverImageView = null;
    target.mBalanceTextView = null;
    target.mBalanceRecyclerView = null;
    target.mPaymentRecyclerView = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    headerMenuView.setOnClickListener(null);
    headerMenuView = null;
    paymentButtonView.setOnClickListener(null);
    paymentButtonView = null;
    backPressView.setOnClickListener(null);
    backPressView = null;
  }
}
