/*
 * Binds GamePrepareActivity's views: the constructor looks up each required view under a root,
 * casts it into the target's field, and gives five clickable views a debouncing listener that
 * forwards to onClickEvent. Clickable views are kept in fields so unbind can detach their
 * listeners. unbind clears everything and may run once; a second call throws
 * IllegalStateException.
 */
package tv.yixia.bbgame.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.RecoveryPowerView;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import com.pelteno.view.Tips;
import tv.yixia.bbgame.widget.UserRankView;

public class GamePrepareActivity_ViewBinding implements Unbinder {
  public GamePrepareActivity target;

  public View coinView;
  public View strengthView;
  public View backView;
  public View shareView;
  public View shareRewardView;

  @UiThread
  public GamePrepareActivity_ViewBinding(GamePrepareActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GamePrepareActivity_ViewBinding(final GamePrepareActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable lookup; the found view is also stored in its own field for unbind.
    View view;
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", Tips.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.id_coin_textView, "field 'mConiTx' and method 'onClickEvent'");
    target.mConiTx = Utils.castView(view, R.id.id_coin_textView, "field 'mConiTx'", TextView.class);
    coinView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding to onClickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_strength_item_view, "field 'mPowerView' and method 'onClickEvent'");
    target.mPowerView = Utils.castView(view, R.id.id_strength_item_view, "field 'mPowerView'", RecoveryPowerView.class);
    strengthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back_img, "field 'mBackImg' and method 'onClickEvent'");
    target.mBackImg = Utils.castView(view, R.id.title_back_img, "field 'mBackImg'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_share_img, "field 'mShareImg' and method 'onClickEvent'");
    target.mShareImg = Utils.castView(view, R.id.title_share_img, "field 'mShareImg'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_share_view, "field 'mShareWithRewardView' and method 'onClickEvent'");
    target.mShareWithRewardView = Utils.castView(view, R.id.bb_game_result_share_view, "field 'mShareWithRewardView'", ShareWithRewardView.class);
    shareRewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mUserRankInfoly = Utils.findRequiredViewAsType(source, R.id.user_rank_info_ly, "field 'mUserRankInfoly'", UserRankView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamePrepareActivity target = this.target;
    // A null target marks bindings already cleared, so repeated unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTips = null;
    target.mRecyclerView = null;
    target.mConiTx = null;
    target.mPowerView = null;
    target.mBackImg = null;
    target.mShareImg = null;
    target.mShareWithRewardView = null;
    target.mUserRankInfoly = null;

    // Detaching listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    coinView.setOnClickListener(null);
    coinView = null;
    strengthView.setOnClickListener(null);
    strengthView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    shareRewardView.setOnClickListener(null);
    shareRewardView = null;
  }
}
