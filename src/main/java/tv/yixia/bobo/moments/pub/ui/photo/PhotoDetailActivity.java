package tv.yixia.bobo.moments.pub.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.moments.AlbumData;
import tv.yixia.bobo.moments.pub.data.albums.Image;

/**
 * Full-screen preview of the message's picked images (AlbumData), opened on the tapped one;
 * showAll pages through all picked images, else only the selected folder's. A tap closes it.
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
        AlbumData albumData = AlbumData.getInstance();
        final List<Image> images = getIntent().getBooleanExtra(KEY_SHOW_ALL, true)
                ? albumData.getImages()
                : (albumData.getSelectedFolder() != null ? albumData.getSelectedFolder().getImages() : new ArrayList<Image>());
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoDetailActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PhotoDetailActivity.this).load(new File(images.get(position).getPath())).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0));
    }
}
