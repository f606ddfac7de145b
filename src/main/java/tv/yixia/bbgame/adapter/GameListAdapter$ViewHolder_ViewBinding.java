/*
 * Binds the views of a game list row to the public fields of GameListAdapter.ViewHolder and clears
 * them again. The constructor looks up each view by id inside the inflated row and assigns it to
 * the matching holder field, and unbind sets those same fields back to null.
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
import tv.yixia.bbgame.widget.UIGameTagView;

/**
 * 适配器-游戏信息-ViewHolder
 *
 * @package tv.yixia.bbgame.adapter
 */
public class GameListAdapter$ViewHolder_ViewBinding implements Unbinder {

  /**
   * 游戏信息ViewHolder
   */
  public GameListAdapter.ViewHolder target;

  /**
   * Each lookup throws an exception naming the field if the row layout has no view with that id,
   * or, for the typed lookups, if the view there is not of the requested class. Every id listed
   * here must therefore exist in the item layout.
   */
  @UiThread
  public GameListAdapter$ViewHolder_ViewBinding(GameListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mCoverImageView'", ImageView.class);
    target.mCoinCountTextView = Utils.findRequiredViewAsType(source, R.id.id_coin_count_textView, "field 'mCoinCountTextView'", TextView.class);
    target.mGameTagView = Utils.findRequiredViewAsType(source, R.id.id_tag_itemView, "field 'mGameTagView'", UIGameTagView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.id_brief_textView, "field 'mCountTextView'", TextView.class);
    target.mBottomView = Utils.findRequiredView(source, R.id.id_bottom_itemView, "field 'mBottomView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameListAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind throws here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImageView = null;
    target.mCoinCountTextView = null;
    target.mGameTagView = null;
    target.mTitleTextView = null;
    target.mCountTextView = null;
    target.mBottomView = null;
  }
}
