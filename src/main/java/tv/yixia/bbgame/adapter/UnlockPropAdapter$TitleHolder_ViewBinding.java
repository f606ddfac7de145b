/*
 * Looks up the title text view in a TitleHolder's item view and stores it on the holder, then
 * clears it when unbind is called. The holder is nulled on the first unbind, so a second call
 * throws.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class UnlockPropAdapter$TitleHolder_ViewBinding implements Unbinder {
  public UnlockPropAdapter.TitleHolder target;

  @UiThread
  public UnlockPropAdapter$TitleHolder_ViewBinding(UnlockPropAdapter.TitleHolder target,
      View source) {
    this.target = target;

    // The lookup fails with an exception naming the field if the layout has no view with this id,
    // so the title layout must contain it.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockPropAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
  }
}
