/*
 * Shows a cancelable dialog with a game's icon and name. Its settings button opens the system
 * app-detail screen for this app's own package, and any touch-down that reaches the dialog's own
 * touch handler dismisses it. The constructor sets up the layout, view binding and image loading
 * in one pass, so the bound views exist before the name is written.
 */
package tv.yixia.bbgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanveto.player.R;

import app.image3.RoundedCornersTransform;

import image.ImageLoader;
import imageloader.ImageLoaderFactory;

import video.yixia.tv.lab.system.CommonUtils;

public class GameAddShortcutDlg extends Dialog {
    @BindView(R.id.ScrollableLayout_canPullToRefreshNotOnTop)
    public ImageView mGameIcon;
    @BindView(tv.yixia.bbgame.R.id.TOP)
    public TextView mGameName;

    public GameAddShortcutDlg(@NonNull Context context, String gameIconUrl, String gameName) {
        // Forwards a theme id of -1, so both constructors run the same setup.
        this(context, -1, gameIconUrl, gameName);
    }

    public GameAddShortcutDlg(@NonNull Context context, int themeResId, String gameIconUrl, String gameName) {
        super(context, themeResId);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        initContent(gameIconUrl, gameName);
    }

    private void initContent(String gameIconUrl, String gameName) {
        // Replaces the window's default background so that only the layout's content is visible.
        getWindow().setBackgroundDrawableResource(tv.yixia.bbgame.R.drawable.transparent_drawable);
        setContentView(tv.yixia.bbgame.R.layout.game_add_shortcut_dlg_ly);
        // Binding must follow setContentView, because the views are looked up in the window's
        // content; before this, mGameIcon and mGameName are null.
        ButterKnife.bind(this);
        // When the context is not valid for image loading, the icon load is skipped and the
        // layout's own image stays, but the name is still set.
        boolean resumed = ImageLoader.isContextValid(getContext());
        if (resumed) {
            // Shows the placeholder until the icon URL loads, then draws the icon through a
            // rounded-corner transform.
            ImageLoaderFactory.with(getContext())
                    .load(gameIconUrl)
                    .placeholder(tv.yixia.bbgame.R.mipmap.add_shortcut_dlg_ic_def)
                    .transform(new RoundedCornersTransform(getContext(), 2))
                    .into(mGameIcon);
        }
        mGameName.setText(gameName);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_DOWN dismisses; the event still goes on to Dialog's handler, so its
        // outside-touch cancel logic runs as well.
        if(action == MotionEvent.ACTION_DOWN){
            this.dismiss();
        }

        return super.onTouchEvent(event);
    }

    // view id of the settings button
    @OnClick(2131492886)
    public void onViewClicked() {
        // Opens the detail screen for this app's own package before closing the dialog.
        CommonUtils.showAppDetail(getContext(), CommonUtils.getAppPackageName(getContext()));
        this.dismiss();
    }
}
