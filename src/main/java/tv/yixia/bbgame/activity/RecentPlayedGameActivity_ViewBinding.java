/*
 * Binds the back image, game list, tips view and preparing dialog of a RecentPlayedGameActivity,
 * and sends back-image clicks to onClickEvent with the clicked view, so the activity can check the
 * view's id. unbind clears those fields and the listener, and it throws if it is called a second
 * time.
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
import com.pelteno.view.Tips;

public class RecentPlayedGameActivity_ViewBinding implements Unbinder
{
  public RecentPlayedGameActivity target;
  
  /**
   * Kept so that unbind can detach the click listener after the activity's own field has been
   * nulled.
   */
  public View backImgView;
  
  @UiThread
  public RecentPlayedGameActivity_ViewBinding(RecentPlayedGameActivity target)
  {
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public RecentPlayedGameActivity_ViewBinding(final RecentPlayedGameActivity target, View source)
  {
    this.target = target;
    
    // Found once as a plain View because it serves as both a field and a click source, then cast
    // to ImageView for the field.
    backImgView = Utils.findRequiredView(source, R.id.playedgame_back_img, "field 'mPlayedgameBackImg' and method 'onClickEvent'");
    target.mPlayedgameBackImg = Utils.castView(backImgView, R.id.playedgame_back_img, "field 'mPlayedgameBackImg'", ImageView.class);
    backImgView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onClickEvent(view);
      }
    });
    target.mPlayedGameList = Utils.findRequiredViewAsType(source, R.id.played_game_list, "field 'mPlayedGameList'", RecyclerView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", Tips.class);
    target.mPreparingDlg = Utils.findRequiredViewAsType(source, R.id.launch_game_preparing_dlg, "field 'mPreparingDlg'", TextView.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    RecentPlayedGameActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    
    target.mPlayedgameBackImg = null;
    target.mPlayedGameList = null;
    target.mTips = null;
    target.mPreparingDlg = null;
    
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
