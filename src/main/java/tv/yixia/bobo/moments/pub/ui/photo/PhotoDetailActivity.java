package tv.yixia.bobo.moments.pub.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import photo.PhotoPagerAdapter;

/**
 * Full-screen preview of the picker's images (AlbumData) in the album pager (photo.PhotoPagerAdapter),
 * opened on the tapped one; showAll pages through all picked images, else the selected folder's,
 * whose ticks change the pick. A tap on the picture closes it.
 */
public class PhotoDetailActivity extends FragmentActivity {

    public static final String KEY_POSITION = "key_position";
    public static final String KEY_SHOW_ALL = "key_show_all";

    public static Intent createIntent(Context context, int position, boolean showAll) {
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_SHOW_ALL, showAll);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, getIntent().getBooleanExtra(KEY_SHOW_ALL, true));
        adapter.setOnPhotoClickListener(new PhotoPagerAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {
                finish();
            }
        });
        pager.setAdapter(adapter);
        pager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0));
    }
}
