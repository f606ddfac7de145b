/*
 * Wires the game center header: the title and menu text views are looked up in the root view and
 * assigned into the activity. A menu tap calls onMenuClickEventTask and a tap on the back image
 * calls onBackPressed, both through debouncing listeners. The two clicked views are kept so unbind
 * can remove their listeners; unbind works once and throws on a second call.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class GameCenterActivity_ViewBinding implements Unbinder {
  public GameCenterActivity target;

  public View menuButtonView;

  public View backButtonView;

  @UiThread
  public GameCenterActivity_ViewBinding(GameCenterActivity target) {
    // Without an explicit root, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameCenterActivity_ViewBinding(final GameCenterActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.id_header_title_textView, "field 'mTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_header_menu_textView, "field 'mMenuButton' and method 'onMenuClickEventTask'");
    target.mMenuButton = Utils.castView(view, R.id.id_header_menu_textView, "field 'mMenuButton'", TextView.class);
    menuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClickEventTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_backPress_imageView, "method 'onBackPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail fast instead of dereferencing the cleared
    // view fields.
    this.target = null;

    target.mTitleView = null;
    target.mMenuButton = null;

    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
