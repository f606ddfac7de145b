/*
 * Binds the icon, name and settings-button views of a GameAddShortcutDlg and sends clicks on the
 * settings button to its onViewClicked. The constructor fills the dialog's fields and keeps a
 * reference to the button, so that unbind can later clear its listener. Unbind can succeed only
 * once per binding.
 */
package tv.yixia.bbgame.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class GameAddShortcutDlg_ViewBinding implements Unbinder {
    public GameAddShortcutDlg target;

    public View settingView;

    @UiThread
    public GameAddShortcutDlg_ViewBinding(GameAddShortcutDlg target) {
        // Searches the dialog's decor view, so setContentView must already have run, or the
        // required-view lookups will throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GameAddShortcutDlg_ViewBinding(final GameAddShortcutDlg target, View source) {
        this.target = target;

        target.mGameIcon = Utils.findRequiredViewAsType(source, R.id.add_shortcut_dlg_game_icon, "field 'mGameIcon'", ImageView.class);
        target.mGameName = Utils.findRequiredViewAsType(source, R.id.add_shortcut_dlg_game_name, "field 'mGameName'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.add_shortcut_dlg_setting_but, "method 'onViewClicked'");
        settingView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not
        // call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GameAddShortcutDlg target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mGameIcon = null;
        target.mGameName = null;

        // Removing the listener drops the anonymous listener's reference to the dialog.
        settingView.setOnClickListener(null);
        settingView = null;
    }
}
