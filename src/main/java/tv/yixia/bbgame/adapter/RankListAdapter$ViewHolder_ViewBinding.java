/*
 * Connects the seven view fields of RankListAdapter.ViewHolder to the children of one rank row and
 * releases them again. The constructor finds and casts each child by id, including the custom
 * RankValueTextView, and stores it on the holder. unbind drops the holder reference first and then
 * nulls every field, so the row's views are no longer reachable through it.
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
import tv.yixia.bbgame.widget.RankValueTextView;

public class RankListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public RankListAdapter.ViewHolder target;

  @UiThread
  public RankListAdapter$ViewHolder_ViewBinding(RankListAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a mismatched view type makes construction fail, so the rank item layout must
    // define all seven ids with these exact types.
    target.mRankValueTextView = Utils.findRequiredViewAsType(source, R.id.rank_value_tx, "field 'mRankValueTextView'", RankValueTextView.class);
    target.mRankFaceImageView = Utils.findRequiredViewAsType(source, R.id.rank_face_image, "field 'mRankFaceImageView'", ImageView.class);
    target.mRankNickNameTextView = Utils.findRequiredViewAsType(source, R.id.rank_nick_name, "field 'mRankNickNameTextView'", TextView.class);
    target.mRankVipLevelTextView = Utils.findRequiredViewAsType(source, R.id.rank_vip_level, "field 'mRankVipLevelTextView'", TextView.class);
    target.mRankCountTextView = Utils.findRequiredViewAsType(source, R.id.rank_count_label, "field 'mRankCountTextView'", TextView.class);
    target.mPrizeIconImageView = Utils.findRequiredViewAsType(source, R.id.prize_icon_image, "field 'mPrizeIconImageView'", ImageView.class);
    target.mPrizeTitleTextView = Utils.findRequiredViewAsType(source, R.id.prize_title_tx, "field 'mPrizeTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListAdapter.ViewHolder target = this.target;
    // Because target is cleared before the fields are nulled, a repeated unbind throws here
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRankValueTextView = null;
    target.mRankFaceImageView = null;
    target.mRankNickNameTextView = null;
    target.mRankVipLevelTextView = null;
    target.mRankCountTextView = null;
    target.mPrizeIconImageView = null;
    target.mPrizeTitleTextView = null;
  }
}
