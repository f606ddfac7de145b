/*
 * Binds the script loading screen's root layout and progress bar to the activity's fields with
 * type-checked lookups that throw if either view is missing. unbind nulls both fields and throws
 * when called a second time.
 */
package tv.yixia.bbgame.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bbgame.R;

public class GameScriptActivity_ViewBinding implements Unbinder {
	public GameScriptActivity target;

	@UiThread
	public GameScriptActivity_ViewBinding(GameScriptActivity target) {
		// The lookups search the whole window, starting from its decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GameScriptActivity_ViewBinding(GameScriptActivity target, View source) {
		this.target = target;

		target.rootView = Utils.findRequiredViewAsType(source, R.id.id_item_view, "field 'rootView'", RelativeLayout.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.game_download_dialog_progress, "field 'mProgressBar'", ProgressBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GameScriptActivity target = this.target;
		// target is null after an earlier unbind, so a repeat call fails here instead of clearing
		// fields again.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.rootView = null;
		target.mProgressBar = null;
	}
}
