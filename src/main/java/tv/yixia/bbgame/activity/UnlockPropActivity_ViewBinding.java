/*
 * Binds the list, content text, action button and tips view of an UnlockPropActivity.
 * Action-button clicks go to handleStartGameTask and exit-image clicks go to onBackPressed. unbind
 * nulls the fields, detaches both listeners, and throws if it is called a second time.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import com.pelteno.view.Tips;

public class UnlockPropActivity_ViewBinding implements Unbinder
{
  public UnlockPropActivity target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners; the exit image has
   * no field in the activity.
   */
  public View actionView;

  public View exitView;

  @UiThread
  public UnlockPropActivity_ViewBinding(UnlockPropActivity target)
  {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnlockPropActivity_ViewBinding(final UnlockPropActivity target, View source)
  {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.id_content_textView, "field 'mContentTextView'", TextView.class);
    // Looked up once as a plain View because it is both a field and a click source, then cast to
    // TextView for mActionButton.
    actionView = Utils.findRequiredView(source, R.id.id_action_textView, "field 'mActionButton' and method 'handleStartGameTask'");
    target.mActionButton = Utils.castView(actionView, R.id.id_action_textView, "field 'mActionButton'", TextView.class);
    // The debouncing listener ignores a rapid second tap, so the game start and finish run only
    // once.
    actionView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.handleStartGameTask();
      }
    });
    target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    exitView = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onBackPressed'");
    exitView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    // The target is copied and then nulled first, so any later unbind call fails at the guard.
    UnlockPropActivity target = this.target;
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.mRecyclerView = null;
    target.mContentTextView = null;
    target.mActionButton = null;
    target.mTips = null;

    // Detaching the listeners removes the views' references to listeners that capture the
    // activity.
    actionView.setOnClickListener(null);
    actionView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
