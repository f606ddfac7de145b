package tv.yixia.bobo.moments.pub.ui.albums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lanveto.player.R;

import app.albums.ui.AlbumsFragment;

/**
 * The album picker: its layout holds the albums grid (AlbumsFragment), which fills AlbumData
 * with the picked images or videos; finishPick returns RESULT_OK to the caller, who reads them
 * from AlbumData. Mode 1 picks images, 2 videos.
 */
public class AlbumsActivity extends FragmentActivity implements View.OnClickListener {

    public static final String KEY_MODE = "key_albums_mode";
    public static final String KEY_ALLOW_MULTIPLE = "key_allow_pick_multiple_images";
    public static final int MODE_IMAGE = 1;
    public static final int MODE_VIDEO = 2;

    public boolean showVideo;
    private boolean drawerOpen;
    private int selectedCount;
    private TextView titleView;
    private TextView countView;
    private TextView doneView;
    private View bottomBar;

    public static Intent createIntent(Context context, int mode) {
        Intent intent = new Intent(context, AlbumsActivity.class);
        intent.putExtra(KEY_MODE, mode);
        return intent;
    }

    public static Intent newIntent(Context context) {
        return createIntent(context, MODE_IMAGE);
    }

    /**
     * The grid fragment is built while the layout inflates, before the views below it exist (the
     * bar's calls from it wait for onCreate); it is told the mode before its view is built.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AlbumsFragment) {
            ((AlbumsFragment) fragment).setShowVideo(getIntent().getIntExtra(KEY_MODE, MODE_IMAGE) == MODE_VIDEO);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        showVideo = getIntent().getIntExtra(KEY_MODE, MODE_IMAGE) == MODE_VIDEO;
        titleView = (TextView) findViewById(R.id.albums_title);
        countView = (TextView) findViewById(R.id.albums_selected_count);
        doneView = (TextView) findViewById(R.id.albums_done);
        bottomBar = findViewById(R.id.albums_bottom_bar);
        findViewById(R.id.albums_back).setOnClickListener(this);
        doneView.setOnClickListener(this);
        titleView.setText(showVideo ? "全部视频" : "全部图片");
        refreshMenu();
        updateSelectedCount(0);
    }

    public boolean isMultiplePick() {
        return getIntent().getBooleanExtra(KEY_ALLOW_MULTIPLE, true);
    }

    /** The done button sits in the bottom bar, which a single pick shows once an image is ticked. */
    public void refreshMenu() {
        if (doneView == null) return;
        doneView.setVisibility(View.VISIBLE);
    }

    /** The title's arrow tells whether the folder drawer is open. */
    public void updateTitleBar() {
        if (titleView == null) return;
        titleView.setSelected(drawerOpen);
    }

    public void setTitle(String folderName) {
        if (titleView == null) return;
        titleView.setText(folderName);
    }

    public void refreshBottomBar() {
        if (bottomBar == null) return;
        bottomBar.setVisibility(selectedCount > 0 || isMultiplePick() ? View.VISIBLE : View.GONE);
    }

    public void updateSelectedCount(int count) {
        selectedCount = count;
        if (countView == null) return;
        countView.setText(getString(R.string.albums_selected_count, count));
        doneView.setEnabled(count > 0);
        refreshBottomBar();
    }

    public void toggleDrawerState() {
        drawerOpen = !drawerOpen;
    }

    public void setBottomBarVisible(boolean visible) {
        if (bottomBar == null) return;
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void finishPick() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.albums_back) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.albums_done) {
            finishPick();
        }
    }
}
