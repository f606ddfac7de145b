/*
 * Fills the three text views of an UnlockPropAdapter.ViewHolder from its item row and later clears
 * them. The binder keeps the holder only until the first unbind. After that the holder field is
 * null and a repeated unbind throws IllegalStateException.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class UnlockPropAdapter$ViewHolder_ViewBinding implements Unbinder {
  public UnlockPropAdapter.ViewHolder target;

  @UiThread
  public UnlockPropAdapter$ViewHolder_ViewBinding(UnlockPropAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // All three ids must exist in the row layout. Each required lookup throws, naming its field,
    // if its view is missing.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mRemarkTextView = Utils.findRequiredViewAsType(source, R.id.id_brief_textView, "field 'mRemarkTextView'", TextView.class);
    target.mAwardTextView = Utils.findRequiredViewAsType(source, R.id.id_award_textView, "field 'mAwardTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockPropAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its reference before clearing the views, so a second unbind fails at the
    // null check.
    this.target = null;

    target.mTitleTextView = null;
    target.mRemarkTextView = null;
    target.mAwardTextView = null;
  }
}
