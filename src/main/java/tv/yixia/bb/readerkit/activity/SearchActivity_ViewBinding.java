/*
 * Binds SearchActivity's text field, list and two click targets from a source view, and detaches
 * them in unbind. The edit text is looked up once and serves both as the activity's field and as
 * the source of editor actions, which go straight to the activity with its return value passed
 * back. The two click targets forward taps through debouncing listeners. unbind throws if called
 * twice.
 */
package tv.yixia.bb.readerkit.activity;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bb.readerkit.R;

public class SearchActivity_ViewBinding implements Unbinder {
  public SearchActivity target;

  public View viewSearchEditText;

  public View viewSearchButton;

  public View viewBack;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    // findRequiredView fails if the id is absent; castView then checks that the same view is an
    // EditText before it is stored.
    View view = Utils.findRequiredView(source, R.id.id_search_editText, "field 'mContentEditText' and method 'onEditorAction'");
    target.mContentEditText = Utils.castView(view, R.id.id_search_editText, "field 'mContentEditText'", EditText.class);
    viewSearchEditText = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The activity's return value is passed back unchanged, so the activity alone decides
        // whether the action counts as consumed.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.id_search_button, "method 'startSearchWordTask'");
    viewSearchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSearchWordTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_back_imageView, "method 'onBackPressed'");
    viewBack = view;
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
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views.
    target.mContentEditText = null;
    target.mRecyclerView = null;

    ((TextView) viewSearchEditText).setOnEditorActionListener(null);
    viewSearchEditText = null;
    // Each stored view loses its listener, so the anonymous classes no longer tie it to the
    // activity.
    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
