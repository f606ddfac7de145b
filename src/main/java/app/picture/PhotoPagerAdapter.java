package app.picture;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kg.v1.news.photo.DismissFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.feed.media.PhotoItem;
import app.feed.media.PhotoSet;
import app.image4.ImageOptions;
import imageloader.ImageLoader2;

/**
 * The pages of the picture page: one picture of the set each, fitted to the page, which can be
 * dragged away to close (DismissFrameLayout); drags and taps go to the listener.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<PhotoItem> items = new ArrayList<>();
    private DismissFrameLayout.DismissListener listener;

    public PhotoPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DismissFrameLayout.DismissListener listener) {
        this.listener = listener;
    }

    /** Shows the set's pictures (none for a null set). */
    public void setPhotoSet(PhotoSet photoSet) {
        items.clear();
        if (photoSet != null && photoSet.items != null) {
            items.addAll(photoSet.items);
        }
        notifyDataSetChanged();
    }

    public List<PhotoItem> getItems() {
        return items;
    }

    /** The picture at position, null outside the set. */
    public PhotoItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The page goes away: the pictures and the listener are let go. */
    public void release() {
        listener = null;
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DismissFrameLayout page = new DismissFrameLayout(activity);
        page.setDismissListener(listener);
        ImageView picture = new ImageView(activity);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        PhotoItem item = items.get(position);
        ImageLoader2.getInstance().loadImage(activity, picture, item.imageUrl, ImageOptions.getPlaceholder());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
