/*
 * Binds SearchResultActivity's tips view, refresh layout, list, text field and two click targets
 * from a source view, and removes the wiring in unbind. The text field carries two listeners:
 * editor actions go to onEditorAction with its result passed back, and a text watcher forwards
 * each change to onTextChanged, which keeps the activity's keyword current. The watcher is kept in
 * a field because removing it later needs the same instance. unbind throws if called a second
 * time.
 */
package tv.yixia.bb.readerkit.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.pelteno.view.Tips;

public class SearchResultActivity_ViewBinding implements Unbinder {
  public SearchResultActivity target;

  public View viewSearchEditText;

  /**
   * The same instance must be given to removeTextChangedListener in unbind; a new watcher would
   * not match the one attached.
   */
  public TextWatcher textWatcher;

  public View viewSearchButton;

  public View viewBack;

  @UiThread
  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchResultActivity_ViewBinding(final SearchResultActivity target, View source) {
    this.target = target;

    View view;
    target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.id_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The description names the field and both methods, so a missing view reports every binding
    // that needed it.
    view = Utils.findRequiredView(source, R.id.id_search_editText, "field 'mContentEditText', method 'onEditorAction', and method 'onTextChanged'");
    target.mContentEditText = Utils.castView(view, R.id.id_search_editText, "field 'mContentEditText'", EditText.class);
    viewSearchEditText = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    // Only onTextChanged is forwarded and the other two callbacks are empty; the text it passes
    // already contains the change.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    // Button taps run the same startSearchWordTask as the keyboard's search action.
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
    SearchResultActivity target = this.target;
    // Guards against a second unbind; the target is cleared before any field work, so a repeat
    // call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTips = null;
    target.mSwipeRefresh = null;
    target.mRecyclerView = null;
    // Drops the activity's references to the bound views.
    target.mContentEditText = null;

    ((TextView) viewSearchEditText).setOnEditorActionListener(null);
    ((TextView) viewSearchEditText).removeTextChangedListener(textWatcher);
    // Both listeners are detached above before the view reference is dropped; after nulling there
    // is no way left to reach the view.
    textWatcher = null;
    viewSearchEditText = null;
    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
