/*
 * Binds the eleven display views of a BookListCardView.ViewHolder and wires the view with id
 * id_item_view to the holder's onClick; unbind undoes both. Clicks pass through ButterKnife's
 * DebouncingOnClickListener, which suppresses rapid repeat clicks before calling target.onClick.
 * unbind may run only once, because a second call throws IllegalStateException.
 */
package tv.yixia.bb.readerkit.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bb.readerkit.R;

public class BookListCardView$ViewHolder_ViewBinding implements Unbinder {
  public BookListCardView.ViewHolder target;

  /**
   * Kept so unbind can detach the click listener; unlike the other views, it is not stored in a
   * holder field.
   */
  public View itemView;

  @UiThread
  public BookListCardView$ViewHolder_ViewBinding(final BookListCardView.ViewHolder target, View source) {
    this.target = target;

    target.mBookNameTx = Utils.findRequiredViewAsType(source, R.id.book_city_child_data_item_text, "field 'mBookNameTx'", TextView.class);
    target.mBookImage = Utils.findRequiredViewAsType(source, R.id.book_city_child_data_item_img, "field 'mBookImage'", ImageView.class);
    target.mBookHotMark = Utils.findRequiredViewAsType(source, R.id.book_city_child_data_item_hot, "field 'mBookHotMark'", ImageView.class);
    target.mUserImage = Utils.findRequiredViewAsType(source, R.id.book_city_child_data_item_text_user_icon, "field 'mUserImage'", ImageView.class);
    target.mDescribeTx = Utils.findRequiredViewAsType(source, R.id.book_city_child_data_item_text_describe, "field 'mDescribeTx'", TextView.class);
    target.mUserNameTx = Utils.findRequiredViewAsType(source, R.id.book_city_child_data_item_text_user_name, "field 'mUserNameTx'", TextView.class);
    target.mScoreTx = Utils.findRequiredViewAsType(source, R.id.book_city_child_data_item_text_score, "field 'mScoreTx'", TextView.class);
    target.mReadNumTextView = Utils.findRequiredViewAsType(source, R.id.id_read_num_textView, "field 'mReadNumTextView'", TextView.class);
    target.mNovelTypeTextView = Utils.findRequiredViewAsType(source, R.id.id_novel_type_textView, "field 'mNovelTypeTextView'", TextView.class);
    target.mWordNumTextView = Utils.findRequiredViewAsType(source, R.id.id_word_num_textView, "field 'mWordNumTextView'", TextView.class);
    target.mHotNumTextView = Utils.findRequiredViewAsType(source, R.id.id_hot_num_textView, "field 'mHotNumTextView'", TextView.class);
    // This view is required only as a click target, so the error description names the method
    // rather than a field; a missing id throws with that text.
    itemView = Utils.findRequiredView(source, R.id.id_item_view, "method 'onClick'");
    itemView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // target is final so this anonymous listener can reach it. unbind removes the listener, so
        // this call no longer runs after unbinding.
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookListCardView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookNameTx = null;
    target.mBookImage = null;
    target.mBookHotMark = null;
    target.mUserImage = null;
    target.mDescribeTx = null;
    target.mUserNameTx = null;
    target.mScoreTx = null;
    target.mReadNumTextView = null;
    target.mNovelTypeTextView = null;
    target.mWordNumTextView = null;
    target.mHotNumTextView = null;

    // Removing the listener drops its reference to the holder before the view reference itself is
    // cleared.
    itemView.setOnClickListener(null);
    itemView = null;
  }
}
