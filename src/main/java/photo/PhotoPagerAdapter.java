/*
 * Pages through album images full screen, one PhotoView and one selection checkbox per page. The
 * image list comes from AlbumData: all images when showAll is true, otherwise the selected
 * folder's images, or an empty list when no folder is selected. A checkbox toggle flips the
 * image's selected flag, adds it to or removes it from AlbumData, and then notifies
 * selectionListener. Taps on the photo go to clickListener. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds every page and refreshes the checkbox states.
 */
package photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;

import imageloader.ImageLoaderFactory;

import iv.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

import app.moments.AlbumData;

import org.solvetra.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.component.third.sample.PhotoView;

import app.AppContext;

public class PhotoPagerAdapter extends PagerAdapter {
    public static final String TAG = "b";

    public Context context;
    public List<Image> images;
    public PhotoLoader imageLoader;
    public RequestOptions requestOptions;
    public boolean showCheckbox = true;
    public OnPhotoClickListener clickListener;
    public OnSelectionChangeListener selectionListener;

    /**
     * Position of the page whose checkbox was toggled last; -1 until the first toggle.
     */
    public int selectedPosition = -1;
    public boolean showAll;

    public PhotoPagerAdapter(Context context, boolean showAll) {
        this.showAll = showAll;
        this.context = context;
        this.images = showAll ? AlbumData.getInstance().getImages() : (AlbumData.getInstance().getSelectedFolder() != null ? AlbumData.getInstance().getSelectedFolder().getImages() : new ArrayList<Image>());
        // Decodes as RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4. It skips the
        // memory cache, keeps the source data in the disk cache, and leaves GIF animation enabled.
        this.requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .dontAnimate()
                .placeholder(R.drawable.photo_detail_placeholder_color)
                .skipMemoryCache(true)
                .set(GifOptions.DISABLE_ANIMATION, false)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        this.imageLoader = new PhotoLoader(context);
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The page is inflated without a parent and attached to the container further down.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_detail_item, null);

        String url = images.get(position).getPath();

        PhotoView photoView = view.findViewById(R.id.photo_view);
        ImageView checkbox = view.findViewById(R.id.iv_checkbox);

        Image image = images.get(position);

        // When AlbumData reports 9 or more images, only pages already selected keep an enabled
        // checkbox. This allows deselecting but not adding a tenth image.
        if (AlbumData.getInstance().getImageCount() >= 9) {
            checkbox.setEnabled(images.get(position).isSelected());
        } else {
            checkbox.setEnabled(true);
        }

        if (showCheckbox) {
            // In showAll mode the checkbox is always hidden, even when showCheckbox is true.
            checkbox.setVisibility(showAll ? View.GONE : View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }

        checkbox.setSelected(image.isSelected());
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the image by the captured position at click time, so the state is read
                // fresh for each click.
                Image image = images.get(position);
                checkbox.setSelected(!checkbox.isSelected());
                image.setSelected(checkbox.isSelected());

                if (image.isSelected()) {
                    AlbumData.getInstance().addImage(image);
                } else {
                    AlbumData.getInstance().removeImage(image);
                }

                selectedPosition = position;
                if (null != selectionListener) {
                    selectionListener.onSelectionChanged();
                }
            }
        });
        // Clears any earlier request on the view before starting the new load.
        ImageLoaderFactory.with(AppContext.get()).clear(photoView);
        imageLoader.load(context, photoView, url, requestOptions, null);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    clickListener.onPhotoClick();
                }
            }
        });

        SkinManager.getInstance().applySkin(view, true);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treats every page as changed, so the pager destroys and re-instantiates pages on
        // notifyDataSetChanged instead of reusing them.
        return POSITION_NONE;
    }

    public void setShowCheckbox(boolean show) {
        this.showCheckbox = show;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick();
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }
}
