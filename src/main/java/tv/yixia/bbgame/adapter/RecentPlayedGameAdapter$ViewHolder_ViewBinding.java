/*
 * Binds the icon, the flexbox title row, the label and the play text view of
 * RecentPlayedGameAdapter.ViewHolder to children of a played-game row, and nulls them on unbind.
 * The FlexboxLayout is looked up with the same typed check as the plain views, so the layout must
 * use that class for its title container.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import tv.yixia.bbgame.R;

public class RecentPlayedGameAdapter$ViewHolder_ViewBinding implements Unbinder {
  public RecentPlayedGameAdapter.ViewHolder target;

  @UiThread
  public RecentPlayedGameAdapter$ViewHolder_ViewBinding(RecentPlayedGameAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.playedGameItemIcon = Utils.findRequiredViewAsType(source, R.id.played_game_item_icon, "field 'playedGameItemIcon'", ImageView.class);
    target.playedGameItemTitleLy = Utils.findRequiredViewAsType(source, R.id.played_game_item_title_ly, "field 'playedGameItemTitleLy'", FlexboxLayout.class);
    target.playedGameItemLable = Utils.findRequiredViewAsType(source, R.id.played_game_item_lable, "field 'playedGameItemLable'", TextView.class);
    target.playedGameItemPlaybut = Utils.findRequiredViewAsType(source, R.id.played_game_item_playbut, "field 'playedGameItemPlaybut'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentPlayedGameAdapter.ViewHolder target = this.target;
    // A second call throws here, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playedGameItemIcon = null;
    target.playedGameItemTitleLy = null;
    target.playedGameItemLable = null;
    target.playedGameItemPlaybut = null;
  }
}
