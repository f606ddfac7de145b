/*
 * Binds PropDetailActivity's views into its public fields and wires the click handlers. The coin
 * and props count buttons both forward to startClickEventTask, and the exit view calls
 * onBackPressed. Six views are looked up as optional and may be left null, while the two buttons
 * and the exit view are found directly and get listeners at once. unbind undoes all of this once,
 * nulling the activity's fields and clearing the three click listeners.
 */
package tv.yixia.bbgame.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bbgame.R;
import com.pelteno.view.Tips;
import tv.yixia.bbgame.widget.UserLevelButton;

public class PropDetailActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind, which uses it to detect a second call.
   */
  public PropDetailActivity target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  public View coinCountView;
  public View propsCountView;
  public View exitView;

  @UiThread
  public PropDetailActivity_ViewBinding(PropDetailActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PropDetailActivity_ViewBinding(final PropDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTips = Utils.findOptionalViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    target.mWebView = Utils.findOptionalViewAsType(source, R.id.id_webView, "field 'mWebView'", WebView.class);
    target.mAvatarImageView = Utils.findOptionalViewAsType(source, R.id.id_avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    target.mTipTextView = Utils.findOptionalViewAsType(source, R.id.id_tip_textView, "field 'mTipTextView'", TextView.class);
    target.mTitleTextView = Utils.findOptionalViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mLevelTextView = Utils.findOptionalViewAsType(source, R.id.id_level_textView, "field 'mLevelTextView'", TextView.class);
    view = source.findViewById(R.id.id_coin_count_button);
    target.mCoinCountButton = Utils.castView(view, R.id.id_coin_count_button, "field 'mCoinCountButton'", UserLevelButton.class);
    // The same view fills both the activity field and this holder, which unbind uses.
    coinCountView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.startClickEventTask(view);
      }
    });
    view = source.findViewById(R.id.id_props_count_button);
    target.mPropsCountButton = Utils.castView(view, R.id.id_props_count_button, "field 'mPropsCountButton'", UserLevelButton.class);
    propsCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.startClickEventTask(view);
      }
    });
    // The exit view gets no activity field; only its click is wired.
    view = source.findViewById(R.id.id_exit_imageView);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PropDetailActivity target = this.target;
    // A second unbind throws instead of silently running twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared first, so any later unbind hits the check above.
    this.target = null;

    target.mTips = null;
    target.mWebView = null;
    target.mAvatarImageView = null;
    target.mTipTextView = null;
    target.mTitleTextView = null;
    target.mLevelTextView = null;
    target.mCoinCountButton = null;
    target.mPropsCountButton = null;

    // The anonymous listeners capture the activity, so removing them drops the views' references
    // to it.
    coinCountView.setOnClickListener(null);
    coinCountView = null;
    propsCountView.setOnClickListener(null);
    propsCountView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
