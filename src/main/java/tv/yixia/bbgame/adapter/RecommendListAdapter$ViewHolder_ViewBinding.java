/*
 * Binds the six view fields of RecommendListAdapter.ViewHolder to children of a recommendation row
 * and nulls them on unbind. Five fields use a typed lookup. mBottomView uses the untyped lookup
 * because the holder declares it as a plain View, so any view class works for that id.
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
import tv.yixia.bbgame.widget.RecommendTagView;

public class RecommendListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public RecommendListAdapter.ViewHolder target;

  @UiThread
  public RecommendListAdapter$ViewHolder_ViewBinding(RecommendListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mCoverImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mDescTextView = Utils.findRequiredViewAsType(source, R.id.id_brief_textView, "field 'mDescTextView'", TextView.class);
    target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.id_count_textView, "field 'mCountTextView'", TextView.class);
    target.mBottomView = Utils.findRequiredView(source, R.id.id_bottom_itemView, "field 'mBottomView'");
    // The view at this id must be a RecommendTagView, or binding fails.
    target.mTagView = Utils.findRequiredViewAsType(source, R.id.id_container_view, "field 'mTagView'", RecommendTagView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendListAdapter.ViewHolder target = this.target;
    // A repeated unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImageView = null;
    target.mTitleTextView = null;
    target.mDescTextView = null;
    target.mCountTextView = null;
    target.mBottomView = null;
    target.mTagView = null;
  }
}
