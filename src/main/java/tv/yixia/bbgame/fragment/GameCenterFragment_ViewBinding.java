/*
 * Connects GameCenterFragment's view fields and click handlers to its inflated layout. The
 * constructor finds each required view in the source tree, casts it into the matching fragment
 * field and attaches listeners. The clickable views are also kept in this class's own fields, so
 * unbind can detach their listeners. ButterKnife.bind in onCreateView creates it, and unbind nulls
 * the fragment's view fields and removes the listeners, so that released views stop calling into
 * the fragment.
 */
package tv.yixia.bbgame.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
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
import com.pelteno.view.Tips;
import tv.yixia.bbgame.widget.UserGradeExpProgressBar;

public class GameCenterFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which also guards against a second call.
   */
  public GameCenterFragment target;

  /**
   * This field and the four below are kept only so that unbind can remove their listeners.
   */
  public View avatarView;

  public View coinView;

  public View unLoginView;

  public View strengthView;

  public View containerView;

  @UiThread
  public GameCenterFragment_ViewBinding(final GameCenterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // methods for that error.
    view = Utils.findRequiredView(source, R.id.id_avatar_imageView, "field 'mAvatarImageView', method 'onClickEvent', and method 'enterDeveloper'");
    target.mAvatarImageView = Utils.castView(view, R.id.id_avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    avatarView = view;
    // The debouncing listener drops a click that arrives right after another bound click, so rapid
    // taps open only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // Returns enterDeveloper's result, so the long press is consumed only for developers.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.enterDeveloper(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_unlogin_textView, "field 'mUnLoginTextView' and method 'onClickEvent'");
    target.mUnLoginTextView = Utils.castView(view, R.id.id_unlogin_textView, "field 'mUnLoginTextView'", TextView.class);
    unLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // Views without handlers are found and cast in one step.
    target.mUnLoginDotView = Utils.findRequiredViewAsType(source, R.id.id_unlogin_reddot_view, "field 'mUnLoginDotView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.id_vip_level_textView, "field 'mLevelTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.id_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.id_coin_textView, "field 'mCoinTextView' and method 'onClickEvent'");
    target.mCoinTextView = Utils.castView(view, R.id.id_coin_textView, "field 'mCoinTextView'", TextView.class);
    coinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_strength_item_view, "field 'mPowerView' and method 'onClickBuyStrength'");
    target.mPowerView = Utils.castView(view, R.id.id_strength_item_view, "field 'mPowerView'", RecoveryPowerView.class);
    strengthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuyStrength(p0);
      }
    });
    target.mTipsView = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTipsView'", Tips.class);
    target.mUserGradeTv = Utils.findRequiredViewAsType(source, R.id.user_grade_tv, "field 'mUserGradeTv'", TextView.class);
    target.mUserGradeExp = Utils.findRequiredViewAsType(source, R.id.user_grade_exp, "field 'mUserGradeExp'", UserGradeExpProgressBar.class);
    // This view has no fragment field and only a click handler, so it is kept only in
    // containerView.
    view = Utils.findRequiredView(source, R.id.id_container_view, "method 'onClickEvent'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameCenterFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarImageView = null;
    target.mUnLoginTextView = null;
    target.mUnLoginDotView = null;
    target.mTitleTextView = null;
    target.mLevelTextView = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mCoinTextView = null;
    target.mPowerView = null;
    target.mTipsView = null;
    target.mUserGradeTv = null;
    target.mUserGradeExp = null;

    // Listeners are removed before the references are dropped, so the released views no longer
    // hold the fragment.
    avatarView.setOnClickListener(null);
    avatarView.setOnLongClickListener(null);
    avatarView = null;
    unLoginView.setOnClickListener(null);
    unLoginView = null;
    coinView.setOnClickListener(null);
    coinView = null;
    strengthView.setOnClickListener(null);
    strengthView = null;
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
